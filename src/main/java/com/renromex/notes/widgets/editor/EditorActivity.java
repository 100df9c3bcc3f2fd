package com.renromex.notes.widgets.editor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.utils.MiniUtils;

import timber.log.Timber;

/**
 * Editor Activity
 */
public class EditorActivity extends Activity implements View.OnClickListener {

    /**
     * Intent Position
     */
    public static final String INTENT_POSITION = "com.renromex.notes.INTENT_POSITION";

    /**
     * selected note
     */
    private MiniNote mNote = null;

    /**
     * EditText box
     */
    private EditText mText;

    /**
     * true if new note
     */
    private boolean mNew = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sNotes must be loaded before the index lookup and loadNote below read it.
        MiniUtils.initialize(this);

        // get parent intent
        Intent intent = getIntent();

        // get widget location
        Rect location = intent.getSourceBounds();
        // get quick note index
        int index = intent.getIntExtra(INTENT_POSITION, -2);

        // if index is positive load note from list
        if (index >= 0) {
            // The index is a stack widget item position, so it must still be valid in sNotes. A
            // missing extra gives -2, and the providers send -1; both fall back to the quick note.
            mNote = MiniUtils.sNotes.get(index);
        } else {
            // if index is negative (probably -1), refresh note
            loadNote();
        }

        // Density turns 20 dp into pixels. At density 2.0 the box starts 40 px above the widget's
        // top.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // set layout params
        int top = (int) (location.top - 20 * metrics.density);
        // The EditText takes the width and height of the widget's on-screen bounds passed with the
        // intent.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(location.width(), location.height());
        params.setMargins(location.left, top, location.right, location.bottom);

        // get layout
        setContentView(R.layout.activity_editor);
        LinearLayout linear = (LinearLayout) findViewById(R.id.editor_layout);
        // A tap outside the EditText closes the editor, and onPause then saves the text.
        linear.setOnClickListener(this);

        // setup layout
        mText = new EditText(this);
        // setupView reads mNote and mText, so both must be set before this call.
        setupView();

        // add EditText box to layout
        linear.addView(mText, params);
    }

    /**
     * When activity is paused save note to file
     */
    @Override
    public void onPause() {
        // Saving here covers every way out of the editor, including back press and the outside
        // tap.
        saveNote();
        super.onPause();
    }

    /**
     * Capture on click event
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Capture back press
     */
    @Override
    public void onBackPressed() {
        // finish leads to onPause, which saves the note.
        finish();
    }

    /**
     * Setup EditText box
     */
    private void setupView() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Resources res = getResources();

        // OR-ing in 0xff000000 forces full opacity: 0x80FFFFFF becomes 0xFFFFFFFF.
        int background = sp.getInt(getString(R.string.pref_widget_background),
                res.getColor(R.color.white_translucent)) | 0xff000000;

        int foreground = sp.getInt(getString(R.string.pref_widget_foreground),
                res.getColor(R.color.black));

        mText.setGravity(Gravity.TOP | Gravity.LEFT);
        mText.setText(mNote.getText());
        mText.setHint(R.string.note_text);
        mText.setTextAppearance(getApplicationContext(),
                android.R.style.TextAppearance_Small);
        mText.setBackgroundColor(background);
        mText.setTextColor(foreground);
    }

    /**
     * Load note from file
     */
    private void loadNote() {
        // get preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // get widget note
        String widget = sp.getString(getString(R.string.pref_widget_file), "");

        // if widget note is set try to load it from notes
        if (!widget.isEmpty()) {
            // The stored widget file name is matched against the loaded notes, and the first match
            // wins.
            for (MiniNote m : MiniUtils.sNotes) {
                if (widget.equals(m.getFileName())) {
                    mNote = m;
                    return;
                }
            }
        }

        // else make new note
        if (mNote == null) {
            // mNew marks a note that is not yet in sNotes or preferences. saveNote registers it on
            // its first non-empty save.
            mNew = true;
            mNote = new MiniNote(this);
        }

        Timber.d(mNote.getFileName());
    }

    /**
     * Save note to file
     */
    public void saveNote() {
        // get text from EditText box
        String text = mText.getText().toString();

        // if file is empty return and do not save it
        if (text.isEmpty()) {
            // Empty text is never written. A new note is dropped, and an existing note keeps its
            // previous file contents.
            Timber.d("Empty note.");
            return;
        }

        // if it is new note setup title, add it to note list and save its file name to preferences
        if (mNew) {
            // A new note is added to the shared list and recorded as the widget's note, so widgets
            // and later editor launches find it.
            mNote.setTitle("QuickNote");
            MiniUtils.sNotes.add(mNote);
            // get preferences
            SharedPreferences.Editor ed =
                    PreferenceManager.getDefaultSharedPreferences(this).edit();
            // put note in quick note
            ed.putString(getString(R.string.pref_widget_file), mNote.getFileName());
            // commit changes to preferences
            ed.commit();
            mNew = false;
        }

        // set text and save note to file
        mNote.setText(text);
        // The text is set first so the file and the widgets refreshed below see the new content.
        mNote.writeToFile(this);
        Timber.d(mNote.getFileName() + " " + mNew);

        // update widgets
        MiniUtils.updateWidgets(this);
    }
}
