// Stand-in for the WeChat SDK (com.tencent.mm.sdk): sign-in and share complete with the account
// set by WeChatAccount.set(...), or end as a user who backs out when none is set (not the real
// library).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.WeChatAccount;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Makes the link to the WeChat client. The client counts as installed. A request to a client with
 * no signed-in account is taken and ends with nothing, as when the user backs out in WeChat.
 * With an account: a share is kept in WeChatAccount; a sign-in hands the account's code
 * to the app. The app's WeChat entry screen (wxapi.WXEntryActivity, which the real client answers
 * to) is not in the tree, so the code is sent the way that screen passes it on to the sign-in
 * screens: the broadcast "broadcast_weixin_login" with the extra "code".
 */
public class WXAPIFactory
{
    static final String ACTION_LOGIN = "broadcast_weixin_login";

    /**
     * checkSignature is ignored in this stub; the WeChat SDK uses it to check the signature of the
     * WeChat client it talks to.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
    {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI
    {
        private final Context context;
        private String appId;

        Api(Context context, String appId)
        {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId)
        {
            if (appId == null || appId.length() == 0)
            {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled()
        {
            // Always true in this stub, unlike the WeChat SDK, which checks whether the WeChat
            // client is installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req)
        {
            if (req == null || appId == null)
            {
                return false;
            }
            if (!WeChatAccount.isSet())
            {
                return true;
            }
            if (req instanceof SendAuth.Req)
            {
                Intent intent = new Intent(ACTION_LOGIN);
                intent.setPackage(context.getPackageName());
                intent.putExtra("code", WeChatAccount.token());
                intent.putExtra("state", ((SendAuth.Req) req).state);
                context.sendBroadcast(intent);
                return true;
            }
            if (req instanceof SendMessageToWX.Req)
            {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                if (share.message == null)
                {
                    return false;
                }
                String where = share.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session";
                String url = share.message.mediaObject instanceof WXWebpageObject
                        ? ((WXWebpageObject) share.message.mediaObject).webpageUrl : "";
                WeChatAccount.addShare(where + ": " + share.message.description + " " + url);
                return true;
            }
            return false;
        }
    }
}
