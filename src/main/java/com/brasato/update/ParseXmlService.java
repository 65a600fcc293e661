/*
 * Downloads an XML update descriptor over HTTP and flattens it into string maps. getContactAll
 * issues a GET, hands the response stream to parseXml and logs the first map's forceupdating,
 * name, version and url. parseXml reads each element child of the root, collecting its id
 * attribute and the text of its forceupdating, version, name and url children. The HTTP client is
 * shut down in finally, so the stream must be fully parsed inside the try.
 */
package com.brasato.update;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseXmlService {

    /**
     * Errors are caught and logged, so a failed request or parse returns null instead of throwing.
     */
    public List<HashMap<String,String>> getContactAll(String PATH) throws Exception {
        List<HashMap<String,String>> xmlInfos = null;
        //客户端模型执行服务请求，发出GET请求并得到返回结果
        HttpClient httpClient = new DefaultHttpClient();

        try {
            //HTTP访问数据
            HttpGet httpGet = new HttpGet(PATH);

            //请求httpClient,获取返回服务器的信息
            HttpResponse response = httpClient.execute(httpGet);

            InputStream is = response.getEntity().getContent();

            //解析xml文件
            xmlInfos = parseXml(is);
            Log.v("debug", "[[update]]==>forceupdating:"+xmlInfos.get(0).get("forceupdating"));
            Log.v("debug", "[[update]]==>name:"+xmlInfos.get(0).get("name"));
            Log.v("debug", "[[update]]==>version:"+xmlInfos.get(0).get("version"));
            Log.v("debug", "[[update]]==>url:"+xmlInfos.get(0).get("url"));

        }catch (Exception e){
            Log.v("debug", "[[updateError]]==>"+e.getMessage());
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return xmlInfos;
    }
    public List<HashMap<String,String>> parseXml(InputStream inStream) throws Exception{

        List<HashMap<String,String>> xmlInfos = new ArrayList<HashMap<String,String>>();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        //禁止DOCTYPE，防止外部实体
        try {
            // With this feature any DOCTYPE makes parse throw; a parser lacking the feature throws
            // ParserConfigurationException here, which is ignored so parsing continues with
            // defaults.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            //解析器不支持该特性时继续
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document xmldoc = builder.parse(inStream);

        //获取根节点
        Element xmldocElement = xmldoc.getDocumentElement();

        //获取根节点下的子节点
        NodeList nodechildren = xmldocElement.getChildNodes();

        if (nodechildren!= null) {
            // All element children share this one map, so a key from a later element replaces the
            // earlier value and the result holds a single map; e.g. <r><a
            // id="1"><version>2</version></a></r> gives [{id=1, version=2}].
            HashMap<String,String> hashxml = new HashMap<String,String>();
            for (int i = 0; i<nodechildren.getLength();
                 i++) {
                Node node = nodechildren.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // Each element child must carry an id attribute, or this throws.
                    hashxml.put("id", node.getAttributes().getNamedItem("id").getNodeValue());

                    for (Node children = node.getFirstChild(); children != null; children = children.getNextSibling()) {
                        if (children.getNodeType() == Node.ELEMENT_NODE) {
                            if (children.getNodeName().equals("forceupdating")) {
                                // Each matched element needs a first child node; that node's value
                                // is stored as is.
                                hashxml.put("forceupdating", children.getFirstChild().getNodeValue());
                            }

                            if (children.getNodeName().equals("version")) {
                                hashxml.put("version", children.getFirstChild().getNodeValue());
                            }
                            if (children.getNodeName().equals("name")) {
                                hashxml.put("name", children.getFirstChild().getNodeValue());
                            }
                            if (children.getNodeName().equals("url")) {
                                hashxml.put("url", children.getFirstChild().getNodeValue());
                            }
                        }
                    }
                }
            }
            xmlInfos.add(hashxml);
        }
        return xmlInfos;
    }
}
