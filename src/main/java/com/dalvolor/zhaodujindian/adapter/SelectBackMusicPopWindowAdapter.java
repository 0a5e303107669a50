/*
 * Adapter that draws each music name as a plain TextView. setSelectedKey only stores the key, so
 * no row changes until the list redraws its rows.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.R;

import java.util.ArrayList;

/**
 * Rows of the background-music list. The selected key is a row position as a string ("0" is the
 * no-music row); that row is drawn highlighted and marked.
 */
public class SelectBackMusicPopWindowAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so the row count and texts follow this list.
     */
    private ArrayList<String> musicNames;
    /**
     * A null key matches no row.
     */
    private String selectedKey;

    public SelectBackMusicPopWindowAdapter(Context context, ArrayList<String> musicNames) {
        this.context = context;
        this.musicNames = musicNames;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    @Override
    public int getCount() {
        return musicNames.size();
    }

    @Override
    public Object getItem(int position) {
        return musicNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Treats every recycled view as a TextView made by this adapter.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // Converts 14 dp to pixels, for example 42 px at density 3. It is applied only when
            // the view is first created.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
        }
        // Compares against the position's decimal string, so position 2 matches the key "2".
        boolean selected = ("" + position).equals(selectedKey);
        tv.setText(selected ? musicNames.get(position) + "  ✓" : musicNames.get(position));
        tv.setSelected(selected);
        // The color is set on every bind because a recycled row may still carry the previous row's
        // highlight.
        tv.setTextColor(context.getResources().getColor(selected ? R.color.orange_color : R.color.color_black));
        return tv;
    }
}
