// Stand-in for ShareSDK's WechatHandlerActivity: the activity WeChat opens with a message. The
// message travels in the intent (extra "wx_ext_info" for an app-extend object; extra
// "wx_req_type" "get" asks the app for a message, anything else shows one) and is handed to the
// two methods below; the activity then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage message = new WXMediaMessage();
        if (intent != null && intent.hasExtra("wx_ext_info")) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = intent.getStringExtra("wx_ext_info");
            message.mediaObject = object;
        }
        if (intent != null && "get".equals(intent.getStringExtra("wx_req_type"))) {
            onGetMessageFromWXReq(message);
        } else {
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
