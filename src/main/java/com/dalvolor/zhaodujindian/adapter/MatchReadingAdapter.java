/*
 * Binds note models to list rows and routes taps to three callbacks supplied by the owner.
 * bindNote fills every view on each bind, because rows are recycled: author, counts, text, times,
 * level, avatar, an optional article with a cover logo, the like icon and the play button. Every
 * callback receives the adapter position minus one. playingPosition is shared between binding and
 * the play tap handler, and starting playback rebinds all rows so only one row shows the pause
 * icon.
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

public class MatchReadingAdapter extends BaseQuickAdapter {

    /**
     * Picks the logo for notes that have none yet; see bindNote.
     */
    Random random = new Random();
    int[] logoIds = new int[]{
            R.mipmap.music_logo1,
            R.mipmap.music_logo2,
            R.mipmap.music_logo3,
            R.mipmap.music_logo4,
            R.mipmap.music_logo5,
            R.mipmap.music_logo6,
    };
    /**
     * Both like icons are loaded once and given bounds in the constructor, because
     * setCompoundDrawables only draws drawables that have bounds.
     */
    private Drawable likedIcon;
    private Drawable likeIcon;

    /**
     * onValueUpdate asks to like the note, and onValueReset asks to unlike it.
     */
    private IntValueCallback likeListener;
    /**
     * onValueReset reports a tap on the whole row, and onValueUpdate reports a tap on the comment
     * count.
     */
    private IntValueListener itemListener;
    /**
     * onValueUpdate reports the note to start. onValueReset reports -1 when the playing row is
     * tapped again.
     */
    private IntValueNotifier playListener;
    private Context context;

    /**
     * Index of the playing note in the callbacks' numbering, which is the adapter position minus
     * one; -1 means none.
     */
    private int playingPosition = -1;

    /**
     * Only stores the value, so the play icons change only when rows are bound again.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public MatchReadingAdapter(
            Context context, int layoutResId,
            ArrayList<AritceNoteModel> datas,
            IntValueCallback likeListener,
            IntValueListener itemListener,
            IntValueNotifier playListener
    ) {
        super(layoutResId, datas);
        this.context = context;
        likedIcon = this.context.getResources().getDrawable(R.mipmap.ico_liked);
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        likeIcon = this.context.getResources().getDrawable(R.mipmap.ico_like);
        likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
        this.likeListener = likeListener;
        this.itemListener = itemListener;
        this.playListener = playListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to AritceNoteModel; any other type throws ClassCastException.
        bindNote(helper, (AritceNoteModel) item);
    }

    protected void bindNote(final BaseViewHolder holder, final AritceNoteModel item) {
        holder.setText(R.id.tv_title, item.getUser_info().getUser_name());
        final TextView tvLike = (TextView) holder.getView(R.id.tv_like);
        tvLike.setText(item.getLike_num() + "");
        holder.setText(R.id.tv_content, item.getNote_text());
        // Parsing the post time, or Integer.valueOf on a non-numeric length, can throw. The
        // exception is dropped so the rest of the row still binds. For example, a length of "95"
        // reaches formatSeconds as 95.
        try {
            holder.setText(R.id.tv_time, AppTools.timeStamp2Date(item.getPost_time(), null));
            holder.setText(R.id.tv_time_long, "时长  " + AppTools.formatSeconds(Integer.valueOf(item.getNote_time_len())));
        } catch (Exception e) {

        }
        holder.setText(R.id.tv_level, "Lv " + item.getUser_info().getUser_level());
        holder.setText(R.id.tv_comment, item.getComment_num() + "");
        AppTools.loadCircleImg(context, item.getUser_info().getUser_avatar(), (ImageView) holder.getView(R.id.img_icon));
        if (item.getArticle() != null) {
            holder.setText(R.id.tv_article_name, item.getArticle().getTitle());
            AppTools.loadImg(context, item.getArticle().getCover(), (ImageView) holder.getView(R.id.img_corver), R.mipmap.music_logo1);
            // A negative value means no logo has been chosen yet. nextInt picks an index of
            // logoIds, and the choice is stored on the item so the row keeps it on rebind.
            if (item.getView_bg_img() < 0) {
                item.setView_bg_img(logoIds[random.nextInt(logoIds.length)]);
            }
            holder.setImageResource(R.id.img_corver, item.getView_bg_img());
            // The tap reads the article at tap time, copies its fields into a new resource model
            // and opens the article detail screen with it.
            holder.getView(R.id.tv_article_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AritcleResourceModel resourceARM = new AritcleResourceModel();
                    resourceARM.setUrl(item.getArticle().getUrl());
                    resourceARM.setInfo_id(item.getArticle().getInfo_id());
                    resourceARM.setUnit_id(item.getArticle().getUnit_id());
                    resourceARM.setTitle(item.getArticle().getTitle());
                    resourceARM.setArticle_from(item.getArticle().getArticle_from());
                    resourceARM.setSummery(item.getArticle().getSummery());
                    resourceARM.setNj(item.getArticle().getNj());
                    resourceARM.setXd(item.getArticle().getXd());
                    resourceARM.setXk(item.getArticle().getXk());
                    resourceARM.setBb(item.getArticle().getBb());
                    ArticleDetailActivity.start(context, resourceARM);
                }
            });
        } else {
            // A recycled row drops the article of the note it showed before.
            holder.setText(R.id.tv_article_name, "");
            holder.setImageResource(R.id.img_corver, 0);
            holder.getView(R.id.tv_article_name).setOnClickListener(null);
        }

        // The like icon sits above the count, in the top slot.
        if (item.is_like()) {
            tvLike.setCompoundDrawables(null, likedIcon, null, null);
        } else {
            tvLike.setCompoundDrawables(null, likeIcon, null, null);
        }
        final ImageView playButton = (ImageView) holder.getView(R.id.img_play_btn);
        // Starts from the play icon because a recycled row may still show pause.
        playButton.setBackgroundResource(R.mipmap.home_btn_play);
        // Adapter position 3 is note 2 here, so that row shows pause when playingPosition is 2.
        if (playingPosition == (holder.getAdapterPosition() - 1)) {
            playButton.setBackgroundResource(R.mipmap.home_btn_pause);
        }
        holder.getView(R.id.play_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the playing row stops it. Only this button changes back, and the
                // callback gets -1.
                if (playingPosition == (holder.getAdapterPosition() - 1)) {
                    playButton.setBackgroundResource(R.mipmap.home_btn_play);
                    playingPosition = -1;
                    playListener.onValueReset(playingPosition);
                } else {
                    // A tap on another row takes over playback, and notifyDataSetChanged rebinds
                    // all rows so the previous one returns to play. With note 2 playing, a tap at
                    // adapter position 5 sets playingPosition to 4.
                    playingPosition = holder.getAdapterPosition() - 1;
                    playButton.setBackgroundResource(R.mipmap.home_btn_pause);
                    notifyDataSetChanged();
                    playListener.onValueUpdate(playingPosition);
                }
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not bind time, so it follows the row if items
                // move.
                itemListener.onValueReset(holder.getAdapterPosition() - 1);
            }
        });
        holder.getView(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter changes neither is_like nor the count itself. The callback decides,
                // and the row shows the result when it is bound again.
                if (item.is_like()) {
                    likeListener.onValueReset(holder.getAdapterPosition() - 1);
                } else {
                    likeListener.onValueUpdate(holder.getAdapterPosition() - 1);
                }
            }
        });
        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onValueUpdate(holder.getAdapterPosition() - 1);
            }
        });
    }
}
