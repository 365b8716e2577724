/*
 * Shows a paged installation guide in a ViewPager and then opens the main menu. The adapter
 * reports getNumberOfPages() + 1 pages, and the extra final page shows the
 * activity_installation_last_page text. Fragments get their text and the launch action through
 * static fields of CustomFragment, which getItem sets. They move between pages through the static
 * mViewPager. The final page's button records the installation as done in ContestoService and then
 * calls the subclass's launchMainMenuActivity.
 */
package com.talvotro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.aldatec.genericlibrary.service.ICallback;
import com.talvotro.R;
import com.talvotro.service.ContestoService;
import com.talvotro.service.ICallbackParameterReturn;

/**
 * Activity di installazione applicazione
 * 
 * 
 */
public abstract class AbstractInstallationActivity extends FragmentActivity {

	private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	/**
	 * This is static so that the static nested fragment can move between pages. It holds the pager
	 * of the most recently created activity.
	 */
	static ViewPager mViewPager;
	/**
	 * This is the argument key that stores each fragment's page index.
	 */
	private static String ARG_SECTION_NUMBER = "section_number";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_installation);

		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		// Fragments restored after the process was killed skip getItem: this sets the static
		// callbacks they read.
		mAppSectionsPagerAdapter.getItem(0);

	}

	/**
	 * Restituisce il numero di pagine della guida
	 * 
	 * @return
	 */
	protected abstract int getNumberOfPages();

	/**
	 * Restituisce una stringa di testo relativa al numero di pagina specificata
	 * 
	 * @param pageNumber
	 * @return
	 */
	protected abstract String getInstallationStringByPageNumber(int pageNumber);

	/**
	 * Lancia l'activity principale dell'applicazione
	 */
	protected abstract void launchMainMenuActivity();

	private class AppSectionsPagerAdapter extends FragmentPagerAdapter {

		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			CustomFragment fragment = new CustomFragment();

			// The callback maps page indices to text. Example: with getNumberOfPages() = 3 there
			// are indices 0..3. Index 3 equals 3, so it gets the last-page string. Indices 0..2 go
			// to getInstallationStringByPageNumber, so subclasses receive zero-based page numbers.
			CustomFragment.installationStringByPageNumberCallback = new ICallbackParameterReturn<Integer, String>() {
				@Override
				public String execute(Integer param) {
					if (param.equals(getNumberOfPages()))
						return getString(R.string.activity_installation_last_page);
					else
						return getInstallationStringByPageNumber(param);
				}
			};

			// This static callback is overwritten on every getItem call, so the fragments always
			// call the current activity's launchMainMenuActivity.
			CustomFragment.launchMainMenuActivityCallback = new ICallback() {
				@Override
				public void execute() {
					launchMainMenuActivity();
				}
			};
			// The count includes the extra final page and must stay equal to getCount, which the
			// fragment relies on to tell which page is last.
			CustomFragment.numberOfPage = getNumberOfPages() + 1;

			Bundle args = new Bundle();
			// The index is stored in the arguments rather than a field, so it survives when a
			// fragment is recreated.
			args.putInt(ARG_SECTION_NUMBER, i);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return getNumberOfPages() + 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Section " + (position + 1);
		}
	}

	/**
	 * Fragment per la guida d'installazione
	 * 
	 * 
	 */
	public static class CustomFragment extends Fragment {
		public static ICallbackParameterReturn<Integer, String> installationStringByPageNumberCallback;
		public static ICallback launchMainMenuActivityCallback;
		public static int numberOfPage;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			Bundle args = getArguments();
			// This index is captured as final so that the button listeners below can use it.
			final int numberView = args.getInt(ARG_SECTION_NUMBER);
			String frase = installationStringByPageNumberCallback.execute(numberView);
			View rootView = inflater.inflate(R.layout.installation_step, container, false);

			((TextView) rootView.findViewById(R.id.text)).setText(Html.fromHtml(frase));

			// INVISIBLE, unlike GONE, keeps the button's space, so the layout lines up with the
			// other pages.
			if (numberView == 0) {
				rootView.findViewById(R.id.buttonPrev).setVisibility(View.INVISIBLE);
			} else {
				rootView.findViewById(R.id.buttonPrev).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mViewPager.setCurrentItem(numberView - 1);
					}
				});
			}

			// Example: with numberOfPage = 4, pages 0..2 show Next and page 3 shows Start.
			if (numberView < numberOfPage - 1) {
				getButtonNext(rootView).setText(getString(R.string.button_next));
			} else {
				getButtonNext(rootView).setText(getString(R.string.button_start));
			}

			getButtonNext(rootView).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The installation is marked done before the launch callback runs, so the flag
					// is stored even if the launch replaces this screen.
					if (numberView < numberOfPage - 1) {
						mViewPager.setCurrentItem(numberView + 1);
					} else {
						/* TERMINA SEQUENZA INSTALLAZIONE */
						ContestoService.getInstance().setInstallazioneEseguita(true, v.getContext());

						launchMainMenuActivityCallback.execute();
					}
				}
			});

			return rootView;
		}

		/**
		 * The Next button is looked up again on each use through this helper.
		 */
		protected Button getButtonNext(View rootView) {
			return (Button) rootView.findViewById(R.id.buttonNext);
		}
	}
	
	/**
	 * Restituisce l'activity
	 * 
	 * @return
	 */
	protected Activity getActivity() {
		return this;
	}

}
