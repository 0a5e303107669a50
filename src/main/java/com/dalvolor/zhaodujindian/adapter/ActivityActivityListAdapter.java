/*
 * Binds each ActivityResourceModel in the list to an adapter_activity_item row, setting the title
 * text and loading the picture into the icon view. The library calls convert for each row, which
 * casts the item and passes it to bindItem, so the list must hold only ActivityResourceModel
 * objects.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.ActivityResourceModel;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class ActivityActivityListAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (ActivityResourceModel) o);
    }

    public ActivityActivityListAdapter(final Context context, final ArrayList<ActivityResourceModel> resourceModels) {
        // The caller's list is handed to the library as the adapter's data, so rows appear in its
        // order.
        super(R.layout.adapter_activity_item, resourceModels);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder holder, ActivityResourceModel model) {
        holder.setText(R.id.tv_title, model.getTitle());
        AppTools.loadImg(context, model.getPic(), holder.<ImageView>getView(R.id.img_icon), R.mipmap.banner1);
    }
}
