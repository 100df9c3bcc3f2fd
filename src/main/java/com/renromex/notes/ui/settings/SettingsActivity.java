package com.renromex.notes.ui.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.renromex.notes.R;
import com.renromex.notes.utils.MiniUtils;

/**
 * Widget colors: one spinner for each color the widgets and the editor read.
 */
public class SettingsActivity extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Colors of R.array.colors, in the order of R.array.color_names
     */
    private int[] mColors;

    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        TypedArray ta = getResources().obtainTypedArray(R.array.colors);
        mColors = new int[ta.length()];
        for (int i = 0; i < mColors.length; i++) {
            mColors[i] = ta.getColor(i, 0);
        }
        ta.recycle();

        setupSpinner(R.id.spinner_foreground, R.string.pref_widget_foreground, R.color.black);
        setupSpinner(R.id.spinner_background, R.string.pref_widget_background,
                R.color.white_translucent);
        setupSpinner(R.id.spinner_image, R.string.pref_widget_image, R.color.dash);
    }

    /**
     * Fills a spinner with the color names and selects the stored color
     *
     * @param spinnerId spinner id
     * @param key preference key string id
     * @param defaultColor color id used while nothing is stored
     */
    private void setupSpinner(int spinnerId, int key, int defaultColor) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.color_names,
                android.R.layout.simple_spinner_dropdown_item));

        int color = mPreferences.getInt(getString(key), getResources().getColor(defaultColor));
        for (int i = 0; i < mColors.length; i++) {
            if (mColors[i] == color) {
                spinner.setSelection(i);
            }
        }

        // the tag tells onItemSelected which preference the spinner sets
        spinner.setTag(key);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mPreferences.edit()
                .putInt(getString((Integer) parent.getTag()), mColors[position])
                .commit();

        // redraw the placed widgets in the new color
        MiniUtils.updateWidgets(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
