/*
 * Carries either a background result or the Throwable that ended it, and turns a stored error into
 * a localized alert on the given Activity.
 */
package com.aldatec.genericlibrary.util;

import android.app.Activity;

import com.aldatec.genericlibrary.R;
import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.aldatec.genericlibrary.exception.LoginException;

public class AsyncTaskResult<T> {
	   public T value;
	   public Throwable ex;
	   
	   public AsyncTaskResult(){
		   
	   }
	   
	   public AsyncTaskResult(T value){
		   this.value = value;
	   }
	   
	   public AsyncTaskResult(Throwable ex){
		   this.ex = ex;
	   }
	   
	   public void showErrorDialog(Activity activity){
		   // No dialog when ex is null; a LoginException gets the wrong-credentials text, every
		   // other Throwable the generic one.
		   if(ex != null){
			   if(ex instanceof LoginException){
				   CustomAlertDialog.show(activity, activity.getString(R.string.ERRORE_CREDENZIALI_ERRATE));
			   }else{
				   CustomAlertDialog.show(activity, activity.getString(R.string.ERRORE_ERRORE_GENERICO));
			   }
		   }
	   }
	}
