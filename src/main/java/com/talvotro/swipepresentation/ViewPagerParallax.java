/*
 * Draws one scaled bitmap behind the pages in onDraw, offset so that the image slides across once
 * as the pager scrolls from the first page to the last of maxPages.
 */
package com.talvotro.swipepresentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that draws a background image across its pages, moving more slowly than they scroll.
 */
public class ViewPagerParallax extends ViewPager {

	/**
	 * Number of pages the scroll range is spread over; 1 or less keeps the image pinned to the
	 * left edge of the visible area.
	 */
	private int maxPages = 1;
	private Bitmap background;

	public ViewPagerParallax(Context context) {
		super(context);
	}

	public ViewPagerParallax(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxPages(int maxPages) {
		this.maxPages = maxPages;
	}

	public void setBackgroundAsset(int resId) {
		background = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null && getWidth() > 0 && getHeight() > 0) {
			// The image is scaled to the view's height; the part shown follows the scroll position.
			float scala = (float) getHeight() / background.getHeight();
			int larghezza = Math.round(background.getWidth() * scala);
			// Fraction of the full scroll range: width 400, maxPages 3 and scrollX 400 give 400 /
			// 800 = 0.5.
			float ratio = maxPages > 1 ? (float) getScrollX() / ((maxPages - 1) * getWidth()) : 0;
			// With an image 1000 wide, left = 400 - round(0.5 * 600) = 100, so the middle of the
			// image shows; an image no wider than the view gets no offset.
			int sinistra = getScrollX() - Math.round(ratio * Math.max(0, larghezza - getWidth()));
			canvas.drawBitmap(background, null, new Rect(sinistra, 0, sinistra + larghezza, getHeight()), null);
		}
		// Background first, then super draws the pages over it.
		super.onDraw(canvas);
	}
}
