/*
 * Opens a dialog listing the installed applications, sorted by label, each row showing the label
 * and icon. Tapping a row passes that application to onSelect and then closes the dialog.
 */
package com.talvotro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ListView;

import com.talvotro.R;
import com.talvotro.ui.AbstractListViewAdapter;
import com.talvotro.ui.VoceItemNumberTitleSubtitle;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
Shows the installed applications sorted by label and calls onSelect with the chosen one.
The dialog is shown on creation:

	new CustomAppChooserDialog(activity){
		protected void onSelect(ApplicationInfo app) {
			
		}
	};
 */
public abstract class CustomAppChooserDialog extends Dialog {

	public CustomAppChooserDialog(final Activity activity) {
		super(activity);
		setTitle(activity.getString(R.string.dialog_select_application));
		setContentView(R.layout.dialog_list_view);
		ListView container=(ListView)findViewById(R.id.container);
		// Flag 0 asks for no extra metadata; the returned list is sorted in place below.
		List<ApplicationInfo> lista=activity.getPackageManager().getInstalledApplications(0);
		// Labels are loaded again on every comparison, so the compare order ignores case: "maps"
		// and "Maps" compare equal, and "alpha" sorts before "Beta".
		Collections.sort(lista, new Comparator<ApplicationInfo>() {
			public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
				String leftName=lhs.loadLabel(activity.getPackageManager()).toString();
				String rightName=rhs.loadLabel(activity.getPackageManager()).toString();
				return leftName.compareToIgnoreCase(rightName);
			}
		});
		container.setAdapter(new AbstractListViewAdapter<ApplicationInfo>(lista) {
			
			@Override
			protected View getInternalView(int position, List<ApplicationInfo> lista) {
				final ApplicationInfo item=lista.get(position);
			
				// Each row is built anew from the label and an empty subtitle; the first argument
				// is passed as null.
				VoceItemNumberTitleSubtitle view = new VoceItemNumberTitleSubtitle(null, item.loadLabel(activity.getPackageManager()).toString(), "", activity);
				
				view.setImageDrawable(item.loadIcon(activity.getPackageManager()));
				
				view.getViewClick().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// onSelect runs before dismiss, so the dialog is still showing while the
						// subclass handles the choice.
						onSelect(item);
						dismiss();
					}
				});
				
				return view;
			}
		});
		// The dialog is shown from the constructor, so creating the instance is enough to display
		// it.
		show();
		
	}
protected abstract void onSelect(ApplicationInfo app) ;
}
