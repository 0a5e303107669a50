/*
 * Uploads a map of multipart bodies through api.uploadAvatar and passes the whole response to
 * showStringResult. onStart shows loading before the request, onFinish hides it, and onFailure
 * shows its message. On onTokenExpired the token is refreshed, and uploadFiles runs again with the
 * new access token and the same files map.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import com.dalvolor.zhaodujindian.api.ResultSubscriber;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.view.StringView;

import java.util.Map;

public class UploadPresenter extends BasePresenter<StringView> {
    public UploadPresenter(StringView v) {
        super(v);
    }

    public void uploadFiles(String token, Map<String, okhttp3.RequestBody> files) {
        subscribe(api.uploadAvatar(token, files), new ResultSubscriber() {
            @Override
            protected void onSuccess(Object o) {
                handleResponse((BaseModel) o);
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
                refreshToken(token, new TokenCallback() {
                    @Override
                    public void onTokenReady(TokenModel model) {
                        // The same RequestBody map is handed to the API again on retry.
                        uploadFiles(model.getAccess_token(), files);
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                // The view shows its loading dialog before the upload starts.
                view.showLoading();
            }

            // The BaseModel<String> goes to the view unchecked, errcode and msg included.
            protected void handleResponse(BaseModel<String> baseModel) {
                view.showStringResult(baseModel);
            }
        });
    }
}
