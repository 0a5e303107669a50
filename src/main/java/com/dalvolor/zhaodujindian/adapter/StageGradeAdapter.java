/*
 * Shows grades by name in the same layout as the stage list and marks one title as selected: the
 * grade whose code equals selectedCode or, when none is set, the first row. Setting the code has
 * no visible effect until the adapter is refreshed.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.GradeModel;

import java.util.ArrayList;

public class StageGradeAdapter extends BaseQuickAdapter<GradeModel, BaseViewHolder> {

    private Context context;
    private String selectedCode;

    @Override
    protected void convert(BaseViewHolder helper, GradeModel item) {
        bindGrade(helper, item);
    }

    public StageGradeAdapter(Context context, ArrayList<GradeModel> grades) {
        super(R.layout.adapter_stage_grade_item, grades);

        this.context = context;

    }

    protected void bindGrade(BaseViewHolder holder, GradeModel model) {
        holder.setText(R.id.tv_title,model.getGrade_name());
        // Reset on every bind so that a recycled view does not carry over another grade's
        // selection.
        holder.getView(R.id.tv_title).setSelected(false);

        // A null or empty code picks the first row. A code that matches no grade leaves every row
        // unselected.
        if (selectedCode!=null&&!selectedCode.equals("")){
            if (selectedCode.equals(model.getGrade_code())) {
                holder.getView(R.id.tv_title).setSelected(true);
            }
        }else {
            if (holder.getAdapterPosition()==0){
                holder.getView(R.id.tv_title).setSelected(true);
            }
        }
    }


    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }
}
