/*
 * Shows a grid of icons in an alert dialog and assigns the chosen one to a note from the shared
 * MiniUtils.sNotes list. The note is looked up by the index that newInstance stores in the
 * fragment arguments. A tap writes the icon's resource id onto the note, hands the note to the
 * host activity through DialogListener, and closes the dialog. The host activity must implement
 * DialogListener.
 */
package com.renromex.notes.ui.notes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.utils.MiniUtils;

/**
 * Dialog for icon selection
 */
public class IconDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String NOTE_INDEX = "com.renromex.notes.NOTE_INDEX";

    private IconAdapter mAdapter;
    private DialogListener mListener;
    private MiniNote mNote;

    public static IconDialog newInstance(int index) {

        IconDialog dialog = new IconDialog();

        Bundle args = new Bundle();
        args.putInt(NOTE_INDEX, index);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        FragmentActivity activity = getActivity();

        // A host that does not implement DialogListener makes dialog creation fail with
        // IllegalAccessError.
        if ( activity instanceof DialogListener) {
            mListener = (DialogListener) activity;
        } else {
            throw new IllegalAccessError();
        }

        Bundle args = getArguments();
        int index = -1;

        if (args != null) {
            index = args.getInt(NOTE_INDEX, -1);
        }

        // Missing arguments or a missing key both leave the index at -1, which is rejected here;
        // an index past the end of the list fails in get.
        if (index < 0 ) {
            throw new IllegalArgumentException();
        } else {
            mNote = MiniUtils.sNotes.get(index);
        }

        final AlertDialog.Builder iconBuilder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_icon, null);

        iconBuilder.setView(view)
                .setTitle(R.string.title_dialog_icon)
                .setNegativeButton(R.string.action_cancel, null);

        final AlertDialog iconDialog =  iconBuilder.create();

        GridView gridView = (GridView) view.findViewById(R.id.grid_icons);

        mAdapter = new IconAdapter(getActivity());
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        return iconDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The value stored is the drawable's resource id from IconAdapter, not the grid position;
        // NotesActivity.onIconSelected then writes the changed note to its file.
        mNote.setIconId((int) mAdapter.getItemId(position));
        mListener.onIconSelected(mNote);

        dismiss();
    }

    public interface DialogListener {
        public void onIconSelected(MiniNote note);
    }
}
