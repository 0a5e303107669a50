/*
 * Base for the app's lazily loaded fragments, each tied to an MVP presenter. onCreate makes the
 * presenter through createPresenter and caches the App instance and host context; onCreateView
 * inflates getLayoutId, binds the @Bind fields with ButterKnife, then runs initViews and initData
 * in that order, so subclasses can use bound views in both. Loading waits for onFirstVisible,
 * which calls loadData, and onDestroy detaches and drops the presenter. Page pause and resume are
 * reported to MobclickAgent, and two helpers check and remove EventBus registrations.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dalvolor.zhaodujindian.App;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.github.nukc.stateview.StateView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<T extends BasePresenter> extends LazyLoadFragment {

    private View rootView;
    protected Context context;
    protected T presenter;
    protected Activity activity;
    protected App app;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建presenter
        presenter = createPresenter();
        //获得创建的Application
        app = App.getInstance();
        context = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding must come before initViews, since subclasses use the bound fields there.
        ButterKnife.bind(this, rootView);

        initViews(rootView);
        initData();

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (Activity) context;
    }

    public void initViews(View rootView) {

    }

    public void initData() {

    }


    //解耦，子类创建presenter
    protected abstract T createPresenter();

    protected abstract int getLayoutId();

    protected abstract void loadData();


    /**
     * Unlike the layouts ArticleSearchListFragment sets itself, the empty layout here is
     * pager_no_comment.
     */
    public StateView createStateView(View statusView) {
        StateView stateView = StateView.inject(statusView);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_comment);
        return stateView;
    }


    @Override
    protected void onFirstVisible() {
        loadData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null check covers a subclass whose createPresenter returned null; presenter is null
        // afterwards, so callbacks reaching the fragment after onDestroy must not use it.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        rootView = null;
    }


    @Override
    public void onPause() {
        super.onPause();

        //统计页面
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(context);
    }

    /**
     * 判断订阅对象与否已在EventBus中注册
     *
     * @return 已经注册, 返回true
     */
    public boolean isEventBusRegistered(Object subscribe) {
        return EventBus.getDefault().isRegistered(subscribe);
    }

    public void unregisterEventBus(Object subscribe) {
        // Unregisters only when registered, so calling this more than once does nothing further.
        if (isEventBusRegistered(subscribe)) {
            EventBus.getDefault().unregister(subscribe);
        }
    }
}
