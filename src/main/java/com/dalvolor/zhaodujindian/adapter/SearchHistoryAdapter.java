/*
 * Shows each saved search keyword as the title text of a row.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends
        BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindKeyword(helper,item);
    }

    public SearchHistoryAdapter(Context context,
                           ArrayList<String> keywords) {
        super(R.layout.adapter_search_history_item, keywords);

        this.context = context;

    }

    /**
     * The keyword is shown exactly as stored. An empty string gives a row with a blank title.
     */
    protected void bindKeyword(BaseViewHolder holder, String content) {

        holder.setText(R.id.tv_title,content);
    }
}
