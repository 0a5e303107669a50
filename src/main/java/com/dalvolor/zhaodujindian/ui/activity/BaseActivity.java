/*
 * Shared base for the app's activities. onCreate runs a fixed sequence: the Android 8.0
 * orientation unlock for translucent themes, swipe-back setup, entry into the static activity
 * list, createPresenter, the layout, view binding, and then the initListeners, initView and
 * initData hooks. Because of that order, subclasses can rely on bound views inside those hooks.
 * The static list and topActivity track live and resumed activities, which finishAll and the
 * back-to-exit check use. It also provides status bar, EventBus, state view and update helpers,
 * and hides the keyboard when a touch lands outside the focused EditText.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.core.VersionParams;
import com.dalvolor.zhaodujindian.App;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.service.UpdateService;
import com.dalvolor.zhaodujindian.util.JUtils;
import com.github.nukc.stateview.StateView;
import com.gyf.barlibrary.ImmersionBar;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    protected Context context;
    protected App app;
    protected Bundle savedState;
    /**
     * Whatever createPresenter returned, possibly null. onDestroy detaches it only when it is
     * non-null.
     */
    protected T presenter;

    //记录当前栈里存在的activity
    public static List<Activity> activities = new LinkedList<>();

    /**
     * Set in onResume and cleared in onPause, so it is null while no activity of this base is
     * resumed. onBackPressed reads it.
     */
    private static Activity topActivity;

    /**
     * Finishes each tracked activity without removing it. Each one leaves the list later, in its
     * own onDestroy.
     */
    public static void finishAll() {
        ListIterator<Activity> iterator = activities.listIterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            activity.finish();
        }
    }

    public static void launchActivity(Context context, Class clzz) {
        context.startActivity(new Intent(context, clzz));
    }

    public static void setPopupLayoutInScreen(PopupWindow popup, boolean in) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field =   PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(in);
                field.set(popup,in);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Android 8.0 且为透明主题时，取消固定的屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                unlockOrientation();
            }
        }
        super.onCreate(savedInstanceState);

        context = this;
        app = App.getInstance();
        savedState = savedInstanceState;

        initSwipeBack();
        //将activity放入栈中
        synchronized (activities) {
            // Adds and removes both lock on the list itself.
            activities.add(this);
        }

        // Created before the layout is set and bound, so createPresenter must not touch views.
        presenter = createPresenter();
        // A layout id of zero or less skips setContentView, but binding and the hooks still run.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        ButterKnife.bind(this);
        initListeners();
        initView();
        initData();

        // Turns off the analytics library's debug mode and its automatic activity duration
        // tracking, and sets the normal scenario type. The onResume and onPause calls below report
        // to it.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);

    }

    private void initSwipeBack() {
        SwipeBackHelper.onCreate(this);
        // Applies to every subclass. The swipe may start within half the screen width of the edge,
        // and the page below moves with a relative offset of 300.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeEdgePercent(0.5f)
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(300);
    }

    /**
     * Hooks for subclasses, called once from onCreate after binding, in the order listeners, view,
     * data.
     */
    public void initListeners() {

    }

    protected abstract T createPresenter();

    protected abstract int getLayoutId();

    public void initData() {

    }

    public void initView() {

    }

    /**
     * titleBarViewId must name a view in the current layout, so call this after super.onCreate has
     * set the content.
     */
    public void setStatusBarColor(int titleBarViewId) {
        ImmersionBar.with(this).titleBar(titleBarViewId).init();//解决状态栏和布局重叠问题

        if (ImmersionBar.isSupportStatusBarDarkFont()) {//判断 ImmersionBar 是否支持
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivity = this;
        MobclickAgent.onResume(context);       // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        topActivity = null;
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    /**
     * @param o EventBus中注册者
     * @return 检查o 是否注册在 EventBus 上
     */
    public boolean isEventBusRegistered(Object o) {
        return EventBus.getDefault().isRegistered(o);
    }

    /**
     * 未注册时注册到 EventBus
     *
     * @param o 注册者
     */
    public void registerEventBus(Object o) {

        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it is absent.
        if (!isEventBusRegistered(o)) {
            EventBus.getDefault().register(o);
        }
    }

    /**
     * 已注册时从 EventBus 注销
     *
     * @param o 需要注销的对象
     */
    public void unregisterEventBus(Object o) {

        if (isEventBusRegistered(o)) {
            EventBus.getDefault().unregister(o);
        }
    }

    /**
     * 添加加载、网络错误和空数据的状态视图
     *
     * @param view
     * @return StateView
     */
    public StateView createStateView(View view) {

        // Attaches a StateView to the given view with loading, network-error retry and empty
        // layouts. The caller switches between them.
        StateView stateView = StateView.inject(view);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_comment);
        return stateView;
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after super.onDestroy. The activity leaves the shared list under its lock,
        // and the presenter's view link is cut last.
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        SwipeBackHelper.onDestroy(this);
        synchronized (activities) {
            activities.remove(this);
        }
        if (presenter != null)
            presenter.detachView();
    }

    /**
     * Static, so all instances share one two-second back window.
     */
    private static long lastBackPressedTime;

    @Override
    public void onBackPressed() {
        // Applies only when MainActivity is resumed. The first press, or any press more than 2000
        // ms after the last hint, shows the hint and records the time. Otherwise the press falls
        // through to normal back handling. Example: presses at t=0 and t=1500 exit, while presses
        // at t=0 and t=2500 show the hint twice.
        if ((topActivity instanceof MainActivity) && System.currentTimeMillis() - lastBackPressedTime > 2000) {
            JUtils.Toast("再按一次，退出应用");
            lastBackPressedTime = System.currentTimeMillis();
        } else super.onBackPressed();
    }

    /**
     * 版本检测更新
     */
    public void checkUpdate() {
        // Points the checker at AppConfig.appInfoUrl and UpdateService, stopping any running
        // UpdateService first. It also sets the dialog activity's static flags. The last
        // setCustomDownloadActivityClass call takes effect, so CustomVersionDialogActivity is
        // used.
        VersionParams.Builder builder = new VersionParams.Builder();
        builder.setRequestUrl(AppConfig.appInfoUrl).setService(UpdateService.class);
        stopService(new Intent(this, UpdateService.class));
        CustomVersionDialogActivity.dialogType = 2;
        builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
        CustomVersionDialogActivity.useCustomLoading = false;
        builder.setCustomDownloadActivityClass(VersionDialogActivity.class);
        CustomVersionDialogActivity.shouldFinishMain = false;
        builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
        builder.setSilentDownload(false);
        builder.setForceRedownload(true);//是否每次弹窗都重新下载
        builder.setOnlyDownload(false);//只下载不安装
        builder.setShowNotification(false);//下载时显示通知栏进度
        builder.setShowDownloadingDialog(true);//弹出下载框
        AllenChecker.startVersionCheck(this, builder.build());
    }


    /**
     * 按下时点击在输入框之外则隐藏软键盘
     *
     * @param event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. The event is still dispatched afterwards, so the touch
        // reaches its target either way.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideInput(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * @param v 正在输入的View
     * @param event 事件分发
     * @return 是否隐藏软键盘
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        // Example: a field at (40, 200) sized 300x60 spans x 40..340 and y 200..260. A touch at
        // (100, 230) keeps the keyboard, and one at (100, 300) hides it. Touches on an edge count
        // as outside, because the comparisons are strict.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏系统软键盘
     *
     * @param token 窗口标识
     */
    private void hideKeyboard(IBinder token) {

        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 当前主题是否为透明或浮动窗口
     *
     * @return
     */
    private boolean isTranslucent() {
        boolean translucent = false;

        try {
            // Reads the theme's window attributes through the internal Window styleable array and
            // calls ActivityInfo.isTranslucentOrFloating, both by reflection. Any failure leaves
            // the result false.
            TypedArray typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            method.setAccessible(true);
            translucent = (Boolean) method.invoke(null, new Object[]{typedArray});
            method.setAccessible(false);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return translucent;
    }


    /**
     * 取消设置的的方向
     */
    private boolean unlockOrientation() {
        boolean success = false;
        try {
            // Sets the orientation on the activity's private ActivityInfo to unspecified by
            // reflection. Returns false if that fails.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 重写此方法禁止透明主题调用设置方向
     *
     * @param requestedOrientation
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // isTranslucent is evaluated again on every call. On API 26 with a translucent theme the
        // request is dropped.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {

            } else {
                super.setRequestedOrientation(requestedOrientation);
            }

        } else {
            super.setRequestedOrientation(requestedOrientation);
        }

    }

}
