/*
 * Shows audio notes on an article with text, like and comment counts, time and author. Taps are
 * reported by adapter position to three callbacks: likes to likeListener, comment and row taps to
 * actionListener, and play taps to playListener. The adapter also keeps selectedPosition, the one
 * row whose play button shows pause. Tapping play on another row moves the selection and rebinds
 * every row, and tapping the selected row clears it.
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
import com.dalvolor.zhaodujindian.ui.callback.IntValueHandler;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class ArticleNoteListAdapter extends BaseQuickAdapter {

    private Context context;
    Drawable likedIcon;
    Drawable unlikedIcon;

    private IntValueCallback likeListener;
    private IntValueHandler actionListener;
    private IntValueNotifier playListener;

    private int selectedPosition = -1;//当前播放的位置

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (AritceNoteModel) o);
    }

    public ArticleNoteListAdapter(final Context context, final ArrayList<AritceNoteModel> resourceModels,
                                  IntValueCallback likeListener, IntValueHandler actionListener, IntValueNotifier playListener) {
        super(R.layout.adapter_article_note_list_item, resourceModels);
        this.context = context;
        // The like icons are loaded once and given bounds because setCompoundDrawables draws with
        // each drawable's own bounds; without setBounds they would not appear.
        likedIcon = this.context.getResources().getDrawable(R.mipmap.ico_liked);
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        unlikedIcon = this.context.getResources().getDrawable(R.mipmap.ico_like);
        unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());
        this.likeListener = likeListener;
        this.actionListener = actionListener;
        this.playListener = playListener;
    }

    protected void bindItem(final BaseViewHolder holder, final AritceNoteModel note) {
        TextView view = holder.getView(R.id.tv_like);
        holder.setText(R.id.tv_content, note.getNote_text());
        view.setText("" + note.getLike_num());
        holder.setText(R.id.tv_comment, "" + note.getComment_num());
        // Any exception while setting the time is swallowed, leaving the view's previous text.
        try {
            holder.setText(R.id.tv_time, note.getPost_time_chs());
        } catch (Exception ex) {

        }
        // Without user info, the name and avatar views are left as they were.
        if (note.getUser_info() != null) {
            holder.setText(R.id.tv_user_name, note.getUser_info().getUser_name());
            AppTools.loadCircleImg(context, note.getUser_info().getUser_avatar(), holder.<ImageView>getView(R.id.img_icon));
        }

        if (note.is_like()) {
            view.setCompoundDrawables(likedIcon, null, null, null);
        } else {
            view.setCompoundDrawables(unlikedIcon, null, null, null);
        }

        holder.getView(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A liked note reports onValueReset and an unliked one onValueUpdate, each with
                // the adapter position read at tap time rather than at bind time.
                if (note.is_like()) {
                    likeListener.onValueReset(holder.getAdapterPosition());
                } else {
                    likeListener.onValueUpdate(holder.getAdapterPosition());
                }
            }
        });

        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment taps go to onValueUpdate and whole-row taps to onValueReset of the same
                // listener, so the receiver tells them apart by method.
                actionListener.onValueUpdate(holder.getAdapterPosition());
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onValueReset(holder.getAdapterPosition());
            }
        });

        final ImageView playButton = holder.getView(R.id.img_play_btn);
        // The icon is reset to play first because the holder may be recycled from the selected
        // row.
        playButton.setBackgroundResource(R.mipmap.ic_play_black);
        if (selectedPosition == holder.getAdapterPosition()) {
            playButton.setBackgroundResource(R.mipmap.ic_pause_black);
        }

        holder.getView(R.id.img_play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected row clears selectedPosition before notifying, so
                // playListener.onValueReset always receives -1, not the row's position.
                if (selectedPosition == holder.getAdapterPosition()) {
                    //重复点击同一条
                    selectedPosition = -1;
                    playButton.setBackgroundResource(R.mipmap.ic_play_black);
                    playListener.onValueReset(selectedPosition);
                    return;
                }

                selectedPosition = holder.getAdapterPosition();
                playButton.setBackgroundResource(R.mipmap.ic_pause_black);
                // notifyDataSetChanged rebinds all rows, so the previously selected row goes back
                // to the play icon; a selection moving from 2 to 5 repaints both.
                notifyDataSetChanged();
                playListener.onValueUpdate(selectedPosition);
            }
        });
    }

    /**
     * Sets the playing row without notifying the adapter, so icons change only when rows are next
     * bound; -1 means none.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
