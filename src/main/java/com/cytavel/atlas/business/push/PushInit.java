/*
 * Wraps push SDK setup in a lazily created singleton. init stores the Application and starts the
 * SDK with the HW flag off, and registerPush then registers the client ID as the alias.
 * registerTags registers a tag set built from a fixed system code, the app version code, channel,
 * city, city code and, when enabled, an environment-suffixed moments tag. init should come first,
 * since without a stored Application the alias is an empty string.
 */
package com.cytavel.atlas.business.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.cytavel.push.PushApp;
import com.cytavel.push.register.PushRegister;

import java.util.HashSet;
import java.util.Set;

/**
 * desc : 推送SDK全局初始化控制，该类使用单例模式实现
 */
public class PushInit {

    private String tag = PushInit.class.getSimpleName();

    private Application application;

    private static PushInit instance;

    public static PushInit getInstance() {
        if (null == instance) {
            instance = new PushInit();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        initPush(application,false);
    }

    /**
     * 初始化推送创建
     */
    public  void initPush(Application app,boolean isHWSupported) {
        PushApp.init(app);
        PushApp.setHwSupported(isHWSupported);
    }

    /**
     * 注册推送
     */
    public void registerPush() {
        PushRegister.registerAlias(getPushAlias());
    }

    /**
     *  获取推送别名
     */
    private String getPushAlias() {
        String pushAlias = "";
        // With no stored Application the alias stays "" and is still passed to registerAlias.
        if (null != application) {
            pushAlias = ClientIdUtils.getClientId(application);
        }
        Log.d("pet-push", "push alias = " + pushAlias);
        return pushAlias;
    }

    /**
     * 注册对应tag
     */
    public void registerTags(Context context) {
        Set<String> registerTags = buildTags(context);
        PushRegister.registerTags(registerTags);
    }

    /**
     * 构建Tags
     *
     * @param context
     * @return
     */
    private Set<String> buildTags(Context context) {
        // A HashSet drops repeated values, e.g. a city code equal to the city name yields one tag;
        // empty values are skipped.
        Set<String> tags = new HashSet<>();

        String systemCode = "Mi2";
        Logger.debugWithTag(tag, "SYSTEM_CODE:" + systemCode);
        if (!TextUtils.isEmpty(systemCode)) {
            tags.add(systemCode);
        }

        int versionCode = VersionUtils.getVersionCode(context);
        Logger.debugWithTag(tag, "versionCode:" + String.valueOf(versionCode));
        // Always added as its decimal string, e.g. version code 120 becomes "120".
        tags.add(versionCode + "");

        String channelId = AppUtils.getChannel(context);
        Logger.debugWithTag(tag, "sourceId:" + channelId);
        if (!TextUtils.isEmpty(channelId)) {
            tags.add(channelId);
        }

        String city = LocationManager.getInstance().getCity();
        Logger.debugWithTag(tag, "curCity:" + city);
        if (!TextUtils.isEmpty(city)) {
            tags.add(city);
        }

        String cityCode = LocationManager.getInstance().getCityCode();
        Logger.debugWithTag(tag, "curCityCode:" + cityCode);
        if (!TextUtils.isEmpty(cityCode)) {
            tags.add(cityCode);
        }

        String momentsTag = getMomentsTag(context);
        if (!TextUtils.isEmpty(momentsTag)) {
            tags.add(momentsTag);
        }

        return tags;
    }

    private static String getMomentsTag(Context context) {
        String tag = null;
        // Both the flag key and the tag carry the environment suffix, so each environment keeps
        // its own switch and tag; the flag defaults to false, giving a null tag.
        boolean isMomentsOpened = SPHandle.getNamed(context, "com.cytavel.moments").getBooleanOrDefault(withEnvSuffix("sp_comments"), false);
        if (isMomentsOpened) {
            tag = withEnvSuffix("Hello_moments");
        }
        return tag;
    }

    private static String withEnvSuffix(String name) {
        // Null or empty names return "" without reading the environment.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String env = AppNewComponent.getInstance().getEnvironment().getEnvName();
        String envSuffix = "";
        // Env "pro" gets no suffix; any other env name is appended after an underscore, e.g.
        // "Hello_moments" in env test becomes "Hello_moments_test".
        if (TextUtils.equals("pro", env)) {
            envSuffix = "";
        } else {
            envSuffix = "_" + env;
        }
        return name + envSuffix;
    }
}
