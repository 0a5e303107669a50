package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.SchoolClassModel;

/**
 * Contract for school class data wrapped in BaseModel, and a loading state.
 */
public interface SchoolClassView extends BaseView {
    void showSchoolClasses(BaseModel<SchoolClassModel> baseModels);
    void showLoading();
}
