/*
 * Builds one menu row from the draggable_menu_item layout: an optional icon, single-line text, an
 * optional row number and a drag handle. The row number is shown as a label and is also kept for
 * getNumeroRiga. A row without a number never shows the handle, whatever isSortable says.
 */
package com.talvotro.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatec.genericlibrary.util.Util;
import com.talvotro.R;

public class DraggableMenuItem extends LinearLayout {

	private int numeroRiga;

	public DraggableMenuItem(Context context, Integer imageResource, String testo, Integer numeroRiga,Boolean isSortable) {
		super(context);


		inflate(getContext(), R.layout.draggable_menu_item, this);
		
		if (imageResource!=null) {
			((ImageView) findViewById(R.id.image)).setImageResource(imageResource);
		}
		else
		{
			findViewById(R.id.image).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.text)).setText(testo);
    ((TextView) findViewById(R.id.text)).setSingleLine(true);

		if (numeroRiga != null) {
			findViewById(R.id.text_indice).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_indice)).setText("" + numeroRiga);
			this.numeroRiga = numeroRiga;
		} else {
			findViewById(R.id.text_indice).setVisibility(View.GONE);
			((TextView) findViewById(R.id.text_indice)).setText("0");
			this.numeroRiga = 0;
			// With no row number the row is forced unsortable, so the handle below is hidden and
			// getNumeroRiga returns 0.
			isSortable = false;
		}
		
		// Clicks and the selector background go on the view returned by getViewClick, so a
		// subclass can move them by overriding it.
		getViewClick().setClickable(true);
		getViewClick().setBackgroundResource(R.drawable.style_voce_menu_selector);

		// isSortable is unboxed here, so it must be non-null whenever a row number is given.
		if (isSortable) {
			findViewById(R.id.drag_handle).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.drag_handle).setVisibility(View.GONE);
		}
	}

	protected View getViewClick()
	{
		return findViewById(R.id.box_click);
	}
	
 
	public void setTextSubtitle(String text)
	{
		// Text equal to the empty string hides the subtitle but is still stored; any other text
		// shows it.
		if (!Util.isUguali(text, ""))
		{
			findViewById(R.id.text_subtitle).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_subtitle)).setText(text);
		}
		else
		{
			findViewById(R.id.text_subtitle).setVisibility(View.GONE);
			((TextView) findViewById(R.id.text_subtitle)).setText(text);
		}
	}


	public int getNumeroRiga() {
		return numeroRiga;
	}

}
