/*
 * Builds one drop-down entry of a spinner from a SpinnerVo: its name, an optional right text, and
 * a highlight when it is the selected entry. A SpinnerVo with isVisible false still yields a view,
 * but its container is GONE, so the entry takes no space.
 */
package com.talvotro.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatec.genericlibrary.util.Util;
import com.talvotro.R;
import com.talvotro.model.SpinnerVo;

public class VoceItemSpinnerDropDown extends LinearLayout {


    public VoceItemSpinnerDropDown(SpinnerVo spinnerVo,String selectedItemId, Context context) {
		super(context);

		inflate(context, R.layout.voce_item_spinner_dropdown, this);

        if(spinnerVo.isVisible == false)
        {
            findViewById(R.id.box_container_voce_item_spinner_dropdown).setVisibility(View.GONE);
        }

        getTextViewText().setText(spinnerVo.dropDownName);
        if(!Util.isUguali(spinnerVo.dropDownNameRightText,"")){
            findViewById(R.id.text_right).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_right)).setText(spinnerVo.dropDownNameRightText);
        }

        // The entry is highlighted only when the selected id is non-empty, the entry allows
        // highlighting, and the two ids are equal. For example, selected "a" matches an entry with
        // id "a" when isHightlistable is true.
        if(!Util.isUguali(selectedItemId,"") && spinnerVo.isHightlistable && Util.isUguali(selectedItemId,spinnerVo.id))
        {
            findViewById(R.id.voce_item_spinner_text_container).setBackgroundColor(getResources().getColor(R.color.sfondo_bottone_selezionato));
        }

	}
	
	
	

	public TextView getTextViewText() {
		return (TextView) findViewById(R.id.text);
	}
	
	public TextView getTextViewTitle() {
		return (TextView) findViewById(R.id.text_title);
	}

 

}
