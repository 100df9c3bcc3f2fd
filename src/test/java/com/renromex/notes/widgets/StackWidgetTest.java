/*
 * Checks the stack widget, whose items come from the RemoteViewsFactory of
 * UpdateStackWidgetService. place() asks the service for a factory, feeds its items to an ordinary
 * ListView and copies the stack view's tag onto it, so item clicks can use the click template.
 * Tests check one item per note in sNotes order, that an item's text click opens EditorActivity on
 * that note, and that a colour change reaches items once the factory reloads.
 */
package com.renromex.notes.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.renromex.notes.AppTest;
import com.renromex.notes.R;
import com.renromex.notes.utils.MiniUtils;
import com.renromex.notes.widgets.editor.EditorActivity;
import com.renromex.notes.widgets.providers.NoteStackWidgetProvider3x3;
import com.renromex.notes.widgets.services.UpdateStackWidgetService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class StackWidgetTest extends AppTest {

    private RemoteViewsService.RemoteViewsFactory factory;

    /**
     * Places the stack widget and plays the launcher's part: a collection view that shows the
     * factory's items under the widget's click template.
     */
    private ListView place() {
        int id = widgets().createWidget(NoteStackWidgetProvider3x3.class, R.layout.widget_layout_stack);
        // The factory must get onCreate before counts and views are read from it.
        factory = Robolectric.buildService(UpdateStackWidgetService.class).create().get()
                .onGetViewFactory(new Intent());
        factory.onCreate();

        ListView host = new ListView(app);
        // The stack view's tag holds the click template set on the widget; item clicks look it up
        // on their enclosing AdapterView, so the host gets the same tag.
        host.setTag(widgets().getViewFor(id).findViewById(R.id.stack_view).getTag());
        host.setAdapter(new BaseAdapter() {
            public int getCount() {
                return factory.getCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews item = factory.getViewAt(position);
                // The collection-child flag makes an item's fill-in click use the template of its
                // parent instead of an intent of its own.
                item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return item.apply(app, parent);
            }
        });
        // Without a measure and a layout, here in a fixed 480 by 2000 box, the ListView has no
        // children to read.
        host.measure(0, 0);
        host.layout(0, 0, 480, 2000);
        return host;
    }

    @Test
    public void oneItemPerNoteWhoseTextOpensTheEditorAtIt() {
        note("One", "first");
        note("Two", "second");
        ListView stack = place();

        // Two notes give two items, in the order of sNotes.
        assertEquals(2, stack.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(MiniUtils.sNotes.get(i).getTitle(), ((TextView) stack.getChildAt(i)
                    .findViewById(R.id.widget_title)).getText().toString());
        }

        // Clicking the second item's text fills in the template; the intent that starts is used to
        // create the editor, which must show the second note's text.
        stack.getChildAt(1).findViewById(R.id.widget_text).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, opened).setup().get();
        EditText text = (EditText) ((ViewGroup) editor.findViewById(R.id.editor_layout)).getChildAt(0);
        assertEquals(MiniUtils.sNotes.get(1).getText(), text.getText().toString());
    }

    @Test
    public void aChangedColourReachesTheItemsOnTheNextDataChange() {
        note("One", "first");
        ListView stack = place();
        // the default background keeps its translucency
        View first = factory.getViewAt(0).apply(app, stack);
        // With no colour stored, the background is white_translucent, alpha included.
        assertEquals(app.getResources().getColor(R.color.white_translucent),
                ((ColorDrawable) first.findViewById(R.id.widget_layout).getBackground()).getColor());

        int red = app.getResources().getColor(R.color.red);
        // Only the preference changes here; the factory reads it again on onDataSetChanged.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.pref_widget_foreground), red).commit();

        // what the system does for the notifyAppWidgetViewDataChanged of MiniUtils.updateWidgets
        factory.onDataSetChanged();
        View item = factory.getViewAt(0).apply(app, stack);
        // The item built after the reload must show its title in the stored red.
        assertEquals(red, ((TextView) item.findViewById(R.id.widget_title)).getCurrentTextColor());
    }
}
