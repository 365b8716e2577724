/*
 * Base activity for the app's screens. It fixes the order of the create and resume steps and
 * leaves hooks for subclasses. It sends the user to login whenever the session service reports no
 * logged-in user, and pairs analytics start and stop with the activity lifecycle. Static helpers
 * launch the intro, homepage, invisible and login screens with explicit intents. Subclasses
 * override onCreateInternal, afterOnCreate and onResumeInternal rather than the final lifecycle
 * methods.
 */
package com.alriza.linkjoinmarks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.talvotro.activity.util.StandardOptionsMenu;
import com.talvotro.database.CustomSqliteDatabase;
import com.talvotro.util.Util;
import com.alriza.linkjoinmarks.service.CustomContestoService;
import com.google.analytics.tracking.android.EasyTracker;
import com.allenex.core.AlleNex;

public class CustomActivity extends FragmentActivity {

    /**
     * Final, so every subclass gets the same sequence: the framework's onCreate, then the subclass
     * setup in onCreateInternal, then afterOnCreate, which can rely on that setup having run.
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateInternal(savedInstanceState);
        afterOnCreate();
    }

    protected void afterOnCreate() {

    }

    protected void onCreateInternal(Bundle savedInstanceState) {

    }

    protected void nascondiTastieraOnAvvio() {
        // nascondo forzatamente la tastiera sopra l'activity
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    protected final void onResume() {
        super.onResume();

        // Checked on every resume, not just on create, so returning to any screen after a logout
        // sends the user to login. callLoginActivity clears the task, yet onResumeInternal below
        // still runs for this instance.
        if (!CustomContestoService.getInstance().getIsUserLogged(getActivity())) {
            callLoginActivity(getActivity());
        }
        nascondiTastieraOnAvvio();

        onResumeInternal();
    }

    protected void onResumeInternal() {

    }

    /**
     * Returns this activity. Anonymous listeners and tasks in subclasses call it because inside
     * them this names the inner object.
     */
    protected FragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onStart() {
        // Analytics tracking starts here and stops in onStop, so each visible period is paired.
        // AlleNex.init is called again on every start.
        super.onStart();
        //inizio tracking GoogleAnalytics
        EasyTracker.getInstance(this).activityStart(this);
        //inizializzo AlleNex
        AlleNex.init(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //interrompo tracking GoogleAnalytics
        EasyTracker.getInstance(this).activityStop(this);

    }


    /**
     * An overload that takes a database argument, not the framework's onPrepareOptionsMenu(Menu),
     * so it runs only when code calls it directly. It adds the standard options and one entry,
     * never shown as an action, that opens the app's site link.
     */
    public void onPrepareOptionsMenu(Menu paramMenu, CustomSqliteDatabase db) {

        // The anonymous instance is not stored. It receives the menu and this activity, turns the
        // settings option off and leaves callSettingsActivity empty.
        new StandardOptionsMenu(paramMenu, this) {

            @Override
            protected void callSettingsActivity(Context context) {

            }

            @Override
            protected Boolean getIsShowSettingsOption() {
                return false;
            }

        };

        //menu contestuale per andare al sito
        MenuItem menuItem = paramMenu.add(0, 0, 0, getString(R.string.menu_goto_desktop_site));

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Util.openLink(Uri.parse(getString(R.string.app_site_link)), getActivity());
                return true;
            }
        });

    }


    //____________SEZIONE QUICK INTENTS

    /**
     * Quick Intent per richiamare la IntroActivity
     *
     * @param context
     */
    public static void callIntroActivity(Context context) {
        Intent in = new Intent();
        ComponentName comp = new ComponentName(context, IntroActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing intro instance in the
        // task instead of stacking a new intro over them.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.setComponent(comp);
        context.startActivity(in);
    }

    /**
     * Quick Intent per richiamare la HomePageActivity
     *
     * @param context
     */
    public static void callHomePageActivity(Context context) {
        Intent in = new Intent();
        ComponentName comp = new ComponentName(context, HomepageActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the target task before the homepage starts, so
        // Back does not return to the screen that called this. NEW_TASK also lets a non-activity
        // context start it.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.setComponent(comp);
        context.startActivity(in);
    }

    /**
     * Quick Intent per richiamare la InvisibileActivity
     *
     * @param context
     */
    public static void callInvisibleActivity(Context context) {
        Intent in = new Intent();
        ComponentName comp = new ComponentName(context, InvisibleActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.setComponent(comp);
        context.startActivity(in);
    }

    /**
     * Quick Intent per richiamare la LoginActivity
     *
     * @param context
     */
    public static void callLoginActivity(Context context) {
        Intent in = new Intent();
        ComponentName comp = new ComponentName(context, LoginActivity.class);
        // The task is cleared the same way here, which is why the redirect from onResume also
        // removes the activity that triggered it.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.setComponent(comp);
        context.startActivity(in);
    }

}
