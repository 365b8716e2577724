/*
 * Builds a list row from the voce_item_number_title_subtitle layout: an optional index label,
 * title and subtitle, image slots, checkboxes, a section header and an optional context menu.
 * Subclasses supply menu entries by overriding onCreateContextMenu. It is called once in the
 * constructor to decide whether to wire the menu, and again on every menu click to rebuild the
 * entries. Each click gives every entry a fresh Guid id, lists the entries in a CustomChooseDialog
 * keyed by those ids, and runs the chosen entry's onItemSelected.
 */
package com.talvotro.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.R;
import com.talvotro.dialog.ChiaveValore;
import com.talvotro.dialog.CustomChooseDialog;
import com.talvotro.service.ICallbackParameter;
import com.talvotro.util.Guid;
import com.talvotro.util.Util;

import java.util.ArrayList;
import java.util.List;

public class VoceItemNumberTitleSubtitle extends LinearLayout
{
   /**
    * Holds the entries from the latest onCreateContextMenu call. It is replaced on each menu click
    * and read by the dialog's onSelected to map the chosen id back to an entry.
    */
   private List<VoceItemContextMenuItem> listContextMenu;
   /**
    * type_1 shows the menu button itself. type_2 shows the box_context_menu_2 views, whose clicks
    * are forwarded to that button.
    */
   public enum TYPE_CONTEXT_MENU{
      type_1,type_2
   }

   /**
    * Always type_1 here; subclasses override it to switch. It is called from the constructor,
    * before subclass field initializers run, so an override must not depend on subclass fields.
    */
   public TYPE_CONTEXT_MENU getTypeContextMenu()
   {
      return TYPE_CONTEXT_MENU.type_1;
   }

   protected View getBoxContextMenu2() {
      return findViewById(R.id.box_context_menu_2);
   }

   protected ImageView getBoxContextMenu2Image() {
      return  (ImageView) findViewById(R.id.box_context_menu_2_image);
   }

   protected ImageView getBoxContextMenu2ContextMenu() {
      return  (ImageView) findViewById(R.id.box_context_menu_2_context_menu);
   }


   protected View getButtonContextMenu() {
      return findViewById(R.id.button_context_menu);
   }

   public LinearLayout getBoxVerticalRight() {
      return (LinearLayout) findViewById(R.id.box_vertical_right);
   }

   public LinearLayout getContainerUnderText() {
      return (LinearLayout) findViewById(R.id.container_under_text);
   }

   /**
    * GONE rather than INVISIBLE, so a hidden checkbox takes no space.
    */
   public void setCheckboxVisibility(Boolean isVisibile)
   {
      if(isVisibile)
         getCheckbox().setVisibility(View.VISIBLE);
      else
         getCheckbox().setVisibility(View.GONE);
   }

   public CheckBox getCheckbox() {
      return (CheckBox) findViewById(R.id.checkBox);
   }

   public CheckBox getCheckBoxRight() {
      return (CheckBox) findViewById(R.id.checkBox_right);
   }

   /**
    * Row number given to the constructor, possibly null, and returned unchanged by getRowIndex.
    */
   private Integer index;
   /**
    * State behind setIsVoceSelected; its only visible effect is the background of getViewClick.
    */
   private Boolean isSelected = false;

   public VoceItemNumberTitleSubtitle(Integer indice, String text, String subtitle, final Activity context)
   {
      super(context);

      inflate(context, R.layout.voce_item_number_title_subtitle, this);

      this.index = indice;

      // A null index hides the label. Otherwise the number is shown as text, for example 3 becomes
      // "3".
      if (indice != null)
      {
         findViewById(R.id.text_indice).setVisibility(View.VISIBLE);
         ((TextView) findViewById(R.id.text_indice)).setText("" + index);
      }
      else
      {
         findViewById(R.id.text_indice).setVisibility(View.GONE);
      }


      // An empty title hides the text view instead of leaving a blank line.
      if (!Util.isUguali(text, ""))
      {
         setTitle(text);
      }
      else
      {
         getTextViewText().setVisibility(View.GONE);
      }

      if (!Util.isUguali(subtitle, ""))
      {
         setTextSubtitle(subtitle);
      }
      else
      {
         getTextViewTextSubtitle().setVisibility(View.GONE);
      }


      // getViewClick returns the row itself, so the whole row is clickable and shows the selector
      // background.
      getViewClick().setClickable(true);
      getViewClick().setBackgroundResource(R.drawable.style_voce_menu_selector);

      // This first call only decides whether to wire the menu. With no entries, neither the button
      // nor the type_2 box is shown or given a listener. An override runs before subclass fields
      // are set, as noted at getTypeContextMenu.
      listContextMenu = new ArrayList<VoceItemContextMenuItem>();
      onCreateContextMenu(listContextMenu);
      if (listContextMenu.size() >0)
      {

         if(getTypeContextMenu().equals(TYPE_CONTEXT_MENU.type_1))
            getButtonContextMenu().setVisibility(View.VISIBLE);
         // The listener is set for both types; in type_2 it is reached through performClick from
         // the second box.
         getButtonContextMenu().setClickable(true);
         getButtonContextMenu().setBackgroundResource(R.drawable.style_voce_menu_selector_context_menu);
         getButtonContextMenu().setOnClickListener(new OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               List<ChiaveValore> listValues = new ArrayList<ChiaveValore>();
               // ricrea le voci a ogni apertura e assegna a ciascuna un id per riconoscerla nella scelta
               listContextMenu = new ArrayList<VoceItemContextMenuItem>();
               onCreateContextMenu(listContextMenu);
               for (VoceItemContextMenuItem tempItem : listContextMenu)
               {
                  // Ids are random Guids, so two entries with equal titles still resolve to the
                  // right one.
                  String idComodo = Guid.newGuid();
                  tempItem.id = idComodo;
                  listValues.add(new ChiaveValore(idComodo, tempItem.title));
               }


               new CustomChooseDialog(context, listValues, "")
               {

                  @Override
                  public Boolean onSelected(String idItem, String titleItem)
                  {
                     // Searches the list rebuilt by this click and passes the entry's own result
                     // back to the dialog. If no id matches, it returns false.
                     for (VoceItemContextMenuItem tempItem : listContextMenu)
                     {
                        if (Util.isUguali(tempItem.id, idItem))
                        {
                           return tempItem.onItemSelected();
                        }
                     }
                     return false;
                  }



               };
            }
         });


         if(getTypeContextMenu().equals(TYPE_CONTEXT_MENU.type_2))
         {
            getBoxContextMenu2ContextMenu().setVisibility(View.VISIBLE);
            getBoxContextMenu2ContextMenu().setClickable(true);
            getBoxContextMenu2ContextMenu().setBackgroundResource(R.drawable.style_voce_menu_selector);
            getBoxContextMenu2ContextMenu().setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View arg0) {
                  // Forwards the click to the main button, so both entry points share one listener
                  // and one rebuild of the entries.
                  getButtonContextMenu().performClick();
               }


            });
            getBoxContextMenu2Image().setVisibility(View.VISIBLE);
            getBoxContextMenu2Image().setClickable(true);
            getBoxContextMenu2Image().setBackgroundResource(R.drawable.style_voce_menu_selector);
         }

      }
   }

   /** VOCI CONTEXMENU **/
   protected void onCreateContextMenu(List<VoceItemContextMenuItem> listaVociMenu)
   {

   }

   protected void onCreateContextMenuOnButtonClick(List<VoceItemContextMenuItem> listaVociMenu)
   {

   }
   /** VOCI CONTEXMENU **/


   public void setTitle(String text)
   {
      getTextViewText().setVisibility(View.VISIBLE);
      getTextViewText().setText(text);
   }

   /**
    * The text is parsed as HTML and stored as SPANNABLE so that its markup styles are kept.
    */
   public void setTitleHtml(String text)
   {
      getTextViewText().setVisibility(View.VISIBLE);
      getTextViewText().setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
   }

   /**
    * Text equal to the empty string hides the subtitle but is still stored; any other text shows
    * it.
    */
   public void setTextSubtitle(String text)
   {
      if (!Util.isUguali(text, ""))
      {
         getTextViewTextSubtitle().setVisibility(View.VISIBLE);
         getTextViewTextSubtitle().setText(text);
      }
      else
      {
         getTextViewTextSubtitle().setVisibility( View.GONE);
         getTextViewTextSubtitle().setText(text);
      }
   }


   public void setRightText(String text)
   {
      ((TextView) findViewById(R.id.text_right)).setText(text);
   }


   /**
    * Swaps the background of getViewClick between the highlighted selector and the normal one.
    */
   protected void setIsVoceSelected(Boolean isSelected)
   {
      this.isSelected = isSelected;
      if (isSelected)
      {
         getViewClick().setBackgroundResource(R.drawable.style_voce_menu_selector_evidenziato);
      }
      else
      {
         getViewClick().setBackgroundResource(R.drawable.style_voce_menu_selector);
      }
   }


   protected Boolean getIsVoceSelected()
   {
      return this.isSelected;
   }


   /**
    * Shows the section header as non-clickable, with the sfondo color as its background, then sets
    * its title.
    */
   public void setSectionTitle(String title)
   {
      findViewById(R.id.container_section).setVisibility(View.VISIBLE);
      findViewById(R.id.container_section).setClickable(false);
      findViewById(R.id.container_section).setBackgroundColor(getContext().getResources().getColor(R.color.sfondo));

      getTextSectionTitle().setText(title);
   }



   protected void setIsSectionItem(Boolean isSectionItem)
   {
   }


   protected View getDivider()
   {
      return findViewById(R.id.divider);
   }




   public TextView getTextSectionTitle()
   {
      return (TextView) findViewById(R.id.text_section);
   }


   public TextView getTextViewTextSubtitle()
   {
      return (TextView) findViewById(R.id.text_subtitle);
   }


   public TextView getTextViewText()
   {
      return (TextView) findViewById(R.id.text);
   }


   public Integer getRowIndex()
   {
      return index;
   }


   /**
    * The row itself is the click target. Subclasses can return a child instead, and the selector
    * background and clickability set in the constructor and in setIsVoceSelected then move to that
    * child.
    */
   public View getViewClick() {
      return this;
   }


   /**
    * The bitmap comes through Util.getBitmapFromURL. The image slot is filled and shown only in
    * the callback, so the row can be displayed before its picture.
    */
   public void setImageUrl(String url, Activity context)
   {
      Util.getBitmapFromURL(url, new ICallbackParameter<Bitmap>()
      {
         @Override
         public void execute(Bitmap param)
         {
            ImageView image = getImage();
            image.setImageBitmap(param);
            image.setVisibility(View.VISIBLE);
         }
      }, false, context);
   }

   /**
    * Works like setImageUrl but fills the big image slot.
    */
   public void setImageBigUrl(String url, Activity context)
   {
      Util.getBitmapFromURL(url, new ICallbackParameter<Bitmap>()
      {
         @Override
         public void execute(Bitmap param)
         {
            ImageView image = getImageBig();
            image.setImageBitmap(param);
            image.setVisibility(View.VISIBLE);
         }
      }, false, context);
   }


   public void setImageBitmap(Bitmap bitmap)
   {
      ImageView image = getImage();
      image.setImageBitmap(bitmap);
      image.setVisibility(View.VISIBLE);
   }


   public ImageView getImage()
   {
      return (ImageView) findViewById(R.id.image);
   }
   public ImageView getImageRight()
   {
      return (ImageView) findViewById(R.id.image_right);
   }

   public ImageView getImageBig()
   {
      return (ImageView) findViewById(R.id.image_big);
   }

   public ImageView getImageBigRight()
   {
      return (ImageView) findViewById(R.id.image_big_right);
   }


   public void setImageDrawable(Drawable source)
   {
      ImageView image = getImage();
      image.setImageDrawable(source);
      image.setVisibility(View.VISIBLE);
   }


   public void setImageBigRightDrawable(Drawable source)
   {
      ImageView image = getImageBigRight();
      image.setImageDrawable(source);
      image.setVisibility(View.VISIBLE);
   }
   public void setImageBigRightResource(int resourceId)
   {
      ImageView image = getImageBigRight();
      image.setImageResource(resourceId);
      image.setVisibility(View.VISIBLE);
   }
   public void setImageResource(int resourceId)
   {
      ImageView image = getImage();
      image.setImageResource(resourceId);
      image.setVisibility(View.VISIBLE);
   }


   public void setImageRightResource(int resourceId)
   {
      ImageView image = getImageRight();
      image.setImageResource(resourceId);
      image.setVisibility(View.VISIBLE);
   }

   public void setImageBigResource(int resourceId)
   {
      ImageView image = getImageBig();
      image.setImageResource(resourceId);
      image.setVisibility(View.VISIBLE);
   }
   public void setImageBigBitmap(Bitmap bitmap)
   {
      ImageView image = getImageBig();
      image.setImageBitmap(bitmap);
      image.setVisibility(View.VISIBLE);
   }

   public void setImageBigDrawable(Drawable source)
   {
      ImageView image = getImageBig();
      image.setImageDrawable(source);
      image.setVisibility(View.VISIBLE);
   }
   public void setImageBigRightBitmap(Bitmap bitmap)
   {
      ImageView image = getImageBigRight();
      image.setImageBitmap(bitmap);
      image.setVisibility(View.VISIBLE);
   }

   public void setImageUri(Uri uri)
   {
      ImageView image = getImage();
      image.setImageURI(uri);
      image.setVisibility(View.VISIBLE);
   }

   /**
    * Makes the left image visible and paints its container box with the color. The image content
    * itself is left unchanged.
    */
   public void setImageAsColor(int color)
   {
      getImage().setVisibility(View.VISIBLE);
      findViewById(R.id.box_container_left_image).setBackgroundColor(color);
   }

}
