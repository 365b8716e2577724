/*
 * Shows a title and an HTML string rendered with Html.fromHtml in a no-title dialog. The
 * constructor shows the dialog, and subclasses can reach the text view through getHtmlTextView.
 */
package com.talvotro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.talvotro.R;

public class CustomHtmlDialog extends Dialog {
	public CustomHtmlDialog getContextDialog() {
		return this;
	}
		
	 protected TextView getHtmlTextView() {
		 return ((TextView)findViewById(R.id.text));
	 }
	 
    public CustomHtmlDialog(final Context context, final String title, final String htmlText) {
        super(context, R.style.cust_dialog_no_title);
        setContentView(R.layout.dialog_html_text);
        ((TextView)findViewById(R.id.title)).setText(title);
        getHtmlTextView().setText(Html.fromHtml(htmlText));
        show();
    }
}
