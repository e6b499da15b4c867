/*
 * Connects WeChat login to the method channel. login() makes sure the shared API object exists,
 * stores the caller's result in pendingLogin and sends an auth request. WeChat later starts this
 * activity, whose onCreate gives the intent to the API, and the API calls back onReq or onResp.
 * onResp answers and clears the stored result with the auth code or the error code. The activity
 * finishes on every path, since it has no screen of its own.
 */
package com.mivaren.dramamaster.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.mivaren.dramamaster.DramaMasterApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.plugin.common.MethodChannel;

/**
 * WeChat starts this activity with its response. An auth response answers the pending login
 * once; other responses, such as shares, only finish it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Static so the result outlives the call to login() and can be reached by the activity WeChat
     * starts later; a new login replaces an unanswered one.
     */
    static MethodChannel.Result pendingLogin;

    /**
     * Creates and registers the API on first need, so both a login call and WeChat starting this
     * activity find it ready.
     */
    private static void ensureApi() {
        if (DramaMasterApplication.wxApi == null) {
            DramaMasterApplication.wxApi = WXAPIFactory.createWXAPI(DramaMasterApplication.instance, APP_ID, true);
            DramaMasterApplication.wxApi.registerApp(APP_ID);
        }
    }

    public static void login(MethodChannel.Result result) {
        ensureApi();
        pendingLogin = result;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!DramaMasterApplication.wxApi.sendReq(req)) {
            // No WeChat app took the request, so no response will come.
            pendingLogin = null;
            result.error("-1", "WeChat is not available", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureApi();
        // An intent the API cannot handle brings no callback, so the activity finishes itself at
        // once.
        if (!DramaMasterApplication.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntry", "resp type = " + resp.getType() + " err = " + resp.errCode);
        // Responses of other types, or any that arrive with no login waiting, are only logged.
        if (resp instanceof SendAuth.Resp && pendingLogin != null) {
            MethodChannel.Result result = pendingLogin;
            // Cleared before answering, so a repeated response cannot reply twice.
            pendingLogin = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the auth code goes back to the caller as a plain string.
                result.success(((SendAuth.Resp) resp).code);
            } else {
                result.error(String.valueOf(resp.errCode), resp.errStr, null);
            }
        }
        finish();
    }
}
