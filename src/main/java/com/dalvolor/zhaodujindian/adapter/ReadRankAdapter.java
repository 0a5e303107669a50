/*
 * Shows ranked notes. The first three positions get medal images and the rest show a 1-based
 * number, next to the title, author name, circular avatar, level and like count. The like icon
 * above the count reflects the model's liked flag. Tapping it changes nothing locally. It only
 * reports the row's current position to the callback: a reset when already liked, an update
 * otherwise. The caller must change the data and refresh the row.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class ReadRankAdapter extends
        BaseQuickAdapter<AritceNoteModel, BaseViewHolder> {

    private Context context;
    /**
     * Both icons are loaded once and given bounds from their minimum size, because
     * setCompoundDrawables draws only drawables that already have bounds.
     */
    private Drawable likedIcon, unlikedIcon;
    private IntValueCallback likeListener;

    @Override
    protected void convert(BaseViewHolder helper, AritceNoteModel item) {
        bindRank(helper, item);
    }

    public ReadRankAdapter(Context context,
                           ArrayList<AritceNoteModel> notes, IntValueCallback likeListener) {
        super(R.layout.adapter_read_rank_item, notes);

        this.context = context;

        likedIcon = context.getResources().getDrawable(
                R.mipmap.ico_liked);
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(),
                likedIcon.getMinimumHeight());
        unlikedIcon = context.getResources().getDrawable(
                R.mipmap.ico_like);
        unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(),
                unlikedIcon.getMinimumHeight());

        this.likeListener = likeListener;
    }

    protected void bindRank(BaseViewHolder holder, final AritceNoteModel model) {
        // Read at bind time. The badge and rank number come only from this position, not from any
        // field of the model.
        int position = holder.getAdapterPosition();

        final TextView likeTv = holder.getView(R.id.tv_like);
        // Positions 0 to 2 hide the number text and show a medal. A position of -1 also goes this
        // way and reaches the default case, which leaves the image unchanged.
        if (position < 3) {
            holder.setVisible(R.id.tv_number, false);
            holder.setVisible(R.id.img_number, true);
            switch (position) {
                case 0:
                    holder.setImageResource(R.id.img_number, R.mipmap.ranking_1);
                    break;
                case 1:
                    holder.setImageResource(R.id.img_number, R.mipmap.ranking_2);
                    break;
                case 2:
                    holder.setImageResource(R.id.img_number, R.mipmap.ranking_3);
                    break;
                default:
                    break;
            }
        } else {
            // Both views are set on every bind, so a recycled medal row loses its image here.
            holder.setVisible(R.id.tv_number, true);
            holder.setVisible(R.id.img_number, false);

            // The shown rank is one more than the position, so position 3 shows "4".
            holder.setText(R.id.tv_number, (holder.getAdapterPosition() + 1) + "");
        }

        holder.setText(R.id.tv_title, model.getArticle().getTitle());
        holder.setText(R.id.tv_user_name, model.getUser_info().getUser_name());
        AppTools.loadCircleImg(context, model.getUser_info().getUser_avatar(), holder.getView(R.id.img_icon), R.mipmap.user_guest);

        likeTv.setText(model.getLike_num() + "");
        holder.setText(R.id.tv_level, "Lv " + model.getUser_info().getUser_level());


        // Set on every bind, so a recycled row never keeps the other state's icon.
        if (model.is_like()) {
            likeTv.setCompoundDrawables(null, likedIcon, null, null);
        } else {
            likeTv.setCompoundDrawables(null, unlikedIcon, null, null);
        }

        // The liked flag and the adapter position are read when tapped, so an insert above or a
        // toggle after binding still reports the right row and action.
        holder.getView(R.id.tv_like).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 如果当前已经点赞，则钩子触发取消赞的操作
                        if (model.is_like()) {
                            likeListener.onValueReset(holder
                                    .getAdapterPosition());
                        } else {
                            // 如果当前未点赞，钩子触发加赞的操作
                            likeListener.onValueUpdate(holder
                                    .getAdapterPosition());
                        }

                    }
                });
    }
}
