/*
 * Sends WeChat requests through the shared MyApplication.api: loginWeixin asks for a user-info
 * auth code and shareWx sends a web page card built from a Share. Both first check that the WeChat
 * app is installed and show a toast instead when it is not. The api must already be registered
 * with the app id, which registerApp does.
 */
package fenredor.fengyangts.com.fenredor.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import fenredor.fengyangts.com.fenredor.Bean.Share;
import fenredor.fengyangts.com.fenredor.MyApplication;

/**
 * WeChat sign-in and sharing through MyApplication.api.
 */
public class WXUtils {
    private static final String NOT_INSTALLED = "您还未安装微信客户端！";
    /**
     * Created on first getInstance call; the object holds no state of its own.
     */
    private static WXUtils instance;

    public static void registerApp(IWXAPI api, String appId) {
        api.registerApp(appId);
    }

    public static WXUtils getInstance() {
        if (instance == null) {
            instance = new WXUtils();
        }
        return instance;
    }

    /**
     * Asks WeChat for an auth code; the answer comes back to the WeChat callback activity.
     */
    public void loginWeixin(Activity activity) {
        IWXAPI api = MyApplication.api;
        if (!api.isWXAppInstalled()) {//未安装微信客端
            Toast.makeText(activity.getApplicationContext(), NOT_INSTALLED, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "正在登录微信", Toast.LENGTH_LONG).show();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat sends this state back with the auth response.
            req.state = "app_wechat";
            api.sendReq(req);
        }
    }

    /**
     * Shares share.getUrl() as a web page: type 1 to 朋友圈 (timeline), type 2 to a WeChat chat.
     */
    public void shareWx(Activity activity, Share share) {
        IWXAPI api = MyApplication.api;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity.getApplicationContext(), NOT_INSTALLED, Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share.getTitle();
        // Share's description getter is spelled getContant.
        msg.description = share.getContant();
        // getPic is a drawable resource id; decodeResource gives null when it cannot decode it,
        // and then the message goes without a thumbnail.
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), share.getPic());
        if (bmp != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 120, true));// 缩略图不能超过32K
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each share its own transaction name.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any type other than 1 goes to a chat, not only 2.
        req.scene = share.getType() == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
