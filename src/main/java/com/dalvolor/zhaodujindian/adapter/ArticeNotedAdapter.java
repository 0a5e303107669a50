/*
 * Shows the user's saved notices as adapter_article_notice_item rows and turns delete and share
 * taps into events on the default EventBus, so whichever subscriber receives them does the work.
 * bindItem fills title, content and time, then attaches new listeners that capture the bound
 * notice.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.NoticeHolder;
import com.dalvolor.zhaodujindian.event.StringHolder;
import com.dalvolor.zhaodujindian.mvp.module.MyNoticeModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ArticeNotedAdapter extends BaseQuickAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (MyNoticeModel) o);
    }

    public ArticeNotedAdapter(final Context context, final ArrayList<MyNoticeModel> models) {
        super(R.layout.adapter_article_notice_item, models);
        this.context = context;
    }

    protected void bindItem(final BaseViewHolder holder, final MyNoticeModel notice) {
        // Each null field is skipped, leaving whatever text the view already holds.
        if (notice.getTitle() != null) {
            holder.setText(R.id.tv_title, notice.getTitle());
        }
        if (notice.getContent() != null) {
            holder.setText(R.id.tv_content, notice.getContent());
        }
        if (notice.getAdd_time() != null) {
            holder.setText(R.id.tv_time, notice.getAdd_time());
        }

        // The listeners are replaced on every bind, so a recycled row always acts on the notice it
        // now shows.
        holder.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete sends only the note id wrapped in a StringHolder, while share sends the
                // whole notice in a NoticeHolder.
                EventBus.getDefault().post(new StringHolder(notice.getNote_id()));
            }
        });
        holder.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new NoticeHolder(notice));
            }
        });
    }
}
