/*
 * Checks AlarmReceiver's repeating alarm: its type and interval, that firing it redraws placed
 * widgets from notes read again from storage, and that cancelling removes every scheduled alarm.
 */
package com.renromex.notes.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.renromex.notes.AppTest;
import com.renromex.notes.R;
import com.renromex.notes.widgets.providers.NoteWidgetProvider3x2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

public class AlarmReceiverTest extends AppTest {

    @Test
    public void theRepeatingAlarmRedrawsTheWidgetsUntilCancelled() {
        int widget = widgets().createWidget(NoteWidgetProvider3x2.class, R.layout.widget_layout_wide);
        runStartedServices();
        note("Added", "later");
        // the notes are loaded once a process, so only the new process sees the added note
        newProcess();

        AlarmReceiver receiver = new AlarmReceiver();
        // The argument is taken as minutes: 0.5 × 60 × 1000 gives the 30000 ms interval asserted
        // below.
        receiver.setAlarm(app, 0.5);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(30000, alarm.getIntervalMs());

        // Firing delivers the broadcast; idling the main looper lets the receiver run, and running
        // the services it started redraws the widget.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        runStartedServices();
        // The title shows the note added after the first draw, which newProcess made visible by
        // clearing the in-memory lists.
        assertEquals("Added", widgetView(widget, R.id.widget_title).getText().toString());

        receiver.cancelAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
