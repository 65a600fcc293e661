/*
 * Implements Displayer to put bitmaps into an ImageView, either with the animation from the
 * display config or with a 300 ms fade from transparent, and reports size or failure to one
 * optional listener. The height of the first bitmap shown is saved under key "height" in the
 * private preferences file "height". The constructor reads it back, so it persists across
 * restarts. It is only written while height is still -1.
 */
package net.tsz.afinal.bitmap.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class MySimpleDisplayer implements Displayer {

	public interface ImageLoadListener {
		public void onLoadComplete(int width, int height);
		public void onLoadFailed();
	}
	
	
	private ImageLoadListener listener;
	/**
	 * Public, so callers can read the saved height; -1 means no image has completed yet.
	 */
	public int height=-1;          //保存图片的高度
	private SharedPreferences sp;
	
	     /**
	     * 读取已保存的图片高度
	     * @param context
	     */
	    public MySimpleDisplayer(Context context){
	        // The stored height survives restarts and reads as -1 until the first image loads.
	        sp = context.getSharedPreferences("height", Context.MODE_PRIVATE);
	        height=sp.getInt("height", -1);
	    }
	    
	     @Override
	    public void loadCompletedisplay(ImageView imageView, Bitmap bitmap, BitmapDisplayConfig config) {
	    	
	          // Type 0 plays the configured animation and 1 fades in. Any other value leaves the
	          // ImageView untouched, but the height saving and the listener below still run.
	          switch (config.getAnimationType()) {
	         case 0:
	                 animationDisplay(imageView, bitmap, config.getAnimation());
	                 break;
	         case 1:
	                 fadeInDisplay(imageView, bitmap);
	                 break;
	         default:
	                 break;
	          }
	        /**如果是第一次显示，则赋值给height*/
	              if (imageView!=null && bitmap!=null && height==-1) {
	                 height=bitmap.getHeight();
	                 SharedPreferences.Editor editor = sp.edit();
	                 editor.putInt("height", height);
	                 // commit writes synchronously on the calling thread before returning.
	                 editor.commit();
	        }
	        
	        
	              // Reports the bitmap's own size even when it was not displayed, for example when
	              // it was recycled or the animation type matched no case.
	              if(listener != null && bitmap != null){
						listener.onLoadComplete(bitmap.getWidth(), bitmap.getHeight());
					}
	    }

	    @Override
	    public void loadFailDisplay(ImageView imageView, Bitmap bitmap) {
		     // The fallback bitmap is set directly with no animation; imageView must be non-null
		     // here.
		     imageView.setImageBitmap(bitmap);
		     if(listener != null){
					listener.onLoadFailed();
			  }
	    }

	    /** 从透明渐变到图片 */
	    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
	        try {
	            if (bitmap != null && !bitmap.isRecycled()) {
	                // Layer 0 is transparent and layer 1 is the bitmap, so startTransition(300)
	                // crossfades into the image over 300 ms.
	                TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT),
	                        new BitmapDrawable(imageView.getResources(), bitmap)});
	                imageView.setImageDrawable(td);
	                td.startTransition(300);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    /** 显示图片并播放配置的动画 */
	    private void animationDisplay(ImageView imageView, Bitmap bitmap, Animation animation) {
	        if (bitmap != null && !bitmap.isRecycled()) {
	            try {
	                if (animation != null) {
	                    // Sets the start time from the animation clock so timing begins now, when
	                    // the bitmap is set, and not at a time stored earlier.
	                    animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
	                }
	                imageView.setImageBitmap(bitmap);
	                if (animation != null) {
	                    imageView.startAnimation(animation);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    /**
	     * Only one listener is held; a later call replaces it, and passing null stops the
	     * callbacks.
	     */
	    public void setListener(ImageLoadListener listener) {
			this.listener = listener;
		}

}
