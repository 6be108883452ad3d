/*
 * Connects the translation client to the IM library's extension lifecycle. onCreate initializes
 * the shared TranslationClientImpl with the context and app key, onLogout clears its token, and
 * onDestroy releases it. Every other callback does nothing. The two boolean hooks return false,
 * and the two message-content list getters return null.
 */
package io.rong.imlib.translation.base;

import android.content.Context;

import io.rong.imlib.IHandler;
import io.rong.imlib.IMLibExtensionModule;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.translation.TranslationClientImpl;

import java.util.List;

class TranslationExtensionModule implements IMLibExtensionModule {

    private static final String TAG = "TranslationExtensionModule";

    @Override
    public void onServiceConnected(
            Context context,
            IHandler messageHandlerThread,
            IRongCoreListener.OnReceiveMessageListener listener) {}

    @Override
    public void onCreate(Context context, String appKey) {
        ((TranslationClientImpl) TranslationClientImpl.getInstance()).init(context, appKey);
    }

    @Override
    public void onLogin(String appKey, String token) {}

    @Override
    public void onLogout() {
        ((TranslationClientImpl) TranslationClientImpl.getInstance()).clearToken();
    }

    @Override
    public void onDisconnect() {}

    @Override
    public boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType) {
        return false;
    }

    @Override
    public void onConnectStatusChanged(
            IRongCoreListener.ConnectionStatusListener.ConnectionStatus status) {}

    @Override
    public boolean onReceiveMessage(Message message, int left, boolean hasPackage, int offset) {
        // Returns false for every message whatever the count, package or offset values are.
        return false;
    }

    @Override
    public void onDestroy() {
        ((TranslationClientImpl) TranslationClientImpl.getInstance()).release();
    }

    /**
     * The holder class is loaded on the first getInstance call, so JVM class initialization
     * creates the single instance lazily and only once, even across threads.
     */
    private static class SingletonHolder {
        static TranslationExtensionModule sInstance = new TranslationExtensionModule();
    }

    public static TranslationExtensionModule getInstance() {
        return SingletonHolder.sInstance;
    }

    @Override
    public List<Class<? extends MessageContent>> getCmdMessageContentList() {
        return null;
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {
        return null;
    }
}
