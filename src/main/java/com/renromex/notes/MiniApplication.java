/*
 * Application subclass that initializes the MiniNote model with the application context once at
 * process start.
 */
package com.renromex.notes;

import android.support.multidex.MultiDexApplication;

import com.renromex.notes.model.MiniNote;

/**
 * Application level class.
 */
public class MiniApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        MiniNote.init(this);

    }
}
