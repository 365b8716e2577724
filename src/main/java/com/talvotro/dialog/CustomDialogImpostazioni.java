/*
 * Holds the title, message, button labels and flags that CustomConfirmationDialog reads. Every
 * constructor chains down to the one that takes only a Context, which loads default texts from
 * resources. Each longer constructor then overrides one or two more fields, so any field not
 * passed keeps its default.
 */
package com.talvotro.dialog;

import android.content.Context;

import com.talvotro.R;

public class CustomDialogImpostazioni {
    public boolean positiveButton = true;
    public boolean negativeButton = true;
    public boolean cancelable = true;
    public String positiveButtonText;
    public String negativeButtonText;
    public String titolo;
    public String messaggio;
    /**
     * Sets cancelable to true again, matching its field initializer, and both buttons stay enabled
     * by default.
     */
    public CustomDialogImpostazioni(Context context) {
        this.positiveButtonText = context.getString(R.string.buttonOk);
        this.negativeButtonText = context.getString(R.string.buttonAnnulla);
        this.cancelable = true;
        this.titolo = context.getResources().getString(R.string.MENU_RICHIESTA_CONFERMA);
        this.messaggio = context.getResources().getString(R.string.MENU_RICHIESTA_SICURO_VOLER_CONTINUARE);
    }
    public CustomDialogImpostazioni(String titolo, Context context) {
        this(context);
        this.titolo = titolo;
    }
    public CustomDialogImpostazioni(String titolo, String messaggio, Context context) {
        this(titolo, context);
        this.messaggio = messaggio;
    }
    /**
     * The Boolean parameters are unboxed into boolean fields, so passing null throws
     * NullPointerException.
     */
    public CustomDialogImpostazioni(String titolo, String messaggio, Boolean positiveButton, Boolean negativeButton, Context context) {
        this(titolo, messaggio, context);
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }
    public CustomDialogImpostazioni(String titolo, String messaggio, Boolean positiveButton, Boolean negativeButton, Boolean cancelable, Context context) {
        this(titolo, messaggio, positiveButton, negativeButton, context);
        this.cancelable = cancelable;
    }
}
