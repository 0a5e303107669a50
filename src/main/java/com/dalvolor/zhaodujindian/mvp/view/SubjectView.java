/*
 * Screen contract with one callback that receives a SubjectModel list.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.SubjectModel;

import java.util.ArrayList;

public interface SubjectView extends BaseView {
    void showSubjects(ArrayList<SubjectModel> result);
}
