/*
 * A context menu entry: a title, an id the menu assigns, and its action.
 */
package com.talvotro.ui;

public abstract class VoceItemContextMenuItem
{
   public VoceItemContextMenuItem(String title)
   {
      this.title = title;
   }
   public String id;
   public String title;
   public abstract Boolean onItemSelected();
}
