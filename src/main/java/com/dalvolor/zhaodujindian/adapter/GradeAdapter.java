/*
 * Shows grade names in a list and colors the title of the row whose adapter position equals
 * selectedPosition with grade_title_selected, and every other row with color_black_desc.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.GradeModel;

public class GradeAdapter extends BaseQuickAdapter {

    private Context context;
    /**
     * Starts at 0, so the first row gets the selected color.
     */
    private int selectedPosition;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (GradeModel) o);
    }

    protected void bindItem(BaseViewHolder holder, GradeModel model) {
        holder.setText(R.id.tv_title, model.getGrade_name());
        // Both branches set a color because recycled rows keep the last one applied.
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.grade_title_selected));
        } else {
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.color_black_desc));
        }
    }

    protected GradeAdapter(Context context) {
        super(0);
        this.context = context;
    }
}
