package com.talvotro.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.talvotro.R;
import com.talvotro.util.Util;

/**
 * Activity contenente prima schermata dell'applicazione con Navigation Drawer
 * 
 * 
 */
public abstract class AbstractNavigationDrawerFragmentActivity extends FragmentActivity {

	/**
	 * The toggle is created only when getIsUseNavigationDrawer is true. onPostCreate,
	 * onConfigurationChanged and onOptionsItemSelected guard it with the same call, so that method
	 * must return the same value for the activity's lifetime.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout navigationDrawer;

	/**
	 * Indica se questa è la prima schermata da vedere successivamente
	 * all'apertura del drawer
	 * 
	 * @return
	 */
	protected Boolean isFirstScreenAfterDrawer() {
		return false;
	}

	/**
	 * Restituisce l'activity
	 * 
	 * @return
	 */
	protected Activity getActivity() {
		return this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drawers are closed on stop, so the screen reopens with them shut.
		this.getNavigationDrawer().closeDrawers();
	}

	/**
	 * Se restituisce true si utilizza Navigation Drawer come definito da Google
	 * 
	 * @return
	 */
	protected Boolean getIsUseNavigationDrawer() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open right drawer first. On the first screen it then opens the left
		// drawer if shut, or closes the application if the left drawer is already open. Other
		// screens use the default behaviour.
		if (this.navigationDrawer.isDrawerOpen(Gravity.RIGHT)) {
			this.navigationDrawer.closeDrawer(Gravity.RIGHT);
		} else {
			if (this.isFirstScreenAfterDrawer() && !this.navigationDrawer.isDrawerOpen(Gravity.LEFT)) {
				this.navigationDrawer.openDrawer(Gravity.LEFT);
			} else if (this.isFirstScreenAfterDrawer()) {
				Util.closeApplication(this.getActivity());
			} else {
				super.onBackPressed();
			}
		}
	}

	protected CharSequence getTitleNavigationDrawerClosed() {
		return this.getTitle();
	}

	protected CharSequence getTitleNavigationDrawerOpened() {
		return this.getString(R.string.app_name);
	}

	/**
	 * Metodo implementato che poi verrà esteso da altre classi
	 */
	protected void callDrawerCreate() {
		// Must be called after a layout holding R.id.drawer_layout is set and before onPostCreate.
		// onPostCreate, onStop and onBackPressed all use the fields set here. The activity also
		// needs an action bar.
		navigationDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		if (this.getIsUseNavigationDrawer()) {
			navigationDrawer.setFocusableInTouchMode(false);

			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
			navigationDrawer, /* DrawerLayout object */
			R.drawable.ic_drawer_white, /* nav drawer image to replace 'Up' caret */
			R.string.app_name, /* "open drawer" description for accessibility */
			R.string.app_name /* "close drawer" description for accessibility */
			) {
				// Both handlers reset the title and navigation mode, then rebuild the options
				// menu.
				public void onDrawerClosed(View view) {
					getActionBar().setTitle(getTitleNavigationDrawerClosed());
					getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					invalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					getActionBar().setTitle(getTitleNavigationDrawerOpened());
					getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
					invalidateOptionsMenu();

				}
			};
			navigationDrawer.setDrawerListener(mDrawerToggle);

		}
		if (this.getIsUseNavigationDrawer()) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
			this.getActionBar().setHomeButtonEnabled(true);
		}

		this.getActionBar().setTitle(getTitleNavigationDrawerClosed());

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (this.getIsUseNavigationDrawer()) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getIsUseNavigationDrawer()) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.

		if (this.getIsUseNavigationDrawer() && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected View getLeftDrawerContainer() {
		return findViewById(R.id.left_drawer);
	}

	public DrawerLayout getNavigationDrawer() {
		return navigationDrawer;
	}
	
}
