/*
 * Stand-in for afinal's BitmapDisplayConfig: the display animation that the bitmap host hands to
 * a Displayer (type 0 plays the animation, type 1 fades in).
 */
package net.tsz.afinal.bitmap.core;

import android.view.animation.Animation;

public class BitmapDisplayConfig {
	private int animationType;
	private Animation animation;

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}
}
