/*
 * Shows a list of subjects fetched through a SubjectPresenter, starting from a cached JSON copy so
 * the list can show items before the network answers. initViews puts a StateView over the content
 * frame and sets up item clicks. initData fills the shared subjects list from the cache and
 * attaches the adapter. loadData runs whenever the fragment becomes visible or retry is tapped,
 * and asks the presenter for fresh subjects using the stored access token. showSubjects and
 * showError take the answer, update the list and state view, and rewrite the cache.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ThemeAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.SubjectPresenter;
import com.dalvolor.zhaodujindian.mvp.view.SubjectView;
import com.dalvolor.zhaodujindian.mvp.module.SubjectModel;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;
import com.dalvolor.zhaodujindian.ui.activity.ThemeListActivity;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends BaseFragment implements SubjectView{
    @Bind(R.id.tip_view)
    TipView mTipView;
    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;
    protected ThemeAdapter adapter;


    private MainActivity mainActivity;
    /**
     * Key under which AppTools stores the subjects list as JSON, read in initData and written in
     * showSubjects.
     */
    private static String cacheKey = "WorldWorthFragment";

    /**
     * The adapter and the click handler share this one list, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<SubjectModel> subjects = new ArrayList<>();
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    private StateView stateView;
    @Bind(R.id.img_logo)
    ImageView mImgLogo;

    @Override
    protected BasePresenter createPresenter() {
        return createThemePresenter();
    }

    public static ThemeFragment newInstance() {
        ThemeFragment fragment = new ThemeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected SubjectPresenter createThemePresenter(){
        return new SubjectPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The loading, retry and empty layouts below are swapped in over mFlContent by this
        // StateView.
        stateView = StateView.inject(mFlContent);
        stateView.setLoadingResource(R.layout.page_loading);

        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_comment);

        /**
         * 列表项点击事件
         */
        mRvListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes subjects directly, which holds because the adapter is built on
                // this same list.
                ThemeListActivity.start(ThemeFragment.this.getActivity(),subjects.get(position).getSubject(), subjects.get(position).getNode_id());
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Fails with ClassCastException if the fragment is hosted by any other activity; onClick
        // depends on this field.
        mainActivity=(MainActivity) getActivity();
        String cache = AppTools.getCache(activity, cacheKey);
        if (cache!=null){
            // If showSubjects cached a null list, Gson wrote "null", which parses back to null and
            // is skipped here.
            ArrayList<SubjectModel> dataList = new Gson().fromJson(cache, new TypeToken<List<SubjectModel>>(){}.getType());
            if (dataList!=null){
                subjects.clear();
                subjects.addAll(dataList);
            }
        }
        adapter=new ThemeAdapter(getActivity(),subjects);
        mRvListView.setAdapter(adapter);

    }

    @Override
    protected void loadData() {
        // Without a token and access token nothing is requested, and the state view stays as it
        // was.
        if(app.getToken()!=null&&app.getToken().getAccess_token()!=null){
            // The spinner shows only on an empty list, so cached items stay visible while a
            // refresh runs.
            if (subjects.size()==0) stateView.showLoading();
            ((SubjectPresenter)presenter).loadSubjects(app.getToken().getAccess_token());
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            loadData();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {
        // An empty or null message skips the toast, but the retry view always replaces the
        // content, even when cached items exist.
        if (msg!=null&&msg.length()>0) ToastUtil.show(context, msg);
        stateView.showRetry();
    }



    @Override
    public void showSubjects(ArrayList<SubjectModel> data) {
        // The list is cleared before the null check, so null data empties it without changing the
        // state view.
        subjects.clear();
        if(data!=null){
            if (data.size()<1){
                stateView.showEmpty();
            }else {
                stateView.showContent();
            }
            subjects.addAll(data);

        }

        adapter.notifyDataSetChanged();
        // The raw argument is cached, so null data is stored as "null" and the empty result is
        // kept for the next start.
        AppTools.setCache(activity, cacheKey, new Gson().toJson(data));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the avatar follows the current token's icon.
        AppTools.loadCircleImg(getActivity(),app.getToken().getIcon(),mImgLogo,R.mipmap.user_guest);//账号头像

    }

    @OnClick({R.id.img_logo, R.id.img_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_logo:
                mainActivity.toggleDrawer();
                break;
            case R.id.img_search:
                mainActivity.openSearch();
                break;
        }
    }
}
