/*
 * Base of the presenters here: it keeps the attached view, an ApiService from the RetrofitClient
 * singleton, and one CompositeSubscription that tracks every call started through subscribe.
 * subscribe runs each call on the io scheduler and observes on the Android main thread, so view
 * methods run on the UI thread. Subclass onTokenExpired hooks call refreshToken, which updates the
 * cached login token and reruns the request through TokenCallback. detachView drops the view and
 * cancels every tracked call, token refreshes included.
 */
package com.dalvolor.zhaodujindian.mvp.presenter;

import android.util.Log;

import com.dalvolor.zhaodujindian.App;
import com.dalvolor.zhaodujindian.api.ApiService;
import com.dalvolor.zhaodujindian.api.RetrofitClient;
import com.dalvolor.zhaodujindian.mvp.module.RefTokenModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V> {
    protected V view;
    protected ApiService api = RetrofitClient.getInstance().getApiService();
    /**
     * Null until the first subscribe creates it; unsubscribeAll checks for null.
     */
    private CompositeSubscription subscriptions;

    public BasePresenter(V view) {
        this.setView(view);
    }

    public void setView(V v) {
        this.view = v;
    }

    public void detachView() {
        this.view = null;
        unsubscribeAll();
    }

    // Requests a new access token and stores it on the cached login token before handing it to the callback.
    public void refreshToken(String token, TokenCallback callback) {
        // A null or empty token returns here with no request and no callback, so the caller's
        // retry never runs.
        if (token == null || token.length() <= 0) return;
        subscribe(api.refreshToken(token), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed refresh is only logged and the callback is not called, so the original
                // request is not repeated.
                Log.d("aaa", e.getLocalizedMessage());
            }

            @Override
            public void onNext(Object o) {
                RefTokenModel model = (RefTokenModel) o;
                handleRefresh(model);
            }

            public void handleRefresh(RefTokenModel model) {
                if (model == null || model.getData() == null || model.getData().getAccess_token() == null)
                    return;
                // The new token is written into App's cached TokenModel only when that model and
                // its access token exist; otherwise the callback is skipped as well.
                if (App.getInstance().getToken() == null
                        || App.getInstance().getToken().getAccess_token() == null)
                    return;
                TokenModel tokenModel = App.getInstance().getToken();
                tokenModel.setAccess_token(model.getData().getAccess_token());
                App.getInstance().setToken(tokenModel);
                // The callback receives the refresh response's data, whose access token the caller
                // uses to repeat its request.
                callback.onTokenReady(model.getData());
            }
        });
    }

    public void subscribe(Observable ob, Subscriber subscriber) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    public void unsubscribeAll() {
        // With no live subscriptions the composite is left untouched. Once unsubscribed, an RxJava
        // CompositeSubscription cancels anything added to it at once, so subscribe calls made
        // after detachView are cancelled as they are added.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    public interface TokenCallback {
        void onTokenReady(TokenModel model);
    }
}
