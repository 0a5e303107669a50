/*
 * Shows one note with its author, text, like and comment counts, a player for its recording, and a
 * paged comment list with an input for posting comments or replies. The note comes either from the
 * Serializable extra set by start, read in initData, or from NotePresenter2 after onCreate parses
 * a deep link; both paths end in showNote(). The presenter reports back through the CommentView
 * callbacks, which update the shared note, comments, page and replyToId state. The refresh layout
 * drives paging: a pull reloads page 1, and load-more asks for the next page only while the list
 * holds exactly page * pageSize comments.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.CommentAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.event.StopPlayEvent;
import com.dalvolor.zhaodujindian.event.RefreshCompletedEvent;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.CommentModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.NotePresenter2;
import com.dalvolor.zhaodujindian.mvp.view.CommentView;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.KeybordUtils;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.bradatia.ShareItem;
import com.bradatia.SharePopupWindow;
import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, CommentView {

    {
        // page starts at 1 and replyToId starts empty. page and replyToId are declared later
        // without initializers, so they keep these values. An empty replyToId is the top-level
        // comment mode that the tv_comment click restores.
        page = 1;
        replyToId = "";
    }

    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.iv_note_user_icon)
    ImageView mIvUserIcon;
    @Bind(R.id.tv_note_user_name)
    TextView mTvUserRname;
    @Bind(R.id.tv_note_user_level)
    TextView mTvUserLevel;
    @Bind(R.id.tv_note_user_school)
    TextView mTvUserSchool;
    @Bind(R.id.tv_note_content)
    TextView mTvContent;
    @Bind(R.id.tv_post_time)
    TextView mTvPostTime;
    @Bind(R.id.tv_like)
    TextView mTvLike;
    @Bind(R.id.tv_comment)
    TextView mTvComment;
    @Bind(R.id.et_comment)
    EditText mEtComment;
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.rl_main)
    LinearLayout mLytContent;

    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;

    @Bind(R.id.jcplayer)
    JcPlayerView mPlayer;

    /**
     * A new popup is built on every share click.
     */
    private SharePopupWindow sharePopupWindow;
    private CommentAdapter commentAdapter;

    /**
     * Both icons get their bounds in initListeners. setCompoundDrawables draws a drawable using
     * its own bounds, so they must be set first.
     */
    Drawable likedIcon;
    Drawable unlikedIcon;

    /**
     * Stays null until the extra is read or the presenter delivers the note. Like state and count
     * are then changed locally on it.
     */
    private AritceNoteModel note;
    /**
     * When true, showNote focuses the input in top-level comment mode.
     */
    private boolean openCommentInput;
    private String noteId;
    /**
     * Paging compares the list size with page * pageSize to tell whether another full page may
     * exist.
     */
    private final int pageSize = 10;

    private ArrayList<CommentModel> comments = new ArrayList<>();
    /**
     * Last requested page, starting at 1. showComments clears the list only when it is 1.
     */
    private int page;
    /**
     * Id of the comment being replied to, or "" for a comment on the note itself. It is passed
     * as-is to submitComment.
     */
    private String replyToId;
    private DefineBAGRefreshWithLoadView loadMoreHolder = null;


    /**
     * The note travels under "item" and the comment flag under "is_comment"; initData reads both
     * back with those keys.
     */
    public static void start(Context context, AritceNoteModel note, boolean isComment) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", note);
        bundle.putBoolean("is_comment", isComment);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
        // Registration comes before loading so onRefreshCompletedEvent can arrive. onDestroy
        // unregisters it.
        registerEventBus(this);
        loadNoteFromLink();
    }

    // Loads the note given by a zdjd://notedetail?note_id=... link
    private void loadNoteFromLink() {
        // An intent built by start has no scheme and no data, so this returns at once and initData
        // supplies the note instead.
        Intent intent = getIntent();
        String action = intent.getScheme();
        if (action == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String pageType = uri.getHost();
        // Scheme and host are compared case-insensitively. Any other link is ignored.
        if (pageType != null && action.equalsIgnoreCase("zdjd") && pageType.equalsIgnoreCase("notedetail")) {
            noteId = uri.getQueryParameter("note_id");
            // A linked note opens without the comment input focused.
            openCommentInput = false;
            // Without an access token nothing is requested and the screen stays empty.
            if (app != null && app.getToken() != null && app.getToken().getAccess_token() != null) {
                ((NotePresenter2) presenter).loadNote(app.getToken().getAccess_token(), noteId);
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // The casts to NotePresenter2 throughout this class rely on createNotePresenter returning
        // that type, including in a subclass that overrides it.
        return createNotePresenter();
    }

    public void initTitleBar() {

        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                onBackPressed();
            }

            @Override
            public void onShareClick() {
                super.onShareClick();

                // A null note, a missing article or a missing token throws inside this block. The
                // catch turns that into an error toast, so sharing before the note loads does
                // nothing else.
                try {
                    String noteId = note.getNote_id();
                    String shareUrl = note.getShare_url();
                    String title = note.getArticle().getTitle();
                    String summery = note.getNote_text();

                    ShareItem mShareItem = new ShareItem();
                    mShareItem.setToken(app.getToken().getAccess_token());
                    mShareItem.setDodo_post_share_url(shareUrl);
                    mShareItem.setId(noteId);
                    // With no share_url, both share URLs fall back to AppConfig.agreementUrl.
                    if (shareUrl == null) {
                        mShareItem.setShare_title_url(AppConfig.agreementUrl);
                        mShareItem.setShare_url(AppConfig.agreementUrl);
                    } else {
                        mShareItem.setShare_url(shareUrl);
                        mShareItem.setShare_title_url(shareUrl);
                    }
                    mShareItem.setShare_title(title);
                    mShareItem.setShare_text(summery);
                    mShareItem.setShare_img_url("http://static.app-host.example/jiaocaiPage/v1.2.0/Modules/Gx/static/images/logoZd.png");

                    // The click callback reports the finished share to the presenter through
                    // completeShareTask.
                    sharePopupWindow = new SharePopupWindow(NoteDetailActivity.this, mShareItem, "0", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((NotePresenter2) presenter).completeShareTask(app.getToken().getAccess_token());
                        }
                    });
                    sharePopupWindow.showAtLocation(mLytContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    ToastUtil.show(NoteDetailActivity.this, "参数错误");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    protected NotePresenter2 createNotePresenter() {
        return new NotePresenter2(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The bounds are set to each drawable's minimum size so the like label draws them at their
        // natural size.
        likedIcon = getResources().getDrawable(R.mipmap.ico_liked);
        likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        unlikedIcon = getResources().getDrawable(R.mipmap.ico_like);
        unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());
        initRefreshLayout();
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action posts the comment. Returning false leaves the editor's
                // default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    sendComment();

                }
                return false;
            }
        });
        mRvListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                mEtComment.requestFocus();
                // The draft is cleared only when switching to a different comment, so tapping the
                // same comment again keeps a half-written reply.
                if (!replyToId.equals(comments.get(position).getId())) {
                    replyToId = comments.get(position).getId();
                    mEtComment.setText("");
                }
                mEtComment.setHint("回复" + comments.get(position).getUser_name());
                KeybordUtils.openKeybord(mEtComment, NoteDetailActivity.this);
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollThreshold = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With a threshold of 0, the check passes for every dy below 0. Any scroll toward
                // the top ends both indicators, and dy of 0 does not.
                boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
                if (isSignificantDelta && dy <= 0) {
                    endRefreshing();
                }
            }
        });
    }

    private void sendComment() {

        // Sending needs an access token and a loaded note with an id. The trimmed text goes with
        // replyToId, so an empty replyToId posts a top-level comment.
        if (app != null && app.getToken() != null && app.getToken().getAccess_token() != null && note != null && note.getNote_id() != null) {
            ((NotePresenter2) presenter).submitComment(app.getToken().getAccess_token(), mEtComment.getText().toString().trim(), note.getNote_id(), replyToId);
        } else {
            ToastUtil.show(this, "参数错误");
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        loadMoreHolder = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(loadMoreHolder);
        loadMoreHolder.updateLoadingMoreText("加载中...");
    }

    /**
     * Both are ended because either a pull refresh or a load-more may be running.
     */
    private void endRefreshing() {
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void initData() {
        // The adapter wraps the comments list itself. showComments therefore changes that list and
        // calls notify instead of creating a new adapter.
        commentAdapter = new CommentAdapter(this, comments);
        mRvListView.setAdapter(commentAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            note = (AritceNoteModel) bundle.getSerializable("item");
            // Bundle.getBoolean gives false when the flag is missing.
            openCommentInput = bundle.getBoolean("is_comment");
            // A note without an article is kept but not displayed here.
            if (note != null && note.getArticle() != null) {
                showNote();
            }
        }


    }

    private void showNote() {
        if (note != null) {
            // The first comment page is requested before the header is filled.
            loadComments(1);
            mTvContent.setText(note.getNote_text());
            if (note.getUser_info() != null) {
                mTvUserRname.setText(note.getUser_info().getUser_name());
                AppTools.loadCircleImg(context, note.getUser_info().getUser_avatar(), mIvUserIcon);
            } else {
                mTvUserRname.setText("");
                AppTools.loadCircleImg(context, null, mIvUserIcon);
            }

            mTvLike.setText("" + note.getLike_num());
            mTvComment.setText("" + note.getComment_num());
            if (note.getUser_info() != null) {
                if (note.getUser_info().getUser_level() != null) {
                    // The level is shown prefixed, for example level 3 gives "Lv 3".
                    mTvUserLevel.setText("Lv " + note.getUser_info().getUser_level());
                }
                if (note.getUser_info().getUser_city() != null) {
                    mTvUserSchool.setText(note.getUser_info().getUser_city());
                }

                // City, school and class name are joined onto one line, the class name after a
                // space. City "A", school "B" and class "C" give "AB C".
                if (note.getUser_info().getUser_school() != null) {
                    mTvUserSchool.setText(mTvUserSchool.getText() + note.getUser_info().getUser_school());
                }
                if (note.getUser_info().getUser_class_name() != null) {
                    mTvUserSchool.setText(mTvUserSchool.getText() + " " + note.getUser_info().getUser_class_name());
                }

            }
            if (note.is_like()) {
                mTvLike.setCompoundDrawables(likedIcon, null, null, null);
            } else {
                mTvLike.setCompoundDrawables(unlikedIcon, null, null, null);
            }
            try {
                mTvPostTime.setText(note.getPost_time_chs());
                mPlayer.setTimeLong(AppTools.formatSeconds(Integer.valueOf(note.getNote_time_len())));
                // The seek bar max is in milliseconds. A note_time_len of "95" gives 95000. A
                // missing or non-numeric length leaves the time and the seek bar max unset.
                mPlayer.getSeekBar().setMax(Integer.valueOf(note.getNote_time_len()) * 1000);
            } catch (Exception e) {

            }
            // Only an attachment starting with "http" is queued. The note text becomes the audio's
            // title, and any other attachment shows an error toast.
            if (note.getNote_attachment() != null && note.getNote_attachment().length() > 0 && note.getNote_attachment().startsWith("http")) {
                try {
                    mPlayer.addAudio(JcAudio.createFromURL(note.getNote_text(), note.getNote_attachment()));
                } catch (Exception e) {
                    ToastUtil.show(this, "文件播放错误");
                }
            } else {
                ToastUtil.show(this, "录音文件地址错误");
            }
            if (note.isPlayIng()) {
                // The tag records which icon the play button shows. onRefreshCompletedEvent resets
                // both the icon and the tag to play.
                mPlayer.getBtnPlay().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_pause_black, null));
                mPlayer.getBtnPlay().setTag(R.drawable.ic_pause_black);
            }
        }
        // Focus and top-level mode are set, but unlike the tv_comment click the keyboard is not
        // opened.
        if (openCommentInput) {
            mEtComment.requestFocus();
            mEtComment.setText("");
            replyToId = "";
            mEtComment.setHint("评论");
        }


    }

    private void loadComments(int page) {
        // page is stored before the request so showComments and showError can tell whether the
        // reply is the first page.
        this.page = page;
        if (note != null) {
            ((NotePresenter2) presenter).loadComments(app.getToken().getAccess_token(), note.getNote_id(), page, pageSize);
        }
    }


    @OnClick({R.id.tv_like, R.id.tv_comment, R.id.rv_comment, R.id.tv_read})
    public void onClick(View view) {
        // tv_like and rv_comment break out and then close the keyboard. tv_comment, tv_read and
        // unknown ids return before that.
        switch (view.getId()) {
            case R.id.tv_like:
                if (note != null) {
                    // The call depends on the note's current is_like flag. Like state and count
                    // are updated locally in showLikeResult and showUnlikeResult.
                    if (note.is_like()) {
                        ((NotePresenter2) presenter).unlikeNote(app.getToken().getAccess_token(), note.getNote_id());
                    } else {
                        ((NotePresenter2) presenter).likeNote(app.getToken().getAccess_token(), note.getNote_id());
                    }

                }

                break;
            case R.id.tv_comment:
                mEtComment.requestFocus();
                // Leaving reply mode discards the reply draft. A draft that is already a top-level
                // comment is kept.
                if (!replyToId.equals("")) {
                    mEtComment.setText("");
                    replyToId = "";
                }
                mEtComment.setHint("评论");
                KeybordUtils.openKeybord(mEtComment, this);
                return;
            case R.id.rv_comment:
                break;
            case R.id.tv_read:
                // A note not loaded yet, or one without an article, has nothing to read.
                if (note == null || note.getArticle() == null) {
                    ToastUtil.show(this, "参数错误");
                    return;
                }
                // The read screen receives the article's fields one by one, from info_id through
                // bb.
                RecordActivity.start(context, note.getArticle().getInfo_id(), note.getArticle().getUnit_id(), note.getArticle().getTitle(),
                        note.getArticle().getArticle_from(), note.getArticle().getSummery(), note.getArticle().getNj(),
                        note.getArticle().getXd(), note.getArticle().getXk(), note.getArticle().getBb());
                return;
            default:
                return;
        }
        KeybordUtils.closeKeybord(mEtComment, this);
    }

    @Override
    public void showError(String message) {
        // A null or empty message shows no toast.
        if (message != null && message.length() > 0) {
            ToastUtil.show(context, message);
        }
        // A later page that did not arrive is asked for again by the next load-more.
        if (page > 1 && comments.size() == (page - 1) * pageSize) {
            // Example: page 3 was requested while 20 comments were held (2 * 10). page returns to
            // 2, so the next load-more finds 20 == 2 * 10 and requests page 3 again.
            page--;
        }
    }

    @Override
    public void hideLoading() {
        endRefreshing();
    }

    @Override
    public void showComments(ArrayList<CommentModel> comments) {
        if (comments != null) {
            // Page 1 replaces the whole list, and later pages are appended after it.
            if (page == 1) {
                this.comments.clear();
            }
            this.comments.addAll(comments);
            commentAdapter.notifyDataSetChanged();
            endRefreshing();
        }
    }

    @Override
    public void showCommentResult(ResultModel result) {
        // On success the input and reply mode are reset, the keyboard is closed, and comments
        // reload from page 1 so the new comment appears.
        if (result != null && result.isStatus()) {
            mEtComment.setText("");
            replyToId = "";
            KeybordUtils.closeKeybord(mEtComment, this);
            loadComments(1);
            ToastUtil.show(context, "发布成功");
        } else {
            ToastUtil.show(context, "发布失败");
        }
    }

    @Override
    public void showLikeResult(ResultModel result) {
        // The note and its label are updated locally without a reload. A count of 4 becomes 5 and
        // the liked icon is shown.
        note.setIs_like(true);
        note.setLike_num(note.getLike_num() + 1);
        mTvLike.setText("" + note.getLike_num());
        mTvLike.setCompoundDrawables(likedIcon, null, null, null);

    }

    @Override
    public void showUnlikeResult(ResultModel result) {
        note.setIs_like(false);
        // The count never drops below 0. At 0 only the flag and the icon change.
        if (note.getLike_num() > 0) {
            note.setLike_num(note.getLike_num() - 1);
            mTvLike.setText("" + note.getLike_num());
        }
        mTvLike.setCompoundDrawables(unlikedIcon, null, null, null);


    }

    @Override
    public void showNote(AritceNoteModel note) {
        // A null result is ignored. Otherwise it replaces the current note and the whole screen is
        // redrawn from it.
        if (note != null) {
            this.note = note;
            showNote();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The local player is killed before the event goes out.
        mPlayer.kill();
        // The lists' players are told to stop (StopPlayEvent) as this screen closes.
        EventBus.getDefault().post(new StopPlayEvent());
        unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCompletedEvent(RefreshCompletedEvent event) {

        // Runs on the main thread because of ThreadMode.MAIN. It puts the play button back to its
        // play icon and tag.
        mPlayer.getBtnPlay().setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_play_black, null));
        mPlayer.getBtnPlay().setTag(R.drawable.ic_play_black);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull restores the footer text and image that load-more may have switched to its end
        // state.
        loadMoreHolder.updateLoadingMoreText("加载中...");
        loadMoreHolder.showLoadingMoreImg();
        loadComments(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: 20 comments at page 2 give 20 == 2 * 10, so page 3 is requested. 15 comments at
        // page 2 mean the last page was short, and the end text is shown instead.
        if (comments.size() == page * pageSize) {
            page++;
            loadComments(page);
        } else {
            loadMoreHolder.updateLoadingMoreText("到底了~");
            loadMoreHolder.hideLoadingMoreImg();
            // For lists under 3 comments, load-more is ended after 5000 ms through a Handler
            // posted from this thread.
            if (comments.size() < 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                    }
                }, 5000);
            }
        }

        return true;
    }
}
