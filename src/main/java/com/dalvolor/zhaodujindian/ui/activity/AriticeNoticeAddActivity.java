/*
 * Form for writing a note on a notice and sending it through a NoticePresenter. start passes the
 * notice id and title as extras. onCreate reads them, builds a default title from
 * AppTools.getCurData and the notice title, and shows it as the title field's hint. The title
 * bar's right button runs submitNotice, which hands the token, id, title and content to the
 * presenter. The presenter answers through the NoticeView callbacks, and a success result closes
 * the screen.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.UserEvent;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.NoticePresenter;
import com.dalvolor.zhaodujindian.mvp.view.NoticeView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.MyNoticeModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AriticeNoticeAddActivity extends BaseActivity implements NoticeView {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.et_content)
    EditText mEtContent;
    @Bind(R.id.et_title)
    EditText mEtTitle;
    /**
     * Created in onCreate and dismissed in hideLoading, so hideLoading depends on onCreate having
     * run first.
     */
    private LoadingDailog progressDialog;
    private String noticeId;
    private String noticeTitle;


    @Override
    protected BasePresenter createPresenter() {return createNoticePresenter();}

    /**
     * submitNotice casts presenter to NoticePresenter, and that cast holds only while this factory
     * returns one.
     */
    protected NoticePresenter  createNoticePresenter() {return new NoticePresenter(this);}

    @Override
    protected int getLayoutId() {return R.layout.activity_aritice_note_add;}


    public static void start(Context context,String noticeId,String noticeTitle) {
        Intent intent = new Intent(context, AriticeNoticeAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id",noticeId);
        bundle.putString("title",noticeTitle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            noticeId = bundle.getString("id");
            noticeTitle = bundle.getString("title");
        }

        progressDialog = AppTools.makeDialog(this);
        // noticeTitle now holds the full prefixed default title, not the raw extra, and
        // submitNotice falls back to this value.
        noticeTitle = AppTools.getCurData()+"笔记<<"+noticeTitle+">>";
        mEtTitle.setHint(noticeTitle);

    }

    public void initTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
                AriticeNoticeAddActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                submitNotice();
            }
        });
    }

    private void submitNotice() {
        String title = mEtTitle.getText().toString().trim();
        String content = mEtContent.getText().toString().trim();

        // A blank title field, after trimming, submits the default title built in onCreate
        // instead.
        title = title.length()<1?noticeTitle:title;

        // Empty or whitespace-only content shows only a toast and sends nothing.
        if (content==null||content.length()<1) {
            ToastUtil.show(context,"笔记内容不能为空");
        }else {
            ((NoticePresenter) presenter).addNotice(app.getToken().getAccess_token(),noticeId,title,content);
        }
    }


    @Override
    public void showNotices(ArrayList<MyNoticeModel> model) {

    }

    @Override
    public void showNoticeResult(BaseModel baseModel) {
        // Only errcode 0 counts as success. It posts a new UserEvent on the default EventBus,
        // shows a toast and closes. A null model or any other code leaves the form open.
        if (baseModel!=null&&baseModel.getErrcode()==0) {
            EventBus.getDefault().post(new UserEvent());
            ToastUtil.show(context,"发布成功!");
            finish();
        }
    }

    @Override
    public void showError(String msg) {
        // Presenter errors appear as a toast and the form stays open, so the user can submit
        // again.
        ToastUtil.show(context,msg);
    }

    @Override
    public void hideLoading() {
        // progressDialog is dismissed here, but nothing in this class shows it.
        progressDialog.dismiss();
    }
}
