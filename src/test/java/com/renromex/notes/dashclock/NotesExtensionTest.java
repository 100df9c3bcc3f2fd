/*
 * Checks what the DashClock extension publishes: the note whose file name is stored under the
 * note-file preference, that note's later edits, and the app-name fallback when no note is stored.
 * connectHost binds NotesExtension through its AIDL stub and passes a host that keeps every
 * ExtensionData published. The updates arrive through loopers, so loopers are idled before the
 * newest update is read.
 */
package com.renromex.notes.dashclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;
import com.renromex.notes.AppTest;
import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.utils.MiniUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class NotesExtensionTest extends AppTest {

    /** The DashClock app's part: it binds the extension, initialises it and takes its updates. */
    private final List<ExtensionData> published = new ArrayList<>();

    private void connectHost() throws Exception {
        Intent intent = new Intent("com.google.android.apps.dashclock.Extension");
        NotesExtension extension = Robolectric.buildService(NotesExtension.class, intent).create().get();
        // Of the host calls, only publishUpdate records anything; the watch-URI and screen-on
        // calls are accepted and ignored.
        IExtension.Stub.asInterface(extension.onBind(intent)).onInitialize(new IExtensionHost.Stub() {
            public void publishUpdate(ExtensionData data) {
                published.add(data);
            }

            public void addWatchContentUris(String[] uris) {
            }

            public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
            }

            public void removeAllWatchContentUris() {
            }
        }, false);
        // Until the loopers run, the first update may not be in published yet, and lastUpdate
        // would throw on an empty list.
        idle();
    }

    /** Lets the extension's own thread and the main thread run what they were handed. */
    private void idle() {
        // Every looper Robolectric knows is idled, not only the main one, so work on the
        // extension's own thread runs too.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been published.
     */
    private ExtensionData lastUpdate() {
        return published.get(published.size() - 1);
    }

    private void select(MiniNote note) {
        // commit writes synchronously, so the extension created afterwards reads the stored file
        // name.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_note_file), note.getFileName()).commit();
    }

    @Test
    public void publishesTheSelectedNoteAndItsChanges() throws Exception {
        MiniNote note = note("Title", "text");
        // The icon is set after note() has saved the file, so the note is written again to keep
        // it.
        note.setIconId(R.drawable.icon_idea);
        note.writeToFile(app);
        select(note);
        connectHost();

        ExtensionData data = lastUpdate();
        assertEquals("Title", data.status());
        assertEquals("Title", data.expandedTitle());
        assertEquals("text", data.expandedBody());
        assertEquals(R.drawable.icon_idea, data.icon());

        note.setText("changed");
        note.writeToFile(app);
        // The test expects updateWidgets to make the extension publish again; after idling, the
        // newest update must carry the new text.
        MiniUtils.updateWidgets(app);
        idle();
        assertEquals("changed", lastUpdate().expandedBody());
    }

    @Test
    public void withoutASelectedNoteShowsTheAppName() throws Exception {
        // No note file is stored before connecting, so the extension falls back to the app name,
        // the no_note text and the default note icon.
        connectHost();

        ExtensionData data = lastUpdate();
        assertEquals(app.getString(R.string.app_name), data.status());
        assertEquals(app.getString(R.string.no_note), data.expandedBody());
        assertEquals(R.drawable.icon_note, data.icon());
    }
}
