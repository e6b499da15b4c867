/*
 * Robolectric tests for MainActivity's channel methods other than ads. They cover package info
 * with a kept machine code, the device id, fixed replies, web pages chosen by argument, WeChat
 * login and shares, privacy consent and the store page. Each test launches a new activity and
 * reads started intents back from the shadow application.
 */
package com.mivaren.dramamaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

import storage.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The shadow application records every activity the code starts, and getNextStartedActivity
     * returns them in order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void pkgInfoKeepsTheFirstMachineCode() {
        String info = (String) Channel.call(activity, "pkgInfo", null).value;
        // A channel, a version code and a 36-character UUID machine code. The second call gives
        // the identical string, so the first code is saved and reused.
        assertTrue(info, info.matches("&ch=official&vc=12&mc=[0-9a-f-]{36}"));
        assertEquals(info, Channel.call(activity, "pkgInfo", null).value);
    }

    @Test
    public void unidIsTheAndroidId() {
        // The id is set through the settings provider; unid returns it unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", Channel.call(activity, "unid", null).value);
    }

    @Test
    public void simpleReplies() {
        assertEquals("DramaMaster", Channel.call(activity, "appname", null).value);
        assertEquals("", Channel.call(activity, "initEnv", null).value);
        assertEquals("京ICP备19042720号-3A", Channel.call(activity, "appRcd", null).value);
        // An unknown method answers with error code "-100" instead of notImplemented.
        assertEquals("-100", Channel.call(activity, "noSuchMethod", null).code);
    }

    @Test
    public void openWebviewPicksThePageByArgument() {
        // Argument "1" opens the agreement page and "2" the privacy page, each in WebviewActivity
        // with the app name in the query.
        assertEquals("", Channel.call(activity, "OpenWebview", "1").value);
        Intent agreement = app.getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://info.example/uagreement?app=DramaMaster", agreement.getStringExtra("url"));
        Channel.call(activity, "OpenWebview", "2");
        assertEquals("https://info.example/uprivacy?app=DramaMaster", app.getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void openWebviewDrmShowsTitleAndUrl() {
        // The argument is split at the comma into title and url. The started intent is then run
        // through WebviewActivity to check its title and the url its WebView loaded.
        assertEquals("", Channel.call(activity, "OpenWebviewDrm", "Opera,https://a.example/x").value);
        Intent intent = app.getNextStartedActivity();
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("Opera", page.getTitle().toString());
        assertEquals("https://a.example/x", shadowOf(firstWebView(page)).getLastLoadedUrl());

        // Without a comma it answers "error" and starts nothing.
        assertEquals("error", Channel.call(activity, "OpenWebviewDrm", "no comma").code);
        assertNull(app.getNextStartedActivity());
    }

    private static WebView firstWebView(WebviewActivity page) {
        // WebviewActivity sets its WebView as the whole content, so it is the content frame's
        // first child.
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void wxLoginWithoutWeChatIsAnError() {
        // With no WeChat app present, sendReq fails, and login answers "-1" exactly once.
        Channel.Reply reply = Channel.call(activity, "WXLogin", null);
        assertEquals(1, reply.count);
        assertEquals("-1", reply.code);
    }

    @Test
    public void sharesBuildTheirRequests() {
        // Each share builds its request and answers an empty success, with or without arguments.
        assertEquals("", Channel.call(activity, "ShareMiniPro", "hello").value);
        Map<String, String> web = new HashMap<>();
        web.put("end", "id=7");
        web.put("title", "Title");
        web.put("des", "Description");
        assertEquals("", Channel.call(activity, "shareweb", web).value);
        assertEquals("", Channel.call(activity, "openmini", "").value);
        assertEquals("", Channel.call(activity, "openmini", "store=3").value);
    }

    @Test
    public void privacyAcceptedIsStoredAndAdsStart() {
        // The flag is reset first, so the assertion shows that consent is what started the ad SDK.
        GDTAdSdk.initialized = false;
        assertEquals("", Channel.call(activity, "alPrviacyDec", null).value);
        assertTrue(LocalDataStore.isPrivacyAccepted());
        assertTrue(GDTAdSdk.initialized);
    }

    @Test
    public void openMarketStartsTheStorePage() {
        // Only sent: the exit it posts stays queued and is dropped with the test's looper.
        Channel.Reply reply = Channel.send(activity, "openmarket", null);
        Intent market = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mivaren.dramamaster", market.getDataString());
        // The looper is never run here, so no answer arrives and the count stays 0.
        assertEquals(0, reply.count);
    }
}
