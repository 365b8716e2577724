/*
 * Shows a list of key/value entries and lets the user pick one by tapping a row or by speaking its
 * row number, reporting the choice through onSelected. The main constructor removes entries with
 * repeated values, builds rows through CustomAdapter, and then either auto-selects a lone entry or
 * shows the dialog and starts speech. In the speech chain, startVoiceRecognition speaks the title,
 * the callback from getVoiceRecognitionCallback starts SpeechRecognitionService, and its results
 * go to voiceDetectionCallback. In the built-in callback, gestisciTokenCompleto either parses the
 * tokens in gestisciToken or reads every row aloud once through leggiTestoEChiediComando.
 * isElementoSelezionato and isShowing are checked before each speech step starts.
 */
package com.talvotro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.service.LanguageService;
import com.talvotro.service.SpeechRecognitionService;
import com.talvotro.service.TtsService;
import com.talvotro.util.Util;
import com.talvotro.voiceDetection.IVoiceDetectionCallback;
import com.talvotro.voiceDetection.VocalCommandReadBlock;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomChooseDialog extends Dialog {
	/**
	 * A key, or a key prefix, of the row to highlight and scroll to; it is only used through
	 * setIdDefaultElement.
	 */
	private String idDefaultElement;
	/**
	 * Set to true just before dismiss when a row is chosen by tap or by voice; isDialogClosed and
	 * gestisciToken read it to ignore later results.
	 */
	private Boolean isElementoSelezionato=false;
	/**
	 * Shows row numbers even when showRowIndex has been turned off.
	 */
	private Boolean forceShowRowNumber=false;
	private Boolean isDefaultSelected=false;
	/**
	 * Position of the default row, computed in setIdDefaultElement; when no key matches, it ends
	 * equal to the list size, so no row is highlighted.
	 */
	protected int indexDefaultElement=0;
	private Boolean isCloseActivityWhenNoVocalCommand=true;
	/**
	 * The constructors without a spoken title set this to false, hiding the number column.
	 */
	private Boolean showRowIndex=true;
	private CustomChooseDialogImpostazioni impostazioni;
	/**When true, row numbers start from 1 instead of 0*/
	private Boolean add1ToNumeroRiga;
	private Activity activity;
	/**
	 * Stays false until the rows have been read aloud once; gestisciTokenCompleto uses it so that
	 * a second failed recognition leads to the activity being finished instead of another reading.
	 */
	private Boolean isPrimaRichiestaFattaVoiceRecognition;
	/**
	 * When null, no speech is started at all.
	 */
	private IVoiceDetectionCallback voiceDetectionCallback;
	private List<ChiaveValore> listaChiaveValore;
	
	public CustomChooseDialog(Activity _activity, IVoiceDetectionCallback _voiceDetectionCallback,final List<ChiaveValore> _listaChiaveValore,String titolo,final String titoloTts,Boolean add1ToNumeroRiga,CustomChooseDialogImpostazioni _impostazioni) {
		// An empty title selects the style without a title bar.
		super(_activity, Util.isUguali(titolo, "")?R.style.cust_dialog_no_title:R.style.cust_dialog);
		impostazioni=_impostazioni;
		this.add1ToNumeroRiga=add1ToNumeroRiga;
		activity=_activity;
		isPrimaRichiestaFattaVoiceRecognition=false;
		 voiceDetectionCallback=_voiceDetectionCallback;
		// Stops any speech still playing before this dialog starts its own.
		TtsService.stopAll(activity);
		
		this.setContentView(R.layout.dialog_chooser);
		List<ChiaveValore> listaPulita=new ArrayList<ChiaveValore>();
		for(ChiaveValore chiaveValore : _listaChiaveValore){//Remove items with a duplicate value
		   ChiaveValore chiaveValorePresente=null;
		  // Only when eliminaDoppiPerValore is set; the first entry for each value is kept.
		  // Example: values Roma, Milano, Roma give two rows, and the key of the second Roma is
		  // dropped.
		  if(impostazioni.eliminaDoppiPerValore)chiaveValorePresente=getChiaveValoreByValore(chiaveValore.getValore(), listaPulita);
		   if(chiaveValorePresente==null){
		  	 listaPulita.add(chiaveValore);
		   }	
		}  
		listaChiaveValore=listaPulita;
		
		
		this.setTitle(titolo);
		// Row positions, and therefore the spoken numbers, refer to the deduplicated list.
		getContainer().setAdapter(new CustomAdapter(listaChiaveValore, activity));
		
		// Counts distinct keys ignoring case and surrounding spaces, so "A" and " a" count as one;
		// every key must be non-null here.
		List<String> listaIdUnici=new ArrayList<String>();
		for(ChiaveValore chiave:listaChiaveValore){
			if(!listaIdUnici.contains(chiave.getChiave().toLowerCase().trim()))listaIdUnici.add(chiave.getChiave().toLowerCase().trim());
		}
		// With one distinct key, onSelected receives the first entry, and the dialog is never
		// shown nor speech started. An empty list takes the else branch.
		if(impostazioni.autoSelezionaSeUnicoElemento && listaIdUnici.size()==1){
			onSelected(listaChiaveValore.get(0).getChiave(),listaChiaveValore.get(0).getValore());
		}else{
			this.show();
			// The main constructor is called with a null callback by some wrappers, so this call
			// does nothing for them. Those that build their own callback call it again after
			// assigning it.
			startVoiceRecognition(titoloTts);
		}
	}
	
	public CustomChooseDialog(Activity _activity,
			List<ChiaveValore> _listaChiaveValore,String titolo) {
		this(_activity, null, _listaChiaveValore, titolo, null,true,new CustomChooseDialogImpostazioni());
		// Row views are built only when the list asks for them, so this flag is in place when each
		// row reads it.
		showRowIndex=false;
	}
	
	public CustomChooseDialog(Activity _activity,
			List<ChiaveValore> _listaChiaveValore,String titolo,CustomChooseDialogImpostazioni impostazioni) {
		this(_activity, null, _listaChiaveValore, titolo, null,true,impostazioni);
		showRowIndex=false;
	}
	
	public CustomChooseDialog(
			Activity _activity,
			List<ChiaveValore> _listaChiaveValore,
			final String titolo,final String titoloTts) {
		this(_activity, null, _listaChiaveValore, titolo, titoloTts,true,new CustomChooseDialogImpostazioni());
		// This callback is assigned only after the main constructor returns, which is why
		// startVoiceRecognition is called again below.
		voiceDetectionCallback=new IVoiceDetectionCallback() {
			@Override
			public void execute(SpeechRecognitionResultCode rispostaVocaleCodiceRisultato,
					List<String> listaToken) {
				gestisciTokenCompleto(rispostaVocaleCodiceRisultato, listaToken,activity);
			}
		};
		
		startVoiceRecognition(titoloTts);
		
	}

	public CustomChooseDialog(
			Activity _activity,
			List<ChiaveValore> _listaChiaveValore,
			final String titolo,final String titoloTts,Boolean add1ToNumeroRiga) {
		this(_activity, null, _listaChiaveValore, titolo, titoloTts,add1ToNumeroRiga,new CustomChooseDialogImpostazioni());
		//See gestisciToken also
		voiceDetectionCallback=new IVoiceDetectionCallback() {
			@Override
			public void execute(SpeechRecognitionResultCode rispostaVocaleCodiceRisultato,
					List<String> listaToken) {
				gestisciTokenCompleto(rispostaVocaleCodiceRisultato, listaToken,activity);
			}
		};
		
		startVoiceRecognition(titoloTts);
		
	}

	public CustomChooseDialog(Activity _activity,
			IVoiceDetectionCallback voiceDetectionCallback,
			List<ChiaveValore> _listaChiaveValore, String titolo,
			String titoloTts) {
		// The caller's callback receives the recognition results directly; it can pass them to the
		// public gestisciToken.
		this(_activity, voiceDetectionCallback, _listaChiaveValore, titolo, titoloTts,true,new CustomChooseDialogImpostazioni());
	}
	
	public CustomChooseDialog(Activity _activity,IVoiceDetectionCallback voiceDetectionCallback,List<ChiaveValore> _listaChiaveValore,String titolo,String titoloTts,Boolean add1ToNumeroRiga) {
		this(_activity, voiceDetectionCallback, _listaChiaveValore, titolo, titoloTts,add1ToNumeroRiga,new CustomChooseDialogImpostazioni());
	}

	public Boolean getIsCloseActivityWhenNoVocalCommand() {
		return isCloseActivityWhenNoVocalCommand;
	}

	/**Set this to false to avoid closing activity in case of no valid vocal command signalled
	  Normally voice dialog finish the activity in case of no valid vocal commands*/
	public void setIsCloseActivityWhenNoVocalCommand(
			Boolean isCloseActivityWhenNoVocalCommand) {
		this.isCloseActivityWhenNoVocalCommand = isCloseActivityWhenNoVocalCommand;
	}

	public Boolean getForceShowRowNumber() {
		return forceShowRowNumber;
	}

	public void setForceShowRowNumber(Boolean forceShowRowNumber) {
		this.forceShowRowNumber = forceShowRowNumber;
	}

	protected void startVoiceRecognition(final String titoloTts){
		
		// Speaks titoloTts and hands TtsService a callback that starts listening with no spoken
		// prompt.
		if(voiceDetectionCallback!=null && !isDialogClosed()){
			
			
			ICallback callback=getVoiceRecognitionCallback(false);
			TtsService ttsService=new TtsService();
			
			ttsService.eseguiTTS(activity.getApplicationContext(), titoloTts, callback);
		}
		
		
	}
	
	protected ListView getContainer(){
		return (ListView)findViewById(R.id.container);
	}

	public String getIdDefaultElement() {
		return idDefaultElement;
	}

	public void setIdDefaultElement(String _idDefaultElement) {
		this.idDefaultElement = _idDefaultElement;
		isDefaultSelected=true;
		
		// The search runs later on the list's own thread, after the current work. The first row
		// whose key equals idDefaultElement, or starts with it ignoring case, wins; for example,
		// "ro" matches "Roma". idDefaultElement must be non-null.
		getContainer().post(new Runnable() {
			public void run() {
				getContainer().invalidateViews();
				indexDefaultElement=0;
				Boolean trovato=false;
				for(ChiaveValore item : listaChiaveValore){
					if(Util.isUguali(item.getChiave(), idDefaultElement) ||item.getChiave().toLowerCase().startsWith(idDefaultElement.toLowerCase())){
						trovato=true;break;
					}else indexDefaultElement++;
				}
				if(trovato){
					// Rebuilding the rows lets the row at indexDefaultElement draw itself
					// highlighted.
					getContainer().invalidateViews();
					//do actually scroll
					getContainer().setSelection(indexDefaultElement);
				}
			}

		});
		

	}
	private Boolean isDialogClosed(){
		// True once a row is chosen, or whenever the dialog is not showing, including before
		// show().
		return getIsElementoSelezionato() || !isShowing();
		
	}
	public List<ChiaveValore> getListaChiaveValore() {
		return listaChiaveValore;
	}
	public Boolean getIsPrimaRichiestaFattaVoiceRecognition() {
		return isPrimaRichiestaFattaVoiceRecognition;
	}
	public void setIsPrimaRichiestaFattaVoiceRecognition(
			Boolean isPrimaRichiestaFattaVoiceRecognition) {
		this.isPrimaRichiestaFattaVoiceRecognition = isPrimaRichiestaFattaVoiceRecognition;
	}
	/**Leggi testo e chiedi questo comando. isPrimaRichiestaFattaVoiceRecognition tiene conto se è la prima volta che viene fatta la richiesta o no.*/
	public void leggiTestoEChiediComando(){
		if(!isDialogClosed()){
			// Set before reading, so the next failed recognition in gestisciTokenCompleto goes to
			// the finish branch.
			isPrimaRichiestaFattaVoiceRecognition=true;
			ICallback callback =new ICallback() {
				public void execute() {
					// Reads each row's valorePerVoice with no header; the callback passed in, with
					// pronunciaFrase set to true, then listens using the spoken row-number prompt.
					VocalCommandReadBlock<ChiaveValore> vocalCommandReadBlock=new VocalCommandReadBlock<ChiaveValore>(listaChiaveValore, getVoiceRecognitionCallback(true), activity) {
						
						@Override
						protected String getTtsRowByIndiceCallback(int indice,
								List<ChiaveValore> lista) {
							return lista.get(indice).getValorePerVoice();
						}
						
						
						
						@Override
						protected String getTtsRowHeaderByIndiceCallback(
								int indice, List<ChiaveValore> lista) {
							return null;
						}
					};
					// Spoken numbering follows the same base as the displayed numbers.
					vocalCommandReadBlock.setIsRowIndexStartFromZero(!add1ToNumeroRiga);
					vocalCommandReadBlock.startReading();
				}
			};
			TtsService ttsService=new TtsService();
			
			ttsService.eseguiTTS(activity.getApplicationContext(), "", callback);
		}
		
	}
	/**
	 * Linear search returning the first entry whose value Util.isUguali counts equal, or null.
	 */
	private ChiaveValore getChiaveValoreByValore(String valore,List<ChiaveValore> lista){
		for(ChiaveValore item : lista){
			if(Util.isUguali(item.getValore(), valore))return item;
		}
		return null;
	}

	public Boolean getIsElementoSelezionato() {
		return isElementoSelezionato;
	}

	/**
	 * Builds a new row view on every getView call without reusing convertView. getItem also
	 * returns a fresh view, and every item id is 0.
	 */
	private class CustomAdapter  extends BaseAdapter{

		private List<ChiaveValore> lista;
		private Activity activity;

		public CustomAdapter(List<ChiaveValore> _lista,Activity activity) {
			this.lista=_lista;
			this.activity=activity;
		}

		@Override
		public int getCount() {
			return lista.size();
		}
		
		private View getInternalView(int position) {
			return new InternalVoceMenu(activity,lista.get(position),position);
		}


		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getInternalView(position);
		}

		@Override
		public Object getItem(int arg0) {
			return getInternalView(arg0);
		}
	
		private class InternalVoceMenu extends LinearLayout{
			private ChiaveValore chiaveValore;
			
			
			public InternalVoceMenu(
					Activity activity,
					ChiaveValore chiaveValore,int indice) {
				super(activity);
				
				inflate(activity, R.layout.voce_item_number_title_subtitle, this);
				// Example: with add1ToNumeroRiga, position 0 shows "1"; otherwise it shows "0".
				if(add1ToNumeroRiga)((TextView)findViewById(R.id.text_indice)).setText(indice+1+"");
				else((TextView)findViewById(R.id.text_indice)).setText(indice+"");
				((TextView)findViewById(R.id.text)).setText(chiaveValore.getValore());
				// The section header appears only when Util.isUguali does not count the section
				// equal to the empty string.
				if(!Util.isUguali(chiaveValore.getSection(), "")){
					findViewById(R.id.container_section).setVisibility(VISIBLE);
					((TextView)findViewById(R.id.text_section)).setText(chiaveValore.getSection());
					findViewById(R.id.text_section).setPadding(30,10,30,10);
					findViewById(R.id.container_section).setBackgroundColor(getResources().getColor(R.color.sfondo));
				}
				if(!Util.isUguali(chiaveValore.getDescrizione(), "")){
					((TextView)findViewById(R.id.text_subtitle)).setText(chiaveValore.getDescrizione());
					findViewById(R.id.text_subtitle).setVisibility(VISIBLE);
				}
				// The number is hidden only when both showRowIndex and forceShowRowNumber are
				// false.
				if(!showRowIndex && !forceShowRowNumber)findViewById(R.id.text_indice).setVisibility(GONE);
				
				
				this.setClickable(true);
				
				
				findViewById(R.id.container_linear_layout).setBackgroundResource(R.drawable.style_voce_menu_selector);
				findViewById(R.id.container_linear_layout).setPadding((int)Util.getDimensionByDimensionResourceId(R.dimen.activity_horizontal_margin, this.getContext()), 0, (int)Util.getDimensionByDimensionResourceId(R.dimen.activity_horizontal_margin, this.getContext()), 0);
				
				// Highlighting applies only after setIdDefaultElement has run, and only to the row
				// at the computed index.
				if(isDefaultSelected&& indice==indexDefaultElement)findViewById(R.id.container_linear_layout).setBackgroundResource(R.drawable.style_voce_menu_selector_evidenziato);

				this.chiaveValore=chiaveValore;
				//Note: once user click on that row we call : getChiaveValore() (see down)
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChiaveValore item =(( InternalVoceMenu)v).getChiaveValore();
						// The flag is set before dismiss so that pending speech callbacks see the
						// dialog as closed. onSelected then runs after the dialog is gone.
						isElementoSelezionato=true;dismiss();
						onSelected(item.getChiave(),item.getValore());
					}
				});
				// The image has its own listener, which runs only the entry's callback, if set,
				// and neither dismisses nor selects.
				if(chiaveValore.getImageRightResourceId()!=null){
					ImageView imageRight=(ImageView)findViewById(R.id.image_right);
					imageRight.setVisibility(VISIBLE);
					imageRight.setImageResource(chiaveValore.getImageRightResourceId());
					imageRight.setClickable(true);
					imageRight.setPadding(10, 10, 10, 10);
					imageRight.setBackgroundResource(R.drawable.style_voce_menu_selector);
					
					imageRight.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(chiaveValore.getCallbackOnImageRightClick()!=null)chiaveValore.getCallbackOnImageRightClick().execute(chiaveValore);
						}
					});
					
				}
			}
		
			public ChiaveValore getChiaveValore() {
				return chiaveValore;
			}
		}
		
	}
	/**
	 * pronunciaFrase true, used after the rows are read, listens with the row-number prompt; false
	 * listens silently. The supported-commands list holds a single explanatory string.
	 */
	protected ICallback getVoiceRecognitionCallback(final Boolean pronunciaFrase){
		return new ICallback() {
			
			@Override
			public void execute() {
				
				
				if(!isDialogClosed()){
					String frase="";
					List<String> listaComandiSupportati=new ArrayList<String>();
					listaComandiSupportati.add(activity.getString(R.string.dialog_voice_recognition_spiegazione_choose_dialog));
					if(pronunciaFrase)frase=activity.getString(R.string.pronuncia_il_numero_della_riga);
					
					SpeechRecognitionService recognition=new SpeechRecognitionService();
					
					recognition.setForceNotShowDialog(true);//Listen without showing the recognition dialog
					recognition.startListen(frase, voiceDetectionCallback,listaComandiSupportati, activity);
					
					
				}
				
			}
		};
	}

	/**
	 * The return value is not used by any caller in this class.
	 */
	public abstract Boolean onSelected(String chiave,String valore);
	
	
	
	/**
	 * @return true se termina elaborazione result false altrimenti
	 *
	 */
	public Boolean gestisciToken(final IVoiceDetectionCallback.SpeechRecognitionResultCode rispostaVocaleCodiceRisultato,
			final List<String> listaToken) {
		if(getIsElementoSelezionato())return true;//An element was already selected
		if(rispostaVocaleCodiceRisultato==IVoiceDetectionCallback.SpeechRecognitionResultCode.ok){
			Boolean numeroTrovato=false;
			// Tokens are tried in order, and "stop" closes the dialog without selecting anything.
			// Example: with add1ToNumeroRiga, the token for three becomes 3, then index 2. An
			// index out of range throws in get after numeroTrovato is set, so the "not found"
			// phrase is spoken. Any exception from parsing simply moves on to the next token.
			for(String item : listaToken){
				if(Util.isUguali(item, "stop")){
					//close dialog
					dismiss();
					return true;
				}
				//Converted additional spoken  word to number
					try {
						int indice=LanguageService.getNumberByString(item, activity);
						if(add1ToNumeroRiga)indice--;
							numeroTrovato=true;
							ChiaveValore chiaveValore=listaChiaveValore.get(indice);
							
							isElementoSelezionato=true;dismiss();
							onSelected(chiaveValore.getChiave(),chiaveValore.getValore());
							return true;
					} catch (Exception ex) {
						// A failure of onSelected itself is not a wrong token: it is passed on.
						if(isElementoSelezionato)throw new RuntimeException(ex);
					}

				
				
			}
			// No token gave a row, so a phrase is spoken and listening restarts silently. The
			// false result signals that handling is not finished.
			String frase=activity.getString(R.string.non_ho_capito);
			if(numeroTrovato)frase=activity.getString(R.string.elemento_non_trovato);
			
			TtsService ttsService=new TtsService();
			
			ttsService.eseguiTTS(activity.getApplicationContext(), frase, getVoiceRecognitionCallback(false));
		}
		
		return false;

	}
	private void gestisciTokenCompleto(final IVoiceDetectionCallback.SpeechRecognitionResultCode rispostaVocaleCodiceRisultato,
			final List<String> listaToken, Activity activity) {
		
			
			// On a failed recognition, the rows are read aloud the first time; the next time, the
			// activity is finished if that is allowed.
			if(rispostaVocaleCodiceRisultato==IVoiceDetectionCallback.SpeechRecognitionResultCode.ok){
				gestisciToken(rispostaVocaleCodiceRisultato, listaToken);
			}else{
				if(!getIsPrimaRichiestaFattaVoiceRecognition()){
					leggiTestoEChiediComando();
				}else if(isCloseActivityWhenNoVocalCommand){
					
					activity.finish();
				}
			}
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		// Stops any speech left playing when the dialog stops.
		TtsService.stopAll(activity);
	}
}
