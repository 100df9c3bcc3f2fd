/*
 * Main screen that lists every note in the shared MiniUtils.sNotes list and routes user actions on
 * them. Options and context menus, and row views passed to the View overloads, lead to methods
 * that open NoteDialog or IconDialog, toggle the note chosen for DashClock, copy notes or delete
 * them. The dialogs call back into onNoteEdited and onIconSelected, which write the note to its
 * file and refresh the adapter. The DashClock choice lives in MiniUtils.sSelected and is saved to
 * the default shared preferences only in onPause, through updateWidgets.
 */
package com.renromex.notes.ui.notes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.ui.settings.SettingsActivity;
import com.renromex.notes.utils.MiniUtils;

/**
 * Main fragmentActivity class
 */
public class NotesActivity extends FragmentActivity
        implements
            IconDialog.DialogListener,
            NoteDialog.DialogListener,
            ListView.OnItemClickListener {

    private ListView mListView;
    private NoteListAdapter mListAdapter;
    private Toast mToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MiniUtils.checkVersion()) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_notes);

        // Initialize shared note data
        MiniUtils.initialize(this);

        // Initialize view
        mListView = (ListView) findViewById(R.id.listView);

        // The adapter wraps sNotes directly, so list changes show after notifyDataSetChanged,
        // which every note-changing method here calls.
        mListAdapter = new NoteListAdapter(this, MiniUtils.sNotes);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(findViewById(R.id.emptyView));
        registerForContextMenu(mListView);
    }

    /**
     * Saving on every pause keeps the DashClock extension and the widgets in step with any toggle
     * made while the activity was in front.
     */
    @Override
    protected void onPause() {
        // Save the selected note and refresh widgets.
        updateWidgets();

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add menu items to action bar.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Option menu items handler.
        switch (item.getItemId()) {
            case R.id.action_new:
                createNote();
                return true;

            case R.id.action_settings:
                openSettings();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Use context menu for list items
        getMenuInflater().inflate(R.menu.note, menu);

        AdapterView.AdapterContextMenuInfo listMenuInfo =
                (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The list position is used as the sNotes index, since the adapter shows that list in
        // order.
        MiniNote item = MiniUtils.sNotes.get(listMenuInfo.position);

        menu.setHeaderTitle(item.getTitle());
        menu.setHeaderIcon(item.getIcon());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo menuInfo =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int i = menuInfo.position;

        switch (item.getItemId()) {
            case R.id.action_change_icon:
                selectIcon(i);
                return true;
            case R.id.action_show:
                showInDashClock(i);
                return true;
            case R.id.action_edit:
                editNote(i);
                return true;
            case R.id.action_delete:
                deleteNote(i);
                return true;
            case R.id.action_copy:
                copyNote(i);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Click on a note toggles the note preview.
        TextView textView = (TextView) view.findViewById(R.id.listitem_note_text);

        // The text field is empty unless this toggle filled it, because NoteListAdapter clears it
        // and shows the preview as a hint. A non-empty text means the row is expanded, so clearing
        // it collapses the row back to the hint.
        if (textView.getText().length() > 0) {
            textView.setText("");
        } else {
            String text = MiniUtils.sNotes.get(i).getText();

            // An empty note gets a single space, so the field reads as non-empty and the next
            // click collapses it again.
            if (text.length() < 1) {
                text += " "; // Hack for empty note because empty string won't work
            }

            textView.setText(text);
        }
    }

    @Override
    public void onNoteEdited(MiniNote note) {
        note.writeToFile(this);
        // A new note from NoteDialog is not yet in sNotes, while an edited one already is, so this
        // check keeps the edited note from being added twice.
        if (!MiniUtils.sNotes.contains(note))
            MiniUtils.sNotes.add(note);

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIconSelected(MiniNote note) {

        note.writeToFile(this);
        mListAdapter.notifyDataSetChanged();

    }

    /**
     *  Note Handling methods
     */
    private void createNote() {

        NoteDialog
            .newInstance()
            .show(getSupportFragmentManager(), "note_edit");
    }

    public void editNote(View view) {

        // getPositionForView maps a view inside a row to that row's list position, which is also
        // its sNotes index.
        int i = mListView.getPositionForView(view);
        editNote(i);
    }

    public void editNote(int i) {

        NoteDialog
            .newInstance(i)
            .show(getSupportFragmentManager(), "note_edit");
    }

    public void selectIcon(View view) {

        int i = mListView.getPositionForView(view);
        selectIcon(i);
    }

    public void selectIcon(int i) {

        IconDialog
            .newInstance(i)
            .show(getSupportFragmentManager(), "icon_selector");
    }

    public void showInDashClock(View view) {
        int i = mListView.getPositionForView(view);
        showInDashClock(i);
    }

    public void showInDashClock(int i) {

        // Example: toggling the note that is already shown clears sSelected, and toggling another
        // note replaces it, so at most one note is shown at a time.
        MiniNote note = MiniUtils.sNotes.get(i);

        // Toggle the note shown in DashClock
        MiniUtils.sSelected = (MiniUtils.isSelected(note)) ? null : note;
        mListAdapter.notifyDataSetChanged();

        // Show Toast
        showToast(getString(MiniUtils.sSelected != null ? R.string.note_shown : R.string.note_cleared));
    }

    public void copyNote(int i) {

        MiniNote note = MiniUtils.sNotes.get(i);

        // The branch depends on MiniUtils.checkVersion: one path gives ClipData to the content
        // ClipboardManager, the other gives the plain string to the older text ClipboardManager.
        // Both copy note.toString().
        if (MiniUtils.checkVersion()) {
            android.content.ClipboardManager clipboard =
               (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", note.toString());

            clipboard.setPrimaryClip(clip);

        } else {
            android.text.ClipboardManager clipboard =
               (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(note.toString());
        }

        showToast("Note copied to clipboard.");
    }

    public void deleteNote(int i) {

        MiniNote note = MiniUtils.sNotes.get(i);
        // Clearing the selection first keeps sSelected from pointing at a deleted note; the
        // cleared preference is saved in onPause.
        if (MiniUtils.isSelected(note)) {
            MiniUtils.sSelected = null;
        }

        // Both the note's private file and its list entry are removed; Context.deleteFile returns
        // false instead of throwing when the file is missing.
        deleteFile(note.getFileName());
        MiniUtils.sNotes.remove(i);

        mListAdapter.notifyDataSetChanged();
    }

    public void updateWidgets() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this).edit();

        // A selected note stores its file name under pref_note_file, which NotesExtension.loadNote
        // reads. No selection removes the key, so the extension shows its no-note text.
        if (MiniUtils.sSelected != null)
                editor.putString(getString(R.string.pref_note_file), MiniUtils.sSelected.getFileName());
        else
            editor.remove(getString(R.string.pref_note_file));

        // commit writes synchronously, so the preference is stored before MiniUtils.updateWidgets
        // runs.
        editor.commit();

        MiniUtils.updateWidgets(this);
    }

    // Settings
    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
    }

    // Toast
    private void showToast(String message) {

        // Cancelling the previous toast lets a new message replace it at once instead of waiting
        // behind it.
        if (mToast != null)
            mToast.cancel();

        mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mToast.show();
    }
}
