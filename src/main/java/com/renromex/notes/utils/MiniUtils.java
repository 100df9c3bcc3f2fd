package com.renromex.notes.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.renromex.notes.R;
import com.renromex.notes.dashclock.NotesExtension;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.widgets.services.UpdateStackWidgetService;
import com.renromex.notes.widgets.services.UpdateWidgetService;

import java.util.ArrayList;

/**
 * Mini Utils
 */
public class MiniUtils {
    /**
     * list of notes
     */
    public static ArrayList<MiniNote> sNotes;

    /**
     * selected note
     */
    public static MiniNote sSelected;

    /**
     * Initializes MiniUtils
     *
     * @param context context
     */
    public static void initialize(Context context) {
        // Once sNotes is non-null, later calls return at once, so note files added afterwards are
        // not read again here.
        if (isInitialized()) {
            return;
        }

        // initialize note list
        sNotes = new ArrayList<>();

        // open notes
        for (String file : context.fileList()) {
            // Only files whose names start with "Note" are loaded, in the order context.fileList()
            // returns them.
            if (file.startsWith(MiniNote.FILE_NAME)) {
                MiniNote note = MiniNote.readFromFile(context, file);
                // An empty note reads as null and is not listed.
                if (note != null) {
                    sNotes.add(note);
                }
            }
        }

        // open selected note
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The selected note is the listed note whose file name is stored, so that isSelected
        // finds it. None is selected when the preference has never been set.
        String selected = sp.getString(context.getString(R.string.pref_note_file), "");
        for (MiniNote note : sNotes) {
            if (note.getFileName().equals(selected)) {
                sSelected = note;
            }
        }
    }

    /**
     * Checks if MiniUtils is initialized
     *
     * @return is initialized
     */
    public static boolean isInitialized() {
        // A non-null sNotes is the only initialization flag. sSelected may still be null after
        // initialize.
        return sNotes != null;
    }

    /**
     * Checks if MiniUtils.sSelected equals provided note.
     *
     * @param note compared note
     * @return true if the note is the selected one
     */
    public static boolean isSelected(MiniNote note) {
        // When no note is selected, no note matches.
        if (sSelected == null) {
            return false;
        } else {
            return sSelected.equals(note);
        }
    }

    /**
     * Checks Build.VERSION.SDK_INT against API 11 level
     * @return false for versions less than 11
     */
    public static boolean checkVersion() {
        // HONEYCOMB is API 11, the level the stack widget needs.
        return checkVersion(Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * Checks Build.VERSION.SDK_INT against API level
     * @param API API level
     * @return compare with API level
     */
    public static boolean checkVersion(final int API) {
        return Build.VERSION.SDK_INT >= API;
    }

    /**
     * updates widgets
     *
     * @param context context
     */
    public static void updateWidgets(Context context) {
        UpdateWidgetService.updateWidgets(context);

        // all stack widget functions are available since API 11
        if (checkVersion()) {
            // The stack widget is refreshed only on API 11 or higher.
            UpdateStackWidgetService.updateWidgets(context);

            // requires jelly bean
            if (MiniUtils.checkVersion(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                // DashClock is updated only on API 17 or higher, and only inside the API 11
                // branch.
                NotesExtension.updateDashClock(context);
            }
        }
    }
}
