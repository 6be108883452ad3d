/*
 * Routes share links and deferred install parameters from the Umeng UMLink SDK into in-app
 * navigation. A single shared instance keeps the latest Activity, which handleUMLink or
 * handleActivity set and release clears; the listener callbacks read that field when they run and
 * stop if it is null. handleUMLink passes the intent's URI to the SDK and, until install
 * parameters have been fetched once, asks the SDK for them two seconds later. onLink picks a
 * destination from the query parameters (a router target, a share type, or the default second-flow
 * page), while onInstall records that install parameters were fetched and feeds any returned URI
 * back to the SDK with the same listener. lastBusinessId keeps the same business id from opening
 * the second-flow page twice in a row.
 */
package com.cytavel.atlas.umlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.hello.pet.support.ubt.PetRecTraceManager;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.userbundle.business.scheme.config.UserSchemeConfig;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import io.rong.pet.task.PetChatTask;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * DES:友盟 UMLink 分享链接处理
 */
public class UMLinkManager {
    /**
     * Business id of the last second-flow page started; startSecondFlow skips a launch whose
     * businessId equals it, and setLastBusinessId lets callers preset or reset it.
     */
    private String  lastBusinessId="";
    /**
     * Latest Activity handed in; the SDK callbacks and the delayed fetch run later, so each reads
     * this field afresh and returns early once release has set it to null.
     */
    private Activity activity;
    /**
     * Holds the last non-empty install parameter map delivered to onInstall.
     */
    private HashMap<String, String> installParams;

    /**
     * Both keys live in the default SPHandle store: the sharer's id from the latest link, and the
     * shareForm of the latest group or topic share.
     */
    private final String KEY_SHARE_USER_ID = "UM_KEY_SHARE_USER_ID";
    private final String KEY_SHARE_FORM = "UM_KEY_SHARE_FORM";

    /**
     * The "install params fetched" flag lives in its own private SharedPreferences file, while
     * KEY_APP_IS_INSTALLED is kept in the default SPHandle store.
     */
    private final String PREFERENCE_NAME = "UM_LINK_PREFERENCE";
    private final String KEY_HAS_GET_INSTALL_PARAMS = "key_Has_Get_InstallParams";
    private final String KEY_APP_IS_INSTALLED = "APP_IS_INSTALLED";

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation guarantees it is created once even with concurrent
     * callers.
     */
    private static class InstanceHolder {
        private static final UMLinkManager INSTANCE = new UMLinkManager();
    }

    public static final UMLinkManager getInstance() {
        return UMLinkManager.InstanceHolder.INSTANCE;
    }


    /**
     * Each call replaces the stored Activity, so callbacks from an earlier link act on whichever
     * Activity was handed in last.
     */
    public void handleUMLink(Intent intent, Activity activity) {
        Logger.debug("share--> handleUMLink");
        this.activity = activity;

        Uri data = intent.getData();

        // Only intents carrying a data URI are passed to the SDK, which reports the result through
        // umLinkListener.
        if (data != null && this.activity != null) {
            Logger.debug("share--> Uri data != null");
            MobclickLink.handleUMLinkURI(this.activity, data, umLinkListener);
        }

        if (this.activity != null) {
            SharedPreferences sp = this.activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            boolean mHasGetInstallParams = sp.getBoolean(KEY_HAS_GET_INSTALL_PARAMS, false);
            // The fetch is scheduled on every call until onInstall has written the flag, so
            // several calls before that can queue several fetches. new Handler() binds to the
            // calling thread's Looper, and the run method rechecks the field because release may
            // have cleared it during the 2000 ms wait.
            if (!mHasGetInstallParams) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("share--> postDelayed 2000");
                        if (UMLinkManager.this.activity != null) {
                            MobclickLink.getInstallParams(UMLinkManager.this.activity, umLinkListener);
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * Handles the Activity's own launch intent; handleUMLink assigns the Activity field again
     * itself.
     */
    public void handleActivity( Activity activity) {
        this.activity = activity;
        this.handleUMLink(activity.getIntent(), activity);
    }

    /**
     * After this, pending delayed fetches and later SDK callbacks find no Activity and do nothing.
     */
    public void release() {
        this.activity = null;
    }

    public void setLastBusinessId( String businessId) {
        this.lastBusinessId = businessId;
    }


    /**
     * Shared by handleUMLink, the delayed install fetch and onInstall's replay, so every link
     * source goes through the same dispatch.
     */
    UMLinkListener umLinkListener = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> query_params) {
            Logger.debug("share--> onLink");
            Logger.debug("share--> query_params="+query_params);

            Activity activity = UMLinkManager.this.activity;
            if (activity == null) return;

            // An empty map does nothing. Otherwise the sharer id is stored before any routing,
            // even when the link has no shareUserId, which overwrites the previous value with
            // null.
            if (!query_params.isEmpty()) {
                String sUserId = query_params.get("shareUserId");

                // The previous sharer id is read only to be logged.
                String preSUserId = SPHandle.getDefault(activity).getStringOrDefault(KEY_SHARE_USER_ID,"");
                Logger.debug("share--> sUserId="+preSUserId);

                SPHandle.getDefault(activity).putString2(KEY_SHARE_USER_ID,sUserId);

                boolean isInstalled = SPHandle.getDefault(activity).getBooleanOrDefault(KEY_APP_IS_INSTALLED,false);

                Logger.debug("share--> isInstalled="+isInstalled);

                // On the first link seen while this flag is unset, the flag is set and the link is
                // not acted on; later links navigate. onInstall sets the same flag, so whichever
                // of the two runs first decides whether the first link opens anything.
                if(!isInstalled){
                    SPHandle.getDefault(activity).putBoolean2(KEY_APP_IS_INSTALLED,true);

                    return;
                }

                // Any exception thrown in the router dispatch, for example from decoding, is
                // swallowed and control falls through to the shareType handling below, as do
                // router values that lead to no navigation.
                try {
                    if (query_params.containsKey("router")) {
                        String router = query_params.get("router");
                        if (router != null) {
                            // router=bifrost with a non-empty page opens that page in the web
                            // container; with no page or an empty one it falls through to
                            // shareType handling.
                            if(router.equals("bifrost")) {
                                if (query_params.containsKey("page")) {
                                    String page = query_params.get("page");
                                    Logger.debug("share--> page is " +page );

                                    if (page != null && !page.isEmpty()) {
                                        openBifrostPage(activity, page);
                                        return;
                                    }
                                }
                            }else if(router.equals("openWeb")){
                                // openWeb needs a logged-in account: with no account service the
                                // link is dropped, and when logged out the login page opens in
                                // place of the link.
                                IAccountService accountService = HelloRouter.getService(IAccountService.class);
                                if (accountService == null) return;
                                if (!accountService.isLogin()) {
                                    HelloRouter.openPath(activity, "/user/login");
                                    return;
                                }

                                if (query_params.containsKey("webUrl")) {
                                    String webUrl = query_params.get("webUrl");
                                    Logger.debug("share--> openWeb webUrl is " + webUrl);
                                    if(webUrl!=null && !webUrl.isEmpty()){
                                        // webUrl arrives percent-encoded. The decoded URL is
                                        // opened only if isAppWebUrl accepts it; a rejected URL
                                        // ends handling here without reaching the shareType
                                        // fallback.
                                        String decodeUrl = URLDecoder.decode(webUrl,"UTF-8");
                                        Logger.debug("share--> openWeb decodeUrl is " + decodeUrl);
                                        if (!isAppWebUrl(decodeUrl)) return;
                                        WebStarter.with(activity).url(decodeUrl).start();
                                        return;
                                    }
                                }
                            }else if (!router.isEmpty()) {
                                // Any other non-empty router value is decoded and used as an
                                // in-app route, e.g. "%2Fpet%2Fhomepage" becomes "/pet/homepage";
                                // an empty router falls through.
                                HelloRouter.createPathRequest(activity, decodeUrl(router)).start();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Built before the shareType checks so the live-room callbacks and the final
                // fallback reuse the same request.
                HelloUriRequest request = HelloRouter.createPathRequest(activity, "/pet/secondflow");
                String shareType = query_params.get("shareType");
                // shareType 0 opens the home page, 4 a group home, 5 a topic detail page, 3 a live
                // room when eligible; any other value, or a missing one, goes to the second-flow
                // page.
                if ("0".equals(shareType)) {
                    //首页分享
                    Logger.debug("share--> shareType is 0 跳首页");
                    HelloRouter.openPath(activity, "/pet/homepage");
                    return;
                }else if("4".equals(shareType)){
                    //跳内群首页分享
                    String groupId = query_params.get("groupId");

                    String mShareForm = query_params.get("shareForm");

                    // shareForm is saved to the store and may be null, which overwrites any
                    // earlier value.
                    SPHandle.getDefault(activity).putString2(KEY_SHARE_FORM,mShareForm);

                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing group page in the task and closes
                    // the screens above it instead of stacking a new copy.
                    HelloRouter.createPathRequest(activity, "/pet/groupHome")
                            .setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("groupId",groupId)
                            .putExtra("source",mShareForm)
                            .start();
                    return;
                } else if ("5".equals(shareType)) {
                    //话题详情页
                    String topicId = query_params.get("topicId");

                    String mShareForm = query_params.get("shareForm");

                    SPHandle.getDefault(activity).putString2(KEY_SHARE_FORM, mShareForm);

                    HelloRouter.createPathRequest(activity, "/pet/topic/detail")
                            .setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("topicId",topicId)
                            .start();

                    return;
                } else if ("3".equals(shareType)) {
                    // 是否进入直播间
                    String roomId = query_params.get("roomId");
                    String userId = query_params.get("userId");
                    // The room is looked up only when both ids are present and userId equals the
                    // id getMiaowaId reads from local storage; otherwise the share goes to
                    // startSecondFlow.
                    if(!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId) && userId.equals(getMiaowaId(activity))){
                        // 查询直播间状态
                        new PetChatTask().getLiveRoomDetailInfo(roomId, userId, response -> {
                            if (response.getStatus() == 1 || response.getStatus() == 2) {
                                // 正在直播，进入直播间
                                HelloRouter.createPathRequest(UMLinkManager.this.activity, "/pet/startLive")
                                        .putExtra("id", roomId)
                                        .putExtra("streamLink", response.getStreamLink())
                                        .putExtra("source", "liveShare")
                                        .start();
                            } else {
                                startSecondFlow(request, query_params);
                            }
                            return null;
                        }, errorMessage -> {
                            startSecondFlow(request, query_params);
                            return null;
                        });
                        // Returning here keeps the fallback below from starting the second-flow
                        // page before the room lookup has answered.
                        return;
                    }
                }
                // Reached for shareType 3 links that fail the eligibility check and for every
                // shareType not handled above.
                startSecondFlow(request, query_params);
            }
        }

        @Override
        public void onInstall(HashMap<String, String> install_params, Uri uri) {
            Logger.debug("share--> onInstall");
            Logger.debug("share--> install_params="+install_params);
            Logger.debug("share--> uri="+uri);

            Activity activity = UMLinkManager.this.activity;
            if (activity == null) return;

            // Emptiness of the URI is judged on its string form; a non-empty map is kept and a
            // non-empty URI goes back to the SDK, whose onLink then dispatches it.
            if (!install_params.isEmpty() || !uri.toString().isEmpty()) {


                if (!install_params.isEmpty()) {
                    installParams = install_params;
                }

                if (!uri.toString().isEmpty()) {
                    Logger.debug("share--> onInstall uri is not empty");

                    MobclickLink.handleUMLinkURI(activity, uri, umLinkListener);
                }
            }
            Logger.debug("share--> KEY_HAS_GET_INSTALLPARAMS");
            // Marking the app installed here means a later first onLink navigates instead of being
            // consumed by the install check.
            SPHandle.getDefault(activity).putBoolean2(KEY_APP_IS_INSTALLED,true);

            SharedPreferences sp = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(KEY_HAS_GET_INSTALL_PARAMS, true);
            // commit writes synchronously, so the flag is on disk before the next handleUMLink
            // reads it.
            edit.commit();
        }

        @Override
        public void onError(String error) {
            Logger.debug("share--> onError="+error);
        }
    };

    /**
     * Appends the decoded page to a fixed scheme URL and opens it in the web container; a page
     * that fails to decode is appended as an empty value.
     */
    private void openBifrostPage(Context context,String page) {
        String url = "cynorex://cytavel.com/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page="+decodeUrl(page);
        WebStarter.with(context).url(url).start();
    }

    /** An http(s) page on one of the app's own hosts (the hosts the app's /openWeb link opens). */
    private boolean isAppWebUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Relative URLs and non-web schemes have no host or the wrong scheme and are rejected; the
        // scheme test ignores case.
        if (host == null || !("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))) return false;
        host = host.toLowerCase();
        for (String appHost : UserSchemeConfig.WHITE_LIST_HOSTS) {
            // The leading dot makes the suffix test match whole labels: for a list entry "b.c",
            // the host "a.b.c" passes but "xb.c" does not.
            if (host.equals(appHost) || host.endsWith("." + appHost)) return true;
        }
        return false;
    }

    /**
     * Null, empty or undecodable input yields "", so callers get a non-null string; e.g.
     * "%2Fpet%2Fhome" yields "/pet/home".
     */
    private String decodeUrl(String url){
        try {
            if (url != null && !url.isEmpty()) {
                return URLDecoder.decode(url,"UTF-8");
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Adds extras to the prepared request and starts it only when businessId is non-empty and
     * differs from the last one started.
     */
    private void startSecondFlow(HelloUriRequest request, HashMap<String, String> query_params) {
        String blockType = query_params.get("blockType");
        String businessId = query_params.get("businessId");

        if (businessId != null && !businessId.isEmpty()) {
            // blockType 1 sends the id as cathouseId, 2 and 3 send it as businessId; any other
            // value adds no block extras but the page still starts.
            if (blockType != null && blockType.equals("1")) {
                request.putExtra("cathouseId", businessId);
                request.putExtra("blockType", "1");
            }else if (blockType != null && blockType.equals("2")){
                request.putExtra("businessId", businessId);
                request.putExtra("blockType", "2");
            }else if (blockType != null && blockType.equals("3")){
                request.putExtra("businessId", businessId);
                request.putExtra("blockType", "3");
            }

            String shareForm = query_params.get("shareForm");

            // Only the two known share forms are passed through as the ad source; anything else,
            // including a missing shareForm, sends the literal string "null".
            if (shareForm != null && shareForm.equals(PetRecTraceManager.MIAOWA_APP_SHARE_WECHAT_FRIEND)){
                request.putExtra(PetRecTraceManager.KEY_AD_SOURCE,PetRecTraceManager.MIAOWA_APP_SHARE_WECHAT_FRIEND);
            }else if (shareForm != null && shareForm.equals(PetRecTraceManager.MIAOWA_APP_SHARE_PYQ)){
                request.putExtra(PetRecTraceManager.KEY_AD_SOURCE,PetRecTraceManager.MIAOWA_APP_SHARE_PYQ);
            }else {
                request.putExtra(PetRecTraceManager.KEY_AD_SOURCE,"null");

            }
            // Opening the same business twice in a row starts the page once: with lastBusinessId
            // "42", a second link with businessId "42" is ignored until a different id arrives or
            // setLastBusinessId resets it.
            if(!businessId.equals(lastBusinessId)){
                lastBusinessId = businessId;
                request.start();
            }
        } else {
            Logger.debug("share--> businessId is null");
        }
    }

    /**
     * Reads the locally stored user id from the named "sp_miaowa_shareinfo" store, used to match
     * the userId in live-room share links.
     */
    private String getMiaowaId(Context context) {
        SPHandle sp = SPHandle.getNamed(context, "sp_miaowa_shareinfo");
        return sp.getString("key_miaowa_id");
    }
}
