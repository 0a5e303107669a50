/*
 * Robolectric tests that drive the app from launch against a stub server, reached through the
 * blocking api() calls. Each test first sets server state through those calls, such as registering
 * users, saving read times or exchanging goods, and then walks the screens as a user would, mostly
 * through MainActivity's drawer. It then checks views, popups, toasts and the intents that were
 * started. The static seq and mobile are shared: freshUser writes mobile, and p6 reads it later to
 * log in again. The last two tests check AppTools' grade download figures and
 * GoodsExchangePopWindow's count rules directly, without launching the app.
 */
package com.dalvolor.zhaodujindian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.dalvolor.multaskdownload.DownloadTask;
import com.dalvolor.multaskdownload.storage.DownloadPaths;
import com.dalvolor.zhaodujindian.AppTestCase;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.OfflineManageAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.config.CacheConfig;
import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.GoodsItemModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.service.UpdateService;
import com.dalvolor.zhaodujindian.ui.activity.AboutActivity;
import com.dalvolor.zhaodujindian.ui.activity.ArticleDetailActivity;
import com.dalvolor.zhaodujindian.ui.activity.CopyRightActivity;
import com.dalvolor.zhaodujindian.ui.activity.CustomVersionDialogActivity;
import com.dalvolor.zhaodujindian.ui.activity.DailyTaskActivity;
import com.dalvolor.zhaodujindian.ui.activity.DownLoadManageActivity;
import com.dalvolor.zhaodujindian.ui.activity.ExchangeScoreActivity;
import com.dalvolor.zhaodujindian.ui.activity.FeedBackActivity;
import com.dalvolor.zhaodujindian.ui.activity.LoginActivity;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;
import com.dalvolor.zhaodujindian.ui.activity.MyReaderActivity;
import com.dalvolor.zhaodujindian.ui.activity.ScoreManagerActivity;
import com.dalvolor.zhaodujindian.ui.activity.SettingActivity;
import com.dalvolor.zhaodujindian.ui.activity.WebViewActivity;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.PreferenceUtils;
import com.dalvolor.zhaodujindian.view.GoodsExchangePopWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** Jobs P1-P8: profile, points, downloads, settings, feedback and about, each from the app's start. */
public class ProfileJobsTest extends AppTestCase {

    /**
     * Seeded from the clock when the class loads, so the numbers built from it differ between
     * runs; each freshUser call then increments it so calls within one run differ too.
     */
    private static int seq = (int) (System.nanoTime() % 100000);

    /** The mobile of the last new user. */
    static String mobile;

    /** Registers a new user (in a school when an invite code is given) and logs in as it. */
    static TokenModel freshUser(String invite) {
        // Builds "1370" plus seven zero-padded digits. For example, seq 12 and a clock remainder
        // of 345 give 12*7919+345 = 95373, so the mobile is "13700095373". Multiplying by 7919
        // keeps consecutive seq values far apart before the remainder.
        mobile = String.format("1370%07d", (seq++ * 7919 + (int) (System.nanoTime() % 1000)) % 10000000);
        // The captcha must be requested first, because the registration below passes
        // StubServer.lastCode(mobile), the code the stub recorded for this number.
        api().sendCaptcha(mobile, 0, null).toBlocking().first();
        // The password "123456" set here is the one the login below and later re-logins in p6 rely
        // on.
        api().completeUserData("测试", "123456", mobile, invite, StubServer.lastCode(mobile), "test", "1").toBlocking().first();
        return login(mobile, "123456");
    }

    /** Launches the app (guide seen) and follows it to the screen that stays. */
    Activity started() throws Exception {
        // Written before launch() so the app reads it at start; p8 shows that without a login the
        // screen that stays is LoginActivity, not MainActivity.
        PreferenceUtils.setPrefBoolean(app(), "first_install", false);
        return settle(launch());
    }

    /** Launches the app as the logged-in user and opens a drawer entry, as a user does. */
    Activity fromDrawer(int entry) throws Exception {
        // Requires a user to be logged in beforehand, or the assertion on MainActivity fails.
        Activity main = started();
        assertEquals(MainActivity.class, main.getClass());
        click(main, entry);
        return next(main);
    }

    /**
     * Casts the view with this id in row pos to TextView; an id missing from the row ends in a
     * NullPointerException.
     */
    static String rowText(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    /** The position of the row whose view id shows the text. */
    static int rowOf(RecyclerView list, int id, String text) {
        // Scans every adapter position and returns the first match, so with duplicate texts the
        // earliest row wins; failing with an AssertionError names the missing text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (text.equals(rowText(list, i, id))) return i;
        throw new AssertionError("no row " + text);
    }

    /** Clicks the first view under root that shows the text. */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Android matches views whose text contains the given text, so a longer label holding it
        // can be the one clicked.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, found.size() > 0);
        found.get(0).performClick();
        idle();
    }

    /** The text of a view in the latest popup window, null when it has no such view. */
    static String popText(int id) {
        // Returning null for a missing view lets waitFor conditions poll this before the popup has
        // its content. EditText is a TextView, so it also reads et_number.
        TextView v = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    static void popClick(int id) {
        // Unlike popText, this assumes the view exists in the latest popup.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    static int points(TokenModel t) {
        // Reads the balance from the server through the goods list's total_integral, independent
        // of what any screen shows.
        return api().getGoodsList(t.getAccess_token(), 1, 10).toBlocking().first().getData().getTotal_integral();
    }

    @Test
    public void p1ReadingHistoryListsReadArticlesWithTimesAndOpensOne() throws Exception {
        // The two reads total 150 + 30 = 180, which the screen is expected to show as 3, across 2
        // articles.
        TokenModel t = freshUser(null);
        api().saveReadTime(t.getAccess_token(), "1001", 150, 1).toBlocking().first();
        api().saveReadTime(t.getAccess_token(), "1201", 30, 1).toBlocking().first();

        Activity reader = fromDrawer(R.id.lyt_myread);
        assertEquals(MyReaderActivity.class, reader.getClass());
        RecyclerView list = reader.findViewById(R.id.rv_listview);
        waitFor("records", () -> list.getAdapter().getItemCount() >= 2);
        assertEquals("3", text(reader, R.id.tv_time_count));
        assertEquals("2", text(reader, R.id.tv_read_count));
        // Row 0 is article 1201, saved last, so article 1001 sits at row 1 and tapping it must
        // send id "1001".
        assertEquals("二年级 | 第一单元 登高", rowText(list, 0, R.id.tv_grade));   // the latest read first

        tap(list, 1);
        // Robolectric records the intent instead of launching the activity, so the test checks its
        // target and extra.
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("id"));
    }

    @Test
    public void p2PointsShopExchangesOneItemTakingPointsAndStock() throws Exception {
        // A fixed account that is expected to have enough points for one 20-point item; before is
        // taken from the server for the comparisons below.
        TokenModel t = login("13800000002", "123456");
        int before = points(t);
        Activity shop = fromDrawer(R.id.lyt_user_score);
        assertEquals(ScoreManagerActivity.class, shop.getClass());
        RecyclerView list = shop.findViewById(R.id.rv_listview);
        waitFor("goods", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(String.valueOf(before), text(shop, R.id.tv_myscore));
        int pos = rowOf(list, R.id.tv_title, "古诗词书签");
        // The row's count text before exchanging, compared at the end to show the exchange changed
        // it.
        String bought = rowText(list, pos, R.id.tv_count);

        row(list, pos).findViewById(R.id.tv_gift).performClick();
        idle();
        assertEquals("古诗词书签", popText(R.id.tv_name));
        // One item costs 20; the right button raises the count to 2 (40) and the left lowers it
        // back to 1.
        assertEquals("20", popText(R.id.tv_score));
        popClick(R.id.tv_right_btn);
        assertEquals("40", popText(R.id.tv_score));
        popClick(R.id.tv_left_btn);
        assertEquals("1", popText(R.id.et_number));
        ((EditText) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.et_number)).setText("");
        popClick(R.id.tv_right_btn);                 // a cleared count counts as 1
        assertEquals("2", popText(R.id.et_number));
        popClick(R.id.tv_left_btn);
        popClick(R.id.tv_close_btn);   // the panel's exchange button

        waitFor("result", () -> "兑换成功".equals(popText(R.id.tv_state)));
        assertEquals("兑换物品 X 1 消耗积分 20", popText(R.id.tv_desc));
        // The screen's balance must drop by the price of one item, and the server must agree.
        waitFor("points", () -> String.valueOf(before - 20).equals(text(shop, R.id.tv_myscore)));
        assertEquals(before - 20, points(t));
        assertTrue(!bought.equals(rowText(list, pos, R.id.tv_count)));
    }

    @Test
    public void p2RefusalsNoSchoolPromptAndServerMessageWhenStockIsGone() throws Exception {
        // A user registered without an invite code has no school, so entering the shop shows the
        // prompt dialog found below.
        freshUser(null);
        Activity shop = fromDrawer(R.id.lyt_user_score);
        ArrayList<View> prompt = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(prompt, "未加入学校，无法进行积分兑换哦~", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, prompt.size());
        RecyclerView none = shop.findViewById(R.id.rv_listview);
        waitFor("goods", () -> none.getAdapter().getItemCount() == 4);
        // The new user has 0 points, so even the first item is refused with a toast.
        row(none, 0).findViewById(R.id.tv_gift).performClick();       // no points at all
        assertEquals("您的积分不够了~~!", ShadowToast.getTextOfLatestToast());
        // Finished before logging in as another user so the next drawer walk starts fresh.
        shop.finish();

        TokenModel t = login("13800000002", "123456");
        shop = fromDrawer(R.id.lyt_user_score);
        RecyclerView list = shop.findViewById(R.id.rv_listview);
        waitFor("goods", () -> list.getAdapter().getItemCount() == 4);
        // before is read after the list loaded, so the 300 subtracted below comes only from the
        // direct API exchange; the refused UI exchange costs nothing.
        int before = points(t);
        row(list, rowOf(list, R.id.tv_title, "国学启蒙绘本")).findViewById(R.id.tv_gift).performClick();
        idle();
        // Runs between opening the popup and confirming it, so the popup still offers the item
        // while the server has none left.
        api().exchangeGoods(t.getAccess_token(), "g4", 1).toBlocking().first();   // the last one goes elsewhere
        popClick(R.id.tv_close_btn);
        waitFor("refusal", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 300, points(t));

        ((BGARefreshLayout) shop.findViewById(R.id.refresh_layout)).beginRefreshing();
        // After a refresh the sold-out item's gift button is selected, which marks it as
        // unavailable.
        waitFor("sold out", () -> row(list, rowOf(list, R.id.tv_title, "国学启蒙绘本")).findViewById(R.id.tv_gift).isSelected());
        // Counting toasts before the click proves the click shows none.
        int toasts = ShadowToast.shownToastCount();
        row(list, rowOf(list, R.id.tv_title, "国学启蒙绘本")).findViewById(R.id.tv_gift).performClick();
        idle();
        // The latest popup is still the earlier, dismissed one, so not showing means no new
        // exchange panel opened.
        assertTrue(!shadowOf(app()).getLatestPopupWindow().isShowing());   // no exchange offered
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void p3ExchangeRecordsPageAndRefresh() throws Exception {
        TokenModel t = login("13800000002", "123456");
        // Eleven more exchanges make sure the records run past one page of 10.
        for (int i = 0; i < 11; i++) api().exchangeGoods(t.getAccess_token(), "g3", 1).toBlocking().first();
        // The full count, asked for in one page of up to 100, bounds what page 2 can hold.
        int all = api().getExchangeRecords(t.getAccess_token(), 1, 100).toBlocking().first().getData().size();
        Activity shop = fromDrawer(R.id.lyt_user_score);
        clickText(shop.findViewById(R.id.title_bar), "兑换记录");
        Activity records = next(shop);
        assertEquals(ExchangeScoreActivity.class, records.getClass());
        RecyclerView list = records.findViewById(R.id.rv_listview);
        waitFor("records", () -> list.getAdapter().getItemCount() == 10);
        // The newest record comes first; it is the item bought in the loop, priced at 20.
        assertEquals("古诗词书签", rowText(list, 0, R.id.tv_title));
        assertEquals("20", rowText(list, 0, R.id.tv_score));

        BGARefreshLayout refresh = records.findViewById(R.id.refresh_layout);
        offline(refresh::beginLoadingMore);                             // page 2 fails: asked again below
        refresh.beginLoadingMore();
        // Page 2 adds at most 10 more, so the list holds 20, or all records when fewer than 20
        // exist.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == Math.min(all, 20));
        refresh.beginRefreshing();
        // A refresh drops the extra page and reloads page 1 only.
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void p4DailyTasksShowStatesAndPointsBarAndAButtonLeadsToItsTab() throws Exception {
        TokenModel t = freshUser(null);
        api().reportUser(t.getAccess_token()).toBlocking().first();   // today's sign-in, +5
        Activity main = started();
        click(main, R.id.lyt_daily_task);
        Activity tasks = next(main);
        assertEquals(DailyTaskActivity.class, tasks.getClass());
        waitFor("tasks", () -> "已完成".equals(text(tasks, R.id.tv_1_btn)));
        assertEquals("每日签到", text(tasks, R.id.tv_1_name));
        // Only the sign-in's 5 of the day's 33 points is earned, and the bar mirrors that as max
        // 33, progress 5.
        assertEquals("今日积分进度5/33", text(tasks, R.id.tv_total_task));
        ProgressBar bar = tasks.findViewById(R.id.progress_bar);
        assertEquals(33, bar.getMax());
        assertEquals(5, bar.getProgress());
        // The reading-time task is at zero seconds for a new user.
        assertTrue(text(tasks, R.id.tv_5_desc).endsWith("0/60秒"));
        assertEquals("去完成", text(tasks, R.id.tv_2_btn));

        click(tasks, R.id.tv_2_btn);   // publish a recitation: the Match tab
        // The task screen closes, and the same MainActivity shows page 2 of its pager.
        assertTrue(tasks.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void p5OfflineDownloadOfAGradePausesResumesSurvivesLeavingAndIsReadFromTheCopy() throws Exception {
        freshUser(null);
        Activity dl = fromDrawer(R.id.lyt_download_manage);
        assertEquals(DownLoadManageActivity.class, dl.getClass());
        RecyclerView list = dl.findViewById(R.id.rv_listview);
        waitFor("grades", () -> list.getAdapter().getItemCount() == 4);
        int pos = rowOf(list, R.id.tv_grade, "小学二年级");
        // The grade row shows its size in megabytes.
        assertTrue(rowText(list, pos, R.id.tv_size).endsWith("M"));

        int other = rowOf(list, R.id.tv_grade, "小学一年级");
        // Opens the confirm popup for another grade, which is dismissed rather than confirmed.
        row(list, other).findViewById(R.id.iv_download).performClick(); // an offer cancelled
        shadowOf(app()).getLatestPopupWindow().dismiss();
        row(list, pos).findViewById(R.id.iv_download).performClick();   // on mobile data: confirm first
        confirmDownload();
        // State 1 means startable with nothing running (see the grade test below), so the
        // dismissed offer started nothing.
        assertEquals(1, AppTools.getGradeDownloadState(((OfflineManageAdapter) list.getAdapter()).getData().get(other)));
        row(list, pos).findViewById(R.id.iv_download).performClick();   // pause
        // A second click on a running grade pauses it, so it reads as startable again.
        assertEquals(1, AppTools.getGradeDownloadState(((OfflineManageAdapter) list.getAdapter()).getData().get(pos)));
        idle();
        row(list, pos).findViewById(R.id.iv_download).performClick();   // resume
        confirmDownload();
        // The download goes on after its screen is gone.
        dl.finish();                                                      // leave while it runs

        // The directory the grade's article 1201 is unpacked into.
        String dir = DownloadPaths.saveDir + "1/yw/e1/12/u121/1201/";
        // index.html exists only once the zip has been unpacked.
        waitFor("unzipped copy", () -> new File(dir + "index.html").exists());
        Activity again = fromDrawer(R.id.lyt_download_manage);
        RecyclerView list2 = again.findViewById(R.id.rv_listview);
        waitFor("grades", () -> list2.getAdapter().getItemCount() == 4);
        View done = row(list2, rowOf(list2, R.id.tv_grade, "小学二年级"));
        // A finished grade shows its done label and hides the download button.
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_had_download).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.iv_download).getVisibility());

        Activity article = start(new Intent(app(), ArticleDetailActivity.class).putExtra("id", "1201"));
        waitFor("article", () -> shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadedUrl() != null);
        // A file: URL shows the article is read from the local copy, not the server.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadedUrl().startsWith("file:"));

        // a downloaded file that has gone missing drops its task, and the grade can be fetched again
        assertTrue(new File(dir + "1201.zip").delete());
        // Reopening the screen is what checks the downloaded files against disk.
        Activity third = fromDrawer(R.id.lyt_download_manage);
        RecyclerView list3 = third.findViewById(R.id.rv_listview);
        waitFor("grades", () -> list3.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, row(list3, rowOf(list3, R.id.tv_grade, "小学二年级")).findViewById(R.id.iv_download).getVisibility());
        // The missing file's task is removed from the download service as well.
        assertTrue(app().getDownloadService().getTasks().stream().noneMatch(task -> "1201".equals(task.getTaskID())));
    }

    /** Picks "继续下载" in the mobile-data confirm sheet. */
    private static void confirmDownload() {
        sheetPick("继续下载");
    }

    /** Picks an entry of the ActionSheetDialog last shown. */
    private static void sheetPick(String entry) {
        // Idling first lets the sheet finish showing; idling after lets the click's work run.
        idle();
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        ArrayList<View> items = new ArrayList<>();
        content.findViewsWithText(items, entry, View.FIND_VIEWS_WITH_TEXT);
        // Only matches that are direct children of a ListView are rows; performItemClick fires the
        // list's item listener, which a plain click on the row would not. Every matching row is
        // clicked.
        for (View item : items) {
            if (item.getParent() instanceof ListView) {
                ListView sheet = (ListView) item.getParent();
                sheet.performItemClick(item, sheet.getPositionForView(item), 0);
            }
        }
        idle();
    }

    /** Glide and its disk cache are one per process; each test is a new app, so earlier tests' go. */
    private static void forgetGlide() throws Exception {
        // Both members are private statics, hence setAccessible. Resetting them makes the next use
        // build a new Glide and disk cache for the current app's cache directory.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
    }

    @Test
    public void p6SettingsTakeANewAvatarAndClearTheImageCache() throws Exception {
        forgetGlide();
        freshUser(null);
        // A file placed directly in the image cache directory, so the settings screen counts it.
        File cached = new File(app().getCacheDir(), CacheConfig.imageCacheDir + "/x.0");
        cached.getParentFile().mkdirs();
        // 1572864 bytes is 1.5 × 1048576, which the screen must show as "1.50MB".
        Files.write(cached.toPath(), new byte[1572864]);
        Activity settings = fromDrawer(R.id.lyt_setting);
        assertEquals(SettingActivity.class, settings.getClass());
        assertEquals("1.50MB", text(settings, R.id.tv_cache));

        click(settings, R.id.lyt_icon);
        sheetPick("拍照");
        // Picking "拍照" starts an activity for result; the test starts it by hand to play the
        // picker's part.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity picker = start(pick);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Answers the picker's camera request with a 60×40 bitmap in the "data" extra.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
        assertTrue(picker.isFinishing());
        // Robolectric does not route results between activities, so the picker's result is passed
        // to settings by hand.
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("new avatar", () -> app().getToken().getIcon() != null);
        assertTrue(app().getToken().getIcon().contains("/files/avatar/"));
        // A fresh login returns the same icon, so the upload reached the server.
        assertEquals(app().getToken().getIcon(), login(mobile, "123456").getIcon());

        click(settings, R.id.lyt_clear);
        sheetPick("清除缓存");
        // The size reads 0MB at once, while the file's removal is waited for separately.
        assertEquals("0MB", text(settings, R.id.tv_cache));
        waitFor("cache cleared", () -> !cached.exists());
    }

    @Test
    public void p6UpdateCheckAtStartOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // Granted first so the start-up check is not held back by permission requests.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        login("13800000000", "123456");
        started();
        Intent check;
        // Skips other services started at launch until the UpdateService intent comes up.
        do check = shadowOf(app()).getNextStartedService();
        while (check != null && !check.getComponent().getClassName().equals(UpdateService.class.getName()));
        // Robolectric does not run started services, so the test builds one from the captured
        // intent with start id 1.
        Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
        waitFor("the offer", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity offer = start(shadowOf(app()).getNextStartedActivity());
        assertEquals(CustomVersionDialogActivity.class, offer.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title joins the server's version name and its notes.
        assertEquals("1.1.0：修复已知问题，提升朗读体验。", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        // The offer screen finishes once the package is downloaded and the install intent is sent.
        waitFor("the package", () -> offer.isFinishing());
        Intent install = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly one APK is left in the external cache directory.
        File[] apks = offer.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".apk"));
        assertEquals(1, apks.length);

        // once the installed version is the server's, the check offers nothing
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        // A second run with start id 2; the service must stop itself without starting any
        // activity.
        UpdateService again = Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 2).get();
        waitFor("the answer", () -> shadowOf(again).isStoppedBySelf());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void p7FeedbackRefusesAnEmptyTextAndSendsOne() throws Exception {
        login("13800000000", "123456");
        Activity settings = fromDrawer(R.id.lyt_setting);
        click(settings, R.id.lyt_feedback);
        Activity feedback = next(settings);
        assertEquals(FeedBackActivity.class, feedback.getClass());
        // Submitting with no text shows a prompt toast and keeps the screen open.
        clickText(feedback.findViewById(R.id.title_bar), "提交");
        assertEquals("请留下你的宝贵意见吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("  希望多些古诗  ");
        clickText(feedback.findViewById(R.id.title_bar), "提交");
        waitFor("sent", () -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void p8AboutCopyrightAndTheWebPagesOfTheLoginScreen() throws Exception {
        // No one is logged in, so the app stays on the login screen.
        Activity loginScreen = started();
        assertEquals(LoginActivity.class, loginScreen.getClass());
        click(loginScreen, R.id.tv_forget_password);
        Activity web = next(loginScreen);
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("找回密码", text(web, R.id.top_title));
        WebView page = web.findViewById(R.id.webview);
        assertEquals(AppConfig.recoveryUrl, shadowOf(page).getLastLoadedUrl());
        // the page's form, once the password is reset, leads the browser to the portal's login page
        shadowOf(page).getWebViewClient().onPageStarted(page, AppConfig.baseUrl + "portal.example/wap/login/login", null);
        assertEquals("密码找回成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());

        login("13800000000", "123456");
        Activity about = fromDrawer(R.id.lyt_about);
        assertEquals(AboutActivity.class, about.getClass());
        // The screen shows "V" before the package's version name; the next check makes sure that
        // name is not null.
        assertEquals("V" + app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName, text(about, R.id.tv_code));
        assertTrue(!text(about, R.id.tv_code).equals("Vnull"));
        click(about, R.id.tv_copyright);
        assertEquals(CopyRightActivity.class, next(about).getClass());
    }

    @Test
    public void gradeDownloadStateCompletenessAndProgressFollowItsFiles() throws Exception {
        // Two files of 100 and 300 bytes in a grade of 400.
        DownloadTask a = new DownloadTask(), b = new DownloadTask();
        a.setFileSize(100);
        b.setFileSize(300);
        DownloadResourceModel grade = new DownloadResourceModel();
        grade.setTotal_size(400);
        grade.setList(new ArrayList<>(Arrays.asList(a, b)));
        assertGrade(grade, 1, 0, 0);             // startable, nothing done

        a.setOnDownloading(true);
        a.setDownFileSize(50);
        // Progress is truncated: 50/400 is 12.5%, shown as 12. State 0 while any file is
        // downloading.
        assertGrade(grade, 0, 0, 12);            // running: 50 of 400 bytes
        a.setOnDownloading(false);
        a.setDownloadComplete(true);
        // A completed file counts its whole size: 100/400 = 25.
        assertGrade(grade, 1, 0, 25);            // one file done counts its whole size
        b.setOnDownloading(true);
        b.setDownFileSize(299);
        // (100 + 299)/400 is 99.75%, truncated to 99.
        assertGrade(grade, 0, 0, 99);
        b.setOnDownloading(false);
        b.setDownloadComplete(true);
        b.setFileSize(500);                      // more bytes than the list said: capped
        // 100 + 500 = 600 of 400 would be 150%, capped at 100; both complete gives complete 1.
        assertGrade(grade, 1, 1, 100);

        grade.setList(new ArrayList<>());
        // An empty list counts as complete and startable.
        assertEquals(1, AppTools.getGradeDownloadComplete(grade));
        assertEquals(1, AppTools.getGradeDownloadState(grade));
        grade.setTotal_size(0);                  // size not known yet
        // A zero total yields 0 instead of dividing by it.
        assertEquals(0, AppTools.getGradeDownloadProgress(grade));

        a.setFileName("n.zip");                  // a task without file_path is found by its file name
        a.setInfo_id("n1");
        // The unset path fields of the task appear as "null" segments, followed by info_id and the
        // file name.
        File file = new File(DownloadPaths.saveDir + "null/null/null/null/null/n1/n.zip");
        file.getParentFile().mkdirs();
        file.createNewFile();
        assertTrue(AppTools.cheakFileDownload(a));
    }

    /**
     * Checks state, completeness and progress in that order.
     */
    private static void assertGrade(DownloadResourceModel grade, int state, int complete, int progress) {
        assertEquals(state, AppTools.getGradeDownloadState(grade));
        assertEquals(complete, AppTools.getGradeDownloadComplete(grade));
        assertEquals(progress, AppTools.getGradeDownloadProgress(grade));
    }

    @Test
    public void exchangeTotalIsPriceTimesCountWithinStockAndPoints() {
        // A bare activity is enough to host the popup.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument, 100, is the user's points: later a total of 120 is refused against
        // it. The goods cost 30 each with 3 in stock.
        GoodsExchangePopWindow pop = new GoodsExchangePopWindow(a, 100, null, goods(30, 3), null);
        View v = pop.getContentView();
        v.findViewById(R.id.tv_right_btn).performClick();
        v.findViewById(R.id.tv_right_btn).performClick();
        // Two presses take the count from 1 to 3, and the total to 3 × 30 = 90.
        assertEquals("90", ((TextView) v.findViewById(R.id.tv_score)).getText().toString());
        v.findViewById(R.id.tv_right_btn).performClick();     // a 4th is beyond the stock of 3
        // The count stays at the stock limit and a stock toast is shown.
        assertEquals("3", ((TextView) v.findViewById(R.id.et_number)).getText().toString());
        assertEquals("库存不足~~!", ShadowToast.getTextOfLatestToast());
        assertEquals("库存 3 件", ((TextView) v.findViewById(R.id.tv_stock)).getText().toString());

        pop.setGoodsItem(goods(40, 10));                      // count back to 1, 40 points each
        v.findViewById(R.id.tv_left_btn).performClick();      // never below 1
        assertEquals("1", ((TextView) v.findViewById(R.id.et_number)).getText().toString());
        v.findViewById(R.id.tv_right_btn).performClick();
        // Count 2 at 40 each gives 80.
        assertEquals("80", ((TextView) v.findViewById(R.id.tv_score)).getText().toString());
        v.findViewById(R.id.tv_right_btn).performClick();     // 120 is beyond the 100 points
        // A count of 3 would cost 120, above 100, so the count and total stay and a points toast
        // shows.
        assertEquals("80", ((TextView) v.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("您的积分不够了~~!", ShadowToast.getTextOfLatestToast());

        // No goods and a listener that fails if called: confirming must not call it.
        GoodsExchangePopWindow empty = new GoodsExchangePopWindow(a, 100, null, null, (id, n, all) -> { throw new AssertionError(id); });
        empty.getContentView().findViewById(R.id.tv_close_btn).performClick();   // no goods yet: nothing to exchange
    }

    private static GoodsItemModel goods(int price, int stock) {
        // Id and name are placeholders; only price and stock matter to these tests.
        GoodsItemModel g = new GoodsItemModel();
        g.setGoods_id("x");
        g.setGoods_name("x");
        g.setGoods_integral(price);
        g.setGoods_num(stock);
        return g;
    }
}
