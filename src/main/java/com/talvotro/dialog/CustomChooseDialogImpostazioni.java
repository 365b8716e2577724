package com.talvotro.dialog;

/**
 * Read only by the CustomChooseDialog constructor; changes made after construction have no effect.
 */
public class CustomChooseDialogImpostazioni {
	/**By default items with a duplicate value are shown only once*/
	public Boolean eliminaDoppiPerValore=true;
	/**By default the dialog is shown even for a list with a single element*/
	public Boolean autoSelezionaSeUnicoElemento=false;
}
