/*
 * Edit dialog for a note's title and text, used both to create a note and to edit one from
 * MiniUtils.sNotes. newInstance stores an index in the arguments: -1 means a new MiniNote, and a
 * non-negative value picks an existing note. On Save the edit fields are copied into the note,
 * which is handed to the host's DialogListener. Cancel has no listener, so it changes nothing.
 */
package com.renromex.notes.ui.notes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.utils.MiniUtils;

/**
 * Dialog for note / title edit
 */
public class NoteDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String NOTE_INDEX = "com.renromex.notes.NOTE_INDEX";

    private EditText mTitle;
    private EditText mText;

    private DialogListener mListener;
    private MiniNote mNote;

    public static NoteDialog newInstance(int index) {

        NoteDialog editDialog = new NoteDialog();

        Bundle args = new Bundle();
        args.putInt(NOTE_INDEX, index);
        editDialog.setArguments(args);

        return editDialog;
    }

    public static NoteDialog newInstance() {
        return newInstance(-1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        FragmentActivity activity = getActivity();

        if ( activity instanceof DialogListener) {
            mListener = (DialogListener) activity;
        } else {
            throw new IllegalAccessError();
        }

        Bundle args = getArguments();
        // -2 marks missing arguments and is kept apart from -1, so only an explicit newInstance()
        // call yields a new note.
        int index = -2;

        if (args != null) {
            index = args.getInt(NOTE_INDEX, -2);
        }

        // Example: newInstance() stores -1 and builds a fresh note, newInstance(3) edits sNotes
        // entry 3, and any other negative value throws with that value as the message.
        if (index == -1) {
            mNote = new MiniNote(activity);
        } else if (index < 0 ) {
            throw new IllegalArgumentException("" + index);
        } else {
            mNote = MiniUtils.sNotes.get(index);
        }

        final AlertDialog.Builder editBuilder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_note, null);

        editBuilder.setView(view)
                .setIcon(mNote.getIcon())
                .setTitle( (index == -1) ? R.string.title_dialog_new : R.string.title_dialog_edit )
                .setPositiveButton(R.string.action_save, this)
                .setNegativeButton(R.string.action_cancel, null);
        final AlertDialog editDialog =  editBuilder.create();

        mTitle = (EditText) view.findViewById(R.id.note_title);
        mTitle.setText(mNote.getTitle());

        mText = (EditText) view.findViewById(R.id.note_text);
        mText.setText(mNote.getText());

        return editDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The note object itself is changed, so an existing note is already edited in place in
        // sNotes before the listener runs.
        mNote.setTitle(mTitle.getText().toString());
        mNote.setText(mText.getText().toString());

        mListener.onNoteEdited(mNote);
    }

    public interface DialogListener {
        void onNoteEdited(MiniNote note);
    }

}
