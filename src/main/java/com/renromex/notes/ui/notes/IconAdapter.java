/*
 * Supplies grid cells for the icon picker from the R.array.icons typed array resource. Each method
 * obtains and recycles the array afresh, so nothing is cached between calls. getView builds or
 * reuses an 85x85 ImageView and sets its image from the resource id that getItemId returns.
 */
package com.renromex.notes.ui.notes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renromex.notes.R;

/**
 * Adapter for icons
 */
public class IconAdapter extends BaseAdapter {

    private Context mContext;

    public IconAdapter (Context context) {
        mContext = context;
    }

    public int getCount() {
        TypedArray ta = mContext.getResources().obtainTypedArray(R.array.icons);
        int size = ta.length();
        ta.recycle();

        return size;
    }

    public Drawable getItem(int position) {
        TypedArray ta = mContext.getResources().obtainTypedArray(R.array.icons);
        Drawable dr = ta.getDrawable(position);
        ta.recycle();

        return dr;
    }

    public long getItemId(int position) {
        final TypedArray ta = mContext.getResources().obtainTypedArray(R.array.icons);
        // Returns the icon's resource id, or -1 if the entry at that position has none; IconDialog
        // stores this id on the note.
        int id = ta.getResourceId(position , -1);
        ta.recycle();

        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new view is built only when the grid has none to recycle; a reused view keeps its
        // size, scale type and padding.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        }
        else {
            imageView = (ImageView) convertView;
        }

        imageView.setImageResource((int)getItemId(position));
        return imageView;
    }
}
