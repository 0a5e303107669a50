/*
 * Settings screen that lets the signed-in user change password or phone, send feedback, clear the
 * image cache, log out, or pick and upload a new avatar. Every row tap arrives in onClick, which
 * either opens another activity or shows a bottom action sheet whose item listener does the work.
 * The avatar path runs from iconListener into the image picker with request 100, back through
 * onActivityResult, into UploadPresenter.uploadFiles, and ends in showStringResult. That last step
 * shows the uploaded icon and stores the returned value as the token's icon. The loading dialog,
 * the app token and the presenter are shared by these steps.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.LogoutEvent;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.UploadPresenter;
import com.dalvolor.zhaodujindian.mvp.view.StringView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.GlideImageLoader;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.ActionSheetDialog;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements StringView{

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;

    @Bind(R.id.tv_cache)
    TextView mTvMemorySize;

    @Bind(R.id.img_icon)
    ImageView mImgIcon;

    /**
     * Each sheet is built on the first tap and kept for later taps. The listeners set
     * clearCachePopup and logoutPopup back to null once they have run.
     */
    private ActionSheetDialog clearCachePopup,logoutPopup,iconPopup;

    private ImagePicker imagePicker;

    private LoadingDailog loadingDialog;

    /**
     * Holds the last picker result, which is sent back to the picker as the IMAGES extra so the
     * next pick starts from it.
     */
    ArrayList<ImageItem> selectedImages = null;

    @Override
    protected BasePresenter createPresenter() {
        // onActivityResult casts presenter to UploadPresenter, so this has to keep returning an
        // UploadPresenter.
        return createUploadPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
        // showLoading calls show() on this dialog directly, so it relies on the dialog being
        // created here.
        loadingDialog = AppTools.makeDialog(this);
        // 图片选择
        imagePicker = ImagePicker.getInstance();  //选择图片单例
        // The picker draws its image thumbnails through this Glide-based loader.
        imagePicker.setImageLoader(new GlideImageLoader());
    }

    @Override
    public void initData(){
        super.initData();
        // Shows the stored avatar as a circle with user_guest as the placeholder, and expects
        // app.getToken() to return a token when the screen opens.
        AppTools.loadCircleImg(context,app.getToken().getIcon(),mImgIcon,R.mipmap.user_guest);
    }

    protected UploadPresenter createUploadPresenter(){
        return new UploadPresenter(this);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_setting;
    }

    public void initTitleBar(){
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener(){

            @Override
            public void onBackClick(){
                super.onBackClick();
                onBackPressed();
            }
        });
        // The label starts with the measured cache size, and clearCacheListener later overwrites
        // it with 0MB instead of measuring again.
        mTvMemorySize.setText(AppTools.getCacheSize(context));
    }

    @OnClick( {R.id.lyt_pwd, R.id.lyt_phone, R.id.lyt_clear,R.id.lyt_feedback,R.id.login_out,R.id.lyt_icon})
    public void onClick(View v){
        // Password, phone and feedback open new screens, while the other three rows show an action
        // sheet at the bottom of rl_main.
        switch (v.getId()){
            case R.id.lyt_pwd:  //------------------------修改密码
                ChangePwdActivity.launchActivity(context,ChangePwdActivity.class);
                break;
            case R.id.lyt_icon:  //------------------------修改头像
                // The avatar sheet has no title and is built once, and unlike the other two sheets
                // it is never reset to null, so every later tap reuses it.
                if(iconPopup == null){
                    iconPopup = new ActionSheetDialog(context, "",R.color.color_black,R.color.color_black,
                            new ArrayList<>(Arrays.asList(context.getResources().
                                    getStringArray(R.array.select_photo))),iconListener);
                    setPopupLayoutInScreen(iconPopup, true);
                }
                iconPopup.showAtLocation((View) findViewById(R.id.rl_main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.lyt_clear:  //------------------------清空缓存
                if(clearCachePopup == null){
                    clearCachePopup = new ActionSheetDialog(context, "清除缓存不会删除您离线下载的内容",
                            new ArrayList<>(Arrays.asList(context.getResources().
                                    getStringArray(R.array.clear_cache))),clearCacheListener);
                    setPopupLayoutInScreen(clearCachePopup, true);
                }
                clearCachePopup.showAtLocation((View) findViewById(R.id.rl_main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.lyt_phone:  //------------------------修改电话
                ChangePhoneActivity.launchActivity(context,ChangePhoneActivity.class);
                break;

            case R.id.lyt_feedback:  //------------------------意见反馈
                FeedBackActivity.launchActivity(SettingActivity.this,FeedBackActivity.class);
                break;

            case R.id.login_out:
                if(logoutPopup == null){
                    logoutPopup = new ActionSheetDialog(context, "",R.color.orange_color,R.color.normal_text_color,
                            new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.logout_confirm))),logoutListener);
                    setPopupLayoutInScreen(logoutPopup, true);
                }
                logoutPopup.showAtLocation((View) findViewById(R.id.rl_main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    AdapterView.OnItemClickListener clearCacheListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position is not checked, so any item of the sheet clears the cache. Dropping the
            // sheet afterwards means the next tap on the row builds a new one.
            if(clearCachePopup != null) {
                AppTools.clearImageDiskCache(context);
                mTvMemorySize.setText("0MB");
                clearCachePopup.dismiss();
                clearCachePopup = null;
            }
        }
    };

    AdapterView.OnItemClickListener logoutListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Any item logs out: the token is replaced by an empty TokenModel before LogoutEvent
            // is posted, so anything handling the event that reads the token finds it empty.
            app.setToken(new TokenModel());

            if(logoutPopup != null) {
                logoutPopup.dismiss();
                logoutPopup = null;
            }

            EventBus.getDefault().post(new LogoutEvent());
            // The screen closes even when logoutPopup was already null.
            finish();

        }
    };

    AdapterView.OnItemClickListener iconListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only the first two entries of select_photo start the picker, and position 0 also
            // adds the TAKE extra; any other position does nothing.
            if(position == 0 || position == 1) {
                // 配置图片选择器
                imagePicker.setMultiMode(false);
                imagePicker.setShowCamera(false);
                imagePicker.setCrop(true);
                imagePicker.setStyle(CropImageView.Style.CIRCLE);//裁剪框的形状
                // The crop focus is 140 dp converted to pixels and then doubled, so at density 2.0
                // that is 280 px and the focus area is 560 by 560 px.
                Integer output = new Integer((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
                        getResources().getDisplayMetrics()));
                imagePicker.setFocusWidth(output*2);
                imagePicker.setFocusHeight(output*2);

                Intent intent = new Intent(SettingActivity.this, ImageGridActivity.class);
                intent.putExtra("IMAGES",selectedImages);
                if(position == 0)
                    intent.putExtra("TAKE",true);
                // Request code 100 is the one onActivityResult checks before uploading.
                startActivityForResult(intent, 100);

                // The sheet is closed but kept, since iconPopup is reused on the next tap.
                iconPopup.close();
            }

        }
    };

    // 图片选择
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled, and a picker result with no data or another request
        // code shows the no-data toast.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                 selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                 if(selectedImages != null && selectedImages.size()>0){
                     ArrayList<String> paths = new ArrayList<>();
                     // Multi mode is off, so only the first image's path is uploaded, and the
                     // server's answer comes back in showStringResult.
                     paths.add(selectedImages.get(0).path);

                     ((UploadPresenter)presenter).uploadFiles(app.getToken().getAccess_token(),AppTools.getImgRequestBody(paths));
                 }

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showError(String errorMsg){
        // Null or empty messages are ignored, so a failure without text shows no toast.
        if(errorMsg != null && errorMsg.length() > 0)
            ToastUtil.show(context,errorMsg);
    }

    @Override
    public void hideLoading(){
        if(loadingDialog!= null)
            loadingDialog.dismiss();
    }

    @Override
    public void showLoading(){
        loadingDialog.show();
    }

    @Override
    public void showStringResult(BaseModel<String> stringBaseModel){
        // The avatar changes only when errcode is 0 and data is present. The data string is both
        // loaded into mImgIcon and saved as the token's icon, so initData shows it on the next
        // visit.
        if(stringBaseModel != null && stringBaseModel.getErrcode() == 0 && stringBaseModel.getData() != null){
            AppTools.loadCircleImg(context,stringBaseModel.getData(),mImgIcon);
            app.getToken().setIcon(stringBaseModel.getData());
            // The modified model is handed back to setToken so the new icon goes through the
            // same path as the logout reset.
            app.setToken(app.getToken());
        }
    }


}
