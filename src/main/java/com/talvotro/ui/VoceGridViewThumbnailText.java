/*
 * Builds a clickable grid cell from the voce_grid_view_thumbnail_text layout, with a title and one
 * image slot. Each image setter fills the same ImageView from a different source and makes it
 * visible.
 */
package com.talvotro.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.R;
import com.talvotro.util.Util;

public class VoceGridViewThumbnailText extends LinearLayout {

	public VoceGridViewThumbnailText(String titolo,Activity context) {
		super(context);


		inflate(context, R.layout.voce_grid_view_thumbnail_text, this);
		
		
		// The title goes through Util.getTestoTroncato with a limit of 25 before it is shown.
		getTextView().setText(Util.getTestoTroncato (titolo , 25));
		
		
		// The whole cell takes clicks and the selector background, so the pressed state covers
		// both the image and the text.
		setClickable(true);
		setBackgroundResource(R.drawable.style_voce_menu_selector);
	}


	private TextView getTextView() {
		return (TextView) findViewById(R.id.text);
	}

	public void setImageBitmap(Bitmap bitmap) {
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageBitmap(bitmap);
		image.setVisibility(View.VISIBLE);
	}


	public void setImageDrawable(Drawable source) {
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageDrawable(source);
		image.setVisibility(View.VISIBLE);
	}


	public void setImageResource(int resourceId) {
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageResource(resourceId);
		image.setVisibility(View.VISIBLE);
	}


	public void setImageUri(Uri uri) {
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageURI(uri);
		image.setVisibility(View.VISIBLE);
	}
 

}
