/*
 * A two-column picker laid out in code inside an XPopup BasePopupView. Stages sit in a
 * RecyclerView on the left, taking one third of the width, and the selected stage's grades sit in
 * a RecyclerView on the right, taking two thirds. A stage tap runs showStage, which marks the
 * stage and refills the shared grades list; a grade tap marks the grade and hands its GradeModel
 * to the listener. The constructor opens on the first stage, and selectGrade can move both marks
 * to a saved choice afterwards.
 */
package com.dalvolor.zhaodujindian.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvolor.zhaodujindian.adapter.StageAdapter;
import com.dalvolor.zhaodujindian.adapter.StageGradeAdapter;
import com.dalvolor.zhaodujindian.mvp.module.GradeModel;
import com.dalvolor.zhaodujindian.mvp.module.StageModel;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;

/**
 * Stage and grade picker shown by XPopup under the grade button: the stages on the left, the
 * grades of the chosen stage on the right. Picking a grade is reported to the listener, which
 * closes the popup.
 */
public class StageGradePopupView extends BasePopupView {

    private ArrayList<StageModel> stageModels;
    /**
     * Handed to StageGradeAdapter at construction and only ever cleared and refilled, never
     * reassigned. The grade click handler looks grades up in it by position.
     */
    private ArrayList<GradeModel> grades = new ArrayList<>();
    private StageAdapter stageAdapter;
    private StageGradeAdapter gradeAdapter;
    private OnGradeSelectListener listener;

    public StageGradePopupView(Context context, ArrayList<StageModel> stageModels, OnGradeSelectListener listener) {
        super(context);
        this.stageModels = stageModels;
        this.listener = listener;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);

        RecyclerView stageList = new RecyclerView(context);
        stageList.setLayoutManager(new LinearLayoutManager(context));
        stageAdapter = new StageAdapter(context, stageModels);
        stageList.setAdapter(stageAdapter);
        stageList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                showStage(position);
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Weights 1 and 2 with a width of 0 give the stage column one third of the width.
        layout.addView(stageList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        RecyclerView gradeList = new RecyclerView(context);
        gradeList.setLayoutManager(new LinearLayoutManager(context));
        gradeAdapter = new StageGradeAdapter(context, grades);
        gradeList.setAdapter(gradeAdapter);
        gradeList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GradeModel grade = grades.get(position);
                gradeAdapter.setSelectedCode(grade.getGrade_code());
                gradeAdapter.notifyDataSetChanged();
                // The listener is called after the grade mark is updated. The popup stays open
                // unless the listener closes it.
                StageGradePopupView.this.listener.onGradeSelected(grade);
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        layout.addView(gradeList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));

        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Opens on the first stage, so stageModels needs at least one entry.
        showStage(0);
    }

    /**
     * Lists the grades of the stage at the given position and marks that stage.
     */
    private void showStage(int position) {
        StageModel stage = stageModels.get(position);
        stageAdapter.setSelectedCode(stage.getXd_code());
        stageAdapter.notifyDataSetChanged();
        grades.clear();
        // A stage with a null grade list shows an empty grade column.
        if (stage.getList() != null) {
            grades.addAll(stage.getList());
        }
        gradeAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the current choice: shows the stage with the given code and marks the grade with the
     * given code in it.
     */
    public void selectGrade(String stageCode, String gradeCode) {
        // Linear search over stage codes; the first match is shown. If nothing matches, the
        // current stage stays as it was, yet gradeCode is still marked below.
        for (int i = 0; i < stageModels.size(); i++) {
            if (stageModels.get(i).getXd_code().equals(stageCode)) {
                showStage(i);
                break;
            }
        }
        // showStage leaves the grade adapter's selected code untouched, so the mark is set here.
        gradeAdapter.setSelectedCode(gradeCode);
        gradeAdapter.notifyDataSetChanged();
    }

    public interface OnGradeSelectListener {
        void onGradeSelected(GradeModel gradeModel);
    }
}
