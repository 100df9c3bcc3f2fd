/*
 * Runs the app's launcher activity under Robolectric and prints what its note list shows, for
 * looking at the app rather than asserting on it. The activity class comes from the manifest's
 * launch intent. Each list item is printed as its title and text; the empty view's text is printed
 * when the list has no items.
 */
package com.renromex.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renromex.notes.model.MiniNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, as a launcher would, and prints what its list shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric has already created MiniApplication from the manifest
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so the list is filled before it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println(context.getClass().getSimpleName() + " started " + launcher.getSimpleName());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            MiniNote note = (MiniNote) adapter.getItem(i);
            System.out.println("- " + note.getTitle() + ": " + note.getText());
        }
        // Without any note files the loop prints nothing, so the empty view's text is printed
        // instead.
        if (adapter.getCount() == 0) {
            System.out.println(((TextView) activity.findViewById(R.id.emptyView)).getText());
        }
    }
}
