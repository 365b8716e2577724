/*
 * Shows the signed-in user's saved links and lets them open, refresh or delete them. The first
 * download runs in the background and, once it succeeds, builds the ListView and adapter. The
 * refresh menu item and a finished delete later reload through aggiornaLista, while errors show a
 * dialog and bad credentials log the user out and open login. A long press opens a contextual
 * action mode in which taps toggle rows into listVoceSelected, and Delete sends the selected ids
 * to the web service. Background tasks write listaSeeLaterLink and an outcome code, which the
 * post-execute step reads on the UI thread.
 */
package com.alriza.linkjoinmarks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.LoginException;
import com.aldatec.genericlibrary.webservice.result.CodiceErrore;
import com.talvotro.activity.util.StandardOptionsMenu;
import com.talvotro.dialog.CustomConfirmationDialog;
import com.talvotro.ui.AbstractListViewAdapter;
import com.talvotro.ui.VoceItemNumberTitleSubtitle;
import com.talvotro.util.Util;
import com.talvotro.webservice.CustomAsyncTaskVoid;
import com.alriza.linkjoinmarks.service.Config;
import com.alriza.linkjoinmarks.service.CustomContestoService;
import com.alriza.linkjoinmarks.service.SeeLaterLink;
import com.alriza.linkjoinmarks.service.WebService;
import com.allenex.core.AlleNex;

import java.util.ArrayList;
import java.util.List;

public class HomepageActivity extends CustomActivity {

    /**
     * Static flag shared with InvisibleActivity, which reads it and sets it back to false.
     */
    public static boolean FROM_SHARE = false;

    /**
     * Written by the background download tasks and then handed to the adapter in their
     * post-execute step.
     */
    private List<SeeLaterLink> listaSeeLaterLink;
    private ListView container;

    /**
     * Null until the first successful download. aggiornaLista uses that to decide between building
     * the list and refreshing it.
     */
    private AbstractListViewAdapter<SeeLaterLink> adapter;

    /**
     * Rows checked during the current contextual action mode. A new list is created each time the
     * mode starts, and it is read when Delete is pressed.
     */
    private List<InternalView> listVoceSelected;
    /**
     * Non-null exactly while the multi-select action mode is open. The row click and long-click
     * handlers branch on it.
     */
    private ActionMode mActionMode;

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        super.onCreateInternal(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        findViewById(R.id.button_goto_fullsite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.openLink(Uri.parse(Config.getBaseSite(getActivity())), getActivity());
            }
        });

        // The ListView and adapter are created only when this first download succeeds. Until then
        // adapter is null, and a refresh downloads again as here.
        downloadDati();

        ///////////// AlleNex ////////////////
        AlleNex.showVoteAppDialog(getActivity());
        ////////////////////////////////////////////
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is cleared and rebuilt on each prepare, so items are never added twice.
        menu.clear();
        MenuItem itemGotoFullsite = menu.add(0, 0, 0, getString(R.string.homepage_button_goto_fullsite));
        itemGotoFullsite.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        itemGotoFullsite.setIcon(R.drawable.ic_desktop_site);

        itemGotoFullsite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                //lancio il browser
                Util.openLink(Uri.parse(Config.getBaseSite(getActivity())), getActivity());
                return true;
            }
        });

        // Both items use id 0 and order 0, so each is handled by its own click listener rather
        // than by id.
        MenuItem itemRefresh = menu.add(0, 0, 0, getString(R.string.menu_refresh));
        itemRefresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        itemRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Passing true downloads the list again before updating it. With no adapter yet,
                // the call becomes a first download.
                aggiornaLista(true);
                return true;
            }
        });


        // Adds the standard options with the settings entry turned off.
        new StandardOptionsMenu(menu, getActivity()) {
            @Override
            protected Boolean getIsShowSettingsOption() {
                return false;
            }

            @Override
            protected void callSettingsActivity(Context context) {

            }
        };

        return true;
    }

    protected void aggiornaLista(Boolean reload) {
        // Until a first download has built the list there is nothing to refresh: download it now.
        if (adapter == null) {
            downloadDati();
            return;
        }
        //ricarico la lista e poi aggiorno presentazione perché devo scaricare la lista da server
        if (reload) {
            // doInBackgroundInternal makes the network call and records an outcome code in esito.
            // onPostExecuteInternal then reads esito to show an error or hand the new list to the
            // adapter.
            new CustomAsyncTaskVoid(getActivity()) {

                private int esito;

                @Override
                protected void onPostExecuteInternal() {

                    if (esito == CodiceErrore.ERRORE_GENERICO) {
                        CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_ERRORE_GENERICO));
                    } else if (esito == CodiceErrore.MANCANZA_SEGNALE) {
                        CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_MANCANZA_SEGNALE));
                    } else if (esito == CodiceErrore.CREDENZIALI_ERRATE) {
                        CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_CREDENZIALI_ERRATE));
                        // On rejected credentials the session is logged out first, then the login
                        // screen is opened with the task cleared.
                        CustomContestoService.getInstance().doLogout(getActivity());
                        callLoginActivity(getActivity());

                    } else {
                        adapter.updateList(listaSeeLaterLink);
                    }

                }

                @Override
                protected void doInBackgroundInternal() {
                    try {
                        WebService wservice = new WebService();
                        listaSeeLaterLink = wservice.getSeeLaterLink(getActivity()).getLista();
                        esito = CodiceErrore.NESSUN_ERRORE;
                    } catch (ErroreChiamataException e) {
                        // Any failure code other than no signal is reported as a generic error.
                        if (e.getCodiceErrore() == CodiceErrore.MANCANZA_SEGNALE) {
                            esito = CodiceErrore.MANCANZA_SEGNALE;
                        } else {
                            esito = CodiceErrore.ERRORE_GENERICO;
                        }
                    } catch (LoginException e1) {
                        esito = CodiceErrore.CREDENZIALI_ERRATE;
                    }

                }

            }.execute();
        } else {
            // Without reload, the adapter is given the list already held, for example to redraw
            // after the action mode ends.
            adapter.updateList(listaSeeLaterLink);
        }
    }

    /**
     * Fetches the list the first time and, on success, builds the ListView adapter. Every later
     * refresh goes through aggiornaLista instead.
     */
    private void downloadDati(){
        new CustomAsyncTaskVoid(getActivity()) {

            private int esito;

            @Override
            protected void onPostExecuteInternal() {

                if (esito == CodiceErrore.ERRORE_GENERICO) {
                    CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_ERRORE_GENERICO));
                } else if (esito == CodiceErrore.MANCANZA_SEGNALE) {
                    // For no signal, a non-cancelable dialog offers a retry. OK calls downloadDati
                    // again, so each failure shows another dialog. No leaves the list unbuilt
                    // until the refresh item, which downloads again while adapter is null.
                    CustomConfirmationDialog dialogconfirm = new CustomConfirmationDialog(getActivity(), getString(R.string.dialog_errore), getString(R.string.ERRORE_MANCANZA_SEGNALE), true, false) {
                        @Override
                        public void onOk() {downloadDati();}
                        @Override
                        public void onNo() {}
                    };
                    dialogconfirm.setCancelable(false);
                    dialogconfirm.show();
                } else if (esito == CodiceErrore.CREDENZIALI_ERRATE) {
                    CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_CREDENZIALI_ERRATE));
                    CustomContestoService.getInstance().doLogout(getActivity());
                    callLoginActivity(getActivity());

                } else {

                    // The ListView, its empty view and the adapter are set up only here, on the
                    // first success. An empty list shows list_view_empty_view.
                    container = (ListView) findViewById(R.id.container);

                    container.setEmptyView(findViewById(R.id.list_view_empty_view));
                    adapter = new AbstractListViewAdapter<SeeLaterLink>(listaSeeLaterLink) {

                        @Override
                        protected View getInternalView(int position, List<SeeLaterLink> lista) {
                            // Each row wraps the item at its position in a new InternalView, so
                            // the selection state lives in those views.
                            SeeLaterLink item = lista.get(position);
                            return new InternalView(item, position);
                        }
                    };
                    container.setAdapter(adapter);

                }

            }
            @Override
            protected void doInBackgroundInternal() {
                try {
                    WebService wservice = new WebService();
                    listaSeeLaterLink = wservice.getSeeLaterLink(getActivity()).getLista();
                    esito = CodiceErrore.NESSUN_ERRORE;
                } catch (ErroreChiamataException e) {
                    // Unlike the refresh and delete tasks, this one stores the exception's own
                    // code rather than collapsing it to no signal or generic.
                    esito = e.getCodiceErrore();
                } catch (LoginException e1) {
                    esito = CodiceErrore.CREDENZIALI_ERRATE;
                }

            }
        }.execute();

    }



    /**
     * A list row for one saved link: the title passed through Util.getTestoTroncato with 50, an
     * empty subtitle, the creation time on the right and a fixed icon.
     */
    private class InternalView extends VoceItemNumberTitleSubtitle {

        public SeeLaterLink item;

        public InternalView(SeeLaterLink _item, final int position) {

            super(null, Util.getTestoTroncato(_item.getTitle(), 50), "", getActivity());
            this.item = _item;

            // item.getCreated() is converted by convertFromNetTicksToJavaMilliseconds to Java
            // milliseconds before being formatted as the right-hand text.
            this.setRightText(Util.getDatetimeForRightText(Util.convertFromNetTicksToJavaMilliseconds(item.getCreated()), getActivity()));

            getViewClick().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While the action mode is open, a tap toggles the row's selected state and
                    // keeps listVoceSelected in step with it. Otherwise the tap opens the link.
                    if (mActionMode != null) { //ossia sto in selezione multipla

                        setIsVoceSelected(!getIsVoceSelected());

                        if (getIsVoceSelected()) {
                            listVoceSelected.add(getMe());
                        } else {
                            listVoceSelected.remove(getMe());
                        }

                    } else {
                        //apro il browser e navigo all'url dato
                        Util.openLink(Uri.parse(item.getLink()), getActivity());

                    }
                }
            });

            getViewClick().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // A long press while a mode is already open is not consumed and starts nothing
                    // new.
                    if (mActionMode != null) {
                        return false;
                    }

                    // Start the CAB using the ActionMode.Callback defined below
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                    // startActionMode has already run onCreateActionMode, which created
                    // listVoceSelected, and mActionMode is now set. This synthetic click therefore
                    // takes the selection branch and marks the pressed row as the first one
                    // selected.
                    getViewClick().performClick();
                    return true;
                }
            });


            this.setImageDrawable(getResources().getDrawable(R.drawable.ic_lista_see_later));
        }

        /**
         * Returns the row itself for use inside the anonymous listeners, where this names the
         * listener.
         */
        private InternalView getMe() {
            return this;
        }

    }


    /**
     * Drives the contextual action bar. Creating it makes a fresh selection list and a Delete
     * action; destroying it redraws the list and clears mActionMode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Selection starts empty for each new mode.
            listVoceSelected = new ArrayList<InternalView>();

            MenuItem itemDelete = menu.add(0, 0, 0, HomepageActivity.this.getResources().getString(R.string.menu_delete));
            itemDelete.setIcon(R.drawable.ic_action_discard);
            itemDelete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemDelete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                // These fields belong to the Delete listener and are reused on every press.
                // listaId is rebuilt on each click before the task reads it in the background.
                private ArrayList<String> listaId;
                private int esito;

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    listaId = new ArrayList<String>();

                    // With nothing selected, a dialog is shown and the mode stays open.
                    if (listVoceSelected.size() == 0) {
                        CustomAlertDialog.show(getActivity(), getString(R.string.dialog_no_elements_selected));
                        return true;
                    } else {

                        //metto in lista tutti gli ID
                        for (InternalView iView : listVoceSelected) {
                            listaId.add(iView.item.getId());
                        }

                        // The delete request runs in the background. On success
                        // aggiornaLista(true) downloads the list again, so the deleted links
                        // disappear.
                        new CustomAsyncTaskVoid(getActivity()) {
                            @Override
                            protected void onPostExecuteInternal() {

                                if (esito == CodiceErrore.MANCANZA_SEGNALE) {
                                    CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_MANCANZA_SEGNALE));
                                } else if (esito == CodiceErrore.ERRORE_GENERICO) {
                                    CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_ERRORE_GENERICO));
                                } else if (esito == CodiceErrore.CREDENZIALI_ERRATE) {
                                    CustomAlertDialog.show(getActivity(), getString(R.string.ERRORE_CREDENZIALI_ERRATE));
                                    CustomContestoService.getInstance().doLogout(getActivity());
                                    callLoginActivity(getActivity());

                                } else {
                                    aggiornaLista(true);
                                }
                            }

                            @Override
                            protected void doInBackgroundInternal() {
                                try {
                                    WebService wService = new WebService();
                                    wService.deleteSeeLaterLink(listaId, getActivity());
                                    esito = CodiceErrore.NESSUN_ERRORE;
                                } catch (ErroreChiamataException e) {
                                    if (e.getCodiceErrore() == CodiceErrore.MANCANZA_SEGNALE) {
                                        esito = CodiceErrore.MANCANZA_SEGNALE;
                                    } else {
                                        esito = CodiceErrore.ERRORE_GENERICO;
                                    }
                                } catch (LoginException e) {
                                    esito = CodiceErrore.CREDENZIALI_ERRATE;
                                }
                            }
                        }.execute();

                        // The mode closes right after the task starts, without waiting for it.
                        // onDestroyActionMode therefore redraws the current list first, and the
                        // reload follows when the deletion completes.
                        mActionMode.finish();
                        return true;
                    }

                }
            });


            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the action menu changes after creation.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Returns true for every item; the Delete item is handled by its own listener.
            return true;

        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Redraws with the list already held, then clears mActionMode so taps open links
            // again.
            aggiornaLista(false);
            mActionMode = null;
        }
    };

}
