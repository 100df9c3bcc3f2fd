/*
 * Checks how MiniNote.readFromFile parses a note file: an optional first line holding an icon
 * resource id, then a title line, then every remaining line as the text. Each case writes raw
 * content to one private file and reads it back.
 */
package com.renromex.notes.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renromex.notes.AppTest;
import com.renromex.notes.R;

import org.junit.Test;

import java.io.FileOutputStream;

public class MiniNoteTest extends AppTest {

    private MiniNote read(String content) throws Exception {
        // MODE_PRIVATE replaces the file's content, so each read sees only the content it was
        // given.
        try (FileOutputStream out = app.openFileOutput("Note file.txt", Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
        }
        return MiniNote.readFromFile(app, "Note file.txt");
    }

    @Test
    public void fileHoldsIconTitleAndText() throws Exception {
        MiniNote note = read(R.drawable.icon_todo + "\nTitle\nline 1\n\nline 3");
        assertEquals(R.drawable.icon_todo, note.getIcon());
        assertEquals("Title", note.getTitle());
        assertEquals("line 1\n\nline 3", note.getText());
    }

    @Test
    public void aFileWithoutIconLineKeepsTheDefaultIcon() throws Exception {
        MiniNote note = read("Title\ntext");
        assertEquals(R.drawable.icon_note, note.getIcon());
        // toString joins title and text with a newline and leaves out the icon line.
        assertEquals("Title\ntext", note.toString());
    }

    @Test
    public void anUnknownIconFallsBackToTheFirstIcon() throws Exception {
        // The number is read as an icon line but matches none of the app's icons, so the default
        // icon is expected.
        assertEquals(R.drawable.icon_note, read("12345\nTitle\ntext").getIcon());
    }

    @Test
    public void emptyNotesReadAsNull() throws Exception {
        assertNull(read(""));
        // An empty file, and one with only an icon line and a blank title and text, both read as
        // null rather than as a note.
        assertNull(read(R.drawable.icon_note + "\n\n"));
    }
}
