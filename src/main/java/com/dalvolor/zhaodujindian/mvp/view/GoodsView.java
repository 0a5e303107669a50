/*
 * Screen contract for a GoodsModel page, an untyped BaseModel outcome and a separate empty-state
 * callback.
 */
package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.GoodsModel;

public interface GoodsView extends BaseView {
    void showGoods(GoodsModel goodsModel);
    void showGoodsResult(BaseModel resultModel);
    void showGoodsEmpty();
}
