/*
 * Shows exchange records, one per row, with the gift name, the points used, the creation time and
 * a cover image loaded through AppTools.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.ExchangeRecordModel;
import com.dalvolor.zhaodujindian.util.AppTools;

import java.util.ArrayList;

public class ScoreRecordAdapter extends
        BaseQuickAdapter<ExchangeRecordModel, BaseViewHolder> {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, ExchangeRecordModel item) {
        bindRecord(helper,item);
    }

    public ScoreRecordAdapter(Context context,
                           ArrayList<ExchangeRecordModel> records) {
        super(R.layout.adapter_score_record_item, records);

        this.context = context;

    }

    /**
     * Each value is shown as the model returns it, with no formatting. The cover image is loaded
     * into the row's img_icon view.
     */
    protected void bindRecord(BaseViewHolder holder,ExchangeRecordModel model) {
        holder.setText(R.id.tv_title,model.getGoods_name());
        holder.setText(R.id.tv_score,model.getUse_integral());
        holder.setText(R.id.tv_time,model.getCreate_time());
        AppTools.loadImg(context,model.getGoods_cover(),(ImageView) holder.getView(R.id.img_icon));
    }
}
