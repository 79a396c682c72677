package com.velvora.watchanime.utils;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Plays an animated GIF resource.
 */
public class AnimatedGifImageView extends ImageView {

	public enum TYPE {
		FIT_CENTER
	}

	public AnimatedGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Decodes the GIF resource and starts it, scaled to fit the view and centred in it.
	 */
	public void setAnimatedGif(int resourceId, TYPE type) {
		try {
			Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resourceId));
			setScaleType(ScaleType.valueOf(type.name()));
			setImageDrawable(gif);
			if (gif instanceof Animatable)
				((Animatable) gif).start();
		} catch (IOException e) {
			throw new IllegalArgumentException("Not a GIF resource: " + resourceId, e);
		}
	}
}
