/*
 * Tests MySimpleDisplayer with the config a bitmap host would pass. Type 0 sets a plain
 * BitmapDrawable and starts the config's animation, and type 1 swaps in a TransitionDrawable fade.
 * Every load reports the bitmap's width x height to the listener, and a failed load shows the
 * fallback and reports a failure.
 */
package net.tsz.afinal.bitmap.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The displayer as the afinal host hands it a config. */
@RunWith(RobolectricTestRunner.class)
public class MySimpleDisplayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each listener call is recorded as text so one list assertion checks both the order and the
     * sizes.
     */
    private final List<String> events = new ArrayList<>();

    private MySimpleDisplayer displayer() {
        MySimpleDisplayer displayer = new MySimpleDisplayer(context);
        displayer.setListener(new MySimpleDisplayer.ImageLoadListener() {
            public void onLoadComplete(int width, int height) {
                events.add(width + "x" + height);
            }

            public void onLoadFailed() {
                events.add("failed");
            }
        });
        return displayer;
    }

    @Test
    public void showsByAnimationOrFadeAndKeepsTheFirstHeight() {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        config.setAnimation(animation);
        ImageView view = new ImageView(context);
        MySimpleDisplayer displayer = displayer();
        displayer.loadCompletedisplay(view, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), config);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertSame(animation, view.getAnimation());
        // The height kept is the first loaded bitmap's, 30 here.
        assertEquals(30, displayer.height);

        config.setAnimationType(1);
        displayer.loadCompletedisplay(view, Bitmap.createBitmap(50, 70, Bitmap.Config.ARGB_8888), config);
        assertTrue(view.getDrawable() instanceof TransitionDrawable);
        // The 70-high second bitmap leaves the kept height at 30.
        assertEquals(30, displayer.height);
        // A displayer created afterwards also reports 30, so the kept height is not held per
        // instance.
        assertEquals(30, new MySimpleDisplayer(context).height);
        assertEquals(List.of("40x30", "50x70"), events);
    }

    @Test
    public void failureShowsTheFallbackAndTellsTheListener() {
        ImageView view = new ImageView(context);
        Bitmap fallback = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        displayer().loadFailDisplay(view, fallback);
        assertSame(fallback, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertEquals(List.of("failed"), events);
        // A new displayer is expected to give -1 here, where no height has been kept.
        assertEquals(-1, new MySimpleDisplayer(context).height);
    }
}
