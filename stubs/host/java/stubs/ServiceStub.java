/*
 * Stand-in for the app's HTTP service (SvrConfig.BaseUrl), which cannot be had here. A small
 * server on this machine that reads the POST body as SvrParam builds it and answers each call the
 * app and the framework make from an in-memory H2 database seeded from kaoqin-seed.sql. It also
 * serves by GET the person photos, the version-update JSON and XML, and the update file.
 * Started by the tests and by AppHost, or alone: java ... stubs.ServiceStub [port].
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServiceStub {
    public static final String POST_PATH = "/WapService.svc/Post";
    public static final String PHOTO_PATH = "/SAAS/GetPeopleImg.ashx";
    private static final AtomicInteger DB_COUNT = new AtomicInteger();
    /** The column each QueryDate value (0..3) filters study items on. */
    private static final String[] QUERY_DATE_COLUMNS = {"APPLYDATE", "PLANBEGINDATE", "FACTBEGINDATE", "SHDATE"};

    private final HttpServer server;
    private final Connection db;
    private final Properties queries = new Properties();

    private ServiceStub(int port) throws Exception {
        Class.forName("org.h2.Driver");
        db = DriverManager.getConnection("jdbc:h2:mem:kaoqin" + DB_COUNT.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
        db.createStatement().execute("RUNSCRIPT FROM 'classpath:/stubs/kaoqin-seed.sql' CHARSET 'UTF-8'");
        InputStream in = ServiceStub.class.getResourceAsStream("queries.properties");
        queries.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static ServiceStub start(int port) throws Exception {
        return new ServiceStub(port);
    }

    public static void main(String[] args) throws Exception {
        ServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("service stand-in at " + stub.url() + POST_PATH);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Connection db() {
        return db;
    }

    public void stop() {
        server.stop(0);
        try {
            db.createStatement().execute("SHUTDOWN");
        } catch (SQLException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(POST_PATH) && ex.getRequestMethod().equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject reply = new JSONObject();
                reply.put("d", call(new JSONObject(body)).toString());
                send(ex, 200, "text/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(PHOTO_PATH)) {
                photo(ex);
            } else if (path.equals("/update.json")) {
                JSONObject v = one("SELECT VERSION, CONTENT FROM APPVERSION");
                JSONObject json = new JSONObject();
                json.put("version", Integer.parseInt(v.getString("VERSION")));
                json.put("content", v.getString("CONTENT"));
                json.put("file_url", url() + "/app.apk");
                send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update.xml")) {
                JSONObject v = one("SELECT VERSION, NAME, FORCEUPDATING FROM APPVERSION");
                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><app id=\"1\"><forceupdating>"
                        + v.getString("FORCEUPDATING") + "</forceupdating><version>" + v.getString("VERSION")
                        + "</version><name>" + v.getString("NAME") + "</name><url>" + url() + "/app.apk</url></app></update>";
                send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app.apk")) {
                // Streamed as a server streams a file: chunked, with no Content-Length.
                send(ex, 200, "application/vnd.android.package-archive",
                        one("SELECT FILEDATA FROM APPVERSION").getString("FILEDATA").getBytes(StandardCharsets.UTF_8), 0);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        send(ex, status, type, data, data.length);
    }

    /** A length of 0 sends the data chunked, with no Content-Length. */
    private static void send(HttpExchange ex, int status, String type, byte[] data, long length) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private void photo(HttpExchange ex) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONArray rows = findPerson("PHOTO", q.get("PeopleCode"), q.get("CardCode"), q.get("PeopleEWM"));
        String file = rows.length() > 0 ? rows.getJSONObject(0).getString("PHOTO") : "";
        InputStream in = file.isEmpty() ? null : ServiceStub.class.getResourceAsStream(file);
        if (in == null) {
            send(ex, 404, "text/plain", "no photo".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", in.readAllBytes());
        }
    }

    /** One service call: {"success", "msg", "data"} as SvrParam reads it. */
    private synchronized JSONObject call(JSONObject req) throws Exception {
        String action = req.optString("yt_action");
        String sql = req.optString("yt_sql");
        Map<String, Object> f = fields(req.optString("yt_dataxml"));
        List<Object> params = new ArrayList<>();
        if (req.has("yt_params")) {
            for (String p : req.getString("yt_params").split("\\|", -1)) {
                params.add(typed(p));
            }
        }
        JSONObject data = new JSONObject();
        String key = action + "/" + sql;
        switch (key) {
            case "BYCMESvr.Service.SysQuery/AppLogin": {
                JSONArray person = rows("SELECT CHOSID, CHOSCODE, CHOSNAME, PEOPLECODE, PEOPLENAME, IFEXPERT, DEPTRIGHT, PASSWORD"
                        + " FROM PEOPLE WHERE PEOPLECODE = ?", f.get("PeopleCode"));
                if (person.length() == 0) {
                    return fail("用户不存在");
                }
                if (!person.getJSONObject(0).remove("PASSWORD").equals(f.get("Password"))) {
                    return fail("密码错误");
                }
                data.put("data", list(person));
                data.put("dataTwo", list(rows("SELECT u.UNITCODE, u.UNITNAME, u.UNITRIGHTS, u.UNITNO FROM USERUNIT uu"
                        + " JOIN UNITS u ON u.UNITCODE = uu.UNITCODE WHERE uu.PEOPLECODE = ? ORDER BY uu.ORD", f.get("PeopleCode"))));
                data.put("data2", list(rows("SELECT RIGHTCODE FROM USERRIGHT WHERE PEOPLECODE = ? ORDER BY RIGHTCODE", f.get("PeopleCode"))));
                break;
            }
            case "BYCMESvr.Service.SysQuery/AppQueryPopleInfoByCode": {
                JSONArray p = findPerson("p.PEOPLECODE, p.PEOPLENAME, p.GENDER, p.BIRTHDAY, u.UNITNAME, p.TITLE, p.CARDCODE, p.TOUNITNAME",
                        f.get("PeopleCode"), f.get("CardCode"), f.get("PeopleEWM"));
                if (p.length() == 0) {
                    return fail("没有找到该人员");
                }
                String[] keys = {"data", "dataTwo", "data2", "data3", "data4", "data5", "data6", "data7"};
                String[] cols = {"PEOPLECODE", "PEOPLENAME", "GENDER", "BIRTHDAY", "UNITNAME", "TITLE", "CARDCODE", "TOUNITNAME"};
                for (int i = 0; i < keys.length; i++) {
                    data.put(keys[i], p.getJSONObject(0).getString(cols[i]));
                }
                break;
            }
            case "BYCMESvr.StudyItem.StudyItem.StudyItemKQ/": {
                String column = QUERY_DATE_COLUMNS[(Integer) f.get("QueryDate")];
                data.put("data", list(rows("SELECT * FROM STUDYITEM WHERE OPDEPARTNO = ? AND " + column + " >= ? AND "
                        + column + " < DATEADD('DAY', 1, CAST(? AS DATE)) ORDER BY ITEMNO",
                        f.get("DepartNo"), f.get("BeginDate"), f.get("EndDate"))));
                break;
            }
            case "BYCMESvr.Score.Work.EditItemWork/AppUploadSingelKQ":
                data.put("data", upload(f));
                break;
            case "BYCMESvr.Score.Work.ItemWorkBrowse/1":
                data.put("data", list(rows("SELECT w.PEOPLECODE, p.PEOPLENAME, w.WORKNUM, w.IFSCORE, w.WORKDATE, w.MEMO FROM ITEMWORK w"
                        + " JOIN PEOPLE p ON p.PEOPLECODE = w.PEOPLECODE WHERE w.ITEMNO = ? AND w.OPDEPARTNO = ? ORDER BY w.PEOPLECODE",
                        f.get("ItemNo"), f.get("OPDepartNo"))));
                break;
            case "BYCMESvr.Score.Work.ItemWorkBrowse/5": {
                JSONArray p = findPerson("p.PEOPLECODE", f.get("PeopleCode"), f.get("CardCode"), f.get("PeopleEWM"));
                Object code = p.length() > 0 ? p.getJSONObject(0).getString("PEOPLECODE") : null;
                data.put("data", list(rows("SELECT w.PEOPLECODE, p.PEOPLENAME, w.ITEMNO, w.WORKNUM, w.WORKDATE, w.OPERATORCODE,"
                        + " w.OPERATORNAME, w.RECDATE, w.IFSCORE, w.SCORECODE, w.MEMO, u.UNITNAME AS DEPARTNAME, w.IFUPLOAD FROM ITEMWORK w"
                        + " JOIN PEOPLE p ON p.PEOPLECODE = w.PEOPLECODE LEFT JOIN UNITS u ON u.UNITCODE = p.UNITCODE"
                        + " WHERE w.ITEMNO = ? AND w.OPDEPARTNO = ? AND w.PEOPLECODE = ?", f.get("ItemNo"), f.get("OPDepartNo"), code)));
                break;
            }
            case "BYCMESvr.SysManage.Notice.NoticeSave/GetGGRec":
                data.put("data", list(rows("SELECT SERIALNO, GGCAPTION, GGTHING, SOURCEDEPARTNAME, RECDATE, ENDDATE, RECOPERATOR,"
                        + " SOURCEDEPARTCODE FROM NOTICE WHERE DEPARTCODE = ? ORDER BY RECDATE DESC, SERIALNO", f.get("DepartCode"))));
                break;
            case "BYCMESvr.StudyItem.StudyItemSHBrowse/":
                data.put("data", list(rows("SELECT APPLYCODE, APPLYDATE, APPLYDEPARTNAME, BEGINDATE, CHECKTYPECODE, ENDDATE, ISNORMAL,"
                        + " ISPOR, ITEMATTR, ITEMCODE, ITEMNAME, ITEMSTATUS, ITEMXSCODE, MEMO, OPDEPARTNAME, OPPLACE, PRINCIPALNAME,"
                        + " STUDYSCORE, SUBJECTNAME, TEACHOBJECT, TEACHRANGE, TEACHTOTALNUM, STUDYXSCODE FROM APPLY"
                        + " WHERE DEPARTNO = ? AND ITEMSTATUS IN (4, 5, 7) ORDER BY APPLYCODE", f.get("DepartNo"))));
                break;
            case "BYCMESvr.StudyItem.StudyItemDel/ApplyItemSH": {
                JSONArray a = rows("SELECT ITEMSTATUS FROM APPLY WHERE APPLYCODE = ? AND DEPARTNO = ?", f.get("ApplyCode"), f.get("DepartNo"));
                int status = a.length() > 0 ? Integer.parseInt(a.getJSONObject(0).getString("ITEMSTATUS")) : -1;
                if (status != 4 && status != 5) {
                    return fail("该申请不在审核中");
                }
                int next = Integer.valueOf(1).equals(f.get("SHResult")) ? (status == 4 ? 5 : 7) : 3;
                update("UPDATE APPLY SET ITEMSTATUS = ?, SHADVICE = ?, SHPEOPLECODE = ? WHERE APPLYCODE = ?",
                        next, f.get("SHAdvice"), f.get("PeopleCode"), f.get("ApplyCode"));
                break;
            }
            default:
                if (action.equals("Find") && queries.containsKey(sql)) {
                    data.put("data", list(rows(queries.getProperty(sql), params.toArray())));
                } else if (action.equals("TableSave") && "Save".equals(f.get("GKAction"))) {
                    tableSave(sql, f);
                } else {
                    return fail("未知的服务调用：" + key);
                }
        }
        JSONObject reply = new JSONObject();
        reply.put("success", true);
        reply.put("msg", "");
        reply.put("data", data);
        return reply;
    }

    private static JSONObject fail(String msg) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("success", false);
        reply.put("msg", msg);
        return reply;
    }

    /** Stores one attendance: "" when done, else the reason. */
    private String upload(Map<String, Object> f) throws Exception {
        JSONArray p = findPerson("p.PEOPLECODE", f.get("PeopleCode"), f.get("CardCode"), f.get("PeopleEWM"));
        if (p.length() == 0) {
            return "人员编号、卡号或二维码不存在";
        }
        if (rows("SELECT ITEMNO FROM STUDYITEM WHERE ITEMNO = ?", f.get("ItemNo")).length() == 0) {
            return "学习项目不存在";
        }
        String code = p.getJSONObject(0).getString("PEOPLECODE");
        int changed = update("UPDATE ITEMWORK SET WORKNUM = WORKNUM + ?, WORKDATE = ?, RECDATE = CURRENT_TIMESTAMP,"
                + " OPERATORCODE = ?, OPERATORNAME = ? WHERE ITEMNO = ? AND PEOPLECODE = ?", f.get("WorkNum"), f.get("WorkDate"),
                f.get("OperatorCode"), f.get("OperatorName"), f.get("ItemNo"), code);
        if (changed == 0) {
            update("INSERT INTO ITEMWORK VALUES (?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, '0', '', '', '0', ?)", f.get("ItemNo"), code,
                    f.get("WorkNum"), f.get("WorkDate"), f.get("OperatorCode"), f.get("OperatorName"), f.get("OPDepartNo"));
        }
        return "";
    }

    /** By QR text when one is given, else by person code and card code. */
    private JSONArray findPerson(String columns, Object code, Object card, Object ewm) throws Exception {
        String from = "SELECT " + columns + " FROM PEOPLE p LEFT JOIN UNITS u ON u.UNITCODE = p.UNITCODE WHERE ";
        if (ewm != null && !ewm.toString().isEmpty()) {
            return rows(from + "p.PEOPLEEWM = ?", ewm);
        }
        return rows(from + "p.PEOPLECODE = ? AND p.CARDCODE = ?", code, card);
    }

    /** Inserts the fields that name a column of the table that yt_sql names. */
    private void tableSave(String table, Map<String, Object> f) throws Exception {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        ResultSet rs = db.getMetaData().getColumns(null, null, table.toUpperCase(), null);
        Set<String> known = new HashSet<>();
        while (rs.next()) {
            known.add(rs.getString("COLUMN_NAME"));
        }
        if (known.isEmpty()) {
            throw new SQLException("没有这个表：" + table);
        }
        for (Map.Entry<String, Object> e : f.entrySet()) {
            String column = e.getKey().toUpperCase();
            if (known.contains(column)) {
                columns.add("\"" + column + "\"");
                values.add(e.getValue());
            }
        }
        update("INSERT INTO \"" + table.toUpperCase() + "\" (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
    }

    /** yt_dataxml: Base64 of <xml><Key>typed value</Key>...</xml>. */
    static Map<String, Object> fields(String dataxml) throws Exception {
        Map<String, Object> f = new LinkedHashMap<>();
        if (dataxml.isEmpty()) {
            return f;
        }
        byte[] xml = Base64.getMimeDecoder().decode(dataxml);
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml)).getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element) {
                f.put(n.getNodeName(), typed(n.getTextContent()));
            }
        }
        return f;
    }

    /** SvrUtil.GetValue's marks: 0 text, 1 int, 2 number, 31/30 bool, 4 date, YT_NULL. */
    static Object typed(String v) throws Exception {
        if (v.equals("YT_NULL")) {
            return null;
        }
        String rest = v.substring(1);
        switch (v.charAt(0)) {
            case '0':
                return rest;
            case '1':
                return Integer.valueOf(rest);
            case '2':
                return new BigDecimal(rest);
            case '3':
                return rest.equals("1");
            case '4':
                return new Timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rest).getTime());
            default:
                throw new IllegalArgumentException("未知的值：" + v);
        }
    }

    private static JSONObject list(JSONArray rows) throws Exception {
        JSONObject o = new JSONObject();
        o.put("rows", rows);
        o.put("total", rows.length());
        return o;
    }

    private JSONObject one(String sql) throws Exception {
        return rows(sql).getJSONObject(0);
    }

    /** Rows as JSON objects of text values; dates as yyyy-MM-dd HH:mm:ss, null as "". */
    private JSONArray rows(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONArray rows = new JSONArray();
            while (rs.next()) {
                JSONObject row = new JSONObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object value;
                    if (md.getColumnType(i) == Types.TIMESTAMP || md.getColumnType(i) == Types.DATE) {
                        Timestamp t = rs.getTimestamp(i);
                        value = t == null ? "" : df.format(t);
                    } else {
                        Object o = rs.getObject(i);
                        value = o == null ? "" : o.toString();
                    }
                    row.put(md.getColumnLabel(i), value);
                }
                rows.put(row);
            }
            return rows;
        }
    }

    private int update(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** The statement with its values bound in order; the tests use it too. */
    public PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
}
