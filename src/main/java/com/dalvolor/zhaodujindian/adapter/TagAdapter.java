/*
 * Append-only adapter: addItems copies the given items and triggers a redraw. Each tag is a
 * TextView styled once when it is created and only given new text when reused.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a FlowTagLayout (the hot search words): one rounded text per item, showing the item's
 * toString().
 */
public class TagAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * This list belongs to the adapter, so later changes to a list passed to addItems do not show.
     */
    private final List<T> items = new ArrayList<>();

    public TagAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<T> list) {
        // Duplicates are kept, and a null list throws.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // All sizes scale with density: at density 2 the padding is 24 by 12 px and the corner
            // radius is 28 px.
            float density = context.getResources().getDisplayMetrics().density;
            tv.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.DKGRAY);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.rgb(0xf0, 0xf0, 0xf0));
            background.setCornerRadius(14 * density);
            tv.setBackground(background);
        }
        // String.valueOf shows "null" for a null item instead of throwing.
        tv.setText(String.valueOf(items.get(position)));
        return tv;
    }
}
