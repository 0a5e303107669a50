/*
 * Binds read-history records to rows showing a title, a grade line and the last read time; there
 * are no tap handlers.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.UserReadModel;

import java.util.ArrayList;

public class MyReadRecordAdapter extends BaseQuickAdapter {

    private Context context;

    public MyReadRecordAdapter(
            Context context,
            ArrayList<UserReadModel> datas
    ) {
        super(R.layout.adapter_my_read_item, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is cast to UserReadModel; any other type throws ClassCastException.
        bindRecord(helper, (UserReadModel) item);
    }

    protected void bindRecord(final BaseViewHolder holder, final UserReadModel item) {
        holder.setText(R.id.tv_title, item.getRes_title());
        // Grade and unit share one line joined by " | ", so nj "A" and unit "B" give "A | B".
        holder.setText(R.id.tv_grade, item.getNj() + " | " + item.getUnit_name());
        holder.setText(R.id.tv_time, item.getLast_time());
    }
}
