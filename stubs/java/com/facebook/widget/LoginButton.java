// Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): a button whose click opens
// a session for this device's stand-in Facebook account.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.openForDeviceAccount(getContext());
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
	}
}
