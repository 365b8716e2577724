/*
 * Wraps footer content in a vertical layout topped by an expand/collapse button that hides or
 * shows every other child. The visible state is a static field, so all instances share it and it
 * survives recreating the view. Toggling one wrapper therefore sets the starting state of the next
 * one.
 */
package com.talvotro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotro.R;

public class FooterWrapper extends LinearLayout
{
   private ImageView buttonEspandi;
   /**
    * Static, so one flag serves every FooterWrapper in the process; it starts true, meaning
    * expanded.
    */
   private static Boolean isVisibile = true;

   public FooterWrapper(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      setGravity(Gravity.CENTER_HORIZONTAL);
      buttonEspandi = new ImageView(context);
      buttonEspandi.setImageResource(R.drawable.ic_action_expand);
      buttonEspandi.setPadding(10, 10, 10, 10);
      buttonEspandi.setOnClickListener(new OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // The flag is flipped first, so the children and the icon are set to the new state.
            isVisibile = !isVisibile;
            showHideViews(isVisibile, v);
         }
      });

      // The button is added in the constructor, so it is child 0 and any children inflated into
      // this layout come after it.
      addView(buttonEspandi);
      setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      setOrientation(LinearLayout.VERTICAL);

      //applica lo stato salvato quando le viste figlie sono state aggiunte
      post(new Runnable()
      {
         @Override
         public void run()
         {
            showHideViews(isVisibile, buttonEspandi);
         }
      });
   }

   /**
    * Hides or shows every child except notToModify, the toggle button. The icon changes only inside
    * the loop, so with no other child it stays as it is.
    */
   protected void showHideViews(Boolean visible, View notToModify)
   {
      for (int i = 0; i < getMe().getChildCount(); i++)
      {
         View v = getMe().getChildAt(i);
         // The toggle button is skipped by identity so it stays on screen to expand the footer
         // again.
         if (!v.equals(notToModify))
         {
            if (!visible)
            {
               v.setVisibility(View.GONE);
               buttonEspandi.setImageResource(R.drawable.ic_action_collapse);
            }
            else
            {
               v.setVisibility(View.VISIBLE);
               buttonEspandi.setImageResource(R.drawable.ic_action_expand);
            }
         }
      }
   }

   private LinearLayout getMe()
   {
      return this;
   }

}
