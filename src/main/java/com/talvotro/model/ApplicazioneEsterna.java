package com.talvotro.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.aldatec.genericlibrary.service.SharedPreferencesServices;
import com.talvotro.activity.AbstractVoiceRecognitionCustomActivity;
import com.talvotro.voiceDetection.VocalExternalCommand;

import java.util.ArrayList;
import java.util.List;

public class ApplicazioneEsterna {
	
	private String packageName;
	private String appName;
	private Boolean isApplicazioneEsterna;
	private Drawable drawable;
	private Boolean isDefault;
	private List<VocalExternalCommand> listVocalCommands;
	
	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public Boolean getIsApplicazioneEsterna() {
		return isApplicazioneEsterna;
	}

	public void setIsApplicazioneEsterna(Boolean isApplicazioneEsterna) {
		this.isApplicazioneEsterna = isApplicazioneEsterna;
	}

	/**
	 * Reads the preference keyed by the prefix plus the package name, falls back to appName, and
	 * trims the result. For package com.talvotro the key is
	 * applicazione_esterna_nome_comando_vocale_com.talvotro.
	 */
	public String getNomeComandoVocale(final Context context){
		return SharedPreferencesServices.getString("applicazione_esterna_nome_comando_vocale_"+getPackageName(), appName, context).trim();
	}
	
	/**
	 * nomeComandoVocale must be non-null, since it is trimmed before it is stored.
	 */
	public void setNomeComandoVocale(String nomeComandoVocale, final Context context){
		SharedPreferencesServices.setString("applicazione_esterna_nome_comando_vocale_"+getPackageName(), nomeComandoVocale.trim(), context);
	}
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public List<VocalExternalCommand> getListVocalCommands() {
		return listVocalCommands;
	}

	public void setListVocalCommands(List<VocalExternalCommand> listVocalCommands) {
		this.listVocalCommands = listVocalCommands;
	}

	public ApplicazioneEsterna(String _packageName,String _appName,Drawable _drawable,Boolean isDefault,Boolean isApplicazioneEsterna, Context context) {
		// Assigned before the query below, which branches on it; a null value there would throw on
		// unboxing, and the outer catch would then yield an empty list.
		this.isApplicazioneEsterna = isApplicazioneEsterna;
		this.packageName=_packageName;
		this.appName=_appName;
		this.drawable=_drawable;
		this.isDefault=isDefault;
		this.listVocalCommands = this.getListVocalExternalCommandByApp(this.packageName, this.appName,context);
	}
	
	public List<VocalExternalCommand> getListVocalExternalCommandByApp(String packageName,String appName, Context context){
		Cursor cursor = null;
		try{
		  Uri uri = Uri.parse("content://" + packageName+".vocal_external_command_content_provider");
		  List<VocalExternalCommand> list = new ArrayList<VocalExternalCommand>();
		  
		  try {
			  // External apps need createPackageContext so the query runs through that package. A
			  // NameNotFoundException from it is logged and falls through to the empty list.
			  if(this.isApplicazioneEsterna)
				  cursor = context.createPackageContext(packageName, 0).getContentResolver().query(uri, null, null, null, null);
			  else
				  cursor = context.getContentResolver().query(uri, null, null, null, null);
			  
			  VocalExternalCommand vce;
			  // Each row becomes one command: the _ID, COMMAND, HELP and EXPLANATION columns map
			  // to id, command, help and spiegazione, while the app and package names come from
			  // the arguments.
			  while (cursor.moveToNext()) {
				  vce = new VocalExternalCommand();
				  vce.setId(cursor.getString(cursor.getColumnIndex("_ID")));
				  vce.setCommand(cursor.getString(cursor.getColumnIndex("COMMAND")));
				  vce.setHelp(cursor.getString(cursor.getColumnIndex("HELP")));
				  vce.setSpiegazione(cursor.getString(cursor.getColumnIndex("EXPLANATION")));
				  vce.setAppName(appName);
				  vce.setPackageName(packageName);
				  list.add(vce);
			  }
			  return list;
		  } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		  }
		  finally{
			  // Closes the cursor on every path, including the early return.
			  if(cursor!=null)
				  cursor.close();
		  }
		}catch(Exception e){ }
		// Reached after a missing package or any other exception, such as a null cursor, so
		// callers always get a list, never null.
		return new ArrayList<VocalExternalCommand>();
	}
	
	public void updateListVocalCommands(final Context context){
		this.listVocalCommands = this.getListVocalExternalCommandByApp(packageName, appName,context);
	}


    // --------------------------------------------------------------------------------------------------------------------------------
    //  STATIC FUNCTIONS
    // --------------------------------------------------------------------------------------------------------------------------------

    public static void openOrInstallApplication(final String packageName , final Boolean isExternalApp, final Context context){
        if(isExternalApp){
            AbstractVoiceRecognitionCustomActivity.openOrInstallApplication(packageName,false,false,context);
        }
        else{
            Intent i = getLaunchIntentInternalApplication(packageName);
            context.startActivity(i);
        }
    }

    /**
     * Internal apps start through an implicit intent whose action is the package name plus
     * .MainActivity, for example com.talvotro.MainActivity.
     */
    public static Intent getLaunchIntentInternalApplication(String packageName){
        return new Intent(packageName+".MainActivity");
    }
}
