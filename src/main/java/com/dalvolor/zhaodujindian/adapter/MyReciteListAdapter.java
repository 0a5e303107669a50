/*
 * Lists the user's recitation notes with like, comment, delete and play controls, and opens the
 * note detail screen on a row tap. Taps report the adapter position with no offset. Delete and
 * comment taps go to one callback, like and unlike taps to another, and play taps to a third.
 * playingPosition is shared between binding and the play handler, and starting a note rebinds all
 * rows.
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
import com.dalvolor.zhaodujindian.ui.activity.NoteDetailActivity;
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.ui.callback.IntValueSink;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class MyReciteListAdapter extends BaseQuickAdapter {
    /**
     * Loaded once in the constructor with bounds, which setCompoundDrawables needs.
     */
    Drawable likedIcon;
    Drawable likeIcon;

    /**
     * onValueUpdate asks to like a note, and onValueReset asks to unlike it.
     */
    private IntValueCallback likeListener;
    /**
     * onValueReset asks to delete the note, and onValueUpdate reports a comment-count tap.
     */
    private IntValueSink reciteListener;
    /**
     * onValueUpdate names the note to play, and onValueReset gets -1 when playback stops from a
     * row.
     */
    private IntValueNotifier playListener;
    private Context context;

    /**
     * Adapter position of the playing note; -1 means none.
     */
    private int playingPosition = -1;

    /**
     * Only stores the value; icons follow at the next bind.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public MyReciteListAdapter(
            Context context,
            ArrayList<AritceNoteModel> datas,
            IntValueCallback likeListener,
            IntValueSink reciteListener,
            IntValueNotifier playListener
    ) {
        super(R.layout.adapter_my_recite_list_item, datas);
        this.context = context;
        likedIcon = this.context.getResources().getDrawable(R.mipmap.ico_liked);
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        likeIcon = this.context.getResources().getDrawable(R.mipmap.ico_like);
        likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
        this.likeListener = likeListener;
        this.reciteListener = reciteListener;
        this.playListener = playListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to AritceNoteModel; any other type throws ClassCastException.
        bindRecite(helper, (AritceNoteModel) item);
    }

    protected void bindRecite(final BaseViewHolder holder, final AritceNoteModel item) {
        final TextView tvLike = (TextView) holder.getView(R.id.tv_like);
        tvLike.setText(item.getLike_num() + "");
        holder.setText(R.id.tv_comment, "" + item.getComment_num());
        // The post time is shown already formatted. A non-numeric length makes Integer.valueOf
        // throw, and the exception is swallowed so the row still binds.
        try {
            holder.setText(R.id.tv_time, item.getPost_time_chs());
            holder.setText(R.id.tv_time_long, AppTools.formatSeconds(Integer.valueOf(item.getNote_time_len())));
        } catch (Exception e) {

        }
        holder.setText(R.id.tv_content, item.getNote_text());
        if (item.getArticle() != null) {
            // The title comes from the linked article.
            holder.setText(R.id.tv_title, item.getArticle().getTitle());
        }
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reciteListener.onValueReset(holder.getAdapterPosition());
            }
        });
        if (item.is_like()) {
            // Here the like icon sits left of the count, in the start slot.
            tvLike.setCompoundDrawables(likedIcon, null, null, null);
        } else {
            tvLike.setCompoundDrawables(likeIcon, null, null, null);
        }
        holder.getView(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // is_like is read at tap time, and the callback decides what changes.
                if (item.is_like()) {
                    likeListener.onValueReset(holder.getAdapterPosition());
                } else {
                    likeListener.onValueUpdate(holder.getAdapterPosition());
                }
            }
        });
        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reciteListener.onValueUpdate(holder.getAdapterPosition());
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the note detail screen for this row's note, passing false as its third
                // argument.
                NoteDetailActivity.start(context, item, false);
            }
        });

        final ImageView playButton = (ImageView) holder.getView(R.id.img_play_btn);
        // Resets to play because a recycled row may show pause.
        playButton.setBackgroundResource(R.mipmap.ic_play_black);
        if (playingPosition == holder.getAdapterPosition()) {
            playButton.setBackgroundResource(R.mipmap.ic_pause_black);
        }
        if (context != null) {
            holder.getView(R.id.img_play_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With playingPosition 2, tapping the row at position 2 stops playback and
                    // reports -1. Tapping the row at position 4 sets it to 4 and rebinds all rows.
                    if (playingPosition == holder.getAdapterPosition()) {
                        playingPosition = -1;
                        playButton.setBackgroundResource(R.mipmap.ic_play_black);
                        playListener.onValueReset(playingPosition);
                    } else {
                        playingPosition = holder.getAdapterPosition();
                        playButton.setBackgroundResource(R.mipmap.ic_pause_black);
                        notifyDataSetChanged();
                        playListener.onValueUpdate(playingPosition);
                    }
                }
            });
        }
    }
}
