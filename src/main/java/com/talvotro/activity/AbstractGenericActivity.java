package com.talvotro.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvotro.R;
import com.talvotro.service.ContestoService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.allenex.core.AlleNex;

/**
 * Activity base di tutte le applicazioni
 * 
 * 
 */
public abstract class AbstractGenericActivity extends Activity {
	public static final String EXTRA_SHARE_TYPE = "EXTRA_SHARE_TYPE";

	protected AdView adView;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		this.beforeOnCreate();
		// Any exception here is swallowed, so a window without a home ImageView still starts.
		try {
			((ImageView) findViewById(android.R.id.home)).setPadding(0, 0, 20, 0);
		} catch (Exception ex) {
		}

		super.onCreate(savedInstanceState);

		// When the finish flag is set, the activity finishes at once. onCreateInternal,
		// afterOnCreate and the banner setup are skipped, and only onChiusuraApplicazione runs.
		if (ContestoService.getInstance().getFinish()) {
			this.finish();
			this.onChiusuraApplicazione();
		} else {
			onCreateInternal(savedInstanceState);
			afterOnCreate();

			if (ContestoService.getInstance().getIsUseBottomBanner(getActivity())) {
				// The layout set in onCreateInternal must hold R.id.adView. Errors are swallowed,
				// so a layout without it still opens. On that path adView stays null, and the null
				// checks in onResume, onPause and onDestroy skip it.
				try {
					adView = (AdView) this.findViewById(R.id.adView);
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder()
							.build();
					adView.loadAd(adRequest);
				} catch(Exception ex) {}
			} else {
				try {
					findViewById(R.id.adView).setVisibility(View.GONE);
				} catch(Exception ex) {}
			}

		}

		// Runs on both paths, including when the activity is finishing.
		AlleNex.init(getActivity()); // STATISTICHE
		
	}

	/**
	 * Eseguito dopo creazione della classe
	 */
	protected void afterOnCreate() {

	}

	/**
	 * Equivalente onCreate estesa da classi che ereditano da questa
	 * 
	 * @param savedInstanceState
	 */
	protected void onCreateInternal(Bundle savedInstanceState) {

	}

	/**
	 * Eseguito nel momento in cui viene chiusa l'applicazione
	 */
	protected void onChiusuraApplicazione() {

	}

	/**
	 * Nasconde la tastiera all'avvio dell'applicazione
	 */
	protected void nascondiTastieraOnAvvio() {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected final void onResume() {
		// The screen stays on only when the user setting and the subclass override are both true.
		// Otherwise the flag is cleared, so it does not carry over from an earlier resume.
		if (ContestoService.getInstance().getSchermoSempreAcceso(this) && getIsSchermoSempreAcceso()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		beforeOnResume();
		super.onResume();
		nascondiTastieraOnAvvio();
		// finish() does not return here, so the hooks below still run on a finishing activity.
		if (ContestoService.getInstance().getFinish()) {
			this.finish();
		}
		
		beforeOnResumeInternal();
		this.onResumeInternal();
		
        if (adView != null) {
            adView.resume();
        }
        
		afterOnResume();
	}

	protected void afterOnResume() {
		
	}
	
	/**
	 * Eseguito durante il metodo onResume
	 */
	protected void onResumeInternal() {

	}
	
	/**
	 * Eseguito prima del metodo onResumeInternal
	 */
	protected void beforeOnResumeInternal() {

	}

	/**
	 * Indica se lo schermo deve essere sempre acceso
	 * 
	 * @return
	 */
	protected boolean getIsSchermoSempreAcceso() {
		// Defaults to false, so a subclass must override this to honour the screen-always-on
		// setting.
		return false;
	}

	/**
	 * Eseguito prima del metodo onResume
	 */
	protected void beforeOnResume() {

	}

	/**
	 * Eseguito prima dell'onCreate()
	 */
	protected void beforeOnCreate() {

	}

	/**
	 * Restituisce l'activity
	 * 
	 * @return
	 */
	protected Activity getActivity() {
		return this;
	}

	/**
	 * Dimensione della barra di azioni
	 * 
	 * @return
	 */
	protected int getActionBarHeight() {
		int mActionBarSize;
		TypedArray styledAttributes = this.getActivity().getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		// The dimension is in pixels and is truncated to int. It is 0 when the theme lacks
		// actionBarSize.
		mActionBarSize = (int) styledAttributes.getDimension(0, 0);
		// The TypedArray must be recycled after reading.
		styledAttributes.recycle();
		return mActionBarSize;
	}

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and destroyed before super.onDestroy.
        if (adView != null) {
        	adView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (adView != null) {
        	adView.destroy();
        }
        super.onDestroy();
    }
    

}
