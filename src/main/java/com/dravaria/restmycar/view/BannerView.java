/*
 * Sizes an image view so its height follows the drawable's aspect ratio at the resolved width,
 * multiplied by an adjustable ratio. Without a drawable it measures like a plain ImageView.
 */
package com.dravaria.restmycar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

//Intended for banners.
public class BannerView extends ImageView {

	private float imageWidthRatio = 1;

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getImageWidthRatio() {
		return imageWidthRatio;
	}

	/**
	 * Changing the ratio requests a new layout so that onMeasure applies it.
	 */
	public void setImageWidthRatio(float imageWidthRatio) {
		this.imageWidthRatio = imageWidthRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable logo = getDrawable();

		if (logo != null) {
			// The height (in pixels) = width (in pixels) * (intrinsic height /
			// intrinsic width):
			int width = resolveSize(getSuggestedMinimumWidth(),
					widthMeasureSpec);
			float scale = (float) logo.getIntrinsicHeight()
					/ (float) logo.getIntrinsicWidth();

			// Example: a 400x100 drawable gives a scale of 0.25; with ratio 2 and a resolved width
			// of 800, the requested height is 800 * 0.5 = 400.
			scale *= imageWidthRatio;
			// Adding 0.5 before the int cast rounds to the nearest pixel. resolveSize then lets an
			// exact height spec override the value, or an at-most spec cap it.
			int height = resolveSize((int) (width * scale + 0.5f),
					heightMeasureSpec);

			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
