/*
 * Saves a note record to an ActionView: its text, identifiers, time, the nj, xd, xk and bb fields,
 * and a map of okhttp3 RequestBody parts. Non-null data goes to showActionOutcome and null data
 * shows a fixed failure text. Failures go to showError and onFinish hides loading. An expired
 * token leads to a refresh and a full re-send with all the same arguments.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.ActionView;

import java.util.Map;

public class UploadPresenter2 extends BasePresenter<ActionView> {
    public UploadPresenter2(ActionView view) {
        super(view);
    }

    // 上传文件
    public void uploadFiles(String token, final String noteText, final String infoId, final String unitId, final String noteTime,
                          final String nj, final String xd,
                          final String xk, final String bb, final Map<String, okhttp3.RequestBody> resource) {
        // All ten values are passed to api.saveNoteRecord in the order of this method's
        // parameters, with the token first.
        subscribe(api.saveNoteRecord(token, noteText, infoId, unitId, noteTime, nj, xd, xk, bb, resource),
                new ResultSubscriber() {
                    @Override
                    protected void onSuccess(Object o) {
                        handleResponse((BaseModel<ResultModel>) o);
                    }

                    protected void handleResponse(BaseModel<ResultModel> baseModel) {
                        // Only null data counts as failure; errcode is not checked.
                        if (baseModel.getData() != null)
                            view.showActionOutcome(baseModel.getData());
                        else
                            view.showError("操作失败!");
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
                                // The retry passes the same resource map, so the same RequestBody
                                // objects are submitted again.
                                uploadFiles(model.getAccess_token(), noteText, infoId, unitId, noteTime,
                                        nj, xd, xk,
                                        bb, resource);
                            }
                        });
                    }
                });
    }

}
