/*
 * Drives CaptureActivity under Robolectric, where no real surface exists. startPreview finds the
 * activity's SurfaceView and fires its holder callbacks by hand, which opens the camera.
 * Reflection then reads the private camera field. The test feeds one frame without a code and one
 * with a code, and checks that only the second finishes the activity with RESULT_OK, the "code"
 * extra and a released camera.
 */
package com.brasato.ewm;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.brasato.kaoqin2.QrFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scanner decodes a preview frame and hands back "code". */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Opens the scanner with its surface ready, and returns the camera it previews from. */
    public static ShadowCamera startPreview(CaptureActivity capture) throws Exception {
        // setContentView places the SurfaceView as the first child of the android.R.id.content
        // container.
        SurfaceView surface = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric does not create a surface by itself, so calling surfaceCreated here is what
        // runs Camera.open and startPreview in the activity.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Must run before any frame is fed, because releaseCamera sets the field to null once a
        // code is decoded.
        return shadowOf(camera(capture));
    }

    static Camera camera(CaptureActivity capture) throws Exception {
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(capture);
    }

    @Test
    public void decodesAPreviewFrameAndReturnsTheCode() throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = controller.get();
        ShadowCamera camera = startPreview(capture);
        assertTrue(camera.isPreviewing());

        // A blank frame sized for NV21, width times height times 3/2 bytes, holds no code.
        // Decoding fails and the activity keeps scanning.
        camera.invokePreviewCallback(new byte[QrFrames.WIDTH * QrFrames.HEIGHT * 3 / 2]);
        assertFalse(capture.isFinishing());

        // Decoding succeeds here, so onPreviewFrame releases the camera and then calls
        // callBack.onOk, which sets the result and finishes.
        camera.invokePreviewCallback(QrFrames.frame("EWM-00000101"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("EWM-00000101", shadowOf(capture).getResultIntent().getStringExtra("code"));
        // The camera was released inside onPreviewFrame before the callback ran.
        assertTrue(camera.isReleased());
    }
}
