/*
 * Loads a page of goods and exchanges goods for the GoodsView. Each request calls showGoodsEmpty
 * as it starts. On success it passes on either the GoodsModel data to showGoods or the whole
 * BaseModel to showGoodsResult. Failures go to showError and hideLoading runs in onFinish. An
 * expired token leads to refreshToken and a repeat of the same call with the new access token and
 * the original arguments.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.GoodsModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.GoodsView;

public class GoodsPresenter extends BasePresenter<GoodsView> {
    public GoodsPresenter(GoodsView view) {
        super(view);
    }

    /**
     * page and pageSize are final so the anonymous callbacks can capture them for the retry, and
     * they reach the API in that order, page first.
     */
    public void loadGoodsPage(String token, final int page, final int pageSize) {
        subscribe(api.getGoodsList(token, page, pageSize), new ResultSubscriber() {

            @Override
            protected void onSuccess(Object o) {
                // Because generic types are erased, the cast checks only for BaseModel at runtime,
                // not for the GoodsModel type argument.
                handleResponse((BaseModel<GoodsModel>) o);
            }

            protected void handleResponse(BaseModel<GoodsModel> baseModel) {
                // getData goes to showGoods as is, null included.
                view.showGoods(baseModel.getData());
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            @Override
            protected void onTokenExpired() {
                // 重新登录
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(final TokenModel model) {
                        loadGoodsPage(model.getAccess_token(), page, pageSize);
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                // exchangeGoods does the same, so either request empties the goods view when it
                // starts.
                view.showGoodsEmpty();
            }
        });
    }

    /**
     * Exchanges goodsNum of the goods goodsId. Unlike loadGoodsPage, the whole BaseModel goes to
     * showGoodsResult with no errcode or data check.
     */
    public void exchangeGoods(String token, final String goodsId, final int goodsNum) {
        subscribe(api.exchangeGoods(token, goodsId, goodsNum), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
            }

            protected void handleResponse(BaseModel baseModel) {
                view.showGoodsResult(baseModel);
            }

            @Override
            protected void onFailure(String msg) {
                view.showError(msg);
            }

            @Override
            protected void onFinish() {
                view.hideLoading();
            }

            @Override
            protected void onTokenExpired() {
                // 重新登录
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(final TokenModel model) {
                        // goodsId and goodsNum are captured as final, so the retry exchanges the
                        // same goods and the same amount.
                        exchangeGoods(model.getAccess_token(), goodsId, goodsNum);
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                view.showGoodsEmpty();
            }
        });
    }

}
