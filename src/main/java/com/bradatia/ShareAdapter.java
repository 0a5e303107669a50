/*
 * Feeds a list of ShareItem entries to a list or grid view, turning each into an icon-and-label
 * cell from the items_share layout. The list is held by reference, so later changes to it reach
 * the view once the adapter is refreshed.
 */
package com.bradatia;

import com.dalvolor.zhaodujindian.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShareItem> items;

    public ShareAdapter(Context context, ArrayList<ShareItem> items) {
        this.context = context;
        this.items = items;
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
        // The position doubles as the id, so ids stay stable only while the list order stays
        // fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShareItem item = items.get(position);
        LinearLayout layout = new LinearLayout(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout inside the new wrapper, so the
        // lookups below search the wrapper and the wrapper is the view returned.
        inflater.inflate(R.layout.items_share, layout, true);
        ImageView imgShare = (ImageView) layout.findViewById(R.id.img_share);
        TextView tvShare = (TextView) layout.findViewById(R.id.tv_share);
        // share_img_id must be a drawable resource id; the two-argument ShareItem constructor
        // supplies it.
        imgShare.setImageResource(item.getShare_img_id());
        tvShare.setText(item.getShare_name());
        return layout;
    }
}
