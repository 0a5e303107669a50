/*
 * Feeds a discovery list of audio notes. Each row shows the author, note text, like and comment
 * counts, post time, audio length and, when the note has an article, its title and a cover image.
 * Taps are reported to likeListener, actionListener and playListener as the adapter position minus
 * one. selectedPosition, held in the same shifted numbering, marks the one row that shows a pause
 * button. Tapping play on another row moves the selection and rebinds every row, and tapping the
 * selected row clears it to -1.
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
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.ui.activity.ArticleDetailActivity;
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
import com.dalvolor.zhaodujindian.ui.callback.IntValueListener;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;
import java.util.Random;

public class DiscoveryAdapter extends BaseQuickAdapter {

    private Drawable likedIcon;
    private Drawable unlikedIcon;
    private IntValueCallback likeListener;
    private IntValueListener actionListener;
    private IntValueNotifier playListener;
    /**
     * Index of the row shown as playing, in the shifted numbering of adapter position minus one;
     * -1 means none.
     */
    private int selectedPosition = -1;
    private Context context;

    Random random = new Random();
    /**
     * Six background images; bindItem picks one at random.
     */
    int[] musicLogos = {R.mipmap.music_logo1, R.mipmap.music_logo2, R.mipmap.music_logo3, R.mipmap.music_logo4, R.mipmap.music_logo5, R.mipmap.music_logo6};

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (AritceNoteModel) o);
    }

    public DiscoveryAdapter(final Context context, int layoutResId, final ArrayList<AritceNoteModel> data,
                            IntValueCallback likeListener, IntValueListener actionListener, IntValueNotifier playListener) {
        // The row layout comes from the caller, so it must contain every view id that bindItem
        // looks up.
        super(layoutResId, data);
        this.context = context;

        // Both icons are loaded once per adapter and sized here because setCompoundDrawables draws
        // with the drawable's own bounds.
        likedIcon = this.context.getResources().getDrawable(R.mipmap.ico_liked);
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        unlikedIcon = this.context.getResources().getDrawable(R.mipmap.ico_like);
        unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());
        this.likeListener = likeListener;
        this.actionListener = actionListener;
        this.playListener = playListener;
    }

    protected void bindItem(final BaseViewHolder holder, final AritceNoteModel note) {
        holder.setText(R.id.tv_title, note.getUser_info().getUser_name());
        TextView view = holder.getView(R.id.tv_like);
        view.setText("" + note.getLike_num());
        holder.setText(R.id.tv_content, note.getNote_text());

        // The two lines share one try, so if the post time fails to convert, the length is also
        // left unset. A non-numeric note_time_len makes Integer.valueOf throw
        // NumberFormatException, which is swallowed.
        try {
            holder.setText(R.id.tv_time, AppTools.getDate(AppTools.TimeStamp2Date(note.getPost_time())));
            holder.setText(R.id.tv_time_long, AppTools.formatSeconds(Integer.valueOf(note.getNote_time_len())));
        } catch (Exception ex) {

        }
        holder.setText(R.id.tv_comment, "" + note.getComment_num());
        AppTools.loadCircleImg(context, note.getUser_info().getUser_avatar(), holder.<ImageView>getView(R.id.img_icon));
        if (note.getArticle() != null) {
            holder.setText(R.id.tv_article_name, note.getArticle().getTitle());
            AppTools.loadImg(context, note.getArticle().getCover(), holder.<ImageView>getView(R.id.img_corver), R.mipmap.music_logo1);

            // A negative value means no background has been picked yet. nextInt gives an index
            // into musicLogos, and storing the pick on the note keeps the same image across rebinds
            // instead of a new random one on each scroll.
            if (note.getView_bg_img() < 0) {
                note.setView_bg_img(musicLogos[random.nextInt(musicLogos.length)]);
            }
            holder.setImageResource(R.id.img_corver, note.getView_bg_img());

            holder.getView(R.id.tv_article_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the article's fields into a new AritcleResourceModel for
                    // ArticleDetailActivity.start; the note itself is not passed.
                    AritcleResourceModel aritcleResourceModel = new AritcleResourceModel();
                    aritcleResourceModel.setUrl(note.getArticle().getUrl());
                    aritcleResourceModel.setInfo_id(note.getArticle().getInfo_id());
                    aritcleResourceModel.setUnit_id(note.getArticle().getUnit_id());
                    aritcleResourceModel.setTitle(note.getArticle().getTitle());
                    aritcleResourceModel.setArticle_from(note.getArticle().getArticle_from());
                    aritcleResourceModel.setSummery(note.getArticle().getSummery());
                    aritcleResourceModel.setNj(note.getArticle().getNj());
                    aritcleResourceModel.setXd(note.getArticle().getXd());
                    aritcleResourceModel.setXk(note.getArticle().getXk());
                    aritcleResourceModel.setBb(note.getArticle().getBb());
                    ArticleDetailActivity.start(context, aritcleResourceModel);
                }
            });
        } else {
            // A recycled row drops the article of the note it showed before.
            holder.setText(R.id.tv_article_name, "");
            holder.setImageResource(R.id.img_corver, 0);
            holder.getView(R.id.tv_article_name).setOnClickListener(null);
        }

        if (note.is_like()) {
            // Here the like icon sits above the count as the top drawable.
            view.setCompoundDrawables(null, likedIcon, null, null);
        } else {
            view.setCompoundDrawables(null, unlikedIcon, null, null);
        }

        final ImageView playButton = holder.getView(R.id.img_play_btn);
        // The icon is reset to play first because the holder may be recycled from the selected
        // row. With selectedPosition 3, only the row at adapter position 4 shows pause.
        playButton.setBackgroundResource(R.mipmap.home_btn_play);
        if (selectedPosition == holder.getAdapterPosition() - 1) {
            playButton.setBackgroundResource(R.mipmap.home_btn_pause);
        }

        holder.getView(R.id.play_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing to -1 before the call means onValueReset always receives -1.
                if (selectedPosition == holder.getAdapterPosition() - 1) {
                    //重复点击同一条
                    playButton.setBackgroundResource(R.mipmap.home_btn_play);
                    selectedPosition = -1;
                    playListener.onValueReset(selectedPosition);
                    return;
                }

                selectedPosition = holder.getAdapterPosition() - 1;
                playButton.setBackgroundResource(R.mipmap.home_btn_pause);
                // Rebinding every row returns the old selection to the play icon before
                // playListener.onValueUpdate gets the new index.
                notifyDataSetChanged();
                playListener.onValueUpdate(selectedPosition);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap goes to onValueReset and a comment tap to onValueUpdate of
                // actionListener, both with the shifted index.
                actionListener.onValueReset(holder.getAdapterPosition() - 1);
            }
        });

        holder.getView(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (note.is_like()) {
                    // Liked notes report onValueReset and unliked ones onValueUpdate. The note's
                    // like state is not changed here, so the receiver must update it and rebind.
                    likeListener.onValueReset(holder.getAdapterPosition() - 1);
                } else {
                    likeListener.onValueUpdate(holder.getAdapterPosition() - 1);
                }

            }
        });

        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onValueUpdate(holder.getAdapterPosition() - 1);
            }
        });
    }

    /**
     * Sets the playing row in the shifted numbering without notifying the adapter, so icons change
     * on the next bind; -1 clears it.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
