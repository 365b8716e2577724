/*
 * Runs a voice-command loop as a base activity that subclasses extend through hooks, since
 * onCreate and onResume are final. Listening starts through getStartVoiceRecognitionCallback, and
 * the heard tokens go to a helper activity in another package via startActivityForResult, together
 * with this screen's commands. onActivityResult parses the Gson reply and HandleVocalCommands
 * picks a match: none falls back to cross-app detection or a "not understood" reply, one runs at
 * once, several open a chooser. A command's COMMAND_SPEECH_RESULT then goes to
 * handleVocalCommandResult, which speaks and restarts listening. Static fields carry a pending
 * command, the recognition locale and visibility across all instances.
 */
package com.talvotro.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.dialog.ChiaveValore;
import com.talvotro.dialog.CustomChooseDialog;
import com.talvotro.dialog.CustomConfirmationDialog;
import com.talvotro.dialog.CustomDialogImpostazioni;
import com.talvotro.dialog.CustomHelpCommandsListDialog;
import com.talvotro.dialog.CustomHelpCommandsListDialogHelpCommand;
import com.talvotro.dialog.CustomTipsDialog;
import com.talvotro.model.ApplicazioneEsterna;
import com.talvotro.service.ContestoService;
import com.talvotro.service.ICallbackParameter;
import com.talvotro.service.LanguageService;
import com.talvotro.service.SpeechRecognitionService;
import com.talvotro.service.TtsService;
import com.talvotro.util.ApplicationUtil;
import com.talvotro.util.Util;
import com.talvotro.voiceDetection.DetectExternalVocalCommandResponse;
import com.talvotro.voiceDetection.IComandoVocaleCallback;
import com.talvotro.voiceDetection.IVocalCommand;
import com.talvotro.voiceDetection.IVoiceDetectionCallback;
import com.talvotro.voiceDetection.ListVocalCommandDetectionMatch;
import com.talvotro.voiceDetection.ListVocalCommandExternalApplication;
import com.talvotro.voiceDetection.VocalCommand;
import com.talvotro.voiceDetection.VocalCommandDetectionMatch;
import com.talvotro.voiceDetection.VocalCommandResult;
import com.talvotro.voiceDetection.VocalExternalCommand;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses plug in through beforeOnCreate, onCreateInternal, afterOnCreate and the resume hooks,
 * and may override getListaComandiVocali to change the command set.
 */
public abstract class AbstractVoiceRecognitionCustomActivity extends Activity{
	
	/**
	 * Outcome a command callback returns. handleVocalCommandResult acts on five of these values;
	 * change_screen and stop_voice_recognition match none of its branches, so listening simply
	 * ends.
	 */
	public enum COMMAND_SPEECH_RESULT{
		change_screen,
		stop_voice_recognition,
		not_valid,
		valid_but_element_not_found,
		ripeat_vocal_command,
		repeat_vocal_command_no_sentence,
		change_language,
	}
	
	/**
	 * Intent extra keys shared with the helper activities; each key's value is its own name.
	 */
	public static final String EXTRA_GET_LIST_EXTERNAL_VOCAL_COMMAND = "EXTRA_GET_LIST_EXTERNAL_VOCAL_COMMAND";
	public static final String EXTRA_DETECT_VOCAL_COMMAND_LIST_TOKEN_HEARD = "EXTRA_DETECT_VOCAL_COMMAND_LIST_TOKEN_HEARD";
	public static final String EXTRA_DETECT_VOCAL_COMMAND_RESPONSE = "EXTRA_DETECT_VOCAL_COMMAND_RESPONSE";
	public static final String EXTRA_DETECT_VOCAL_COMMAND_LIST_VOCAL_COMMANDS = "EXTRA_DETECT_VOCAL_COMMAND_LIST_VOCAL_COMMANDS";
	private static final String EXTRA_CREATE_FROM_VOCAL = "EXTRA_CREATE_FROM_VOCAL";
	public static final String EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_RICERCA = "EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_RICERCA";
	public static final String GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_APPLICAZIONE_DIALOG = "GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_APPLICAZIONE_DIALOG";
	public static final String GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_LISTA_COMANDI_VOCALI = "GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_LISTA_COMANDI_VOCALI";
	public static final String GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_APPLICAZIONE_NUMERO = "GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_APPLICAZIONE_NUMERO";
	public static final String EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_FILTRO = "EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_FILTRO";
	public static final String EXTRA_REGISTER_EXTERNAL_APP_ACTIVITY_VOCAL_COMMANDS = "EXTRA_REGISTER_EXTERNAL_APP_ACTIVITY_VOCAL_COMMANDS";
	public static final String EXTRA_OPEN_OR_INSTALL_PACKAGE = "EXTRA_OPEN_OR_INSTALL_PACKAGE";
	public static final String EXTRA_OPEN_OR_INSTALL_FROM_VOCAL_COMMAND = "EXTRA_OPEN_OR_INSTALL_FROM_VOCAL_COMMAND";
	public static final String EXTRA_OPEN_OR_INSTALL_STARTING_VOCAL_COMMAND = "EXTRA_OPEN_OR_INSTALL_STARTING_VOCAL_COMMAND";
	public static final String EXTRA_OPEN_OR_INSTALL_STARTING_LIST_HEARD_TOKEN = "EXTRA_OPEN_OR_INSTALL_STARTING_LIST_HEARD_TOKEN";
	public static final String EXTRA_OPEN_OR_INSTALL_STARTING_LIST_INFO = "EXTRA_OPEN_OR_INSTALL_STARTING_LIST_INFO";
	public static final String EXTRA_OPEN_OR_INSTALL_IS_APPLICAZIONE_ESTERNA = "EXTRA_OPEN_OR_INSTALL_IS_APPLICAZIONE_ESTERNA";
	
	public static final String RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_PACKAGE = "RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_PACKAGE";
	public static final String RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_IS_ESTERNA = "RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_IS_ESTERNA";
	public static final String RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_IS_ANNULLATA = "RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_IS_ANNULLATA";
	
	/**
	 * Four consecutive request codes built from the class hash, fixed for the life of the process,
	 * so onActivityResult can tell the four kinds of reply apart.
	 */
	private static final int RESPONSE_CODE_GetApplicazioneBylistaComandiVocaliActivity = AbstractVoiceRecognitionCustomActivity.class.hashCode();
	private static final int RESPONSE_CODE_DetectExternalVocalCommandActivity = AbstractVoiceRecognitionCustomActivity.class.hashCode()+1;
	private static final int RESPONSE_CODE_DetectVocalCommandActivity = AbstractVoiceRecognitionCustomActivity.class.hashCode()+2;
	private static final int RESPONSE_CODE_GetListExternalVocalCommandActivity = AbstractVoiceRecognitionCustomActivity.class.hashCode()+3;
	/**
	 * Static and shared by every instance: set true at each onResume and false at each onPause.
	 */
	private static Boolean applicationVisible=false;

	/**
	 * Static flag set in onCreate and cleared near the end of onResume, so only the first resume
	 * after creation sees it true.
	 */
	private static Boolean isNewActivity = false;
	/**
	 * When this and the two lists below are all set, onResume looks the id up in
	 * getListaComandiVocali, runs that command once, then clears all three.
	 */
	public static String startingVocalCommand = null;
	public static List<String> startingListHeardToken = null;
	public static List<VocalCommandDetectionMatch> startingListInfo = null;
	/**
	 * Static recognition locale, filled with the default on the first onCreate only; when it
	 * differs from the default language, listening uses the second-language callback instead of
	 * command matching.
	 */
	public static Locale linguaggioVoiceRecognition;

	/**
	 * Consecutive not_valid replies. From 0, the first two raise it to 1 and 2; the third finds 2,
	 * appends the guide text and resets to 0.
	 */
	private int numeroVolteNonCapito;
	/**
	 * Consecutive failed recognitions; reset on a successful result, on cancel and at every
	 * resume.
	 */
	private int numeroVolteNonSente;
	/**
	 * Set in onActivityResult, which runs before onResume, and cleared after the resume hooks, so
	 * those hooks can tell they are resuming after a result.
	 */
	private Boolean isResumeFromOnActivityResult=false;
	/**
	 * When true, the next listening round starts with no spoken prompt; each start resets it to
	 * false.
	 */
	protected Boolean isRipetendoComando = false;
	/**
	 * Limit on silent retries: with 3, the second miss sets the close-dialog flag and the third
	 * stops listening, unless the setting that asks again is on.
	 */
	protected int MAX_NUMERO_VOLTE_NON_SENTE = 3;
	/**
	 * Remembered until the command-list reply arrives; when true that list is also read aloud.
	 */
	private Boolean showListVocalCommandFromVocal = false;
	private Boolean isOnCreateFromVocal = false;
	
	/**
	 * The order matters: the vocal flags and locale are set first, beforeOnCreate runs before the
	 * platform onCreate, and subclass setup runs only in the last branch.
	 */
	@Override 
	protected final void onCreate(Bundle savedInstanceState) {
		
		try{
			// Pads the home icon; any exception here, including a null view or a failed cast, is
			// ignored so creation goes on.
			ImageView view = (ImageView) findViewById(android.R.id.home);
			view.setPadding(0, 0, 20, 0);
		}catch(Exception ex)
		{
			
		}
		
		
		// Set before anything else so the onResume that follows treats this as a fresh activity.
		isNewActivity = true;
		isOnCreateFromVocal = getCreateFromVocal(getIntent());
		
		// Only the first activity created in the process sets the locale; later ones keep whatever
		// value is current.
		if (linguaggioVoiceRecognition == null) linguaggioVoiceRecognition = LanguageService.getDefault(getActivity());
		
		beforeOnCreate();
		super.onCreate(savedInstanceState);
		
		// Shared finish flag: while it is set, each newly created screen finishes at once and
		// calls onChiusuraApplicazione, and its subclass setup never runs.
		if (ContestoService.getInstance().getFinish()){
			finish();
			onChiusuraApplicazione();
			
		}else
		if (!ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", this) && ContestoService.getInstance().getIsAppUsesVoiceRecognition(getActivity())){
			

			// The helper package is missing while the app uses recognition: a non-cancelable
			// dialog with only an OK button starts its install and closes this screen.
			// onCreateInternal and afterOnCreate are skipped in this case.
			CustomDialogImpostazioni settings = new CustomDialogImpostazioni(getString(R.string.dialog_avviso), getString(R.string.dialog_must_install_controlspeaker), getActivity());
			settings.cancelable = false;
			settings.negativeButton=false;
			settings.positiveButton=true;
			CustomConfirmationDialog dialog = new CustomConfirmationDialog(getActivity(), settings){
				@Override
				public void onOk(){
					ApplicationUtil.installApp("com.speaker.controlspeaker", AbstractVoiceRecognitionCustomActivity.this.getActivity());
					AbstractVoiceRecognitionCustomActivity.this.finish();	
				}

				@Override
				public void onNo() {
				}				
		    };
		    dialog.show();
		    

		}else
		{
			
			// Subclass setup runs only when the finish flag is clear and the helper package is
			// present or not needed.
			onCreateInternal(savedInstanceState);
			
			afterOnCreate();
		}
	}
	

	/**
	 * Handles any pending start command or from-vocal restart first, then resets state and runs
	 * the subclass resume hooks in a fixed order.
	 */
	@Override
	protected final void onResume() {
		// Keeps the screen on only when the global setting and the subclass both allow it;
		// otherwise the flag is cleared, so an earlier resume cannot leave it set.
		if (ContestoService.getInstance().getSchermoSempreAcceso(this) && getIsSchermoSempreAcceso()) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }else{
	        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }
		
		//se esiste allora vuol dire che è stato chiamato il controlspeaker... 
		//quindi bisogna tornare di nuovo indietro ed eseguire l'azione del comando vocale!!!
		if (Util.isUguali(AbstractVoiceRecognitionCustomActivity.startingVocalCommand, "") || startingListHeardToken == null || startingListInfo == null){
			//se richiamata dal vocal prova ad eseguire il vocal command...
			if ((getCreateFromVocal(getIntent()) && isNewActivity) || ContestoService.getInstance().getBackFromVocal(getActivity())){
				// Taken when the activity is newly created with the from-vocal extra, or when the
				// shared back-from-vocal flag is set, for example by the back command of a screen
				// that just finished. This speaks the intro and then listens.
				executeVocalFromVocal(isNewActivity);
			}
		}else{
			// The command's returned result is not passed to handleVocalCommandResult, so a
			// not_valid here produces no spoken reply.
			if (isStartingCommandEnabled()){
				String startingTempVocalCommand = AbstractVoiceRecognitionCustomActivity.startingVocalCommand;				
				for (VocalCommand vc : getListaComandiVocali()){
					if (Util.isUguali(vc.getId(), startingTempVocalCommand)){
						vc.getCallback().execute(vc, new VocalCommandResult(vc, startingListInfo, startingListHeardToken));
						break;
					}
				}
			}
			// Cleared even when starting commands are disabled or no id matched, so the pending
			// command is dropped rather than kept for a later resume.
			AbstractVoiceRecognitionCustomActivity.startingVocalCommand=null;
			startingListHeardToken=null;
			startingListInfo=null;
		}
		
		
		
		
		// Cleared only after the from-vocal check above, which needs its value from onCreate.
		isNewActivity = false;
		applicationVisible=true;
		beforeOnResume();
		super.onResume();		
		// Each resume starts both retry counters from zero.
		numeroVolteNonSente=0;
		numeroVolteNonCapito=0;
		nascondiTastieraOnAvvio();
		
		// The finish flag is checked again after the platform resume; the hooks below still run
		// after finish() because there is no return.
		if (ContestoService.getInstance().getFinish()) finish();
		beforeOnResumeInternal();
		onResumeInternal();
		afterOnResume();
		
		// Both flags are cleared after the hooks, so a from-vocal restart and the after-result
		// state last for one resume only.
		isResumeFromOnActivityResult = false;
		stopNextExecuteFromVocal();
	}
	
	protected void beforeOnResume(){}
	
	protected void beforeOnCreate(){}
	
	public Boolean getIsResumeFromOnActivityResult(){
		return isResumeFromOnActivityResult;
	}
	
	public void setIsResumeFromOnActivityResult(Boolean value){
		isResumeFromOnActivityResult = value;
	}	
	
	public static boolean isApplicationVisible() {
        return applicationVisible;
    }

	public Activity getCurrentActivity()
	{
		return this;
	}
	
	/**
	 * Keeps the soft keyboard hidden when the screen opens; subclasses may override this.
	 */
	protected void nascondiTastieraOnAvvio(){
		this.getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * Finishes the activity and marks the recent tasks of this package as launched from history.
	 */
	@Override
	public void finish() {
		super.finish();
		// Reads up to 1024 recent tasks and picks those whose base intent component belongs to
		// this package.
		List<RecentTaskInfo> recentTaskInfos = ((ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE)).getRecentTasks(1024, 0);
        String myPkgNm = this.getPackageName();
        
        if(!recentTaskInfos.isEmpty()){
        final int size = recentTaskInfos.size();
        for (int i = 0; i < size; i++) {
            final RecentTaskInfo recentTaskInfo = recentTaskInfos.get(i);
            if (recentTaskInfo.baseIntent.getComponent().getPackageName().equals(myPkgNm)) {
                recentTaskInfo.baseIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            }
        }
        }
    }
	
	protected void onChiusuraApplicazione(){
		
	}
	
	/**
	 * Default true; a subclass returns false to keep the screen from staying on whatever the
	 * global setting says.
	 */
	protected boolean getIsSchermoSempreAcceso(){
		return true;
	}
	
	
	protected void afterOnCreate(){
	}
	
	protected void onCreateInternal(Bundle savedInstanceState) {	}
	protected void onResumeInternal() { }
	/**
	 * Leaving the screen stops speech and recognition and clears the waiting flag, so no listening
	 * continues in the background.
	 */
	@Override
	protected void onPause() {
		applicationVisible=false;
		TtsService.stopAll(getActivity());
		SpeechRecognitionService.setIsWaiting(false);
		SpeechRecognitionService.stop(getActivity());
		super.onPause();	
	}

	/**
	 * Returning false makes onResume discard a pending start command without running it.
	 */
	protected boolean isStartingCommandEnabled(){
		return true;
	}
	
	/**
	 * The flag is kept until the reply to the list request reaches onActivityResult, which then
	 * decides whether to speak the list.
	 */
	public void showVocalCommandsListPopup(Boolean fromVocal){
		showListVocalCommandFromVocal = fromVocal;
		callGetListExternalVocalCommandActivity(getActivity());
	}
	
	/**
	 * Builds one help entry: tips "indietro" with explanation "torna" gives "<b>indietro</b> =
	 * torna" followed by two newlines; an empty explanation leaves out the " = " part.
	 */
	protected String getHelpForTextByComandoVocale(IVocalCommand comando){
		String spiegazione = "";
		if (!Util.isUguali(comando.getSpiegazione(), "")) spiegazione = " = " + comando.getSpiegazione();
		return "<b>"+comando.getTipsCommandsAsString() + "</b>"+spiegazione+"\n\n";
	}
	
	
	
	protected void beforeOnResumeInternal() { }
	protected View getButtonHelp(){return null;}

	/**
	 * Adds window flags that dismiss the keyguard, show over the lock screen and turn the screen
	 * on.
	 */
	public void accendiSchermo() {
		
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }
	protected void afterOnResume() { }
	
	/**
	 * Each call creates a new recognizer. The prompt is empty while a command is being repeated;
	 * otherwise it is the default prompt or the second-language phrase. With 3 as the limit, the
	 * dialog is shown only when the miss count is 0 and the close flag is set when it is 2.
	 */
	public ICallback getStartVoiceRecognitionCallback(){
		return new ICallback(){
			@Override
			public void execute() {
				Boolean isLanguageDefault = Util.isUguali(
						AbstractVoiceRecognitionCustomActivity.linguaggioVoiceRecognition.getLanguage(),
						LanguageService.getDefault(getActivity()).getLanguage());
				
				String frase = "";
				if (!isRipetendoComando){
					if (isLanguageDefault)
						frase = getString(R.string.pronuncia_il_comando);
					else
						frase = getFrasePerSecondaLingua();
				}
				
				Boolean isPlayStartSound = true;
				Boolean isPlayEndSound = false;
				Boolean isShowDialog = false;
				Boolean isCloseDialog = false;
				if (numeroVolteNonSente==0) isShowDialog = true;
				if (numeroVolteNonSente==MAX_NUMERO_VOLTE_NON_SENTE-1) isCloseDialog=true;
				
				isRipetendoComando = false;
				
				// The hints shown while listening are the tips of every local command in the
				// default language, or one explanatory line in a second language.
				List<String> listaComandiSupportati = new ArrayList<String>();
				IVoiceDetectionCallback callback = getComandiVocaliCallback();
				if (!isLanguageDefault) {
					callback = getSecondaLinguaCallback();
					listaComandiSupportati.add(getString(R.string.dialog_voice_recognition_spiegazione_lingua_straniera));
				}else{
					for (VocalCommand comandoVocale : getListaComandiVocali()){
						listaComandiSupportati.add(comandoVocale.getTipsCommandsAsString());
					}
				}
				
				SpeechRecognitionService recognitionService = new SpeechRecognitionService();
				// Cancelling while listening resets the repeat flag and both counters, so the next
				// round starts fresh.
				recognitionService.setOnCancelCallback(new ICallback() {
					@Override
					public void execute() {
						isRipetendoComando = false;
						numeroVolteNonCapito = 0;
						numeroVolteNonSente = 0; 
					}
				});
				
				recognitionService.startListen(frase, callback , linguaggioVoiceRecognition, listaComandiSupportati, false, isPlayStartSound, isPlayEndSound, isShowDialog, isCloseDialog, getActivity());
			}
		};
	}
	
	/**
	 * Prompt used when the locale differs from the default; the empty default means no spoken
	 * prompt.
	 */
	protected String getFrasePerSecondaLingua(){
		return "";
	}
	
	/**
	 * Each call builds new command objects; onResume and the detection reply find commands by
	 * getId, so ids must stay the same between calls. List order is also the order of the help
	 * list.
	 */
	protected List<VocalCommand> getListaComandiVocali(){
		List<VocalCommand> lista = new ArrayList<VocalCommand>();
		
		lista.add(new VocalCommand(
				R.string.vocal_activity_custom_activity_lista_comandi, 
				R.string.vocal_activity_custom_activity_lista_comandi_tips, 
				R.string.vocal_activity_custom_activity_lista_comandi_spiegazione,
				new IComandoVocaleCallback() {
					@Override
					public COMMAND_SPEECH_RESULT execute(VocalCommand comandoVocale, VocalCommandResult listaInfo) {
						// The list is offered only while recognition is enabled; otherwise
						// not_valid makes the app say it did not understand.
						if(ContestoService.getInstance().isVoiceRecognitionEnabled(getActivity())){
							showVocalCommandsListPopup(true);
							return COMMAND_SPEECH_RESULT.stop_voice_recognition;
						}else{
							return COMMAND_SPEECH_RESULT.not_valid;
						}
					}
				}
				, this));
		
		lista.add(new VocalCommand(
				R.string.vocal_activity_custom_activity_indietro,
				R.string.vocal_activity_custom_activity_indietro_tips, 
				R.string.vocal_activity_custom_activity_indietro_spiegazione,
				new IComandoVocaleCallback() {
					@Override
					public COMMAND_SPEECH_RESULT execute(VocalCommand comandoVocale, VocalCommandResult listaInfo) {
						// Sets the shared flag before finishing so the screen that comes back to
						// the front speaks its intro and listens again. The spoken confirmation
						// has no callback, and change_screen causes no further action.
						setBackFromVocal(true);
						TtsService service = new TtsService();
						service.eseguiTTS(getActivity(), comandoVocale.getTipsCommandsForTts(), null);
						finish();
						return COMMAND_SPEECH_RESULT.change_screen;
					}
				}, this));
		
		lista.add(new VocalCommand(
				R.string.vocal_activity_custom_activity_aspetta,
				R.string.vocal_activity_custom_activity_aspetta_tips,
				R.string.vocal_activity_custom_activity_aspetta_spiegazione, 
				new IComandoVocaleCallback() {
					@Override
					public COMMAND_SPEECH_RESULT execute(VocalCommand comandoVocale, VocalCommandResult listaInfo) {
						// The wait is flagged, and listening restarts after 10 seconds on the
						// executor's worker thread, but only if the flag is still set. onPause
						// clears it, so leaving the screen cancels the restart. The executor is
						// shut down at once: the scheduled restart still runs, then its thread ends.
						SpeechRecognitionService.setIsWaiting(true);
						ScheduledExecutorService worker =  Executors.newSingleThreadScheduledExecutor();
						Runnable task = new Runnable() {
						  public void run() {
							if (SpeechRecognitionService.getIsWaiting()){
								isRipetendoComando = false;
								getStartVoiceRecognitionCallback().execute();
							}
						  }
						};
						
						worker.schedule(task, 10, TimeUnit.SECONDS);
						worker.shutdown();
						return COMMAND_SPEECH_RESULT.stop_voice_recognition;
					}
				}, this));
		
		
		// Ends listening with no action and no spoken reply.
		lista.add(new VocalCommand(
				R.string.vocal_activity_custom_activity_niente,
				R.string.vocal_activity_custom_activity_niente_tips,
				R.string.vocal_activity_custom_activity_niente_spiegazione,
				new IComandoVocaleCallback() {
					@Override
					public COMMAND_SPEECH_RESULT execute(VocalCommand comandoVocale, VocalCommandResult listaInfo) {
						return COMMAND_SPEECH_RESULT.stop_voice_recognition;
					}
				}, this));
		
		
		
		
		return lista;
	}
	
	/**
	 * On success the miss count resets and the tokens go to the helper detection activity with
	 * this screen's commands. On failure, with the ask-again setting off and a limit of 3, misses
	 * 1 and 2 restart listening silently and miss 3 resets the count and stops; with the setting
	 * on it always restarts.
	 */
	protected IVoiceDetectionCallback getComandiVocaliCallback(){
		return new IVoiceDetectionCallback() {
			@Override
			public void execute(SpeechRecognitionResultCode resultCode, final List<String> _listaToken) {
				if (resultCode == SpeechRecognitionResultCode.ok){
					AbstractVoiceRecognitionCustomActivity.this.numeroVolteNonSente=0;
					
					AbstractVoiceRecognitionCustomActivity.callDetectVocalCommandActivity(_listaToken, getListaComandiVocali(), AbstractVoiceRecognitionCustomActivity.this.getActivity());
				}else{
					AbstractVoiceRecognitionCustomActivity.this.numeroVolteNonSente++;
					isRipetendoComando = true;
					if (!ContestoService.getInstance().getRichiediVocalCommandSeNonSente(getActivity())){
						if (numeroVolteNonSente>=MAX_NUMERO_VOLTE_NON_SENTE) {
							isRipetendoComando=false;
							numeroVolteNonSente=0;
						}else
							AbstractVoiceRecognitionCustomActivity.this.getStartVoiceRecognitionCallback().execute();
					}else
						AbstractVoiceRecognitionCustomActivity.this.getStartVoiceRecognitionCallback().execute();
				}
			}
		};
	}
		
	/**
	 * The error cases set the repeat flag, so the restart that follows the spoken reply plays no
	 * prompt. ripeat_vocal_command restarts with the prompt, repeat_vocal_command_no_sentence
	 * without it.
	 */
	private void handleVocalCommandResult(COMMAND_SPEECH_RESULT trovato){
		if (trovato==COMMAND_SPEECH_RESULT.not_valid){

			isRipetendoComando = true;
			String nonCapitoString = getString(R.string.non_ho_capito);
			if (numeroVolteNonCapito>=2)
			{
				// The guide text is joined to the message with the "#PAUSE#" marker used in all
				// spoken text here.
				nonCapitoString += "#PAUSE#" + getString(R.string.non_ho_capito_guida);
				numeroVolteNonCapito=0;
			}else{
				numeroVolteNonCapito++;
			}
			
			TtsService service = new TtsService();
			service.eseguiTTS(getApplicationContext(), nonCapitoString, getStartVoiceRecognitionCallback());
		}else if (trovato==COMMAND_SPEECH_RESULT.valid_but_element_not_found){
			isRipetendoComando = true;
			TtsService service = new TtsService();
			service.eseguiTTS(getApplicationContext(), getString(R.string.elemento_non_trovato), getStartVoiceRecognitionCallback());
		}else if (trovato == COMMAND_SPEECH_RESULT.ripeat_vocal_command){
			isRipetendoComando = false;
			getStartVoiceRecognitionCallback().execute();
		}else if (trovato == COMMAND_SPEECH_RESULT.repeat_vocal_command_no_sentence){
			isRipetendoComando = true;
			getStartVoiceRecognitionCallback().execute();
		}else if (trovato == COMMAND_SPEECH_RESULT.change_language){
			// Leaves the repeat flag as it is; the restart picks the callback from the current
			// linguaggioVoiceRecognition.
			getStartVoiceRecognitionCallback().execute();
		}
	}
	
	/**
	 * Only successful results reach gestisciComandoSecondaLingua; a failure ends listening with no
	 * retry and no counter change.
	 */
	private IVoiceDetectionCallback getSecondaLinguaCallback(){
		
		return new IVoiceDetectionCallback() {
			@Override
			public void execute(SpeechRecognitionResultCode resultCode, List<String> listaToken) {

			
			if (resultCode == SpeechRecognitionResultCode.ok){
				gestisciComandoSecondaLingua(listaToken);
			}
			
		
			}
		};
	}
	

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  isResumeFromOnActivityResult = true;
		  
		  
		  if (requestCode == RESPONSE_CODE_GetListExternalVocalCommandActivity){
				stopNextExecuteFromVocal();
					if (resultCode == RESULT_OK) {
						String jsonDetect = data.getStringExtra(EXTRA_GET_LIST_EXTERNAL_VOCAL_COMMAND);
						
						DetectExternalVocalCommandResponse response = new Gson().fromJson(jsonDetect, DetectExternalVocalCommandResponse.class);
						List<CustomHelpCommandsListDialogHelpCommand> listHelpCommands = new ArrayList<CustomHelpCommandsListDialogHelpCommand>();
						String helpForTts = "";

						// The help list starts with a header for this screen followed by its own
						// commands; the same text goes into the spoken version, split by pause
						// markers.
						helpForTts+=getString(R.string.dialog_list_vocal_commands_current_screen)+"#PAUSE#";
						listHelpCommands.add(new CustomHelpCommandsListDialogHelpCommand(true, getString(R.string.dialog_list_vocal_commands_current_screen)));
						
						for (VocalCommand comando : getListaComandiVocali()){	
							helpForTts+= comando.getTipsCommandsForTts()+"#PAUSE#";
							listHelpCommands.add(new CustomHelpCommandsListDialogHelpCommand(false, getHelpForTextByComandoVocale(comando)));
						}
						
						String lastApp = "";
						// Commands from this package are skipped because they are already listed.
						// A header is added only when the app name changes from the previous
						// entry: apps A, A, B give two headers, while A, B, A gives three.
						for (VocalExternalCommand external : response.getListVocalCommand()){
							if (!Util.isUguali(getPackageName(), external.getPackageName())){
								if (!Util.isUguali(lastApp, external.getAppName())){
									listHelpCommands.add(new CustomHelpCommandsListDialogHelpCommand(true, external.getAppName()));
									helpForTts+=external.getAppName()+"#PAUSE#";
									lastApp = external.getAppName();
								}
								listHelpCommands.add(new CustomHelpCommandsListDialogHelpCommand(false, getHelpForTextByComandoVocale(external)));
								helpForTts+=external.getTipsCommandsForTts()+"#PAUSE#";
							}
						}
						
						
						CustomHelpCommandsListDialog customHelpCommandsListDialog = new CustomHelpCommandsListDialog(getActivity(), listHelpCommands);
						
						
						// Read aloud only when the list was asked for by voice; listening resumes
						// after the speech.
						if (showListVocalCommandFromVocal){
							TtsService service = new TtsService();
							service.eseguiTTS(getActivity(), helpForTts, getStartVoiceRecognitionCallback());
						}
					}
			}
		  
		  // Shared by the three app-picker calls. A cancel reply with the cancelled extra set to
		  // true stays silent; any other failure, including a null data intent, says the app was
		  // not found and listens again.
		  if (requestCode == RESPONSE_CODE_GetApplicazioneBylistaComandiVocaliActivity){
				stopNextExecuteFromVocal();
			    if (resultCode == RESULT_OK) {
			        String packageName = data.getStringExtra(RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_PACKAGE);
			        Boolean isEsterna = data.getBooleanExtra(RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_IS_ESTERNA,false);
			        ApplicazioneEsterna.openOrInstallApplication(packageName, isEsterna, getActivity());
			    } else if (data == null || !data.getBooleanExtra(RESPONSE_GET_APPLICAZIONE_BY_LISTA_COMANDI_VOCALI_IS_ANNULLATA, false)) {
			    	TtsService service = new TtsService();
					service.eseguiTTS(getApplicationContext(), getString(R.string.applicazione_non_trovata), getStartVoiceRecognitionCallback());
			    }
			}
		  
		  // Matches found across apps are opened in their app with the command id, the match
		  // details and the heard tokens, so the target can run the command on arrival. An empty
		  // match list here gives "not understood".
		  if (requestCode == RESPONSE_CODE_DetectExternalVocalCommandActivity){
			  
			  stopNextExecuteFromVocal();
			  if (resultCode != RESULT_OK || data == null) {
				  return;
			  }
			  
			  String jsonDetect = data.getStringExtra(EXTRA_DETECT_VOCAL_COMMAND_RESPONSE);	      
		      final DetectExternalVocalCommandResponse response = new Gson().fromJson(jsonDetect, DetectExternalVocalCommandResponse.class);
			  
		      ICallbackParameter<VocalExternalCommand> executeVocalCommandCallback = new ICallbackParameter<VocalExternalCommand>() {
				@Override
				public void execute(VocalExternalCommand trovato) {
					openOrInstallApplication(
							trovato.getPackageName(), 
							trovato.getIsApplicazioneEsterna(),
							trovato.getId(),
							trovato.getListInfo(),
							response.getListHeardToken(), 
							true, false, 
							getActivity());
				}
			  };
		     
		      new HandleVocalCommands(response.getListVocalCommand(), response.getListHeardToken(), true, executeVocalCommandCallback);
		  }
		  
		  // Matches for this screen are found by id in a freshly built command list and run here,
		  // and their result is dispatched. An empty list falls back to cross-app detection with
		  // the same tokens.
		  if (requestCode == RESPONSE_CODE_DetectVocalCommandActivity){

			  stopNextExecuteFromVocal();
			  if (resultCode != RESULT_OK || data == null) {
				  return;
			  }
			  
			  String jsonDetect = data.getStringExtra(EXTRA_DETECT_VOCAL_COMMAND_RESPONSE);	      
		      final DetectExternalVocalCommandResponse response = new Gson().fromJson(jsonDetect, DetectExternalVocalCommandResponse.class);
			  
		      ICallbackParameter<VocalExternalCommand> executeVocalCommandCallback = new ICallbackParameter<VocalExternalCommand>() {
				@Override
				public void execute(VocalExternalCommand trovato) {
					List<VocalCommand> listaComandi = getListaComandiVocali();
					for (VocalCommand vc : listaComandi){
						if (Util.isUguali(vc.getId(), trovato.getId())){
							
							COMMAND_SPEECH_RESULT esito = vc.getCallback().execute(vc, new VocalCommandResult(vc, trovato.getListInfo(), response.getListHeardToken()));
							handleVocalCommandResult(esito);
							break;
						}
					}
				}
			  };
		      
		      new HandleVocalCommands(response.getListVocalCommand(), response.getListHeardToken(), false, executeVocalCommandCallback);
		  }
	}
	

	/**
	 * All work happens in the constructor; the caller drops the instance, and only the chooser
	 * dialog field keeps state.
	 */
	private class HandleVocalCommands{

		private CustomChooseDialog dialogSelectToken;
		
		private HandleVocalCommands(final List<VocalExternalCommand> trovato, final List<String> listaTokenHeard, Boolean isFromExternalApp, final ICallbackParameter<VocalExternalCommand> executeVocalCommandCallback){
				   
				   // Zero matches: local detection retries across apps, cross-app detection
				   // reports not_valid. One match runs at once; two or more open a chooser.
				   if (trovato.size()==0){
					   if (isFromExternalApp){
						   handleVocalCommandResult(COMMAND_SPEECH_RESULT.not_valid);
					   }
					   else
						   callDetectExternalVocalCommandActivity(listaTokenHeard, getActivity());
				   }
				   else
					   if (trovato.size()==1){
						   executeVocalCommandCallback.execute(trovato.get(0));
					   }
					   else{
						    // Each choice is keyed by command id, with the tips text as label and
						    // the TTS text for speech.
						    List<ChiaveValore> listaChiaveValore = new ArrayList<ChiaveValore>();
						    for (IVocalCommand item : trovato){
						    	listaChiaveValore.add(new ChiaveValore(item.getId(), item.getTipsCommandsAsString(), item.getTipsCommandsForTts()));
						    }

						   
						   dialogSelectToken = new CustomChooseDialog(getActivity(), listaChiaveValore, getString(R.string.dialog_scegli_comando_vocale), getString(R.string.dialog_scegli_comando_vocale)) {
								@Override
								public Boolean onSelected(String chiave, String valore) {
									for (VocalExternalCommand vocal : trovato){
										if (Util.isUguali(vocal.getId(), chiave))
										{
											executeVocalCommandCallback.execute(vocal);
											return true;
										}
									}									
									return false;
								}

							};
							// Keeps the activity open when the chooser ends without a command.
							dialogSelectToken.setIsCloseActivityWhenNoVocalCommand(false);
							dialogSelectToken.show();		
					   		}
		}
	}
	
	/**
	 * Default does nothing; the second-language callback passes successful tokens here.
	 */
	protected void gestisciComandoSecondaLingua(List<String> textMatchList){
		
	}
	
	protected void showDialogInstallationTips(){
			
			// Uses "TIPS_INSTALLATION" as the tips dialog key with the installation title and
			// text.
			new CustomTipsDialog(getActivity(), getString(R.string.dialog_installation_tips_title), getString(R.string.dialog_installation_tips_text), "TIPS_INSTALLATION");
	}
	
	//###############################
	//######### CHIAMATE ALL'APPLICAZIONE ESTERNA
	
	public static void callCheckNotificaSicurezzaActivity(Activity activity){
    	// Opens the accessibility settings screen with request code 0.
    	Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
    	activity.startActivityForResult(intent, 0);
    }
	
	public static void callCheckNotificaSicurezzaActivityWithResults(Activity activity, int requestCode){
    	// Opens the notification-listener settings; the caller chooses the request code.
    	Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    	activity.startActivityForResult(intent, requestCode);
    }
	
	/**
	 * Title and start text extras are added only when non-empty, and an existing dictation
	 * instance is finished before the new one starts.
	 */
	public static void callDettaTestoActivity(int requestCode, String ttsTesto, Boolean showTitle, String startTitle, String startText, Boolean startTextDictation, Activity activity){
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(activity, DettaTestoActivity.class);
		intent.putExtra("EXTRA_TTS", ttsTesto);
		intent.putExtra("EXTRA_START_TEXT_DICTATION", startTextDictation);
		intent.putExtra("EXTRA_SHOW_TITLE", showTitle);
		if (!Util.isUguali(startTitle, "")) intent.putExtra("EXTRA_START_TITLE", startTitle);
		if (!Util.isUguali(startText, "")) intent.putExtra("EXTRA_START_TEXT", startText);
		intent.setComponent(comp); 
		
		if(DettaTestoActivity.currentInstance!=null)
			DettaTestoActivity.currentInstance.finish();
		
		activity.startActivityForResult(intent, requestCode);
	}
	
	public Activity getActivity(){
		return this;
	}
	
	/**
	 * Installs the helper package when it is missing; otherwise sends it an open-application
	 * request. FLAG_ACTIVITY_NEW_TASK is needed when starting from a context that is not an
	 * activity. The tokens are flattened with Util.getStringByLista and the matches wrapped and
	 * serialized with Gson.
	 */
	public static void openOrInstallApplication(
			String packageName, 
			Boolean isApplicazioneEsterna,
			String vocalCommand,
			List<VocalCommandDetectionMatch> listInfo,
			List<String> listHeardToken,
			Boolean calledFromVocalCommand,
			Boolean fromActivator,
			Context context){

		if (!ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", context))
			ApplicationUtil.installApp("com.speaker.controlspeaker", context);
		else{
			Intent intent = new Intent("com.speaker.controlspeaker.OPEN_APPLICAZIONE");
			if (fromActivator) 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_OPEN_OR_INSTALL_PACKAGE, packageName);
			intent.putExtra(EXTRA_OPEN_OR_INSTALL_IS_APPLICAZIONE_ESTERNA, isApplicazioneEsterna);
			intent.putExtra(EXTRA_OPEN_OR_INSTALL_FROM_VOCAL_COMMAND, calledFromVocalCommand);
			intent.putExtra(EXTRA_OPEN_OR_INSTALL_STARTING_VOCAL_COMMAND, vocalCommand);
			intent.putExtra(EXTRA_OPEN_OR_INSTALL_STARTING_LIST_HEARD_TOKEN, Util.getStringByLista(listHeardToken));
			intent.putExtra(EXTRA_OPEN_OR_INSTALL_STARTING_LIST_INFO, new Gson().toJson(new ListVocalCommandDetectionMatch(listInfo)));
			
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Short form that sends only the package and the from-vocal flag, with no command, tokens or
	 * matches.
	 */
	public static void openOrInstallApplication(
			String packageName,
			Boolean calledFromVocalCommand,
			Boolean fromActivator,
			Context context){

		if (!ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", context))
			ApplicationUtil.installApp("com.speaker.controlspeaker", context);
		else{
			Intent intent = new Intent("com.speaker.controlspeaker.OPEN_APPLICAZIONE");
			if (fromActivator) 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			
			intent.putExtra(EXTRA_OPEN_OR_INSTALL_PACKAGE, packageName);
			intent.putExtra(EXTRA_OPEN_OR_INSTALL_FROM_VOCAL_COMMAND, calledFromVocalCommand);
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * All three picker calls use the same request code, so their replies reach the same branch in
	 * onActivityResult.
	 */
	public static void callGetApplicazioneByDialogActivity(Activity activity){
		if (!ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", activity)){
			ApplicationUtil.installApp("com.speaker.controlspeaker", activity);
		}else{
			Intent intent = new Intent("com.speaker.controlspeaker.GetApplicazioneEsternaByParametriRicercaActivity");
			intent.putExtra(EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_RICERCA, GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_APPLICAZIONE_DIALOG);
		    activity.startActivityForResult(intent, RESPONSE_CODE_GetApplicazioneBylistaComandiVocaliActivity);
		}
	}
	
	public static void callGetApplicazioneByListaNumeriActivity(List<Integer> listaNumeri, Activity activity){
		if (ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", activity)){
			List<String> lista = new ArrayList<String>();
			// Numbers are converted to strings, then joined with Util.getStringByLista as the
			// search filter.
			for (Integer numero : listaNumeri){
				lista.add(numero+"");
			}
			Intent intent = new Intent("com.speaker.controlspeaker.GetApplicazioneEsternaByParametriRicercaActivity");
			intent.putExtra(EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_RICERCA, GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_APPLICAZIONE_NUMERO);
			intent.putExtra(EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_FILTRO, Util.getStringByLista(lista));
		    activity.startActivityForResult(intent, RESPONSE_CODE_GetApplicazioneBylistaComandiVocaliActivity);
		}else
			ApplicationUtil.installApp("com.speaker.controlspeaker", activity);
	}
	
	/**
	 * The spoken command names become the search filter.
	 */
	public static void callGetApplicazioneByListaComandiVocaliActivity(List<String> listaComandiVocali, Activity activity){
		if (!ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", activity)){
			ApplicationUtil.installApp("com.speaker.controlspeaker", activity);
		}else{
			Intent intent = new Intent("com.speaker.controlspeaker.GetApplicazioneEsternaByParametriRicercaActivity");
			intent.putExtra(EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_RICERCA, GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_TIPOLOGIA_LISTA_COMANDI_VOCALI);
			intent.putExtra(EXTRA_GET_APPLICAZIONE_BY_PARAMETRI_RICERCA_FILTRO, Util.getStringByLista(listaComandiVocali));
		    activity.startActivityForResult(intent, RESPONSE_CODE_GetApplicazioneBylistaComandiVocaliActivity);
		}
	}

	
	/**
	 * Sends only the heard tokens, so the helper matches them against commands of other apps.
	 */
	public static void callDetectExternalVocalCommandActivity(List<String> listHeardToken, Activity activity){
		if (!ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", activity)){
			ApplicationUtil.installApp("com.speaker.controlspeaker", activity);
		}else{
			Intent intent = new Intent("com.speaker.controlspeaker.DetectExternalVocalCommandActivity");
			intent.putExtra(EXTRA_DETECT_VOCAL_COMMAND_LIST_TOKEN_HEARD, Util.getStringByLista(listHeardToken));
		    activity.startActivityForResult(intent, RESPONSE_CODE_DetectExternalVocalCommandActivity);
		}
	}

	public static void callGetListExternalVocalCommandActivity(Activity activity){
		if (!ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", activity)){
			ApplicationUtil.installApp("com.speaker.controlspeaker", activity);
		}else{
			Intent intent = new Intent("com.speaker.controlspeaker.GetListExternalVocalCommandActivity");
		    activity.startActivityForResult(intent, RESPONSE_CODE_GetListExternalVocalCommandActivity);
		}
	}
	
	/**
	 * Uses the same helper action as cross-app detection but adds this screen's commands, tagged
	 * with this package name, and its own request code. That is how the reply reaches the local
	 * branch.
	 */
	public static void callDetectVocalCommandActivity(List<String> listHeardToken, List<VocalCommand> listVocalCommand, Activity activity){
		if (ApplicationUtil.isApplicazioneInstallata("com.speaker.controlspeaker", activity)){
			Intent intent = new Intent("com.speaker.controlspeaker.DetectExternalVocalCommandActivity");
			intent.putExtra(EXTRA_DETECT_VOCAL_COMMAND_LIST_TOKEN_HEARD, Util.getStringByLista(listHeardToken));
			
			List<VocalExternalCommand> listExternal = new ArrayList<VocalExternalCommand>();			
			for (VocalCommand vc : listVocalCommand){
				listExternal.add(vc.getVocalCommandExternalApplication(activity));
			}
					
			ListVocalCommandExternalApplication vocalCommands = new ListVocalCommandExternalApplication(activity.getPackageName(), listExternal);
			
			
			intent.putExtra(EXTRA_DETECT_VOCAL_COMMAND_LIST_VOCAL_COMMANDS, new Gson().toJson(vocalCommands));
		    activity.startActivityForResult(intent, RESPONSE_CODE_DetectVocalCommandActivity);
		}else{
			ApplicationUtil.installApp("com.speaker.controlspeaker", activity);
		}
	}
	
	//###############################
	//######### CHIAMATE DALL'APPLICAZIONE ESTERNA
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * The flag lives in ContestoService, so it persists across activities and is read in onResume.
	 */
	protected Boolean getBackFromVocal(){
		return ContestoService.getInstance().getBackFromVocal(getActivity());
	}
	
	public void setBackFromVocal(Boolean value){
		Log.w("setFromVocal", value+"");
		ContestoService.getInstance().setBackFromVocal(value, getActivity());
	}
	
	/**
	 * Missing extra reads as false.
	 */
	public static Boolean getCreateFromVocal(Intent intent){
		return intent.getBooleanExtra(EXTRA_CREATE_FROM_VOCAL, false);
	}
	
	/**
	 * Set on an intent before starting a subclass so that, on its first resume, it speaks its
	 * intro and starts listening.
	 */
	public static void setCreateFromVocal(Boolean value, Intent intent){
		Log.w("setFromVocal", value+"");
		intent.putExtra(EXTRA_CREATE_FROM_VOCAL, value);
	}
	
	
	protected abstract Boolean isAllowAccessoAnonimo();
		
	/**
	 * Text spoken before listening starts in a from-vocal restart; returning null skips both the
	 * speech and the listening.
	 */
	protected abstract String getTtsTextForVocal();
	
	protected Boolean isFromVocalOnCreate(){
		return isOnCreateFromVocal;
	}
	
	protected void executeVocalFromVocal(final Boolean onCreateActivity){
			// getTtsTextForVocal is called twice, once for the null check and once for the speech,
			// so it should return the same value each time.
			String text = getTtsTextForVocal();
			if (text != null)
			{
				TtsService service = new TtsService();
				service.eseguiTTS(this, getTtsTextForVocal(), getStartVoiceRecognitionCallback());
			}
	}
	
	/**
	 * Called after each resume and at the start of each result branch, so a from-vocal restart
	 * fires at most once per setting of the flag.
	 */
	protected void stopNextExecuteFromVocal(){

		Log.w("setFromVocal", "false");
		ContestoService.getInstance().setBackFromVocal(false, getActivity());

	}
}
