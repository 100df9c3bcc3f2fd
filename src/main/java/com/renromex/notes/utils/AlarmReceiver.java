package com.renromex.notes.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import timber.log.Timber;

/**
 * AlarmManager receiver
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * Kept so that cancelAlarm on this same instance can cancel what setAlarm scheduled. Both
     * fields stay null until setAlarm runs.
     */
    private AlarmManager mAlarmMgr;
    private PendingIntent mAlarmIntent;

    /**
     * Sets the alarm
     *
     * @param context context
     * @param minutes minutes
     */
    public void setAlarm(Context context, double minutes) {
        // Minutes become milliseconds, and fractions are allowed: 0.5 minutes gives 30000 ms.
        long time = (long) (1000 * 60 * minutes);

        // repeating broadcast back to this receiver
        Intent intent = new Intent(context, AlarmReceiver.class);
        mAlarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm wakes the device, repeats every time ms, and the system may shift each
        // delivery to batch it with other alarms.
        mAlarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + time, time, mAlarmIntent);
        Timber.d("Alarm set in " + time/1000 + " seconds.");
    }

    /**
     * Cancels the alarm
     *
     * @param context context
     */
    public void cancelAlarm(Context context) {
        // if the alarm has been set, cancel it
        if (mAlarmMgr != null) {
            // This cancels only the PendingIntent stored by this instance's setAlarm.
            mAlarmMgr.cancel(mAlarmIntent);
        }
    }

    /**
     * Broadcast received
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // refresh what shows notes
        MiniUtils.updateWidgets(context);
    }
}
