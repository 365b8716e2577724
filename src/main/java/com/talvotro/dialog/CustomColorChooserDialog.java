/*
 * Shows a list of five color rows, reports the tapped row through onSelect and then closes itself.
 * The list holds indexes, not colors. getColorByIndex maps each index to a color value, and index
 * 0 is drawn as a text label instead of a colored background. The constructor builds, fills and
 * shows the dialog, so creating an instance is enough to display it.
 */
package com.talvotro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.R;
import com.talvotro.ui.AbstractListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Dialog that lets the user pick one of a fixed set of colors
 *
 */
public abstract class CustomColorChooserDialog extends Dialog {
	
	/**
	 * Rebuilds the five-entry table on each call. Index 0 gives 0 and index 4 gives Color.RED, and
	 * any index outside 0 to 4 throws IndexOutOfBoundsException.
	 */
	public static int getColorByIndex(final int index) {
		List<Integer> lista = new ArrayList<Integer>();
		lista.add(0);
		lista.add(Color.GREEN);
		lista.add(Color.YELLOW);
		lista.add(Color.GRAY);
		lista.add(Color.RED);
		return lista.get(index);
	}
	
    /**
     * Receives the row's index, not its color. Pass it to getColorByIndex to get the color value.
     */
    protected abstract void onSelect(final Integer coloreSelezionato);
    
    public CustomColorChooserDialog(final Activity activity) {
    	super(activity);
        setTitle(activity.getString(R.string.dialog_select_color));
        setContentView(R.layout.dialog_list_view);

        final ListView lv = (ListView) findViewById(R.id.container);

        // The rows appear in this order: red, gray, yellow, green, and then the no-color label
        // last.
        List<Integer> lista = new ArrayList<Integer>();
        lista.add(4);
        lista.add(3);
        lista.add(2);
        lista.add(1);
        lista.add(0);

        AbstractListViewAdapter<Integer> adapter = new AbstractListViewAdapter<Integer>(lista) {
			@Override
			protected View getInternalView(final int position, final List<Integer> lista) {
				LinearLayout ll = new LinearLayout(CustomColorChooserDialog.this.getContext());
				ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
				if (lista.get(position) != 0)
					ll.setBackgroundColor(CustomColorChooserDialog.getColorByIndex(lista.get(position)));
				else {
					// index 0 means "no color": show a label instead
					TextView tx = new TextView(CustomColorChooserDialog.this.getContext());
					tx.setText(CustomColorChooserDialog.this.getContext().getString(R.string.nessun_colore));
					tx.setTextAppearance(CustomColorChooserDialog.this.getContext(), android.R.style.TextAppearance_Large);
					tx.setPadding(10, 10, 10, 10);
					ll.addView(tx);
				}
				ll.setClickable(true);
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						onSelect(lista.get(position));
						dismiss();
					}
				});
				return ll;
			}
        };
        
        lv.setAdapter(adapter);
        
        show();
    }
}
