package com.renromex.notes.ui.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renromex.notes.R;
import com.renromex.notes.model.MiniNote;
import com.renromex.notes.utils.MiniUtils;

import java.util.List;

/**
 * Adapter for note listView
 */
public class NoteListAdapter extends ArrayAdapter <MiniNote> {

    /**
     * Suffix that marks a preview cut down to its first line.
     */
    private static final String NEW_LINE = "\n...";
    private LayoutInflater mInflater;

    public NoteListAdapter(Context context, List<MiniNote> notes) {
        super(context, R.layout.list_note, notes);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        if (rowView == null)
            rowView = mInflater.inflate(R.layout.list_note, parent, false);

        MiniNote item = getItem(position);

        String title = item.getTitle();
        String text = item.getText();

        // Split text to lines at new line
        String[] split = text.split("\n");

        // Assign the information to the views
        // Icon
        ImageView iconView = (ImageView)rowView.findViewById(R.id.image_icon);
        iconView.setImageResource(item.getIcon());

        // Show in dashClock icon
        ImageView dashClockImage = (ImageView)rowView.findViewById(R.id.image_show_in_dashclock);
        // The icon shows what a tap would do: hide if this is the DashClock note, show otherwise.
        dashClockImage.setImageResource( (MiniUtils.isSelected(item)) ?
              R.drawable.action_hide_dashclock : R.drawable.action_show_dashclock);

        // Title
        TextView titleView = (TextView)rowView.findViewById(R.id.listitem_note_title);
        titleView.setText(title);

        // Text
        TextView textView = (TextView)rowView.findViewById(R.id.listitem_note_text);
        String hint;

        // For example, "a\nb\nc" gives "a\n...", while "a\nb" splits into two lines and is shown
        // whole. split drops trailing empty lines, so "a\n\n" counts as one line.
        if (split.length > 2) {
            hint = split[0] + NEW_LINE;
        } else if (text.length() > 0) {
            hint = text;
        } else {
            hint = "empty note";
        }

        // This is set as a hint, not text, so NotesActivity.onItemClick can toggle the real text
        // over it. The hint shows again whenever the text is empty, as it is for a reused row.
        textView.setText("");
        textView.setHint(hint);
        return rowView;
    }
}
