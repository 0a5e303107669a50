/*
 * Robolectric tests that run the app from its launch to the home screen and through its browsing
 * jobs, all served by StubServer through api(). Each test first makes its own user with freshUser,
 * and then gets a settled MainActivity from home(). It acts through small helpers: tapping views,
 * choosing bottom-bar items and finding fragments by class. It waits for asynchronous answers,
 * then checks on-screen text and started intents against state read back from the server with
 * blocking api() calls. The only shared state is the static seq counter behind the generated
 * mobile numbers. Tests that install RxJava hooks or write download files undo that in finally
 * blocks.
 */
package com.dalvolor.zhaodujindian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvolor.multaskdownload.storage.DownloadPaths;
import com.dalvolor.photoview.DoDoPhotoViewActivity;
import com.dalvolor.photoview.PhotoInfo;
import com.dalvolor.zhaodujindian.AppTestCase;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.MyNoticeModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.module.UserReadModel;
import com.dalvolor.zhaodujindian.ui.activity.AboutActivity;
import com.dalvolor.zhaodujindian.ui.activity.ArticleChantActivity;
import com.dalvolor.zhaodujindian.ui.activity.ArticleDetailActivity;
import com.dalvolor.zhaodujindian.ui.activity.ArticleNoticeActivity;
import com.dalvolor.zhaodujindian.ui.activity.ArticleSearchActivity;
import com.dalvolor.zhaodujindian.ui.activity.AriticeNoticeAddActivity;
import com.dalvolor.zhaodujindian.ui.activity.DailyTaskActivity;
import com.dalvolor.zhaodujindian.ui.activity.DownLoadManageActivity;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;
import com.dalvolor.zhaodujindian.ui.activity.MyDraftsActivity;
import com.dalvolor.zhaodujindian.ui.activity.MyReaderActivity;
import com.dalvolor.zhaodujindian.ui.activity.MyReciteActivity;
import com.dalvolor.zhaodujindian.ui.activity.SchoolClassJoinActivity;
import com.dalvolor.zhaodujindian.ui.activity.ScoreManagerActivity;
import com.dalvolor.zhaodujindian.ui.activity.SettingActivity;
import com.dalvolor.zhaodujindian.ui.activity.ThemeListActivity;
import com.dalvolor.zhaodujindian.ui.activity.WebViewActivity;
import com.dalvolor.zhaodujindian.ui.fragment.ActivitysActivityFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ActivitysFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ActivitysResourceFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ArticleSearchFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ArticleSearchListFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ChaptersFragment;
import com.dalvolor.zhaodujindian.ui.fragment.MatchReadingFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ThemeFragment;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.PreferenceUtils;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stubserver.StubServer;

/** The home and browsing jobs (H1–H10), each from the app's start against the stand-in server. */
public class HomeJobsTest extends AppTestCase {

    /**
     * Seeds the mobile-number counter from the clock, so separate runs are likely to start at
     * different numbers. Each freshUser call adds one to it.
     */
    private static int seq = (int) (System.nanoTime() % 100000);

    // ------------------------------------------------------------------ the jobs

    @Test
    public void h1HomeShowsTheUserSwitchesTabsOpensDrawerEntriesAndExitsOnDoubleBack() throws Exception {
        // The invite code puts the user in a class, so the drawer has a school and a class to
        // show.
        TokenModel t = freshUser("SY1101");
        MainActivity main = home();
        assertEquals("小周", text(main, R.id.tv_userName));
        assertEquals("Lv " + t.getUser_level(), text(main, R.id.tv_level));
        assertEquals("积分：" + t.getIntegral(), text(main, R.id.tv_score));
        assertEquals("学校：" + t.getSchool_name(), text(main, R.id.tv_school));
        assertEquals("班级：" + t.getClass_name(), text(main, R.id.tv_class));

        // The pager order is chapters, theme, match, activities, so each item i here lands on page
        // (i + 1) % 4. For example, item_chapters at i = 3 gives (3 + 1) % 4 = 0.
        int[] items = {R.id.item_theme, R.id.item_match_reading, R.id.item_activitys, R.id.item_chapters};
        for (int i = 0; i < items.length; i++) {
            tab(main, items[i]);
            assertEquals((i + 1) % 4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        }

        // The entries and screens arrays are paired by index.
        int[] entries = {R.id.lyt_school, R.id.lyt_myread, R.id.lyt_myrecite, R.id.lyt_drafts, R.id.lyt_download_manage,
                R.id.lyt_daily_task, R.id.lyt_user_score, R.id.lyt_setting, R.id.lyt_about};
        Class<?>[] screens = {SchoolClassJoinActivity.class, MyReaderActivity.class, MyReciteActivity.class, MyDraftsActivity.class,
                DownLoadManageActivity.class, DailyTaskActivity.class, ScoreManagerActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // getNextStartedActivity takes the next queued intent, so each entry is checked
            // against the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The Chapters tab's logo opens the drawer.
        fragment(main, ChaptersFragment.class).getView().findViewById(R.id.img_logo).performClick();
        // drawn comes first and always returns true, so every poll draws a frame and moves the
        // drawer animation on before its state is read.
        waitFor("drawer open", () -> drawn(main) && drawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the drawer. The second shows the exit toast. Only the
        // third finishes the activity.
        main.onBackPressed();
        waitFor("drawer closed", () -> drawn(main) && !drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals("再按一次，退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void h2SignInFromTheDrawerGivesPointsOnceADay() throws Exception {
        // No invite code is given, because signing in does not depend on a class.
        TokenModel t = freshUser(null);
        // The points are read before the app starts, so the +5 below counts this sign-in alone.
        int before = points(t);
        MainActivity main = home();
        click(main, R.id.tv_signin);
        waitFor("signed in", () -> "已签到".equals(text(main, R.id.tv_signin)));
        assertEquals(before + 5, points(t));

        // Tapping again on the same screen only shows a toast. The points check below proves
        // nothing more was granted.
        click(main, R.id.tv_signin);
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        // A second launch makes the signed-in state come from the server rather than from the
        // first screen's memory.
        MainActivity again = home();
        waitFor("status from the server", () -> "已签到".equals(text(again, R.id.tv_signin)));
        click(again, R.id.tv_signin);
        idle();
        assertEquals(before + 5, points(t));
    }

    @Test
    public void h3ThePickedStageAndGradeDriveTheChaptersAndMatchTabs() throws Exception {
        freshUser(null);
        MainActivity main = home();
        View chapters = fragment(main, ChaptersFragment.class).getView();
        RecyclerView lessons = (RecyclerView) chapters.findViewById(R.id.rv_listview);
        // A new user starts on the default grade, whose seeded lessons number four.
        waitFor("lessons", () -> lessons.getAdapter().getItemCount() == 4);
        assertEquals("小学一年级", text(chapters, R.id.tv_grade));

        chapters.findViewById(R.id.img_grade).performClick();
        // Stage index 1 and its first grade give the 初中七年级 label checked next.
        pickGrade(1, 0);
        assertEquals("初中七年级", text(chapters, R.id.tv_grade));
        waitFor("grade 7 lessons", () -> lessons.getAdapter().getItemCount() == 2
                && "论语十二章（节选）".equals(text(row(lessons, 0), R.id.tv_title)));

        chapters.findViewById(R.id.img_grade).performClick();
        // Gives the picker popup time to show before its lists are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        RecyclerView[] lists = popupLists();
        // When the picker reopens, it marks the stage and grade now chosen: stage row 1 and grade
        // row 0.
        assertTrue(row(lists[0], 1).findViewById(R.id.tv_title).isSelected());
        assertEquals("七年级", text(row(lists[1], 0), R.id.tv_title));
        assertTrue(row(lists[1], 0).findViewById(R.id.tv_title).isSelected());
        // Dismissed so that the Match tab's picker is the latest popup when pickGrade reads it.
        shadowOf(app()).getLatestPopupWindow().dismiss();

        tab(main, R.id.item_match_reading);
        View match = fragment(main, MatchReadingFragment.class).getView();
        // The Match tab keeps its own grade: it still shows the default after the Chapters tab
        // changed grade.
        assertEquals("小学一年级", text(match, R.id.tv_grade));
        match.findViewById(R.id.tv_change_grade).performClick();
        // Stage 0 with grade index 1 gives 小学二年级.
        pickGrade(0, 1);
        assertEquals("小学二年级", text(match, R.id.tv_grade));
    }

    @Test
    public void h4ChaptersListTheGradesLessonsByUnitAndOpenOne() throws Exception {
        freshUser(null);
        MainActivity main = home();
        RecyclerView lessons = (RecyclerView) fragment(main, ChaptersFragment.class).getView().findViewById(R.id.rv_listview);
        waitFor("lessons", () -> lessons.getAdapter().getItemCount() == 4);
        // A null entry marks a row that is not first in its unit, so that row's header must be
        // hidden.
        String[] headers = {"第一单元 思乡", null, "第二单元 童趣", null};
        for (int i = 0; i < 4; i++) {
            TextView header = (TextView) row(lessons, i).findViewById(R.id.tv_sticky_header_view);
            // The header is visible exactly when the row has a unit name.
            assertEquals(headers[i] != null, header.getVisibility() == View.VISIBLE);
            if (headers[i] != null) assertEquals(headers[i], header.getText().toString());
        }
        assertEquals("咏鹅", text(row(lessons, 2), R.id.tv_title));

        // Scrolled to the second unit, the sticky header above the list names it.
        int top = row(lessons, 2).getTop(), height = row(lessons, 3).getBottom() - top;
        lessons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        lessons.layout(0, 0, 480, height);
        lessons.scrollBy(0, top);
        // The sticky header is the list parent's second child. The assertion depends on that
        // layout order.
        TextView sticky = (TextView) ((ViewGroup) lessons.getParent()).getChildAt(1);
        assertEquals("第二单元 童趣", sticky.getText().toString());

        row(lessons, 2).findViewById(R.id.rl_content_wrapper).performClick();
        Activity article = next(main);
        assertEquals(ArticleDetailActivity.class, article.getClass());
        // Row 2 is lesson 1003, so its page is loaded from that resource folder.
        assertTrue(webUrl(article).endsWith("/res/1003/index.html"));
    }

    @Test
    public void h5ThemesShowCachedCountsThenTheServersAndOpenAPagedList() throws Exception {
        freshUser(null);
        // Seeds the cache with a single subject counted 99. Before any answer arrives, the tab
        // must show this cached list, with the count written as Chinese numerals.
        AppTools.setCache(app(), "WorldWorthFragment", "[{\"node_id\":\"t2\",\"subject\":\"蒙学\",\"num\":99}]");
        MainActivity main = home();
        RecyclerView themes = (RecyclerView) fragment(main, ThemeFragment.class).getView().findViewById(R.id.rv_listview);
        assertEquals(1, themes.getAdapter().getItemCount());
        assertEquals("九十九篇", text(row(themes, 0), R.id.tv_number));

        // Choosing the tab makes the server's four subjects replace the cached one.
        tab(main, R.id.item_theme);
        waitFor("subjects", () -> themes.getAdapter().getItemCount() == 4);
        assertEquals("六篇", text(row(themes, 0), R.id.tv_number));
        assertEquals("五篇", text(row(themes, 3), R.id.tv_number));

        // Opening the first subject lists its six articles, and any of them opens the article
        // screen.
        tap(themes, 0);
        Activity list = next(main);
        assertEquals(ThemeListActivity.class, list.getClass());
        RecyclerView articles = (RecyclerView) list.findViewById(R.id.rv_listview);
        waitFor("articles", () -> articles.getAdapter().getItemCount() == 6);
        assertEquals("静夜思", text(row(articles, 0), R.id.tv_title));
        tap(articles, 1);
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void h6AnArticleIsReadTimedShowsPicturesAndLeadsToChantAndNotes() throws Exception {
        TokenModel t = freshUser(null);
        MainActivity main = home();
        Activity article = firstLesson(main);
        // The first lesson is article 1001, loaded from the server's resource folder.
        assertTrue(webUrl(article).endsWith("/res/1001/index.html"));

        // Sends the bridge two pictures. The second has a description, and both have relative
        // URLs.
        photoBridge(article, "[{\"url\":\"pic.png\",\"title\":\"月\"},{\"url\":\"b.png\",\"title\":\"霜\",\"desc\":\"地上\"}]");
        Intent photos = shadowOf(article).getNextStartedActivity();
        assertEquals(DoDoPhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<PhotoInfo> infos = (ArrayList<PhotoInfo>) photos.getSerializableExtra("img_array");
        // A relative picture URL is resolved against the article's folder: pic.png becomes
        // …/res/1001/pic.png.
        assertTrue(infos.get(0).getUrl().endsWith("/res/1001/pic.png"));
        Activity viewer = start(photos.putExtra("img_position", 1));   // opened at the second picture
        // The title is position + 1 over the picture count: position 1 of 2 gives 2/2. The
        // description joins the picture's title and desc with two spaces.
        assertEquals("2/2", text(viewer, R.id.tv_title));
        assertEquals("霜  地上", text(viewer, R.id.tv_photo_desc));

        click(article, R.id.tv_chant);
        assertEquals(ArticleChantActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        click(article, R.id.tv_note);
        assertEquals(ArticleNoticeActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        // The read is recorded on the server in the background, so the test polls the user's read
        // list.
        waitFor("reading recorded", () -> read(t, "静夜思"));
    }

    @Test
    public void h7EveryHomeTabSearchesArticlesWithHotWordsHistoryAndMarkedResults() throws Exception {
        freshUser(null);
        MainActivity main = home();
        // The tabs and items arrays are paired by index, so every tab's search icon is tried.
        Class<? extends Fragment>[] tabs = new Class[]{ChaptersFragment.class, ThemeFragment.class, MatchReadingFragment.class, ActivitysFragment.class};
        int[] items = {R.id.item_chapters, R.id.item_theme, R.id.item_match_reading, R.id.item_activitys};
        for (int i = 0; i < tabs.length; i++) {
            tab(main, items[i]);
            fragment(main, tabs[i]).getView().findViewById(R.id.img_search).performClick();
            idle();
            assertEquals(ArticleSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        tab(main, R.id.item_chapters);
        fragment(main, ChaptersFragment.class).getView().findViewById(R.id.img_search).performClick();
        idle();
        // Opened once more, this time actually started, so the search screen itself can be driven.
        Activity search = next(main);
        View words = fragment(search, ArticleSearchFragment.class).getView();
        ViewGroup tags = (ViewGroup) words.findViewById(R.id.tag_layout_list);
        // A new user has five hot words and no history yet.
        waitFor("hot words", () -> tags.getChildCount() == 5);
        assertEquals(0, ((RecyclerView) words.findViewById(R.id.rv_history_list)).getAdapter().getItemCount());

        EditText box = (EditText) search.findViewById(R.id.et_search);
        // Searching with an empty box only shows a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());

        tags.getChildAt(0).performClick(); // 李白
        idle();
        assertEquals("李白", box.getText().toString());
        RecyclerView results = (RecyclerView) fragment(search, ArticleSearchListFragment.class).getView().findViewById(R.id.rv_search_list);
        // Tapping a hot word fills the box and runs the search, which gives two results.
        waitFor("results", () -> results.getAdapter().getItemCount() == 2);
        CharSequence author = ((TextView) row(results, 0).findViewById(R.id.tv_author)).getText();
        assertEquals("唐·李白", author.toString());
        // Only the keyword is colored in the author line. 唐· is two characters, so 李白 starts at
        // index 2.
        ForegroundColorSpan[] marks = ((Spanned) author).getSpans(0, author.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(2, ((Spanned) author).getSpanStart(marks[0]));

        // Clearing the box brings back the words page, whose history now holds the search just
        // made.
        box.setText("");
        idle();
        RecyclerView history = (RecyclerView) fragment(search, ArticleSearchFragment.class).getView().findViewById(R.id.rv_history_list);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("李白", text(row(history, 0), R.id.tv_title));
    }

    @Test
    public void h8ActivitiesAndResourcesRefreshLoadMoreAndOpenTheirPages() throws Exception {
        freshUser(null);
        MainActivity main = home();
        tab(main, R.id.item_activitys);
        Fragment activitys = fragment(main, ActivitysFragment.class);
        // The resources list lives in the Activities tab's child fragment manager, not in the
        // activity's.
        View resources = child(activitys, ActivitysResourceFragment.class).getView();
        RecyclerView resList = (RecyclerView) resources.findViewById(R.id.rv_listview);
        waitFor("resources", () -> resList.getAdapter().getItemCount() == 2);
        assertEquals("李白诗歌朗读示范", text(row(resList, 0), R.id.tv_title));

        BGARefreshLayout refresh = (BGARefreshLayout) resources.findViewById(R.id.refresh_layout);
        // A refresh replaces the first page rather than adding to it, so the count stays 2.
        refresh.beginRefreshing();
        waitFor("refreshed", () -> !refresh.isRefreshing());
        assertEquals(2, resList.getAdapter().getItemCount());
        // The server has no more resources, so loading more shows the end footer and adds nothing.
        refresh.beginLoadingMore();
        assertTrue(hasText(refresh, "到底了~"));
        assertEquals(2, resList.getAdapter().getItemCount());

        ((ViewPager) activitys.getView().findViewById(R.id.vp)).setCurrentItem(1);
        idle();
        RecyclerView actList = (RecyclerView) child(activitys, ActivitysActivityFragment.class).getView().findViewById(R.id.rv_listview);
        // Page 1 of the pager shows three activities.
        waitFor("activities", () -> actList.getAdapter().getItemCount() == 3);
        // Tapping the second activity passes its page URL and title to WebViewActivity, which then
        // loads that URL.
        tap(actList, 1);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("web_url").endsWith("/page/activity/a2.html"));
        assertEquals("古诗词接龙挑战", page.getStringExtra("web_title"));
        Activity web = start(page);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/page/activity/a2.html"));
    }

    @Test
    public void h9ArticleNotesAreAddedListedSharedAndDeleted() throws Exception {
        TokenModel t = freshUser(null);
        // Ten old notes for article 1001 are seeded before launch, so the first page of ten is
        // full.
        for (int i = 0; i < 10; i++) api().addUserNote(t.getAccess_token(), "1001", "旧笔记", "旧笔记" + i).toBlocking().first();
        MainActivity main = home();
        Activity article = firstLesson(main);
        click(article, R.id.tv_note);
        Activity notes = next(article);
        RecyclerView list = (RecyclerView) notes.findViewById(R.id.rv_listview);

        titleButton(notes, "写批注").performClick();
        Activity add = next(notes);
        assertEquals(AriticeNoticeAddActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.et_content)).setText("月光如霜");
        titleButton(add, "发布").performClick();
        waitFor("published", add::isFinishing);
        // The newest note comes first. With pages of ten, it pushes the oldest seeded note onto
        // page 2.
        waitFor("note listed", () -> list.getAdapter().getItemCount() == 10 && "月光如霜".equals(text(row(list, 0), R.id.tv_content)));
        // The title is the current date followed by 笔记<<静夜思>>.
        assertEquals(AppTools.getCurData() + "笔记<<静夜思>>", text(row(list, 0), R.id.tv_title));
        assertEquals("月光如霜", text(row(list, 0), R.id.tv_content));

        // Task 7's status is read before sharing, to show that this share moves it from 0 to 1.
        int shares = taskStatus(t, 7);
        row(list, 0).findViewById(R.id.tv_share).performClick();
        idle();
        GridView grid = (GridView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        // Picks the first platform in the share popup.
        grid.performItemClick(null, 0, 0);
        waitFor("share counted", () -> taskStatus(t, 7) == 1);
        assertEquals(0, shares);

        BGARefreshLayout refresh = notes.findViewById(R.id.refresh_layout);
        // Load-more runs with the network off. The retry must ask for page 2 again and add its one
        // note, making eleven.
        offline(refresh::beginLoadingMore);                             // page 2 fails: asked again below
        refresh.beginLoadingMore();
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 11);
        // Deletes the new note. The list then reloads from page 1, leaving ten rows topped by the
        // newest seeded note.
        row(list, 0).findViewById(R.id.tv_del).performClick();
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10);   // not page 2 appended again
        assertEquals("旧笔记9", text(row(list, 0), R.id.tv_content));
        // The server agrees that the newest remaining note is 旧笔记9.
        assertEquals("旧笔记9", userNotes(t, "1001").get(0).getContent());
    }

    @Test
    public void h10SharingTheAppFromTheDrawerHandsItToTheChosenPlatform() throws Exception {
        freshUser(null);
        MainActivity main = home();
        click(main, R.id.lyt_recommend);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridView);
        // The share popup offers four platforms.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2); // 微信联系人
        // Choosing a platform closes the popup. The result toast arrives later, from another
        // thread.
        idle();
        assertFalse(popup.isShowing());
        // The share SDK answers from a thread of its own
        waitFor("share completed", () -> "---OK".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ the rules the jobs rest on

    @Test
    public void searchPagesEndWhenAPageComesBackShortAndAFailedPageIsAskedAgain() throws Exception {
        freshUser(null);
        MainActivity main = home();
        fragment(main, ChaptersFragment.class).getView().findViewById(R.id.img_search).performClick();
        idle();
        Activity search = next(main);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        // With exactly ten matches, page 1 is full, so a page 2 will be asked for.
        box.setText("，"); // in every seeded summary: exactly one full page
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        View listView = fragment(search, ArticleSearchListFragment.class).getView();
        RecyclerView results = (RecyclerView) listView.findViewById(R.id.rv_search_list);
        BGARefreshLayout refresh = (BGARefreshLayout) listView.findViewById(R.id.refresh_layout);
        waitFor("page 1", () -> results.getAdapter().getItemCount() == 10);
        offline(refresh::beginLoadingMore);                             // page 2 fails: the footer closes
        // After the failed request, the footer closes and the ten results stay.
        assertFalse(refresh.isLoadingMore());
        assertEquals(10, results.getAdapter().getItemCount());
        // The retry asks for page 2 again, which is empty. The list stays at ten, and the end text
        // does not show yet.
        refresh.beginLoadingMore();
        waitFor("page 2 asked", () -> !refresh.isLoadingMore());
        assertEquals(10, results.getAdapter().getItemCount());
        assertFalse(hasText(refresh, "到底了~"));
        // Only the next load-more attempt shows the end footer.
        refresh.beginLoadingMore();
        assertTrue(hasText(refresh, "到底了~"));
    }

    @Test
    public void theChaptersAndMatchTabsFillWhenTheStagesArriveAfterThem() throws Exception {
        freshUser(null);
        // Every answer waits, as on a slow network, until the tabs are built before the stages.
        CompletableFuture<Void> network = new CompletableFuture<>();
        // The pool runs the held work once the future completes.
        ExecutorService late = Executors.newCachedThreadPool();
        // Replaces RxJava's io scheduler with one that chains each task onto the network future.
        // Nothing scheduled on io runs until complete is called.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(work -> network.thenRunAsync(work, late)));
        try {
            MainActivity main = home();
            tab(main, R.id.item_theme);                                 // the Match tab is made beside it
            View match = fragment(main, MatchReadingFragment.class).getView();
            // Tapping rank with no grade loaded must not throw.
            match.findViewById(R.id.tv_rank).performClick();             // no grade to rank yet
            // Releasing the future lets every held request run at once.
            network.complete(null);
            View chapters = fragment(main, ChaptersFragment.class).getView();
            RecyclerView lessons = (RecyclerView) chapters.findViewById(R.id.rv_listview);
            waitFor("lessons", () -> lessons.getAdapter().getItemCount() == 4);
            assertEquals("小学一年级", text(chapters, R.id.tv_grade));
            // The Match pager gets its adapter only after the stages arrive, so the test waits for
            // it.
            waitFor("match pages", () -> ((ViewPager) match.findViewById(R.id.vp)).getAdapter() != null);
            assertEquals(2, ((ViewPager) match.findViewById(R.id.vp)).getAdapter().getCount());
            assertEquals("小学一年级", text(match, R.id.tv_grade));
        } finally {
            // Resets the hooks and stops the pool, so later tests get the normal io scheduler
            // back.
            RxJavaHooks.reset();
            late.shutdown();
        }
    }

    @Test
    public void aDownloadedCopyOfAnArticleIsPreferredWithItsPictures() throws Exception {
        freshUser(null);
        // Places a page for article 1001 in the download folder, where the article screen looks
        // for a local copy.
        File page = new File(DownloadPaths.saveDir + "1/yw/e1/11/u111/1001/index.html");
        page.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(page)) {
            w.write("<html><body>静夜思</body></html>");
        }
        try {
            MainActivity main = home();
            Activity article = firstLesson(main);
            assertEquals("file:///" + page.getPath(), webUrl(article));
            photoBridge(article, "[{\"url\":\"pic.png\"}]");
            @SuppressWarnings("unchecked")
            ArrayList<PhotoInfo> infos = (ArrayList<PhotoInfo>) shadowOf(article).getNextStartedActivity().getSerializableExtra("img_array");
            // A relative picture URL resolves against the downloaded page's folder.
            assertEquals("file:///" + page.getParent() + "/pic.png", infos.get(0).getUrl());
        } finally {
            page.delete(); // the download folder outlives the test
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a new user 小周 (in a class when an invite code is given) and logs in as it. */
    private static TokenModel freshUser(String invite) {
        // Builds an 11-digit number: 1360 plus seven digits zero-padded by %07d. For example, seq
        // 12 with a clock remainder of 345 gives 12*7919 + 345 = 95373, so the number is
        // 13600095373.
        String mobile = String.format("1360%07d", (seq++ * 7919 + (int) (System.nanoTime() % 1000)) % 10000000);
        api().sendCaptcha(mobile, 0, null).toBlocking().first();
        // StubServer.lastCode returns the captcha just issued for this number, so registration can
        // complete.
        api().completeUserData("小周", "123456", mobile, invite, StubServer.lastCode(mobile), "test", "1").toBlocking().first();
        return login(mobile, "123456");
    }

    /** Follows the app from its start to the home screen. */
    private MainActivity home() throws Exception {
        // first_install is set to false before launch. settle must then end on MainActivity, or
        // the assertion fails.
        PreferenceUtils.setPrefBoolean(app(), "first_install", false);
        Activity main = settle(launch());
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }

    /** Home → Chapters tab → its first lesson (静夜思). */
    private static Activity firstLesson(MainActivity main) throws Exception {
        RecyclerView lessons = (RecyclerView) fragment(main, ChaptersFragment.class).getView().findViewById(R.id.rv_listview);
        // Waits only for at least one lesson, since callers just need the first row.
        waitFor("lessons", () -> lessons.getAdapter().getItemCount() > 0);
        row(lessons, 0).findViewById(R.id.rl_content_wrapper).performClick();
        Activity article = next(main);
        assertEquals(ArticleDetailActivity.class, article.getClass());
        return article;
    }

    /**
     * Chooses a bottom-bar item as a tap would, then idles so the page switch runs before the
     * caller checks it.
     */
    private static void tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
    }

    /**
     * Searches only the activity's top-level support fragments. Nested fragments need child().
     */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        return find(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        return find(parent.getChildFragmentManager().getFragments(), type);
    }

    /**
     * Returns the first fragment of the type, in list order. If there is none, it fails the test
     * with an AssertionError naming the type, rather than returning null.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The stage and grade lists of the picker popup now showing. */
    private static RecyclerView[] popupLists() {
        // Reads the most recently shown popup, so an earlier popup must already be replaced or
        // dismissed.
        ViewGroup content = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
        ArrayList<RecyclerView> lists = new ArrayList<>();
        collect(content, lists);
        // The depth-first walk finds the stage list before the grade list, and exactly two lists
        // must exist.
        assertEquals(2, lists.size());
        return lists.toArray(new RecyclerView[0]);
    }

    /**
     * Collects RecyclerViews depth-first but does not look inside them, so lists nested in rows
     * are not counted.
     */
    private static void collect(View v, List<RecyclerView> into) {
        if (v instanceof RecyclerView) into.add((RecyclerView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    /** Taps a stage, then a grade of it, in the picker popup. */
    private static void pickGrade(int stage, int grade) {
        // Lets the popup show and lay out before its lists are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        RecyclerView[] lists = popupLists();
        tap(lists[0], stage);
        tap(lists[1], grade);
    }

    /** Draws the screen once, which moves the drawer's slide along as a frame does. */
    private static boolean drawn(Activity a) {
        // The bitmap is at least 1×1, because Bitmap.createBitmap rejects zero sizes before the
        // first layout. The method always returns true, so it can be chained into a wait
        // condition.
        View root = a.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text matches, then accepts the first one that is shown or set
        // visible.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown() || v.getVisibility() == View.VISIBLE) return true;
        return false;
    }

    private static String webUrl(Activity a) {
        // Returns the last URL loaded into the article's web view, as recorded by Robolectric.
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.wv_content));
        return web.getLastLoadedUrl();
    }

    /** Calls the page script's bridge photo.show(json), as the article page does for a tapped picture. */
    private static void photoBridge(Activity article, String json) throws Exception {
        // Gets the object registered as the page's "photo" interface. Reflection reaches its show
        // method even if it is not public.
        Object bridge = shadowOf((WebView) article.findViewById(R.id.wv_content)).getJavascriptInterface("photo");
        Method show = bridge.getClass().getDeclaredMethod("show", String.class);
        show.setAccessible(true);
        show.invoke(bridge, json);
    }

    private static int points(TokenModel t) {
        // Reads the user's points total from the first page of the goods list.
        return api().getGoodsList(t.getAccess_token(), 1, 10).toBlocking().first().getData().getTotal_integral();
    }

    private static int taskStatus(TokenModel t, int task) {
        return api().getUserTaskStatus(t.getAccess_token(), task).toBlocking().first().getData().getStatus();
    }

    private static ArrayList<MyNoticeModel> userNotes(TokenModel t, String article) {
        // Returns only the first page of ten notes, newest first by the use above.
        return api().getUserNotes(t.getAccess_token(), article, 1, 10).toBlocking().first().getData();
    }

    private static boolean read(TokenModel t, String title) {
        // Checks only the first ten read records for the title.
        for (UserReadModel r : api().getUserReadList(t.getAccess_token(), 1, 10).toBlocking().first().getData())
            if (title.equals(r.getRes_title())) return true;
        return false;
    }
}
