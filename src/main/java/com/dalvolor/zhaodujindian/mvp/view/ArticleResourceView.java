/*
 * Screen contract receiving either a single AritcleResourceModel or an untyped BaseModel response.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;

public interface ArticleResourceView extends BaseView {
    void showResource(AritcleResourceModel result);
    void showResponse(BaseModel result);
}
