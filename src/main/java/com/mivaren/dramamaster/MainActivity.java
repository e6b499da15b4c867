/*
 * Flutter host activity that registers the method channel com.mivaren.dramamaster/nativeMethod and
 * dispatches each Dart call by method name to native work: WX login, sharing and mini-program
 * launch, webview pages, device and package info, string encryption and ad display. Most branches
 * answer Dart at once with success. The login branch and some ad branches instead hand the
 * MethodChannel result to another object, which completes it. The WX helpers build their API from
 * DramaMasterApplication.currentActivity, which onCreate sets, so they rely on this activity
 * having been created. The app label is cached in appName after the first lookup that does not
 * return null.
 */
package com.mivaren.dramamaster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mivaren.dramamaster.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

import java.io.ByteArrayOutputStream;

import storage.LocalDataStore;

import adcore.AdManager;

import util.StringEncryptor;
import util.UnionIdProvider;
import util.DeviceIdGenerator;

public class MainActivity extends FlutterActivity {

    /**
     * Created lazily by getAdManager on the first ad call, so no ad objects exist until Dart asks
     * for one.
     */
    private AdManager adManager = null;

    /**
     * App label cache; it stays null while getAppLabel fails, so the lookup is retried on the next
     * call that needs it.
     */
    private String appName = null;

    private AdManager getAdManager() {
        if(adManager == null){
            adManager = new AdManager(this);
        }
        return adManager;
    }

    /**
     * Builds the query fragment returned for the pkgInfo call from the LK_CH manifest meta-data,
     * the version code and a persisted machine code; for example, channel abc, version code 12 and
     * machine code m1 give &ch=abc&vc=12&mc=m1. Returns null when the package lookup throws or
     * there is no meta-data bundle, and the caller reports that as error -100.
     */
    private String getPkgInfo(){

        ApplicationInfo appInfo = null;
        PackageInfo pkgInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            pkgInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            Log.e("read meta data", "ch = exc:" + e.toString());
            return null;
        };
        if(appInfo == null){
            Log.e("read meta data", "ch = app info null");
            return null;
        }
        Bundle metaData = appInfo.metaData;
        if(metaData == null){
            Log.e("read meta data", "ch = metaBundle null");
            return null;
        }
        // A missing LK_CH entry yields null, which the concatenation below writes as the text null
        // instead of failing.
        String ch = metaData.getString("LK_CH");
        Log.e("read meta data", "ch = " + ch);

        if(pkgInfo == null){
            return null;
        }
        Log.e("read pkg info", "pkg info = " + pkgInfo.versionName + "  vc:" + pkgInfo.versionCode);

        // A machine code is generated only when none is stored, then saved, so later calls reuse
        // the same value.
        String machineCode = LocalDataStore.getMachineCode();
        if(machineCode == null || machineCode.length() == 0){
            DeviceIdGenerator deviceIdGenerator = new DeviceIdGenerator();
            machineCode = deviceIdGenerator.getDeviceId(this);
            LocalDataStore.saveMachineCode(machineCode);
        }

        return "&ch=" + ch + "&vc=" + pkgInfo.versionCode  + "&mc=" +machineCode;
    }

    /**
     * Returns the label shown for this app, or null if the package manager throws.
     */
    private String getAppLabel(){
        try {
            PackageManager manager = this.getPackageManager();
            return String.valueOf(manager.getApplicationLabel(this.getApplicationInfo()));
        } catch (Exception e) {
           return null;
        }
    }

    /**
     * Encodes a bitmap as PNG for WX thumbnails; PNG is lossless, so the quality argument of 100
     * has no effect.
     */
    byte[] toPngBytes(Bitmap bm) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Log.e("configureFlutterEngine","config_engine");
        // Plugins 预先注册方法
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);

        PlatformViewsController viewController = flutterEngine.getPlatformViewsController();
        PlatformViewRegistry registry = viewController.getRegistry();

        //creating method channel
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),"com.mivaren.dramamaster/nativeMethod");
        //Handling method calls from dart
        methodChannel.setMethodCallHandler(
                (call, result) -> {
                    // Method names are matched exactly and are case-sensitive; any name not listed
                    // falls through to the last branch, which replies with error -100.
                    if(call.method.equals("WXLogin")){
                        Log.e("Flutter Call Native","wxlogin");
                        // The result goes to WXEntryActivity.login to complete, so this branch
                        // sends no reply of its own.
                        WXEntryActivity.login(result);
                    } else if(call.method.equals("OpenWebviewDrm")) {
                        // Expects "title,url", split at the last comma so that the title may hold
                        // commas. Input without a comma throws on argsString[1].
                        String[] argsString = call.arguments.toString().split(",(?=[^,]*$)");
                        Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
                        intent.putExtra("title",argsString[0]);
                        intent.putExtra("url",argsString[1]);
                        startActivity(intent);
                        result.success("");
                    } else if(call.method.equals("appname")){
                        // Fills the label cache on first use; later calls return the stored value.
                        if(appName == null) {
                            appName = getAppLabel();
                        }
                        result.success(appName);
                    } else if(call.method.equals("OpenWebview")){
                        Log.e("Flutter Call Native","open web view");
                        Intent intent = new Intent(getBaseContext(), WebviewActivity.class);
                        Bundle bundle = new Bundle();

                        Log.e("test flutter method","test flutter：" + call.arguments.toString());
                        Log.e("test flutter method","test flutter" + call.toString());

                        if(appName == null) {
                            appName = getAppLabel();
                        }
                        // An argument of 1 opens the agreement page, and any other value opens the
                        // privacy page; both URLs carry the app label as the app parameter.
                        if(call.arguments.toString().equals("1")){
                            bundle.putString("url","https://info.example/uagreement?app=" + appName);
                        }
                        else {
                            bundle.putString("url","https://info.example/uprivacy?app=" + appName);
                        }
                        intent.putExtras(bundle);

                        startActivity(intent);
                        result.success("");
                    }
                    else if(call.method.equals("ShareMiniPro")){
                        shareMiniProgram(call.arguments.toString());
                        result.success("");
                    }
                    else if(call.method.equals("encrypt")){
                        // Encrypts the argument text with StringEncryptor and sends the resulting
                        // string back to Dart.
                        String encryptStr = StringEncryptor.encrypt(call.arguments.toString());
                        Log.e("navtive method","nm encryptStr = " + encryptStr);
                        result.success(encryptStr);
                    }
                    else if(call.method.equals("openmini")){

                        // An empty argument opens the mini program at its default page, because
                        // launchMiniProgram then sets no path.
                        launchMiniProgram(call.arguments.toString());
                        result.success("");


                    }
                    else if(call.method.equals("unid")){
                        Log.e("navtive method","navtive unid");
                        // A new UnionIdProvider is built on every call, and its id is returned to
                        // Dart as given.
                        UnionIdProvider unionIdProvider = new UnionIdProvider(MainActivity.this);
                        String unid = unionIdProvider.getUnionId();
                        result.success(unid);
                    }
                    else if(call.method.equals("shareweb")){
                        // Expects a map argument with end, title and des; toString on an absent
                        // key throws, so Dart must send all three.
                        String uid = call.argument("end").toString();
                        String title = call.argument("title").toString();
                        String des = call.argument("des").toString();
                        shareWebpage(uid,title,des);
                        result.success("");
                    }
                    else if(call.method.equals("initEnv")){

                        // Runs only the application hook and does not start the ad SDK;
                        // alPrviacyDec is the branch that calls initAds.
                        DramaMasterApplication.instance.onInitFinished();

                        result.success("");
                    }
                    else if(call.method.equals("pkgInfo")){
                        String info = getPkgInfo();

                        if(info == null){
                            result.error("-100", "exc", "");
                        }
                        else {
                            result.success(info);
                        }
                    }
                    else if(call.method.equals("alPrviacyDec")){

                        // Consent is stored before the SDK starts, so on the next launch the
                        // splash screen will initialise ads and fetch a splash ad.
                        LocalDataStore.setPrivacyAccepted();

                        DramaMasterApplication.instance.initAds();
                        result.success("");
                    }
                    else if(call.method.equals("showBanner")){

                        getAdManager().showBanner();

                        result.success("");
                    }
                    else if(call.method.equals("hidBanner")){

                        getAdManager().hideBanner();

                        result.success("");
                    }
                    else if(call.method.equals("showScreen")){

                        getAdManager().showScreenAd();

                        result.success("");
                    }
                    else if(call.method.equals("showInfoFlowAD")){

                        // The result is passed on for AdManager to complete, so no reply is sent
                        // here.
                        getAdManager().showInfoFlowAd(result);
                    }
                    else if(call.method.equals("showPricesAD")){

                        getAdManager().showPricesAd(result);
                    }
                    else if(call.method.equals("showSliceAD")){
                        // Uses the same info-flow ad path and result handling as showInfoFlowAD.
                        getAdManager().showInfoFlowAd(result);
                    }
                    else if(call.method.equals("openmarket")){
                        // Opens the store page for this package; openMarket then ends the process.
                        openMarket(this,"com.mivaren.dramamaster");
                    }
                    else if(call.method.equals("appRcd")){
                        result.success("京ICP备19042720号-3A");
                    }
                     else {
                        Log.e("MsgNotice","no method");
                        result.error("-100", "", null);
                    }
                }
        );
    }

    void openMarket(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Handler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);//stop application
                    }
                }
        );
    }

    public void launchMiniProgram(final String storeInfo){
        // Needs currentActivity to have been set by onCreate; the third argument asks the SDK to
        // check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(DramaMasterApplication.currentActivity, "YOUR_WX_APP_ID", true);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始 id
        // Without a path, the release build of the mini program opens at its default page.
        if(storeInfo.length() != 0) {
            req.path = "/pages/me/index?from=" + storeInfo;                        // 填小程序页面路径
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Builds a mini-program message with a fixed title, description and thumbnail and sends it to
     * a chat session.
     */
    public void shareMiniProgram(String content){
        IWXAPI api = WXAPIFactory.createWXAPI(DramaMasterApplication.currentActivity, "YOUR_WX_APP_ID", true);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_SHARE_MINI_PROGRAM_ID";  //小程序原始id

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "名家经典，戏曲评书，各种视频资源尽在其中";                    // 小程序消息title
        msg.description = "汇聚各个剧种，各种视频资源尽在其中";               // 小程序消息desc
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_hall);
        msg.thumbData = toPngBytes(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request a distinct transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话

        api.sendReq(req);
    }

    /**
     * Shares a webpage link whose query string is uid appended as is; for example, a uid of id=7
     * produces the query id=7.
     */
    public void shareWebpage(String uid, String title, String des){
        IWXAPI api = WXAPIFactory.createWXAPI(DramaMasterApplication.currentActivity, "YOUR_WX_APP_ID", true);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://media.example/static/mp/dramaDetail.html?" + uid;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = des;
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_hall);
        // The thumbnail is scaled to 150 by 150 pixels before PNG encoding, and the full-size
        // decode is recycled once the scaled copy exists.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = toPngBytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The webpage prefix keeps these transaction ids apart from the plain timestamps used by
        // the mini-program share.
        req.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Publishes this activity for the WX helpers above, which pass it to createWXAPI.
        DramaMasterApplication.currentActivity = this;
    }
}
