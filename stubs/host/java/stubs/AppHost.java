/*
 * The host's part, standing in for an Android device: Robolectric. It starts the service
 * stand-in, points the app's settings at it, launches the app's launcher activity as Android does
 * (the Application from the manifest) and saves the screen as target/app-login.png. With
 * -Dkaoqin.user and -Dkaoqin.password it signs in and saves target/app-main.png as well.
 * Run by the README's start command; it is not one of the tests.
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calmerio.SvrConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Points the app's service, photo and update settings at a stand-in started on a free port. */
    public static ServiceStub startService() throws Exception {
        ServiceStub stub = ServiceStub.start(0);
        SvrConfig.BaseUrl = stub.url() + ServiceStub.POST_PATH;
        SvrConfig.PhotoUrl = stub.url() + ServiceStub.PHOTO_PATH;
        SvrConfig.UpdateUrl = stub.url() + "/update.json";
        return stub;
    }

    @Test
    public void run() throws Exception {
        ServiceStub stub = startService();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        save(login, "target/app-login.png");
        String user = System.getProperty("kaoqin.user");
        if (user != null) {
            ((EditText) login.findViewById(com.brasato.kaoqin2.R.id.login_rybh)).setText(user);
            ((EditText) login.findViewById(com.brasato.kaoqin2.R.id.login_password)).setText(System.getProperty("kaoqin.password", ""));
            login.findViewById(com.brasato.kaoqin2.R.id.login_button).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(login).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("sign-in did not open the main screen; see target/app-login.png");
                save(login, "target/app-login.png");
            } else {
                Class<? extends Activity> main = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                save(Robolectric.buildActivity(main, next).setup().get(), "target/app-main.png");
            }
        }
        stub.stop();
    }

    private static void save(Activity activity, String file) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
