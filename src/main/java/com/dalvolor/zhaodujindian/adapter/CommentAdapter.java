/*
 * Shows comments with the author's name, circular avatar and text. When a comment answers another,
 * a reply block shows the target's name, avatar and text. bindItem chooses the block per row and
 * sets visibility in both branches because rows are recycled.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.CommentModel;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class CommentAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (CommentModel) o);
    }

    public CommentAdapter(final Context context, final ArrayList<CommentModel> commentModels) {
        super(R.layout.adapter_comment_item, commentModels);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder holder, CommentModel model) {
        holder.setText(R.id.tv_real_name, model.getUser_name());
        AppTools.loadCircleImg(context, model.getUser_avatar(), holder.<ImageView>getView(R.id.img_user_icon));
        holder.setText(R.id.tv_content, model.getContent());
        // The reply block needs both a target and its content; a target with null content hides
        // the block just like a missing target.
        if (model.getTarget() != null && model.getTarget().getContent() != null) {
            holder.setVisible(R.id.lyt_rep, true);
            holder.setVisible(R.id.tv_rep, true);
            holder.setVisible(R.id.tv_rep_user_name, true);
            holder.setText(R.id.tv_rep_user_name, model.getTarget().getUser_name());
            AppTools.loadCircleImg(context, model.getTarget().getUser_avatar(), holder.<ImageView>getView(R.id.img_rep_user_icon));
            holder.setText(R.id.tv_rep_content, model.getTarget().getContent());
            // The target's user name fills both tv_rep_user_name and tv_rep_real_name.
            holder.setText(R.id.tv_rep_real_name, model.getTarget().getUser_name());
        } else {
            holder.setVisible(R.id.lyt_rep, false);
            holder.setVisible(R.id.tv_rep, false);
            holder.setVisible(R.id.tv_rep_user_name, false);
        }
    }
}
