/*
 * Bottom-sheet popup that lets the user share one ShareItem to WeChat, WeChat Moments, QQ or QZone
 * through ShareSDK. The constructor inflates the layout, builds the four-entry grid and slides the
 * panel up. Tapping a cell copies the item's title, text, links and image into ShareParams, starts
 * the share on the platform matching the cell position, and closes the popup. ShareSDK reports the
 * outcome through the PlatformActionListener methods, which forward it as a Message to the
 * handler. On success the handler posts a report of the share with OkHttp; on cancel or error it
 * shows a toast.
 */
package com.bradatia;

import com.dalvolor.zhaodujindian.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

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

public class SharePopupWindow extends PopupWindow implements PlatformActionListener {

    private Activity activity;
    private ShareItem shareItem;
    /**
     * Optional listener run with a null view right after a share is started; it does not wait for
     * the platform's result.
     */
    View.OnClickListener shareCallback;
    private ArrayList<ShareItem> items;
    private OkHttpClient httpClient;
    private GridView gridView;
    private View contentView;
    /**
     * Panel offset from DensityUtil.dip2px(context, 280); the slide-in starts this far below the
     * panel's place and the slide-out ends there.
     */
    private float popHeight;
    private int animDuration = 200;
    private TextView closeButton;

    LinearLayout popLayout;

    /**
     * Created with no Looper argument, so messages are handled on the thread that built the popup,
     * whichever thread the ShareSDK callbacks arrive on. Codes: 1 is success with the platform
     * sort id in obj, 2 is cancel, and 3 is error with the exception message in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // The sort id becomes the pid field of the report.
                    String sortId = message.obj.toString();
                    // Items without an id are never reported.
                    if (shareItem.getId() != null && !shareItem.getId().equals("")) {
                        reportShare(shareItem.getToken(), shareItem.getDodo_post_share_url(), shareItem.getId(), shareItem.getType(), sortId);
                    }
                    break;
                case 2:
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u53d6\u6d88", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u5931\u8d25" + message.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    public SharePopupWindow(final Activity context, ShareItem shareItem, String type, View.OnClickListener shareCallback) {
        super(context);
        this.activity = context;
        this.shareCallback = shareCallback;
        this.shareItem = shareItem;
        // Writes into the caller's ShareItem, so the type stays set on it after the popup is gone.
        shareItem.setType(type);

        // ShareSDK is initialised here, before getPlatform is used in the item click handler.
        ShareSDK.initSDK(activity);
        initHttpClient();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow_share, null);

        gridView = (GridView) contentView.findViewById(R.id.gridView);
        popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        closeButton = (TextView) contentView.findViewById(R.id.tv_close_btn);

        popHeight = com.dalvolor.zhaodujindian.util.DensityUtil.dip2px(context, 280);

        // initItems needs gridView and activity already set, which is why it runs after the
        // lookups above.
        initItems();

        setContentView(contentView);

        // Slides the panel up from popHeight below its place to its place, over animDuration
        // milliseconds.
        TranslateAnimation animation = new TranslateAnimation(0, 0, popHeight, 0);
        animation.setDuration(animDuration);
        popLayout.startAnimation(animation);

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A focusable PopupWindow takes input focus, so the back key dismisses it.
        setFocusable(true);

        // Translucent dark background behind the panel.
        setBackgroundDrawable(dw);

        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int top = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismissWithAnimation();
                    }
                }
                return true;
            }
        });

        // The close button dismisses at once, without the slide-out.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePopupWindow.this.dismiss();
            }
        });

        // Any touch that reaches contentView itself starts the animated close; returning true
        // consumes the event.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismissWithAnimation();

                return true;
            }
        });
    }

    /**
     * Plays the slide-down, then dismisses once animDuration has passed, so the window closes when
     * the slide ends.
     */
    public void dismissWithAnimation() {

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, popHeight);

        animation.setDuration(animDuration);

        popLayout.startAnimation(animation);


        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, animDuration);

    }

    /**
     * Builds the four grid entries; a cell's position selects the platform in the switch below, so
     * the order here and the case numbers must stay in step.
     */
    public void initItems() {
        items = new ArrayList<ShareItem>();
        items.add(new ShareItem(R.mipmap.recom_2, "\u5fae\u4fe1\u597d\u53cb"));
        items.add(new ShareItem(R.mipmap.recom_3, "\u670b\u53cb\u5708"));
        items.add(new ShareItem(R.mipmap.recom_4, "QQ\u597d\u53cb"));
        items.add(new ShareItem(R.mipmap.recom_5, "QQ\u7a7a\u95f4"));

        ShareAdapter adapter = new ShareAdapter(activity, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Platform.ShareParams sp = new Platform.ShareParams();

                // title is used without a null check, so share_title must be set before a cell is
                // tapped.
                String title = shareItem.getShare_title();
                String text = shareItem.getShare_text();
                if (text != null) {
                    text = text.trim();
                }
                // Blank text falls back to the title: for example, text "  " trims to "" and is
                // replaced.
                if (text == null || text.length() < 1) {
                    text = title;
                }
                // Titles over 20 characters and texts over 50 are cut; a 30-character title keeps
                // its first 20.
                if (title.length() > 20) {
                    title = title.substring(0, 20);
                }
                if (text.length() > 50) {
                    text = text.substring(0, 50);
                }

                sp.setTitle(title);

                sp.setText(text);


                sp.setUrl(shareItem.getShare_url());


                sp.setTitleUrl(shareItem.getShare_title_url());


                // A local path wins over a URL; if both are null or empty, no image is set.
                if (shareItem.getShare_img_path() != null && shareItem.getShare_img_path().length() > 0) {
                    sp.setImagePath(shareItem.getShare_img_path());
                } else if (shareItem.getShare_img_url() != null && shareItem.getShare_img_url().length() > 0) {
                    sp.setImageUrl(shareItem.getShare_img_url());
                }

                // Cases 0 and 1 mark the share as a web page; QQ and QZone keep ShareSDK's default
                // type.
                switch (position) {
                    case 0:
                        // 微信
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        // Results come back to this popup's onComplete, onError and onCancel.
                        weixin.setPlatformActionListener(SharePopupWindow.this); // 设置分享事件回调
                        // 执行分享
                        weixin.share(sp);
                        SharePopupWindow.this.dismiss();

                        if (shareCallback != null) {
                            shareCallback.onClick(null);
                        }
                        break;
                    case 1:
                        // 朋友圈
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
                        moments.setPlatformActionListener(SharePopupWindow.this); // 设置分享事件回调
                        // 执行分享
                        moments.share(sp);
                        SharePopupWindow.this.dismiss();
                        if (shareCallback != null) {
                            shareCallback.onClick(null);
                        }
                        break;
                    case 2:
                        // QQ
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(SharePopupWindow.this); // 设置分享事件回调
                        // 执行分享
                        qq.share(sp);
                        if (shareCallback != null) {
                            shareCallback.onClick(null);
                        }
                        break;
                    case 3:
                        // QZone
                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        qzone.setPlatformActionListener(SharePopupWindow.this); // 设置分享事件回调
                        // 执行分享
                        qzone.share(sp);
                        if (shareCallback != null) {
                            shareCallback.onClick(null);
                        }
                        break;
                    case 4:

                        // 微博
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(SharePopupWindow.this); // 设置分享事件回调
                        weibo.SSOSetting(false); //是否使用SSO
                        weibo.share(sp);
                        if (shareCallback != null) {
                            shareCallback.onClick(null);
                        }

                        break;
                }

                // Runs after every tap, whichever case matched.
                SharePopupWindow.this.dismiss();
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        // Each callback only packs its result into a Message; the handler does the work on its own
        // thread.
        Message message = new Message();
        message.what = 1;
        message.obj = platform.getSortId();
        handler.sendMessage(message);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        // The exception message is appended to the error toast.
        throwable.printStackTrace();
        Message message = new Message();
        message.what = 3;
        message.obj = throwable.getMessage();
        handler.sendMessage(message);
    }

    @Override
    public void onCancel(Platform platform, int i) {

        handler.sendEmptyMessage(2);
    }

    /**
     * Posts access_token, id, pid and type as a form body to url; the call is queued
     * asynchronously, so this returns before the request is sent.
     */
    public void reportShare(String token, String url, String id, String type, String platformId) {

        FormBody requestBody = new FormBody.Builder()
                .add("access_token", token)
                .add("id", id)
                .add("pid", platformId)
                .add("type", type)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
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
     * One client per popup, with 30-second connect and read timeouts.
     */
    private void initHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
