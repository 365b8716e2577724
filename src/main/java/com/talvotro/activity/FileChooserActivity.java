/*
 * Lets the user pick a file, or a folder when EXTRA_IS_SELECT_FOLDER is true, by walking the
 * directory tree with one activity per folder. Each instance lists one folder. Opening a child
 * folder starts a new instance for result. A chosen path or a cancel-button flag then travels back
 * up through onActivityResult until the first caller receives it. The list holds readable and
 * writable subfolders first, then plain files in file mode, each group sorted by name ignoring
 * case. A back press closes only the current level and returns to the parent folder's list.
 */
package com.talvotro.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatec.genericlibrary.util.Util;
import com.talvotro.R;
import com.talvotro.ui.AbstractListViewAdapter;
import com.talvotro.ui.VoceItemNumberTitleSubtitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileChooserActivity extends AbstractGenericActivity {

    /**
     * Every level uses this same request code when it opens a child folder, so onActivityResult
     * can tell a child's answer from other results.
     */
    public static final int REQUEST_CODE_SELECTED_ELEMENT = 0;
    public static final String RESULT_SELECTED_ELEMENT = "RESULT_SELECTED_ELEMENT";
    public static final String EXTRA_CURRENT_FOLDER = "EXTRA_CURRENT_FOLDER";
    public static final String EXTRA_IS_SELECT_FOLDER = "EXTRA_IS_SELECT_FOLDER";
    public static final String RESULT_BUTTON_CANCEL_CLICKED = "RESULT_BUTTON_CANCEL_CLICKED";

    private ListView container;
    private AbstractListViewAdapter<File> adapter;
    private File currentFolder;
    private Boolean isSelectFolder;

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        super.onCreateInternal(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);

        // Read once here and passed on to each child level, so the whole chain stays in the same
        // mode.
        isSelectFolder = getIntent().getBooleanExtra(EXTRA_IS_SELECT_FOLDER, false);
        if (isSelectFolder) {
            this.setTitle(this.getActivity().getString(R.string.dialog_select_directory));
        } else {
            this.setTitle(this.getActivity().getString(R.string.dialog_select_file));
        }

        String currentFolderString = getIntent().getStringExtra(EXTRA_CURRENT_FOLDER);

        // Falls back to external storage when the extra is empty or names a folder that fails
        // isValidDirectory, which also rejects folders lacking read or write permission.
        if (Util.isUguali(currentFolderString, "") || !isValidDirectory(new File(currentFolderString))) {
            currentFolder = Environment.getExternalStorageDirectory();
        } else {
            currentFolder = new File(currentFolderString);
        }

        container = (ListView) findViewById(R.id.container);
        container.setEmptyView(findViewById(R.id.list_view_empty_view));
        // The adapter gets the listing only once, because moving to another folder opens a new
        // activity rather than reloading this one.
        adapter = new AbstractListViewAdapter<File>(getListFile()) {
            @Override
            protected View getInternalView(int position, List<File> lista) {
                File item = lista.get(position);
                return new InternalView(item);
            }
        };
        container.setAdapter(adapter);

        if (isSelectFolder) {
            findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In folder mode OK returns the folder currently shown, not any item in the
                    // list.
                    setSelectElementAndFinish(currentFolder.getAbsolutePath());

                }
            });
        } else {
            // In file mode only tapping a file can produce a result, so OK is hidden.
            findViewById(R.id.button_ok).setVisibility(View.GONE);
        }

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the cancel flag, so each parent level also closes and one tap ends the
                // whole chooser.
                finishWithCancel();

            }
        });

        // Starts from the full path so that, if the parent lookup below throws because the root
        // has no parent, the label still shows something.
        String selectedFolder = currentFolder.getAbsolutePath();
        try {
            // Shows the last two path parts, prefixed by .../ when more lie above.
            // /storage/emulated/0/Download gives .../0/Download, while /sdcard gives /sdcard,
            // because its parent is the root, whose name is empty and which has no parent of its
            // own.
            selectedFolder = currentFolder.getParentFile().getName() + "/" + currentFolder.getName();
            if (currentFolder.getParentFile().getParentFile() != null) {
                selectedFolder = ".../" + selectedFolder;
            }
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.txtvSelectedFolder)).setText(selectedFolder);

    }

    @SuppressLint("NewApi")
    private List<File> getListFile() {
        // A folder that can't be listed (no permission, storage unmounted) shows as empty.
        File[] files = currentFolder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        List<File> listDirectory = new ArrayList<File>();
        for (File file : files) {
            // Subfolders the app cannot both read and write are left out, so any folder picked
            // from the list passes the same check when the child level opens it.
            if (file.isDirectory() && isValidDirectory(file)) {
                listDirectory.add(file);
            }
        }
        Collections.sort(listDirectory, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        List<File> listFile = new ArrayList<File>();
        for (File file : files) {
            // Directories were handled above, and in folder mode files are skipped entirely;
            // unlike folders, files are listed without any permission check.
            if (file.isDirectory() || isSelectFolder) {
                continue;
            }
            listFile.add(file);

        }

        Collections.sort(listFile, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        // Folders come first: entries b.txt, Alpha, a.txt and zeta, where Alpha and zeta are
        // folders, end up as Alpha, zeta, a.txt, b.txt.
        listDirectory.addAll(listFile);
        return listDirectory;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child level picked something, so this level forwards the same path to its own caller
        // and closes.
        if (requestCode == REQUEST_CODE_SELECTED_ELEMENT && resultCode == RESULT_OK) {
            setSelectElementAndFinish(data.getStringExtra(RESULT_SELECTED_ELEMENT));
        } else if (requestCode == REQUEST_CODE_SELECTED_ELEMENT && resultCode == RESULT_CANCELED && data != null
            && data.getBooleanExtra(RESULT_BUTTON_CANCEL_CLICKED, false)) {
            // Only the cancel button sets the flag, so the cancel keeps moving up to the first
            // caller.
            finishWithCancel();

        } else {
            // Also reached when a child level was left with the back button, which leaves this
            // folder's list on screen.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Ends this level with RESULT_OK and the path under RESULT_SELECTED_ELEMENT; a parent level
     * receiving it in onActivityResult repeats the same call.
     */
    protected void setSelectElementAndFinish(String selectedElement) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_SELECTED_ELEMENT, selectedElement);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * RESULT_CANCELED alone also comes from a back press, so the boolean extra is what marks a
     * deliberate cancel.
     */
    protected void finishWithCancel() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_BUTTON_CANCEL_CLICKED, true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * A null file, a plain file, or a folder missing read or write permission all count as
     * invalid.
     */
    private boolean isValidDirectory(File file) {
        return (file != null && file.isDirectory() && file.canRead() && file.canWrite());
    }

    private class InternalView extends VoceItemNumberTitleSubtitle {

        public InternalView(final File file) {
            super(null, file.getName(), "", getActivity());
            // Only folders get the folder icon.
            if (file.isDirectory()) {
                setImageResource(R.drawable.ic_action_folder);
            }
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a folder pushes a new chooser level for that path in the same mode;
                    // its answer comes back through onActivityResult with
                    // REQUEST_CODE_SELECTED_ELEMENT.
                    if (file.isDirectory()) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName(getActivity(), FileChooserActivity.class);
                        intent.putExtra(EXTRA_IS_SELECT_FOLDER, isSelectFolder);
                        intent.putExtra(EXTRA_CURRENT_FOLDER, file.getAbsolutePath());
                        intent.setComponent(comp);
                        getActivity().startActivityForResult(intent, REQUEST_CODE_SELECTED_ELEMENT);
                    } else {
                        // Tapping a file ends this level at once with its absolute path.
                        setSelectElementAndFinish(file.getAbsolutePath());
                    }

                }
            });
        }

    }
}
