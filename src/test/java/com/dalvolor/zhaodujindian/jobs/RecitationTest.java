/*
 * Walks the app's recitation features under Robolectric, each test starting from home(...): the
 * match lists, an article's recitations, the recording and publish screens, a note's detail page,
 * the user's own notes, local drafts, the ranking and the background-music choice. Server state is
 * prepared and checked directly through the Retrofit ApiService with the app's current access
 * token, while the screens are reached by clicks and read through their views, their adapters and,
 * where needed, private fields fetched by reflection. All timing runs on the main looper's clock
 * through idleFor, against the 5000 ms media duration set before each test. Tests share the static
 * users counter and the owner's seeded notes, so like checks read the server's current state
 * before tapping instead of assuming a starting value.
 */
package com.dalvolor.zhaodujindian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.dalvolor.zhaodujindian.AppTestCase;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.api.ApiService;
import com.dalvolor.zhaodujindian.api.RetrofitClient;
import com.dalvolor.zhaodujindian.config.CacheConfig;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.AritcleModel;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;
import com.dalvolor.zhaodujindian.ui.activity.NoteDetailActivity;
import com.dalvolor.zhaodujindian.ui.activity.PublishRecordActivity;
import com.dalvolor.zhaodujindian.ui.activity.ReadRankActivity;
import com.dalvolor.zhaodujindian.ui.activity.RecordActivity;
import com.dalvolor.zhaodujindian.ui.fragment.MatchReadingFragment;
import com.dalvolor.zhaodujindian.ui.fragment.MatchRecommendFragment;
import com.dalvolor.zhaodujindian.ui.fragment.MatchSchoolFragment;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.PreferenceUtils;
import com.dalvolor.zhaodujindian.view.RoundProgressBar;
import com.dalvolor.zhaodujindian.view.SelectMusicPopWindow;
import com.example.jean.jcplayer.JcPlayerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** Recitation and note jobs R1-R9, each from the app's start against the stand-in server. */
public class RecitationTest extends AppTestCase {
    /** Seeded user in a school, owner of the two seeded recitations (grade 11). */
    private static final String OWNER = "13800000001";

    /** Every sound the app plays (recitations, background music) lasts 5 s here. */
    @Before
    public void anySoundPlays() {
        // The provider ignores its source argument, so recitation files, draft files and music
        // tracks all report a 5000 ms duration with no preparation delay; the progress-ring and
        // looping checks near the end are measured against this duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void r1_matchTabListsPlaysLikesAndOpensARecitation() throws Exception {
        // The owner's grade holds the two seeded recitations, so the school list can reach the
        // header plus two notes; other tests may publish more notes, which is why the wait is for
        // at least 3 rows rather than exactly 3.
        MainActivity main = home(OWNER);
        MatchReadingFragment match = matchTab(main);
        MatchSchoolFragment school = child(match, MatchSchoolFragment.class);
        RecyclerView list = (RecyclerView) school.getView().findViewById(R.id.rv_listview);
        waitFor("school list", () -> list.getAdapter().getItemCount() >= 3); // header + notes
        // Position 1 is the first note because position 0 is the header, and this note must be the
        // newest one there.
        assertEquals(1, rowWithText(list, "春天来了，一起读《春晓》吧！")); // newest first, after the header
        View first = row(list, 1);

        // Tapping the row's play area loads that row's attachment into the page's JcPlayerView;
        // the path check then ties the player to the row that was tapped.
        first.findViewById(R.id.play_layout).performClick();
        JcPlayerView player = (JcPlayerView) school.getView().findViewById(R.id.jcplayer);
        waitFor("playing", player::isPlaying);
        assertTrue(player.getCurrentAudio().getPath().endsWith("seed2.wav"));
        // Another page of the Match tab stops the list's player (StopPlayEvent).
        ((ViewPager) match.getView().findViewById(R.id.vp)).setCurrentItem(1);
        // The page change is only handled once the looper runs, so the stop is asserted after
        // idle(); the hidden lyt_play_bottom shows that the list also reset its playing state.
        idle();
        assertTrue(!player.isPlaying());
        assertEquals(View.GONE, school.getView().findViewById(R.id.lyt_play_bottom).getVisibility());
        // The recommended page is loaded while it is visible before the pager returns to page 0,
        // so the later grade change is checked against a list that already held data.
        RecyclerView recommended = (RecyclerView) child(match, MatchRecommendFragment.class).getView().findViewById(R.id.rv_listview);
        waitFor("recommended list", () -> recommended.getAdapter().getItemCount() >= 3);
        ((ViewPager) match.getView().findViewById(R.id.vp)).setCurrentItem(0);
        idle();

        // The count is read from the view and the flag from the server, because earlier tests may
        // have left note 2 liked; e.g. 5 likes and not liked: the first tap must show 6 and set
        // is_like, and the second must show 5 again with is_like cleared.
        int likes = Integer.parseInt(text(row(list, 1), R.id.tv_like));
        boolean liked = serverNote("2").is_like();                       // other tests may have liked it
        row(list, 1).findViewById(R.id.tv_like).performClick();
        waitFor("toggled", () -> text(row(list, 1), R.id.tv_like).equals("" + (likes + (liked ? -1 : 1))));
        assertEquals(!liked, serverNote("2").is_like());
        // Index 1 of getCompoundDrawables is the top drawable; after the first tap it must come
        // from ico_liked when the note started unliked, and from ico_like when it started liked.
        assertEquals(liked ? R.mipmap.ico_like : R.mipmap.ico_liked,
                shadowOf(((TextView) row(list, 1).findViewById(R.id.tv_like)).getCompoundDrawables()[1]).getCreatedFromResId());
        row(list, 1).findViewById(R.id.tv_like).performClick();
        waitFor("toggled back", () -> text(row(list, 1), R.id.tv_like).equals("" + likes));
        assertEquals(liked, serverNote("2").is_like());

        // The article name passes the note's article as the serializable extra aritcle; only the
        // started intent is read here, and no activity is built from it.
        row(list, 1).findViewById(R.id.tv_article_name).performClick();
        AritcleResourceModel article = (AritcleResourceModel) shadowOf(main).getNextStartedActivity().getSerializableExtra("aritcle");
        assertEquals("yw", article.getXk());
        assertEquals("e1", article.getBb());

        // A tap on the row body, rather than on a control inside it, opens NoteDetailActivity
        // showing that note's text.
        row(list, 1).performClick();
        Activity detail = next(main);
        assertEquals(NoteDetailActivity.class, detail.getClass());
        assertEquals("春天来了，一起读《春晓》吧！", ((TextView) detail.findViewById(R.id.tv_note_content)).getText().toString());

        match.getView().findViewById(R.id.tv_rank).performClick();
        assertEquals(ReadRankActivity.class, next(main).getClass());

        // Another grade (二年级, no recitations yet): both lists follow.
        match.getView().findViewById(R.id.tv_change_grade).performClick();
        // The grade chooser is the latest PopupWindow, and its content is walked by child index
        // down to the second RecyclerView, so any change in the chooser's layout nesting breaks
        // this path.
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView grades = (RecyclerView) ((ViewGroup) ((ViewGroup) ((ViewGroup) chooser)
                .getChildAt(0)).getChildAt(0)).getChildAt(1);            // stages | grades
        // Row 0 is requested first; findViewsWithText only searches views that exist in the
        // hierarchy, so the grade rows have to be present as children before the search.
        row(grades, 0);
        ArrayList<View> second = new ArrayList<>();
        grades.findViewsWithText(second, "二年级", View.FIND_VIEWS_WITH_TEXT);
        // The matching text view is mapped back to its item view and then to an adapter position,
        // so the tap does not depend on where 二年级 sits in the grade list.
        tap(grades, grades.getChildAdapterPosition(grades.findContainingItemView(second.get(0))));
        assertEquals("小学二年级", text(match.getView(), R.id.tv_grade));
        // A count of exactly 1 in each list means that only the header is left, because this grade
        // has no recitations.
        waitFor("school list of 二年级", () -> list.getAdapter().getItemCount() == 1);
        waitFor("recommended of 二年级", () -> recommended.getAdapter().getItemCount() == 1);

        // Leaving the app ends the home screen, and both lists leave the event bus with it.
        Fragment recommend = child(match, MatchRecommendFragment.class);
        // school and recommend are held from before the screen is left, so the EventBus checks run
        // on the same fragment instances that registered.
        main.onBackPressed();
        main.onBackPressed();
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        assertFalse(EventBus.getDefault().isRegistered(school));
        assertFalse(EventBus.getDefault().isRegistered(recommend));
    }

    @Test
    public void r1_bothMatchListsRetryAFailedPageLikeTwoRowsAtOncePlayAndOpenRows() throws Exception {
        // home(me) runs once so that the fresh user is logged in and holds a token for
        // publishByApi; home is then called again to get a main screen that loads after the 11
        // notes exist.
        String me = freshUser();
        home(me);
        for (int i = 0; i < 11; i++) publishByApi("翻页用的朗读" + i, "1003");
        MainActivity main = home(me);
        MatchReadingFragment match = matchTab(main);
        List<Class<? extends Fragment>> pages = Arrays.asList(MatchSchoolFragment.class, MatchRecommendFragment.class);
        // The same checks run on the school page (0) and the recommended page (1), each selected
        // through the pager before its views are read.
        for (int p = 0; p < pages.size(); p++) {
            ((ViewPager) match.getView().findViewById(R.id.vp)).setCurrentItem(p);
            View page = child(match, pages.get(p)).getView();
            RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_listview);
            // 11 rows are the header plus a full first page of 10 notes.
            waitFor("first page", () -> list.getAdapter().getItemCount() == 11);      // header + 10
            BGARefreshLayout refresh = (BGARefreshLayout) page.findViewById(R.id.refresh_layout);
            // The first load-more goes through offline(...) and beginLoadingMore is then called
            // again; reaching more than 11 rows shows that the failed attempt did not block a
            // later second page.
            offline(refresh::beginLoadingMore);                                      // asked again below
            refresh.beginLoadingMore();
            waitFor("second page", () -> list.getAdapter().getItemCount() > 11);

            // Row 3's like is sent through offline(...) and left to settle, so the two likes that
            // follow start after a like request that has already failed.
            offline(row(list, 3).findViewById(R.id.tv_like)::performClick);         // a like that fails
            idle();
            String likes1 = text(row(list, 1), R.id.tv_like), likes2 = text(row(list, 2), R.id.tv_like);
            // Both taps come before the looper runs, so both requests are in flight at once; each
            // row must still end with a changed count, not just the row tapped last.
            row(list, 1).findViewById(R.id.tv_like).performClick();                  // before either answer
            row(list, 2).findViewById(R.id.tv_like).performClick();
            waitFor("both toggled", () -> !text(row(list, 1), R.id.tv_like).equals(likes1)
                    && !text(row(list, 2), R.id.tv_like).equals(likes2));

            // notes is the adapter's data list; the last note sits at position notes.size()
            // because the header takes position 0, so with 11 notes it is row 11.
            List<?> notes = ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
            row(list, notes.size()).findViewById(R.id.play_layout).performClick();
            JcPlayerView player = (JcPlayerView) page.findViewById(R.id.jcplayer);
            waitFor("playing", player::isPlaying);
            assertEquals(((AritceNoteModel) notes.get(notes.size() - 1)).getNote_attachment(), player.getCurrentAudio().getPath());
            // Opening row 1 while the last row plays passes row 1's note as the extra item, and
            // its isPlayIng flag must be false because that note is not the one playing.
            row(list, 1).performClick();                                             // not the playing one
            assertFalse(((AritceNoteModel) shadowOf(main).getNextStartedActivity().getSerializableExtra("item")).isPlayIng());

            // Row 1 plays for 1.5 s and is paused, then a refresh puts a newer note at row 1; the
            // final play must start the top note's own attachment instead of resuming the paused
            // audio of the note that was there before.
            row(list, 1).findViewById(R.id.play_layout).performClick();
            waitFor("row 1 plays", () -> player.getCurrentAudio().getPath().equals(((AritceNoteModel) notes.get(0)).getNote_attachment()));
            idleFor(1500);
            row(list, 1).findViewById(R.id.play_layout).performClick();             // paused
            String newer = "新的朗读" + p;
            publishByApi(newer, "1003");                                             // a newer note comes on top
            refresh.beginRefreshing();
            waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 11 && text(row(list, 1), R.id.tv_content).equals(newer));
            row(list, 1).findViewById(R.id.play_layout).performClick();
            waitFor("its own audio plays", () -> player.isPlaying()
                    && player.getCurrentAudio().getPath().equals(((AritceNoteModel) notes.get(0)).getNote_attachment()));
        }
    }

    @Test
    public void r2_anArticlesRecitationsPlayLikeAndLeadToRecording() throws Exception {
        // The row is found by its text rather than by position, because the position depends on
        // what other tests have published to this article.
        Activity chant = chantOfFirstArticle(home(OWNER));
        RecyclerView list = (RecyclerView) chant.findViewById(R.id.rv_listview);
        waitFor("recitations", () -> list.getAdapter().getItemCount() > 0);
        int row = rowWithText(list, "我最喜欢的一首诗，读给大家听。");

        JcPlayerView player = (JcPlayerView) chant.findViewById(R.id.jcplayer);
        play(list, row, player);
        assertTrue(player.getCurrentAudio().getPath().endsWith("seed1.wav"));

        // Leaving the recitation's page (opened from the list) stops the list's player.
        row(list, row).performClick();
        Robolectric.buildActivity(NoteDetailActivity.class, shadowOf(chant).getNextStartedActivity())
                .setup().pause().stop().destroy();
        idle();
        assertTrue(!player.isPlaying());
        assertEquals(View.GONE, chant.findViewById(R.id.lyt_play_bottom).getVisibility());

        // The count and flag come from the server's note 1 before the tap; e.g. 3 likes and
        // already liked means the row must end up showing 2.
        int likes = serverNote("1").getLike_num();
        boolean liked = serverNote("1").is_like();
        row(list, row).findViewById(R.id.tv_like).performClick();
        waitFor("like toggled", () -> serverNote("1").is_like() != liked);
        waitFor("count shown", () -> text(row(list, row), R.id.tv_like).equals("" + (likes + (liked ? -1 : 1))));

        // The title-bar button labelled 朗读 opens RecordActivity for the list's article, whose
        // title is shown inside rl_main.
        titleButton(chant, "朗读").performClick();
        Activity record = next(chant);
        assertEquals(RecordActivity.class, record.getClass());
        assertEquals("静夜思", text(record.findViewById(R.id.rl_main), R.id.tv_article_title));

        // The note is appended through the private notes field and the adapter is told to rebind;
        // the last row must still render its text although no user was set on the note.
        AritceNoteModel noUser = new AritceNoteModel();     // a note that comes without its user
        noUser.setNote_text("无名");
        ((List<AritceNoteModel>) field(chant, "notes")).add(noUser);
        list.getAdapter().notifyDataSetChanged();
        assertEquals("无名", text(row(list, list.getAdapter().getItemCount() - 1), R.id.tv_content));
    }

    @Test
    public void r2_aPagedListTakesQuickLikesReloadsItsFirstPageOnAPublishAndOffersARetry() throws Exception {
        // A fresh user publishes 11 notes under info id 1003, and the recitations of row 2's
        // article must then show a full first page of exactly 10, because this list has no header
        // row.
        MainActivity main = home(freshUser());
        for (int i = 0; i < 11; i++) publishByApi("咏鹅的朗读" + i, "1003");
        Activity article = lesson(main, 2);                               // 咏鹅
        click(article, R.id.tv_chant);
        Activity chant = next(article);
        RecyclerView list = (RecyclerView) chant.findViewById(R.id.rv_listview);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        // Fresh notes start at 0 likes, so the helper's expected count of 1 holds for both rows.
        likeTheFirstTwoAtOnce(list);

        ((BGARefreshLayout) chant.findViewById(R.id.refresh_layout)).beginLoadingMore();
        waitFor("second page", () -> list.getAdapter().getItemCount() > 10);
        JcPlayerView player = (JcPlayerView) chant.findViewById(R.id.jcplayer);
        // Position 10 is the first row of the second page, so the first paused row lies outside
        // the page that a publish reloads.
        play(list, 10, player);
        int paused = 10;
        // Each round pauses the row held in paused, records and publishes a new note from this
        // list, and waits until the list has reloaded to 10 rows with the new description on top;
        // round one pauses row 10, and round two pauses row 0, the previous round's new note.
        for (String desc : new String[]{"新的朗读一", "新的朗读二"}) {
            pauseAfterAWhile(list, paused);
            Activity publish = recordAndSave(chant, "朗读");
            ((EditText) publish.findViewById(R.id.et_desc)).setText(desc);
            titleButton(publish, "发布").performClick();
            waitFor("first page again", () -> list.getAdapter().getItemCount() == 10 && desc.equals(text(row(list, 0), R.id.tv_content)));
            // Playing row 0 must start the new note's own attachment, checked against the
            // adapter's first item, and must not resume the audio that was paused.
            play(list, 0, player);                                        // the new note's own audio, not the paused one
            AritceNoteModel top = (AritceNoteModel) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().get(0);
            assertEquals(top.getNote_attachment(), player.getCurrentAudio().getPath());
            paused = 0;
        }

        // The token is refreshed on the server using the app's current access token; opening the
        // recitations again must then show the 网络不给力 text inside fl_content instead of a list.
        api().refreshToken(app().getToken().getAccess_token()).toBlocking().first();   // the login renewed elsewhere
        click(article, R.id.tv_chant);
        Activity failed = next(article);
        ArrayList<View> retry = new ArrayList<>();
        // retry is filled by findViewsWithText on each check, and the wait ends as soon as any
        // match is present.
        waitFor("retry page", () -> {
            failed.findViewById(R.id.fl_content).findViewsWithText(retry, "网络不给力", View.FIND_VIEWS_WITH_TEXT);
            return !retry.isEmpty();
        });
    }

    @Test
    public void r3_recordPauseContinueOverBackgroundMusicAndSaveADraft() throws Exception {
        // The music row is committed before recording starts, so the take runs over the chosen
        // track.
        Activity record = recordScreen(home(OWNER));
        chooseMusic(record, 2);
        // The draft count is read before saving, so the new draft is expected at index drafts, the
        // end of the stored list.
        int drafts = app().loadNoteRecords().size();
        // The private player field is read before recording and again once recording shows; the
        // first instance must reach END, so starting a take releases it rather than reusing it.
        MediaPlayer idle = field(record, "player");

        click(record, R.id.iv_play);            // a 4 s countdown, then recording over the music
        waitFor("recording", () -> record.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        MediaPlayer music = field(record, "player");
        assertTrue(music.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(idle).getState()); // the idle one it replaced is freed
        // 3000 ms of recording, a pause, then 2000 ms after continuing: 3 + 2 seconds is why
        // tv_time must read 00:05. The countdown has already passed when the wait ends, so it is
        // not part of the total.
        idleFor(3000);
        click(record, R.id.iv_play);            // pause
        assertTrue(!music.isPlaying());
        // tv_save becomes visible while the take is paused, and pressing it saves the take and
        // opens PublishRecordActivity.
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_save).getVisibility());
        click(record, R.id.iv_play);            // continue
        assertTrue(music.isPlaying());
        idleFor(2000);
        click(record, R.id.iv_play);
        assertEquals("00:05", text(record.findViewById(R.id.rl_main), R.id.tv_time));

        click(record, R.id.tv_save);
        assertEquals(PublishRecordActivity.class, next(record).getClass());
        // Saving adds exactly one draft at the end, carrying the article title, the shown length
        // 00:05, a post time and a recording file that exists.
        assertEquals(drafts + 1, app().loadNoteRecords().size());
        AritceNoteModel draft = app().loadNoteRecords().get(drafts);
        assertEquals("静夜思", draft.getArticle().getTitle());
        assertEquals("00:05", draft.getNote_time_len());
        // post_time is compared with System.currentTimeMillis() / 1000, so a value stored in
        // milliseconds would differ by far more than 60 and fail.
        assertTrue(Math.abs(Long.parseLong(draft.getPost_time()) - System.currentTimeMillis() / 1000) < 60); // seconds, as the lists read it
        assertTrue(new File(draft.getNote_attachment()).exists());
        // Destroying the screen after the save must release the paused music, so that player
        // reaches END instead of staying paused.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(record); // the saved screen goes
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());   // and frees its paused music
    }

    @Test
    public void r3_cancelOrATooShortTakeDiscardsTheRecording() throws Exception {
        Activity record = recordScreen(home(OWNER));
        // The 7000 ms cover the countdown and then some recording, so recordFile exists once the
        // take is stopped.
        click(record, R.id.iv_play);
        idleFor(7000);
        click(record, R.id.iv_play);
        File segment = field(record, "recordFile");
        assertTrue(segment.exists());
        // Cancel asks for confirmation in a dialog; pressing 确定 must delete the take's file and
        // return the screen to its idle layout, with the back button shown and save hidden.
        click(record, R.id.tv_cancel);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(!segment.exists());
        assertEquals(View.VISIBLE, record.findViewById(R.id.backbtn).getVisibility());
        assertEquals(View.INVISIBLE, record.findViewById(R.id.tv_save).getVisibility());

        click(record, R.id.iv_play);            // the countdown again, then a take from 00:00
        waitFor("recording", () -> record.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        // A new take restarts its timer at 00:00 instead of adding to the cancelled take.
        assertEquals("00:00", text(record.findViewById(R.id.rl_main), R.id.tv_time));
        // 1000 ms of recording is too short, so stopping shows the 录音时间太短 toast; the bytes then
        // written to recordFile mark that file as the short take's file.
        idleFor(1000);
        click(record, R.id.iv_play);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        Files.write(((File) field(record, "recordFile")).toPath(), "short".getBytes());
        // A further 3 s take is recorded and its file overwritten with kept before saving; the
        // last draft's file must hold kept and not short, so the draft points to the take that was
        // saved.
        click(record, R.id.iv_play);
        waitFor("recording", () -> record.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        idleFor(3000);
        click(record, R.id.iv_play);
        Files.write(((File) field(record, "recordFile")).toPath(), "kept".getBytes());
        click(record, R.id.tv_save);
        next(record);
        List<AritceNoteModel> drafts = app().loadNoteRecords();
        assertEquals("kept", new String(Files.readAllBytes(Paths.get(drafts.get(drafts.size() - 1).getNote_attachment()))));
    }

    @Test
    public void r4_publishNeedsADescriptionThenUploadsTheDraft() throws Exception {
        // A fresh user records and saves from 静夜思's recitations, which leaves one new draft and
        // the publish screen open.
        MainActivity main = home(freshUser());
        Activity chant = chantOfFirstArticle(main);
        Activity publish = recordAndSave(chant, "朗读");
        int drafts = app().loadNoteRecords().size();

        // Publishing with an empty description only shows the 请输入发布说明！ toast; the draft is left in
        // place.
        titleButton(publish, "发布").performClick();
        assertEquals("请输入发布说明！", ShadowToast.getTextOfLatestToast());

        // System.nanoTime makes the description unique, so the row found in the article's list is
        // this publish and not an earlier one.
        String desc = "发布测试 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_desc)).setText(desc);
        titleButton(publish, "发布").performClick();
        waitFor("published", publish::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // A successful publish finishes the screen and removes its draft, so the stored draft
        // count drops by one.
        assertEquals(drafts - 1, app().loadNoteRecords().size());
        RecyclerView list = (RecyclerView) chant.findViewById(R.id.rv_listview);
        // rowWithText throws AssertionError while the row is missing; the wait turns that into
        // false until the list shows the description.
        waitFor("shown in the article's list", () -> {
            try { rowWithText(list, desc); return true; } catch (AssertionError e) { return false; }
        });
    }

    @Test
    public void r5_aRecitationsPageCommentsRepliesLikesSharesAndLeadsToReading() throws Exception {
        MainActivity main = home(OWNER);
        // Eleven comments are added to note 1 through the API first, so its comment list holds
        // more than one page of 10.
        for (int i = 0; i < 11; i++) {
            RetrofitClient.getInstance().getApiService().addNoteComment(app().getToken().getAccess_token(),
                    "早先的评论" + i, "1", "").toBlocking().first();
        }
        Activity chant = chantOfFirstArticle(main);
        RecyclerView notes = (RecyclerView) chant.findViewById(R.id.rv_listview);
        waitFor("recitations", () -> notes.getAdapter().getItemCount() > 0);
        row(notes, rowWithText(notes, "我最喜欢的一首诗，读给大家听。")).performClick();
        Activity detail = next(chant);
        assertEquals("我最喜欢的一首诗，读给大家听。", text(detail.findViewById(R.id.rl_main), R.id.tv_note_content));

        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_listview);
        waitFor("first page", () -> comments.getAdapter().getItemCount() == 10);
        BGARefreshLayout more = (BGARefreshLayout) detail.findViewById(R.id.refresh_layout);
        // The first load-more goes through offline(...) and is asked again; more than 10 rows
        // afterwards shows that the retry brought the second page.
        offline(more::beginLoadingMore);                                  // asked again below
        more.beginLoadingMore();
        waitFor("second page", () -> comments.getAdapter().getItemCount() > 10);

        EditText input = (EditText) detail.findViewById(R.id.et_comment);
        input.setText("读得真好");
        // IME_ACTION_SEND on the input posts the comment; the newest comment appears at row 0, and
        // the 发布成功 toast confirms it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("commented", () -> "读得真好".equals(text(row(comments, 0), R.id.tv_content)));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Tapping that comment turns the input into a reply to its author, as the hint shows; the
        // reply then takes row 0, with the replied comment's text in tv_rep_content.
        tap(comments, 0);
        assertEquals("回复小红", input.getHint().toString());
        input.setText("谢谢");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("replied", () -> "谢谢".equals(text(row(comments, 0), R.id.tv_content)));
        assertEquals("读得真好", text(row(comments, 0), R.id.tv_rep_content));

        // The flag comes from the server and the count from the detail screen; the shown count
        // must move by one in the direction that the flag flips.
        boolean liked = serverNote("1").is_like();
        int likes = Integer.parseInt(text(detail.findViewById(R.id.rl_main), R.id.tv_like));
        click(detail, R.id.tv_like);
        waitFor("like toggled", () -> serverNote("1").is_like() != liked);
        waitFor("count shown", () -> text(detail.findViewById(R.id.rl_main), R.id.tv_like).equals("" + (likes + (liked ? -1 : 1))));

        // The share button in the title bar must open a PopupWindow.
        titleButton(detail, "分享").performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // tv_read leads from the note to RecordActivity for the note's article, 静夜思.
        click(detail, R.id.tv_read);
        Activity record = next(detail);
        assertEquals(RecordActivity.class, record.getClass());
        assertEquals("静夜思", text(record.findViewById(R.id.rl_main), R.id.tv_article_title));
    }

    @Test
    public void r6_myRecitationsListPlayAndDeleteTheRowTapped() throws Exception {
        // Four notes of a fresh user, so the list and tv_write_count both hold 4, and no other
        // user's notes shift the positions.
        String mobile = freshUser();
        MainActivity main = home(mobile);
        for (String text : new String[]{"我的第一篇", "我的第二篇", "我的第三篇", "我的第四篇"})
            publishByApi(text, "1001");
        click(main, R.id.lyt_myrecite);
        Activity mine = next(main);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_listview);
        waitFor("my recitations", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("4", text(mine.findViewById(R.id.rl_main), R.id.tv_write_count));
        assertEquals("我的第一篇", text(row(list, 3), R.id.tv_content)); // newest first
        likeTheFirstTwoAtOnce(list);

        // notes keeps the server's order from before any deletion, newest first: 0 第四篇, 1 第三篇, 2
        // 第二篇, 3 第一篇.
        List<AritceNoteModel> notes = myNotes();
        JcPlayerView player = (JcPlayerView) mine.findViewById(R.id.jcplayer);
        play(list, 1, player);
        pauseAfterAWhile(list, 1);
        // Deleting 第四篇 moves each row up by one, so row 1 becomes 第二篇, which is notes.get(2).
        delete(list, 0);                                                  // the row above the paused one
        waitFor("deleted", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("我的第三篇", myNotes().get(0).getNote_text());
        play(list, 1, player);                                            // the row's own audio, not the paused one
        assertEquals(notes.get(2).getNote_attachment(), player.getCurrentAudio().getPath());

        // After the playing 第二篇 is deleted, 第三篇 and 第一篇 are left, so row 1 is 第一篇, which is
        // notes.get(3).
        delete(list, 1);                                                  // the playing row itself
        waitFor("deleted", () -> list.getAdapter().getItemCount() == 2);
        play(list, 1, player);
        assertEquals(notes.get(3).getNote_attachment(), player.getCurrentAudio().getPath());

        // Removing 第三篇 leaves the playing 第一篇 alone at row 0, so pausing row 0 must pause the
        // player itself.
        delete(list, 0);                                                  // the row above the playing one
        waitFor("deleted", () -> list.getAdapter().getItemCount() == 1);
        pauseAfterAWhile(list, 0);                                        // the playing row is the one that pauses
        assertFalse(player.isPlaying());
        play(list, 0, player);                                            // and goes on
        assertEquals(notes.get(3).getNote_attachment(), player.getCurrentAudio().getPath());

        // One remaining note plus 10 new ones make 11: a refresh shows a first page of 10, and a
        // load-more, after a first attempt through offline(...), brings the 11th.
        for (int i = 0; i < 10; i++) publishByApi("翻页" + i, "1003");
        BGARefreshLayout refresh = (BGARefreshLayout) mine.findViewById(R.id.refresh_layout);
        refresh.beginRefreshing();
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        offline(refresh::beginLoadingMore);                               // asked again below
        refresh.beginLoadingMore();
        waitFor("second page", () -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void r7_draftsListPlayDeleteThePickedOneAndPublish() throws Exception {
        MainActivity main = home(OWNER);
        // The four drafts are stored in this order and listed in the same order, so row 1 is 春晓;
        // its post time of now minus 7200 s, which is 2 × 3600, shows as 2小时前.
        draft("静夜思");
        AritceNoteModel second = draft("春晓"), third = draft("登鹳雀楼"), fourth = draft("望庐山瀑布");
        click(main, R.id.lyt_drafts);
        Activity drafts = next(main);
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.rv_listview);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("春晓", text(row(list, 1), R.id.tv_title));
        assertEquals("2小时前", text(row(list, 1), R.id.tv_time));

        JcPlayerView player = (JcPlayerView) drafts.findViewById(R.id.jcplayer);
        play(list, 1, player);
        pauseAfterAWhile(list, 1);
        // Deleting 静夜思 leaves 春晓, 登鹳雀楼 and 望庐山瀑布 both in the list and in storage, so the stored
        // first draft is second and row 1 now holds third.
        delete(list, 0);                                                  // the row above the paused one
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, app().loadNoteRecords().size());
        assertEquals(second.getNote_attachment(), app().loadNoteRecords().get(0).getNote_attachment());
        play(list, 1, player);                                            // the row's own draft, not the paused one
        assertEquals(third.getNote_attachment(), player.getCurrentAudio().getPath());

        // Deleting the playing 登鹳雀楼 leaves 春晓 and 望庐山瀑布, so row 1 is now fourth.
        delete(list, 1);                                                  // the playing row itself
        play(list, 1, player);
        assertEquals(fourth.getNote_attachment(), player.getCurrentAudio().getPath());

        // Deleting 春晓 leaves only the playing 望庐山瀑布, at row 0.
        delete(list, 0);                                                  // the row above the playing one
        pauseAfterAWhile(list, 0);                                        // the playing row is the one that pauses
        assertFalse(player.isPlaying());
        play(list, 0, player);                                            // and goes on
        assertEquals(fourth.getNote_attachment(), player.getCurrentAudio().getPath());

        // tv_publish opens PublishRecordActivity for that draft, and the title bar's second child
        // shows the draft's article title.
        row(list, 0).findViewById(R.id.tv_publish).performClick();
        Activity publish = next(drafts);
        assertEquals(PublishRecordActivity.class, publish.getClass());
        assertTrue(((TextView) ((ViewGroup) publish.findViewById(R.id.title_bar)).getChildAt(1)).getText().toString().startsWith("望庐山"));

        // Deleting the last draft empties both the list and the stored drafts.
        delete(list, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, app().loadNoteRecords().size());
    }

    @Test
    public void r7_aDraftRecordedFromDraftsIsListedPlayedAndPublishedThenGone() throws Exception {
        MainActivity main = home(freshUser());
        click(main, R.id.lyt_drafts);
        Activity drafts = next(main);
        // Recording from the drafts screen's 录音 button saves a draft with no article; the publish
        // screen is finished at once and the drafts screen is resumed so that its list reloads.
        recordAndSave(drafts, "录音").finish();
        backTo(drafts);
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.rv_listview);
        assertEquals(1, list.getAdapter().getItemCount());
        play(list, 0, (JcPlayerView) drafts.findViewById(R.id.jcplayer));

        row(list, 0).findViewById(R.id.tv_publish).performClick();
        Activity publish = next(drafts);
        ((EditText) publish.findViewById(R.id.et_desc)).setText("没有课文的朗读");
        titleButton(publish, "发布").performClick();
        waitFor("published", publish::isFinishing);
        backTo(drafts);
        // Once the drafts screen resumes, its list is empty, and the user's newest note on the
        // server carries the new description.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("没有课文的朗读", myNotes().get(0).getNote_text());

        click(main, R.id.lyt_myrecite);                                   // its page has no article to read
        Activity mine = next(main);
        RecyclerView notes = (RecyclerView) mine.findViewById(R.id.rv_listview);
        waitFor("my recitations", () -> notes.getAdapter().getItemCount() == 1);
        row(notes, 0).performClick();
        Activity detail = next(mine);
        // The note has no article, so tv_read on its detail screen only shows the 参数错误 toast
        // instead of opening the recording screen.
        click(detail, R.id.tv_read);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void r8_rankingListsTheGradesMostLikedPagedAndLikes() throws Exception {
        home(freshUser());
        // Ten notes of a fresh user, added to the owner's seeded ones, make more than 10 in grade
        // 11, so the ranking needs a second page.
        for (int i = 0; i < 10; i++) publishByApi("排行用的朗读" + i, "1003"); // more than a page of grade 11
        MainActivity main = home(OWNER);
        MatchReadingFragment match = matchTab(main);
        match.getView().findViewById(R.id.tv_rank).performClick();
        Activity rank = next(main);
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.rv_listview);
        waitFor("ranking", () -> list.getAdapter().getItemCount() >= 2);
        // The first ranking page of 10 is fetched from the API, and each row's like count must
        // equal the server's count at the same position.
        List<AritceNoteModel> top = RetrofitClient.getInstance().getApiService()
                .getMatchReadListData(app().getToken().getAccess_token(), "1", "11", "top", 1, 10).toBlocking().first().getData();
        assertEquals(top.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < top.size(); i++) {
            assertEquals("" + top.get(i).getLike_num(), text(row(list, i), R.id.tv_like));
        }
        // Row 0 must show img_number.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_number).getVisibility());

        BGARefreshLayout refresh = (BGARefreshLayout) rank.findViewById(R.id.refresh_layout);
        offline(refresh::beginLoadingMore);                               // asked again below
        refresh.beginLoadingMore();
        waitFor("second page", () -> list.getAdapter().getItemCount() > 10);
        // Every note id in the adapter after two pages must be distinct; a repeated id fails with
        // the message listed twice.
        Set<String> ids = new HashSet<>();
        for (Object n : ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData()) {
            assertTrue("listed twice", ids.add(((AritceNoteModel) n).getNote_id()));
        }

        // Rows 1 and 2 are liked before either reply comes back; each server flag must flip, and
        // each row must show the server's count for its own note.
        String id = top.get(1).getNote_id(), id2 = top.get(2).getNote_id();
        boolean liked = top.get(1).is_like(), liked2 = top.get(2).is_like();
        row(list, 1).findViewById(R.id.tv_like).performClick();
        row(list, 2).findViewById(R.id.tv_like).performClick();        // before the first answer
        waitFor("likes toggled", () -> serverNote(id).is_like() != liked && serverNote(id2).is_like() != liked2);
        waitFor("counts shown", () -> text(row(list, 1), R.id.tv_like).equals("" + serverNote(id).getLike_num())
                && text(row(list, 2), R.id.tv_like).equals("" + serverNote(id2).getLike_num()));
    }

    @Test
    public void r9_backgroundMusicIsKeptPerUser() throws Exception {
        Activity record = recordScreen(home(OWNER));
        // Row 3 of the music list is committed as the owner's choice; the stored value is that row
        // index as a string, and a user who never chose one reads 0.
        chooseMusic(record, 3);
        assertEquals("3", app().getBackgroundMusic());
        // Logging in as another user and then back must swap the stored choice along with the
        // login, without reopening the recording screen.
        login(freshUser(), "123456");
        assertEquals("0", app().getBackgroundMusic());
        login(OWNER, "123456");
        assertEquals("3", app().getBackgroundMusic());
        click(record, R.id.right_imgbtn);   // the list marks the stored choice
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // getView(3) renders row 3 of the list's adapter, and its text must end with ✓ to mark the
        // choice kept for the owner.
        assertTrue(((TextView) rows.getAdapter().getView(3, null, rows)).getText().toString().endsWith("✓"));

        SelectMusicPopWindow popup = (SelectMusicPopWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping a row sets the popup's private player; tapping another row must release the
        // previous player, which then reports END.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        MediaPlayer first = field(popup, "player");
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);   // another track releases the first
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // With the dismiss listener cleared, a further row tap must still leave the popup's player
        // playing.
        popup.setOnDismissListener(null);                                        // stops the music
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertTrue(((MediaPlayer) field(popup, "player")).isPlaying());
    }

    /** The list players' status callbacks: progress ring, pause and continue highlight, looping. */
    @Test
    public void playerStatusCallbacksDriveTheListControls() throws Exception {
        Activity chant = chantOfFirstArticle(home(OWNER));
        RecyclerView list = (RecyclerView) chant.findViewById(R.id.rv_listview);
        waitFor("recitations", () -> list.getAdapter().getItemCount() > 0);
        JcPlayerView player = (JcPlayerView) chant.findViewById(R.id.jcplayer);
        // After play, 2600 ms of looper time pass, and the ring must then read 40, which is 2000
        // of the 5000 ms duration; the row's button shows ic_pause_black while its audio plays.
        play(list, 0, player);
        idleFor(2600);
        RoundProgressBar ring = (RoundProgressBar) chant.findViewById(R.id.round_progressBar);
        assertEquals(40, ring.getProgress());                           // 2 s of 5 s
        assertEquals(R.mipmap.ic_pause_black, background(row(list, 0).findViewById(R.id.img_play_btn)));

        // The bottom bar's button pauses, and the row's button must switch to ic_play_black; the
        // row's own button then resumes, and its icon goes back to pause.
        click(chant, R.id.img_play_btn);                                  // the bottom bar pauses
        assertEquals(R.mipmap.ic_play_black, background(row(list, 0).findViewById(R.id.img_play_btn)));
        row(list, 0).findViewById(R.id.img_play_btn).performClick();      // the row goes on
        idle();
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.ic_pause_black, background(row(list, 0).findViewById(R.id.img_play_btn)));

        // 4000 ms more pass the 5000 ms end, and the player must still be playing with the ring
        // back under 40, so playback restarted from the beginning.
        idleFor(4000);                                                    // past the end: it starts again
        assertTrue(player.isPlaying());
        assertTrue(ring.getProgress() < 40);
    }

    // ------------------------------------------------------------------ helpers

    private static int background(View v) {
        // Returns the drawable resource id that the view's background was created from, so tests
        // can compare it with R.mipmap ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Counter added to the clock in freshUser; it is static, so it is shared by all tests of this
     * class.
     */
    private static int users;

    /** Registers a new user with the stand-in server (SMS code from its stand-in) and returns the mobile. */
    private static String freshUser() {
        // The clock's last digit is cleared, the counter is added and the result is kept to 8
        // digits; e.g. 20045678901 ms with counter 3 gives 20045678900 + 3, then 45678903 after
        // the modulo, and the mobile 13745678903.
        String mobile = "137" + String.format("%08d", (System.currentTimeMillis() / 10 * 10 + users++) % 100000000L);
        ApiService api = RetrofitClient.getInstance().getApiService();
        // sendCaptcha makes the server issue a code for the mobile, and StubServer.lastCode reads
        // it back so completeUserData can register with the password 123456, the one that home
        // logs in with.
        api.sendCaptcha(mobile, 1, null).toBlocking().first();
        api.completeUserData("小刚", "123456", mobile, null, StubServer.lastCode(mobile), "test", "1").toBlocking().first();
        return mobile;
    }

    /** Publishes a 3 s recitation of an article as the logged-in user, as the publish screen's upload does. */
    private static void publishByApi(String text, String infoId) throws Exception {
        Map<String, RequestBody> files = new HashMap<>();
        // The map key carries a filename into the part's Content-Disposition header, so the
        // 64-byte body is sent as a file part named r.mp3.
        files.put("file0\"; filename=\"r.mp3", RequestBody.create(MediaType.parse("audio/mp3"), new byte[64]));
        RetrofitClient.getInstance().getApiService().saveNoteRecord(app().getToken().getAccess_token(), text,
                infoId, "", "3", "11", "1", "yw", "e1", files).toBlocking().first();
        Thread.sleep(5);
    }

    /**
     * Page 1, of size 10, of the logged-in user's notes, in the server's order.
     */
    private static List<AritceNoteModel> myNotes() {
        return RetrofitClient.getInstance().getApiService()
                .getMyNoteList(app().getToken().getAccess_token(), 1, 10).toBlocking().first().getData();
    }

    /** A local draft as RecordActivity keeps it: a recording file and its article. */
    private static AritceNoteModel draft(String title) throws Exception {
        // The file under the cache dir is named after the title, so drafts with distinct titles
        // keep distinct files; the post time is set to now minus 7200 seconds.
        File file = new File(app().getCacheDir(), title + ".mp3");
        Files.write(file.toPath(), new byte[64]);
        AritcleModel article = new AritcleModel();
        article.setTitle(title);
        article.setInfo_id("1001");
        article.setUnit_id("u111");
        AritceNoteModel note = new AritceNoteModel();
        note.setArticle(article);
        note.setNote_attachment(file.getAbsolutePath());
        note.setNote_time_len("00:03");
        note.setPost_time("" + (System.currentTimeMillis() / 1000 - 7200));
        app().addNoteRecord(note);
        return note;
    }

    /** Confirms the action sheet shown last (its one item, 删除). */
    private static void confirmSheet() {
        // The latest PopupWindow is taken as the sheet; its first ListView is clicked at item 0,
        // and the looper runs so that the deletion completes before returning.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(sheet.getContentView());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle();
    }

    /**
     * Depth-first search of the view tree: returns the view itself if it is a ListView, otherwise
     * the first one found among the children in index order, or null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** From a screen's title-bar button: records 3 s and saves, which opens the publish screen. */
    private static Activity recordAndSave(Activity from, String button) throws Exception {
        // Both permissions are granted before the recording screen opens; the helper then records
        // 3000 ms after the countdown, stops and saves.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        titleButton(from, button).performClick();
        Activity record = next(from);
        click(record, R.id.iv_play);
        waitFor("recording", () -> record.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
        idleFor(3000);
        click(record, R.id.iv_play);
        click(record, R.id.tv_save);
        return next(record);
    }

    /** The recording screen for 静夜思, reached from its recitations. */
    private static Activity recordScreen(MainActivity main) throws Exception {
        // Recording and storage permissions are granted before the screen opens, so a recording
        // started in the returned screen is not held up by a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity chant = chantOfFirstArticle(main);
        titleButton(chant, "朗读").performClick();
        return next(chant);
    }

    /** Picks a background music row in the recording screen's music list and commits it. */
    private static void chooseMusic(Activity record, int row) {
        // right_imgbtn opens the music list; row is passed as view, position and id to
        // performItemClick, and tv_commit confirms the choice.
        click(record, R.id.right_imgbtn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView().findViewById(R.id.listview);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        popup.getContentView().findViewById(R.id.tv_commit).performClick();
        idle();
    }

    /** Taps a list row's play button and waits until the player plays. */
    private static void play(RecyclerView list, int row, JcPlayerView player) throws Exception {
        row(list, row).findViewById(R.id.img_play_btn).performClick();
        waitFor("playing", player::isPlaying);
    }

    /** Deletes a list row through its delete button and the sheet's confirmation. */
    private static void delete(RecyclerView list, int row) {
        // The delete button opens a sheet rather than deleting at once, and confirmSheet then
        // picks its item.
        row(list, row).findViewById(R.id.tv_delete).performClick();
        confirmSheet();
    }

    /** Taps like on the first two rows before either reply comes back; both then show their like. */
    private static void likeTheFirstTwoAtOnce(RecyclerView list) throws Exception {
        // Both taps are made before the looper runs; the expected 1 assumes that both rows start
        // at 0 likes.
        row(list, 0).findViewById(R.id.tv_like).performClick();
        row(list, 1).findViewById(R.id.tv_like).performClick();
        waitFor("both likes shown", () -> text(row(list, 0), R.id.tv_like).equals("1") && text(row(list, 1), R.id.tv_like).equals("1"));
    }

    /** Lets a playing list row play 1.5 s, so that the ring shows progress, then pauses it with its button. */
    private static void pauseAfterAWhile(RecyclerView list, int row) {
        idleFor(1500);
        row(list, row).findViewById(R.id.img_play_btn).performClick();
        // idle() runs the pause through before the caller checks the player.
        idle();
    }

    /** The screen comes back to the front, as after the screen it opened is closed. */
    private static void backTo(Activity activity) {
        // Pause and then resume through the instrumentation, without destroying, so that the
        // screen's onResume work runs again.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs each task due within that time; all
        // timing in these tests uses this clock, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared by the owner's runtime class itself, not
        // inherited ones, and throws NoSuchFieldException otherwise; setAccessible opens private
        // fields, and the unchecked cast makes a wrong T fail only where the caller uses it.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Clicks the view under root that shows the given text. */
    private static void clickText(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text containing the label, ignoring case; removeIf keeps
        // only views whose text equals it exactly, and each match is cast to TextView.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !label.contentEquals(((TextView) v).getText()));
        assertTrue("no " + label, !found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    /** Home → Chapters tab → its first article (静夜思) → the article's recitations. */
    private static Activity chantOfFirstArticle(MainActivity main) throws Exception {
        // Row 0 of the chapters list is 静夜思, and its tv_chant opens that article's recitations.
        Activity article = lesson(main, 0);
        click(article, R.id.tv_chant);
        return next(article);
    }

    /** Home → Chapters tab → the article of a row (0 静夜思, 2 咏鹅), once it can be recited. */
    private static Activity lesson(MainActivity main, int position) throws Exception {
        RecyclerView lessons = (RecyclerView) main.findViewById(R.id.rv_listview);
        // Waits for an adapter with more than position rows, then waits in the article screen
        // until tv_chant is enabled before returning it.
        waitFor("lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > position);
        row(lessons, position).findViewById(R.id.rl_content_wrapper).performClick();
        Activity article = next(main);
        waitFor("article", () -> article.findViewById(R.id.tv_chant).isEnabled());
        return article;
    }

    private static int rowWithText(RecyclerView list, String content) {
        // Scans every adapter position and skips rows without tv_content, such as a header;
        // returns the first exact text match, or throws AssertionError, which the publish test
        // catches to keep waiting.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i).findViewById(R.id.tv_content);
            if (v != null && content.equals(((TextView) v).getText().toString())) return i;
        }
        throw new AssertionError("no row " + content);
    }

    /** Logs the user in and follows the app from its start to the home screen. */
    private MainActivity home(String mobile) throws Exception {
        login(mobile, "123456");
        // first_install is stored as false before launch, so the launch reads that stored value.
        PreferenceUtils.setPrefBoolean(app(), "first_install", false);
        return (MainActivity) settle(launch());
    }

    /** Picks the Match tab of the bottom navigation once the stages are cached. */
    private static MatchReadingFragment matchTab(MainActivity main) throws Exception {
        // The Match tab is selected only once an entry exists under
        // CacheConfig.stageGradeCacheDir.
        waitFor("stages cached", () -> AppTools.getCache(main, CacheConfig.stageGradeCacheDir) != null);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.item_match_reading);
        idle();
        return find(main.getSupportFragmentManager().getFragments(), MatchReadingFragment.class);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Searches the parent's child fragment manager, where the Match tab's pages are held.
        return find(parent.getChildFragmentManager().getFragments(), type);
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        // Returns the first fragment of the type, subclasses included through isInstance; when
        // none matches, the test fails.
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The note as the server keeps it, seen by the logged-in user. */
    private static AritceNoteModel serverNote(String id) {
        // Blocks on the detail request with the current access token, so is_like is as seen by
        // whoever is logged in at the time of the call.
        return RetrofitClient.getInstance().getApiService()
                .getNoteDetail(app().getToken().getAccess_token(), id).toBlocking().first().getData();
    }
}
