/*
 * Lists saved drafts with publish, delete and play buttons. Each button reports the row's adapter
 * position, with no offset, to one of two callbacks. playingPosition ties the pause icon to the
 * draft last started, and starting another draft rebinds the list so the old row returns to play.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.ui.callback.IntValueReceiver;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class MyDraftListAdapter extends BaseQuickAdapter {

    /**
     * onValueUpdate asks to publish the draft at a position, and onValueReset asks to delete it.
     */
    private IntValueReceiver draftListener;
    /**
     * onValueUpdate reports the draft to play, and onValueReset reports -1 when the playing row is
     * tapped again.
     */
    private IntValueNotifier playListener;
    private Context context;

    /**
     * Adapter position of the playing draft; -1 means none.
     */
    private int playingPosition = -1;

    /**
     * Only stores the value; rows show it when they are next bound.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public MyDraftListAdapter(
            Context context,
            ArrayList<AritceNoteModel> datas,
            IntValueNotifier playListener,
            IntValueReceiver draftListener
    ) {
        super(R.layout.adapter_my_draft_item, datas);
        this.context = context;
        this.playListener = playListener;
        this.draftListener = draftListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDraft(helper, (AritceNoteModel) item);
    }

    protected void bindDraft(final BaseViewHolder holder, final AritceNoteModel item) {
        holder.setText(R.id.tv_time, AppTools.getDate(AppTools.TimeStamp2Date(item.getPost_time())));
        holder.getView(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so a tap on the top row reports 0.
                draftListener.onValueUpdate(holder.getAdapterPosition());
            }
        });
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draftListener.onValueReset(holder.getAdapterPosition());
            }
        });
        // Title and content come from the linked article.
        if (item.getArticle() != null) {
            holder.setText(R.id.tv_title, item.getArticle().getTitle());
            holder.setText(R.id.tv_content, item.getArticle().getContent());
        }
        final ImageView playButton = (ImageView) holder.getView(R.id.img_play_btn);
        // Resets to play because a recycled row may show pause. The row at position 0 shows pause
        // when playingPosition is 0.
        playButton.setBackgroundResource(R.mipmap.ic_play_black);
        if (playingPosition == holder.getAdapterPosition()) {
            playButton.setBackgroundResource(R.mipmap.ic_pause_black);
        }
        if (context != null) {
            // The play tap handler is attached only when a context was given.
            holder.getView(R.id.img_play_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the playing row stops it and sends -1. Tapping any other row makes
                    // it the playing row and rebinds every row so the old one shows play again.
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
