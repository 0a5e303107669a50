/*
 * Shows activity resources as rows with title, add time, content and an optional picture. convert
 * casts each item and hands it to bindItem, which decides per row whether the icon is shown at
 * all.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.ActivityResourceModel;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class ActivityResourceAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (ActivityResourceModel) o);
    }

    public ActivityResourceAdapter(final Context context, final ArrayList<ActivityResourceModel> resourceModels) {
        super(R.layout.adapter_resource_item, resourceModels);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder holder, ActivityResourceModel model) {
        holder.setText(R.id.tv_title, model.getTitle());
        holder.setText(R.id.tv_time, model.getAdd_time());
        holder.setText(R.id.tv_content, model.getContent());
        // A picture string that is null or at most ten characters long hides the icon with GONE,
        // so the row takes no space for it; a twelve-character string is loaded instead.
        if (model.getPic() == null || model.getPic().length() <= 10) {
            holder.getView(R.id.img_icon).setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE because a recycled row may have been hidden by the
            // other branch.
            holder.getView(R.id.img_icon).setVisibility(View.VISIBLE);
            AppTools.loadImg(context, model.getPic(), holder.<ImageView>getView(R.id.img_icon));
        }
    }
}
