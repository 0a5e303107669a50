/*
 * Shows school stages by name and marks one title as selected: the stage whose code equals
 * selectedCode or, when no code is set, the first row. setSelectedCode only stores the code. The
 * caller must refresh the adapter for the change to appear.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.StageModel;

import java.util.ArrayList;

public class StageAdapter extends BaseQuickAdapter<StageModel, BaseViewHolder> {

    private Context context;
    private String selectedCode;

    @Override
    protected void convert(BaseViewHolder helper, StageModel item) {
        bindStage(helper, item);
    }

    public StageAdapter(Context context, ArrayList<StageModel> stages) {
        super(R.layout.adapter_stage_grade_item, stages);

        this.context = context;

    }

    protected void bindStage(BaseViewHolder holder, StageModel model) {
        holder.setText(R.id.tv_title,model.getXd_name());
        // Cleared first because row views are recycled. Without this a reused view could keep an
        // old selection.
        holder.getView(R.id.tv_title).setSelected(false);

        // A null or empty code counts as unset. A code that matches no stage leaves every row
        // unselected.
        if (selectedCode!=null&&!selectedCode.equals("")){
            if (selectedCode.equals(model.getXd_code())) {
                holder.getView(R.id.tv_title).setSelected(true);
            }
        }else {
            // The default selection uses the row position, so the row at position 0 is marked.
            if (holder.getAdapterPosition()==0){
                holder.getView(R.id.tv_title).setSelected(true);
            }
        }
    }


    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }
}
