/*
 * Runs the app's home screen: a bottom navigation bar that switches four fragments in a
 * non-scrolling ViewPager, plus a left drawer with the user's profile and menu entries. Views
 * arrive through ButterKnife. The LearningPresenter loads grade stages once in initData and the
 * sign-in status on every onResume, and answers through the StageView callbacks at the end.
 * EventBus links the screen to others: it registers in onCreate, receives IntHolder commands and
 * LogoutEvent on the main thread, posts DrawerItemClickEvent and GradeSuccessEvent, and
 * unregisters in onDestroy. signInStatus, filled from those answers, decides whether a tap on
 * sign-in calls the server or only shows a toast.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.HomeFragmentAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.config.CacheConfig;
import com.dalvolor.zhaodujindian.event.DrawerItemClickEvent;
import com.dalvolor.zhaodujindian.event.IntHolder;
import com.dalvolor.zhaodujindian.event.LogoutEvent;
import com.dalvolor.zhaodujindian.event.GradeSuccessEvent;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.StageModel;
import com.dalvolor.zhaodujindian.mvp.module.StatusModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.LearningPresenter;
import com.dalvolor.zhaodujindian.mvp.view.StageView;
import com.dalvolor.zhaodujindian.ui.fragment.ActivitysFragment;
import com.dalvolor.zhaodujindian.ui.fragment.BaseFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ChaptersFragment;
import com.dalvolor.zhaodujindian.ui.fragment.MatchReadingFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ThemeFragment;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.JUtils;
import com.dalvolor.zhaodujindian.util.SdCardUtil;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.NoScrollViewPager;
import com.bradatia.SharePopupWindow2;
import com.bradatia.ShareItem;
import com.google.gson.Gson;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements StageView so LearningPresenter can hand its stage list, sign-in status and sign-in
 * result back to this activity.
 */
public class MainActivity extends BaseActivity implements StageView {

    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.user_icon)
    ImageView mIvUserIcon;
    @Bind(R.id.tv_userName)
    TextView mTvUserName;
    @Bind(R.id.tv_signin)
    TextView mTvSignIn;
    @Bind(R.id.tv_level)
    TextView mTvLevel;
    @Bind(R.id.tv_score)
    TextView mTvScore;
    @Bind(R.id.tv_school)
    TextView mTvSchool;
    @Bind(R.id.tv_class)
    TextView mTvClass;
    @Bind(R.id.right)
    CoordinatorLayout mRightLayout;
    @Bind(R.id.left)
    LinearLayout mLeftLayout;
    @Bind(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigationView;
    @Bind(R.id.viewpager)
    NoScrollViewPager mViewPager;
    @Bind(R.id.lyt_top_bg)
    LinearLayout mLytTopBg;
    private HomeFragmentAdapter fragmentAdapter;
    private List<BaseFragment> fragments;
    /**
     * Set by every drawer slide callback and reset only in onDrawerClosed; the touch listener on
     * the content layout reads it to decide where touches go.
     */
    private boolean drawerOpen = false;
    /**
     * 0 means not signed in. onClick sends a sign-in request only for 0, showStageStatus copies
     * the server value, and showStageResult sets 1.
     */
    private int signInStatus = 0;

    /**
     * Static reference to the most recently created MainActivity, assigned in onCreate so other
     * classes can reach it.
     */
    public static MainActivity instance;
    /**
     * A new popup replaces this on every recommend tap.
     */
    private SharePopupWindow2 shareDialog;

    @Override
    protected BasePresenter createPresenter() {
        // Every presenter call in this class casts presenter to LearningPresenter, so whatever
        // createLearningPresenter returns must be one.
        return createLearningPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.appbar);
        // Without this registration onLogout and TaskBtnTypeClick never receive events; the
        // matching unregister happens in onDestroy.
        EventBus.getDefault().register(this); // 注册EventBus
        instance = this;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        JUtils.initialize(getApplication());
        // Turns off the swipe-back gesture, so the home screen cannot be dismissed by swiping from
        // the edge.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setupListeners();
        mTvSignIn.setSelected(false);
    }

    private void setupListeners() {
        mRightLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the drawer counts as open, touches on the content area are handed to the
                // drawer's layout and its result consumes them; otherwise returning false leaves
                // the content to handle them normally.
                return drawerOpen ? mLeftLayout.dispatchTouchEvent(event) : false;
            }
        });

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                drawerOpen = true;


                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();

                // Moves the content so its left edge follows the drawer's right edge, sized to the
                // full display. With the drawer's right edge at 300 on a 1080x1920 display, the
                // content is laid out at (300, 0, 1380, 1920): pushed partly off screen instead of
                // covered.
                mRightLayout.layout(mLeftLayout.getRight(), 0, mLeftLayout.getRight() + display.getWidth(), display.getHeight());
            }

            @Override
            public void onDrawerOpened(View drawerView) {//打开

            }

            @Override
            public void onDrawerClosed(View drawerView) {//关闭
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) { //状态改变

            }
        });
    }

    @Override
    public void initData() {
        // After the base setup the stage and grade list is requested; the answer comes back in
        // showStages.
        super.initData();
        ((LearningPresenter) presenter).loadStages(app.getToken().getAccess_token());//加载学段与年级

        // List order fixes the page indexes: 0 chapters, 1 theme, 2 match reading, 3 activities.
        // Both the bottom navigation listener and TaskBtnTypeClick select pages by these numbers.
        fragments = new ArrayList<>();
        fragments.add(ChaptersFragment.newInstance());
        fragments.add(ThemeFragment.newInstance());
        fragments.add(MatchReadingFragment.newInstance());
        fragments.add(ActivitysFragment.newInstance());

        // Must follow the list filling, because the adapter is built from the fragments list.
        initBottomNavigation();//底部导航栏

    }

    /**
     * School and class are reset to their defaults first, so a null name shows the default rather
     * than text from an earlier resume; level is not reset and keeps its old text when the token's
     * level is null.
     */
    private void updateUserInfo() {
        mTvSchool.setText("学校:无");
        mTvClass.setText("班级:无");

        // Without a token only the two default texts are applied.
        if (app.getToken() != null) {
            AppTools.loadCircleImg(MainActivity.this, app.getToken().getIcon(), mIvUserIcon, R.mipmap.user_guest);
            mTvUserName.setText(app.getToken().getUser_realname());
            // The level is shown after "Lv ", so a level of 3 reads "Lv 3".
            if (app.getToken().getUser_level() != null)
                mTvLevel.setText("Lv " + app.getToken().getUser_level());
            mTvScore.setText("积分：" + app.getToken().getIntegral());
            if (app.getToken().getSchool_name() != null)
                mTvSchool.setText("学校：" + app.getToken().getSchool_name());
            if (app.getToken().getClass_name() != null)
                mTvClass.setText("班级：" + app.getToken().getClass_name());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateBackground();
        // The profile is refreshed from the token on each resume, then the sign-in status is
        // requested and later arrives in showStageStatus.
        updateUserInfo();
        ((LearningPresenter) presenter).loadStatus(app.getToken().getAccess_token());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Permissions are requested on every start; the grant path in requestPermissions also
        // creates the book folders and checks for updates.
        requestPermissions();
    }

    @OnClick({R.id.user_icon, R.id.tv_signin, R.id.lyt_school, R.id.lyt_myread, R.id.lyt_myrecite
            , R.id.lyt_drafts, R.id.lyt_download_manage, R.id.lyt_daily_task, R.id.lyt_user_score
            , R.id.lyt_setting, R.id.lyt_about, R.id.lyt_recommend})
    public void onClick(View view) {
        // Every drawer tap posts DrawerItemClickEvent and closes the drawer before dispatching by
        // id, so user_icon does nothing beyond that.
        EventBus.getDefault().post(new DrawerItemClickEvent());
        mDrawerLayout.closeDrawer(Gravity.START);//关闭导航杭
        switch (view.getId()) {
            case R.id.user_icon:
                mDrawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.tv_signin://用户签到
                // Only status 0 calls the server. Any other value just shows the already-signed-in
                // message.
                if (signInStatus == 0) {
                    ((LearningPresenter) presenter).signIn(app.getToken().getAccess_token());
                } else {
                    ToastUtil.show(context, R.string.sing_in);
                }
                break;
            case R.id.lyt_school://绑定学校
                SchoolClassJoinActivity.launchActivity(MainActivity.this, SchoolClassJoinActivity.class);
                break;
            case R.id.lyt_myread://我的朗读
                MyReaderActivity.launchActivity(this, MyReaderActivity.class);
                break;
            case R.id.lyt_myrecite://我的背诵
                MyReciteActivity.launchActivity(this, MyReciteActivity.class);
                break;
            case R.id.lyt_drafts://草稿箱
                MyDraftsActivity.launchActivity(this, MyDraftsActivity.class);
                break;
            case R.id.lyt_download_manage://下载管理
                DownLoadManageActivity.launchActivity(this, DownLoadManageActivity.class);
                break;
            case R.id.lyt_daily_task://每日任务
                DailyTaskActivity.launchActivity(MainActivity.this, DailyTaskActivity.class);
                break;
            case R.id.lyt_user_score://积分管理
                ScoreManagerActivity.launchActivity(MainActivity.this, ScoreManagerActivity.class);
                break;
            case R.id.lyt_setting://设置界面

                SettingActivity.launchActivity(MainActivity.this, SettingActivity.class);

                break;
            case R.id.lyt_about://关于我们

                AboutActivity.launchActivity(MainActivity.this, AboutActivity.class);
                break;
            case R.id.lyt_recommend://推荐给小伙伴

                String share_title = getString(R.string.app_name);
                ShareItem shareItem = new ShareItem();
                shareItem.setToken(app.getToken().getAccess_token());
                // The same agreementUrl serves as the post, title and share URL, and the id is
                // left empty.
                shareItem.setDodo_post_share_url(AppConfig.agreementUrl);
                shareItem.setId("");
                shareItem.setShare_title_url(AppConfig.agreementUrl);
                shareItem.setShare_url(AppConfig.agreementUrl);
                shareItem.setShare_img_url("http://static.share-app.example/jiaocaiPage/v1.2.0/Modules/Gx/static/images/logoZd.png");
                shareItem.setShare_title(share_title);
                shareItem.setShare_text("鄂人民版·朝读经典配套APP");

                shareDialog = new SharePopupWindow2(this, shareItem, "0", null);
                // Shown at the bottom centre of the window holding the drawer layout.
                shareDialog.showAtLocation(mDrawerLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
        }
    }

    /**
     * Delivered on the main thread because it finishes activities and starts LoginActivity. A
     * log out in the settings goes back to the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // All activities are finished before LoginActivity is started, so pressing back from the
        // login screen does not return to the home screen.
        finishAll();
        LoginActivity.launchActivity(this, LoginActivity.class);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; a second back reaches the default handling.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return;
        }
        super.onBackPressed();
    }

    protected LearningPresenter createLearningPresenter() {
        return new LearningPresenter(MainActivity.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void initBottomNavigation() {
        fragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // With the tint cleared the icons keep their own colours, so selection is shown by
        // swapping between the normal and active images.
        mBottomNavigationView.setItemIconTintList(null);//使用原图
        // The first item starts with its active icon to match page 0, which the ViewPager shows
        // first.
        mBottomNavigationView.getMenu().findItem(R.id.item_chapters).setIcon(R.mipmap.menu_1_activity);
        mBottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Clearing all icons before setting the chosen one leaves exactly one
                        // active icon.
                        resetIcons();
                        switch (item.getItemId()) {
                            case R.id.item_chapters:
                                item.setIcon(R.mipmap.menu_1_activity);
                                mViewPager.setCurrentItem(0);
                                return true;
                            case R.id.item_theme:
                                item.setIcon(R.mipmap.menu_2_activity);
                                mViewPager.setCurrentItem(1);
                                return true;
                            case R.id.item_match_reading:
                                item.setIcon(R.mipmap.menu_3_activity);
                                mViewPager.setCurrentItem(2);
                                return true;
                            case R.id.item_activitys:
                                item.setIcon(R.mipmap.menu_4_activity);
                                mViewPager.setCurrentItem(3);
                                return true;
                        }
                        // Unknown item ids return false, so the item is not shown as selected and
                        // the page stays put.
                        return false;
                    }
                });
    }

    /**
     * Public so that TaskBtnTypeClick and the navigation listener share one reset of all four
     * icons.
     */
    public void resetIcons() {
        mBottomNavigationView.getMenu().findItem(R.id.item_chapters).setIcon(R.mipmap.menu_1_normal);
        mBottomNavigationView.getMenu().findItem(R.id.item_theme).setIcon(R.mipmap.menu_2_normal);
        mBottomNavigationView.getMenu().findItem(R.id.item_match_reading).setIcon(R.mipmap.menu_3_normal);
        mBottomNavigationView.getMenu().findItem(R.id.item_activitys).setIcon(R.mipmap.menu_4_normal);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer and is still passed to the base handling.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer, opens article search and posts the same DrawerItemClickEvent that drawer
     * taps post.
     */
    public void openSearch() {
        mDrawerLayout.closeDrawer(Gravity.START);//关闭导航杭
        ArticleSearchActivity.launchActivity(this, ArticleSearchActivity.class);
        EventBus.getDefault().post(new DrawerItemClickEvent());
    }

    public void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Value 0 opens the drawer, 1 checks menu item 2 and shows page 2, and 2 checks item 0 and
     * shows page 0; other values are ignored. The menu index matches the page index because both
     * follow the fragments order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TaskBtnTypeClick(IntHolder btnType) {
        switch (btnType.getValue()) {
            case 0://导航杭
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case 1:
                resetIcons();
                mBottomNavigationView.getMenu().getItem(2).setChecked(true);
                mViewPager.setCurrentItem(2);
                break;
            case 2:
                resetIcons();
                mBottomNavigationView.getMenu().getItem(0).setChecked(true);
                mViewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no events reach this activity after it is
        // destroyed.
        unregisterEventBus(this);
    }

    /**
     * Asks for storage, phone state and audio permissions together. On grant it creates the book
     * folders and checks for updates. On denial it shows the denied list in a toast.
     */
    private void requestPermissions() {
        Acp.getInstance(this).request(new com.mylhyl.acp.AcpOptions.Builder()
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.RECORD_AUDIO)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                //获取权限成功
                SdCardUtil.createBookDir("/book_zdjd");
                // The parent folder is created first so the mp3 subfolder has a place to go.
                SdCardUtil.createBookDir("/book_zdjd/mp3");
                checkUpdate();
            }

            @Override
            public void onDenied(List<String> permissions) {
                //权限拒绝
                ToastUtil.show(MainActivity.this, permissions.toString() + "权限拒绝");
            }
        });


    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * 随着小时变背景图
     */
    private void updateBackground() {
        // Hours 6 to 17 count as day: 17 picks the day image, while 18 and 5 pick the night image.
        int hours = AppTools.getCurHours();
        if (hours >= 6 && hours < 18) {
            //白天
            mLytTopBg.setBackgroundResource(R.mipmap.user_bg_day);
        } else {
            //夜晚
            mLytTopBg.setBackgroundResource(R.mipmap.user_bg_night);
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String s) {
        // Null or empty messages are dropped, so an error without text shows no toast.
        if (s != null && s.length() > 0) {
            ToastUtil.show(context, s);
        }
    }

    @Override
    public void showStages(ArrayList<StageModel> grades) {
        // The stages are saved to the cache as Gson JSON before GradeSuccessEvent is posted, so
        // listeners reacting to the event can read the stored list.
        AppTools.setCache(context, CacheConfig.stageGradeCacheDir, new Gson().toJson(grades));
        EventBus.getDefault().post(new GradeSuccessEvent());

    }

    @Override
    public void showStageStatus(StatusModel status) {
        // A null status leaves both signInStatus and the label as they were.
        if (status != null) {
            signInStatus = status.getStatus();
            // 1 shows the signed-in label and any other value the not-signed-in label.
            if (signInStatus == 1) {//以签到
                mTvSignIn.setText(R.string.sing_in);
            } else {//未签到
                mTvSignIn.setText(R.string.sing_out);
            }
        }
    }

    @Override
    public void showStageResult(BaseModel result) {
        // A successful sign-in sets the status locally without asking the server again, so further
        // taps only show the toast.
        signInStatus = 1;
        mTvSignIn.setText(R.string.sing_in);
    }

}
