/*
 * Builds a white, full-width popup entirely in code: a centred title row when a title is given, a
 * ListView with one centred row per entry of items, and a fixed 取消 row. Item taps go straight to
 * the caller's OnItemClickListener, which has to call close or dismiss itself, while 取消 dismisses
 * the popup directly. Both colours come from colour resources and are resolved once in the
 * constructor. The caller decides where to show the popup.
 */
package com.dalvolor.zhaodujindian.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.R;

import java.util.ArrayList;

/**
 * Bottom sheet: an optional title line, one row per item and a 取消 row that only closes the
 * sheet. A tap on item n calls the listener with position n; the listener closes the sheet.
 */
public class ActionSheetDialog extends PopupWindow {

    public ActionSheetDialog(Context context, String title, ArrayList<String> items,
                             AdapterView.OnItemClickListener listener) {
        // Uses R.color.color_black_desc for the title and R.color.color_black for the items.
        this(context, title, R.color.color_black_desc, R.color.color_black, items, listener);
    }

    public ActionSheetDialog(Context context, String title, int titleColorRes, final int itemColorRes,
                             ArrayList<String> items, AdapterView.OnItemClickListener listener) {
        super(context);
        // Converts 14 dp to pixels for the title and 取消 rows; at a density of 2.0 this gives 28
        // px.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        // Resolved once here and kept final so the adapter below can read it for every row.
        final int itemColor = context.getResources().getColor(itemColorRes);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        // A null or empty title adds no title row, so the list becomes the first child.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextColor(context.getResources().getColor(titleColorRes));
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setPadding(padding, padding, padding, padding);
            layout.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ListView listView = new ListView(context);
        // simple_list_item_1 inflates a single TextView, which is why the cast in getView holds.
        // Gravity and colour are set on every call, so new and recycled rows look the same.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(itemColor);
                return tv;
            }
        });
        // The title is a separate view, not a list header, so the position passed to the listener
        // is the index into items.
        listView.setOnItemClickListener(listener);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelTv = new TextView(context);
        cancelTv.setText("取消");
        cancelTv.setTextColor(context.getResources().getColor(R.color.color_black));
        cancelTv.setGravity(Gravity.CENTER);
        cancelTv.setPadding(padding, padding, padding, padding);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancelTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside close the sheet. The background
        // drawable is set as well, because older Android versions need one before outside touches
        // dismiss a PopupWindow.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Same as dismiss; this is how the item listener closes the sheet.
     */
    public void close() {
        dismiss();
    }
}
