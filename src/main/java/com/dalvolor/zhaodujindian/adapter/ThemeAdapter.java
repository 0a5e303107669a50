/*
 * Shows topic rows with a cover loaded from the model's path through Glide, and the formatted
 * article count with the suffix 篇.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.module.SubjectModel;
import com.dalvolor.zhaodujindian.util.NumberFormatUtil;

import java.util.ArrayList;

public class ThemeAdapter extends
        BaseQuickAdapter<SubjectModel, BaseViewHolder> {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, SubjectModel item) {
        bindTheme(helper, item);
    }

    public ThemeAdapter(Context context,
                              ArrayList<SubjectModel> themes) {
        super(R.layout.adapter_wordworth_item, themes);

        this.context = context;

    }

    protected void bindTheme(BaseViewHolder holder, final SubjectModel model) {

        // The placeholder is the AppConfig.iconResources entry for this row's adapter position, so
        // each position always uses the same placeholder while its cover loads.
        Glide.with(context).load(model.getCover_path()).placeholder(AppConfig.iconResources.get(holder.getAdapterPosition())).into((ImageView) holder.getView(R.id.im_corver));
        // The count goes through NumberFormatUtil.formatInteger before the suffix is added.
        holder.setText(R.id.tv_number, NumberFormatUtil.formatInteger(model.getNum()) + "篇");

    }
}
