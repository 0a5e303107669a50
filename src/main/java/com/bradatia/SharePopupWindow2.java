/*
 * Shows a share panel over a dimmed full-screen popup and sends the tapped entry either to a forum
 * post request or to a ShareSDK platform. The constructor inflates the layout, builds the grid and
 * slides the panel up, while dismissWithAnimation slides it back down before closing. A grid click
 * builds one set of share parameters from shareData and picks a target by position. ShareSDK
 * results come back through the PlatformActionListener methods, which pass them as messages to
 * handler, and a successful share with a post id then sends a log request through the OkHttp
 * client built in the constructor.
 */
package com.bradatia;

import com.dalvolor.zhaodujindian.R;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SharePopupWindow2 extends PopupWindow implements PlatformActionListener {
    /**
     * Created only when the forum entry is tapped, and dismissed from sendShareRecord's callbacks
     * on the UI thread.
     */
    protected LoadingDialog loadingDialog;

    private View contentView;
    private Activity activity;
    private GridView gridView;
    private ArrayList<ShareItem> gridItems;
    private ImageView closeButton;

    /**
     * Source of every share field (title, text, urls, image, token, post id); a null or empty id
     * removes the forum entry and suppresses the success log.
     */
    private ShareItem shareData;

    private OkHttpClient httpClient;
    /**
     * 100dp converted to pixels in the constructor; both the open and the close animation move the
     * panel by this distance.
     */
    private float slideOffset;
    LinearLayout popLayout;

    /**
     * In milliseconds; also the delay before dismiss() in dismissWithAnimation, so the window
     * closes just as the slide-out ends.
     */
    private int animDuration = 200;

    public SharePopupWindow2(Activity activity, ShareItem item, String webpage, final View.OnClickListener itemsOnClick) {
        super(activity);
        this.activity = activity;
        this.shareData = item;

        // ShareSDK is initialized here so the later ShareSDK.getPlatform calls in the click
        // handler find it ready.
        ShareSDK.initSDK(this.activity);
        // Must run before sendShareRecord or sendShareLog, since both use httpClient.
        initHttpClient();

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow_share1, null);

        gridView = (GridView) contentView.findViewById(R.id.gridView);
        popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        closeButton = (ImageView) contentView.findViewById(R.id.tv_close_btn);

        slideOffset = com.dalvolor.zhaodujindian.util.DensityUtil.dip2px(activity, 100.0F);
        // Needs shareData, activity and gridView set above, since it reads the post id and
        // attaches the adapter to the grid.
        initShareGrid();

        //整个Popupwindow的内容
        setContentView(contentView);
        //top图打开动画
        Animation top = new TranslateAnimation(0, 0, slideOffset, 0);
        //获取从下到上运动的动画效果
        top.setDuration(animDuration);
        //设置动画时间
        popLayout.startAnimation(top);
        //设置 top图 开始动画效果
        //设置height 、width
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // Full-screen size lets the dimmed background cover the whole activity, with pop_layout
        // drawn inside it.
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        //设置获取到popwindow的焦点
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(0xb0000000));//半透明

        //点击区域在 pop_layout 上方时关闭窗口
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        //关闭Popupwindow
                        dismissWithAnimation();
                    }
                }
                return true;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once, with no slide-out animation.
                dismiss();
            }
        });

        // Any touch that reaches the content view itself starts the slide-out dismissal and is
        // consumed by returning true.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissWithAnimation();
                return true;
            }
        });
    }

    /**
     * Starts the slide-down and holds back the real dismiss() for the same duration; dismissing at
     * once would remove the window before the animation could be seen.
     */
    public void dismissWithAnimation() {
        //底部图片  移除动画
        Animation bottom = new TranslateAnimation(0, 0, 0, slideOffset);
        //时间
        bottom.setDuration(animDuration);
        //底部图片开启动画
        popLayout.startAnimation(bottom);

        // A Handler made here posts to the calling thread's looper, so dismiss() runs there after
        // animDuration ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, animDuration);
    }

    public void initShareGrid() {
        gridItems = new ArrayList<ShareItem>();
        // The forum entry is added first only when there is a post id, so it takes index 0 and the
        // four platform entries follow at 1 to 4.
        if (shareData.getId() != null && !shareData.getId().equals("")) {
            gridItems.add(new ShareItem(R.mipmap.recom_1, "星云论坛"));
        }
        gridItems.add(new ShareItem(R.mipmap.share_2, "QQ好友"));//QQ
        gridItems.add(new ShareItem(R.mipmap.share_3, "空间"));//qzone
        gridItems.add(new ShareItem(R.mipmap.share_4, "微信联系人"));//wechat
        gridItems.add(new ShareItem(R.mipmap.share_1, "朋友圈"));//wechatmoments

        final ShareAdapter adapter = new ShareAdapter(activity, gridItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Platform.ShareParams sp = new Platform.ShareParams();
                String webTitle = shareData.getShare_title();
                String des = shareData.getShare_text();
                // The text is trimmed, then falls back to the title when missing or blank; for
                // example, "  " becomes the title.
                if (des != null) {
                    des = des.trim();
                }
                if (des == null || des.length() < 1) {
                    des = webTitle;
                }
                // Without a post id the forum entry is absent, so the position is shifted by one
                // to keep the case numbers fixed: tapping "QQ好友" at index 0 becomes case 1.
                if (shareData.getId() == null || shareData.getId().length() < 1) {
                    position++;
                }
                // The title is capped at 20 characters and the text at 50; a 60-character text
                // keeps its first 50.
                if (webTitle.length() > 20) {
                    webTitle = webTitle.substring(0, 20);
                }
                if (des.length() > 50) {
                    des = des.substring(0, 50);
                }

                sp.setTitle(webTitle);
                sp.setText(des);
                sp.setUrl(shareData.getShare_url());
                sp.setTitleUrl(shareData.getShare_title_url());

                // A local image path wins over an image URL; if neither is non-empty, no image is
                // set.
                if (shareData.getShare_img_path() != null && shareData.getShare_img_path().length() > 0) {
                    sp.setImagePath(shareData.getShare_img_path());
                } else if (shareData.getShare_img_url() != null && shareData.getShare_img_url().length() > 0) {
                    sp.setImageUrl(shareData.getShare_img_url());
                }

                // Cases 0 to 4 follow the grid order built in initShareGrid, after the shift
                // above.
                switch (position) {
                    case 0:
                        loadingDialog = new LoadingDialog(activity, "");
                        loadingDialog.show();
                        // The description sent is the trimmed, fallback and truncated des built
                        // above.
                        sendShareRecord(shareData.getToken(), shareData.getDodo_post_share_url(), shareData.getId(), shareData.getType(), des);
                        break;
                    case 1:
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(SharePopupWindow2.this);
                        qq.share(sp);

                        break;
                    case 2:
                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        qzone.setPlatformActionListener(SharePopupWindow2.this);
                        qzone.share(sp);
                        break;
                    case 3:
                        // WeChat targets share as a web page, so the url set above becomes the
                        // link.
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.setPlatformActionListener(SharePopupWindow2.this);
                        wechat.share(sp);
                        break;
                    case 4:
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
                        moments.setPlatformActionListener(SharePopupWindow2.this);
                        moments.share(sp);

                        break;
                    case 5:
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(SharePopupWindow2.this);
                        weibo.SSOSetting(false);
                        weibo.share(sp);

                        break;

                }
                // The popup closes right after dispatch; the loading dialog and toasts are shown
                // on the activity, not in this window.
                dismiss();
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // Results are handed to handler as messages, so the toasts and the log request run on the
        // thread that built this window; what=1 carries the platform's sort id, later sent as pid.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getSortId();

        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // what=3 carries the throwable's message, which is appended to the failure toast.
        throwable.printStackTrace();

        Message msg = new Message();
        msg.what = 3;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // what=2 has no payload; it only shows the cancel toast.
        handler.sendEmptyMessage(2);
    }

    /**
     * Created during construction with no Looper argument, so it is bound to the constructing
     * thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Toast.makeText(activity, "---OK", Toast.LENGTH_LONG).show();
                    String platformID = msg.obj.toString();
                    // The log is sent only for content with a post id, the same condition that
                    // adds the forum entry in initShareGrid.
                    if (shareData.getId() != null && !shareData.getId().equals("")) {
                        sendShareLog(shareData.getToken(), shareData.getDodo_share_log_url(), shareData.getId(), shareData.getType(), platformID);
                    }
                }
                break;
                case 2: {
                    // 取消
                    Toast.makeText(activity.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                }
                break;
                case 3: {
                    // 失败
                    Toast.makeText(activity.getApplicationContext(), "分享失败" + msg.obj, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    /**
     * Posts the share to the forum as the form fields access_token, id, type and des. Both
     * callbacks run on an OkHttp thread, so they switch to the UI thread to dismiss loadingDialog
     * and show a toast.
     */
    public void sendShareRecord(String token, String http_url, String id, String type, String des) {
        FormBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("id", id)
                .add("type", type)
                .add("des", des)
                .build();

        Request request = new Request.Builder()
                .url(http_url)
                .post(formBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, whatever its status code, is reported as success; only a
                // transport failure shows the failure toast.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Logs a completed platform share as access_token, id, pid and type. Both callbacks are empty,
     * so the result is never shown and failures are dropped without notice.
     */
    public void sendShareLog(String token, String http_url, String id, String type, String platformID) {
        FormBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("id", id)
                .add("pid", platformID)
                .add("type", type)
                .build();

        Request request = new Request.Builder()
                .url(http_url)
                .post(formBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }

    /**
     * 30-second connect and read timeouts make a stalled server end in onFailure, which in
     * sendShareRecord dismisses the loading dialog.
     */
    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        httpClient = builder.build();
    }
}
