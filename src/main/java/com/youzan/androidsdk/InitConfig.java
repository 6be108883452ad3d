/*
 * Configuration handed to the SDK at initialization, created only through the nested Builder. The
 * Builder gathers values through chained setters. build() rejects a missing clientId, appkey or
 * adapter, then copies everything into a new InitConfig whose fields have getters only. Optional
 * values that were never set stay null, or false for the client-id validity flag. The two static
 * fields are public and non-final, so any code can reassign them.
 */
package com.youzan.androidsdk;

import com.youzan.androidsdk.adapter.IImageAdapter;

/**
 * SDK 初始化配置类
 */

public class InitConfig {
    /**
     * Not final, so the key can be reassigned globally at runtime.
     */
    public static String S_KEY_CLIENT_ID_VALID_PERIOD = "CLIENT_ID_VALID_PERIOD";
    public static Long S_CLIENT_ID_VALID_PERIOD = 86400000L;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Boxed Boolean, so it is null unless the builder set it, and callers must handle null before
     * unboxing.
     */
    private Boolean advanceHideX5Loading;
    private YouzanSDKAdapter adapter;
    private InitCallBack initCallBack;
    private String appkey;
    private String clientId;
    private boolean supportClientIdValidMode;
    private IImageAdapter imageAdapter;

    public YouzanSDKAdapter getAdapter() {
        return adapter;
    }

    public Boolean getAdvanceHideX5Loading() {
        return advanceHideX5Loading;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getClientId() {
        return clientId;
    }

    public IImageAdapter getImageAdapter() {
        return this.imageAdapter;
    }

    public InitCallBack getInitCallBack() {
        return initCallBack;
    }

    /**
     * 是否支持 client_id 的有效期模式
     */
    public boolean isSupportClientIdValidMode() {
        return supportClientIdValidMode;
    }

    @Override
    public String toString() {
        // Leaves out supportClientIdValidMode and imageAdapter, so those are not visible in logged
        // output.
        return "InitConfig{" +
                "clientId='" + clientId + '\'' +
                ", appkey='" + appkey + '\'' +
                ", adapter=" + adapter +
                ", initCallBack=" + initCallBack +
                ", advanceHideX5Loading=" + advanceHideX5Loading +
                '}';
    }

    /**
     * Private, so Builder.build() is the only path that creates an instance and applies the
     * required-field check.
     */
    private InitConfig(String clientId, String appkey, YouzanSDKAdapter adapter, InitCallBack initCallBack, Boolean advanceHideX5Loading, boolean isSupportClientId, IImageAdapter imageAdapter) {
        this.clientId = clientId;
        this.appkey = appkey;
        this.adapter = adapter;
        this.initCallBack = initCallBack;
        this.advanceHideX5Loading = advanceHideX5Loading;
        this.supportClientIdValidMode = isSupportClientId;
        this.imageAdapter = imageAdapter;
    }

    /**
     * Each setter stores its value and returns the same Builder, so calls can be chained in any
     * order before build(). A setter called twice keeps the last value.
     */
    public static class Builder {

        private Boolean advanceHideX5Loading;
        private YouzanSDKAdapter adapter;
        private InitCallBack initCallBack;
        private String appkey;
        private String clientId;
        private boolean supportClientIdValidMode;
        private IImageAdapter imageAdapter;

        public Builder adapter(YouzanSDKAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * X5webview是否在初始化的时候，隐藏相关的view动画
         */
        public Builder advanceHideX5Loading(Boolean advanceHideX5Loading) {
            this.advanceHideX5Loading = advanceHideX5Loading;
            return this;
        }

        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        /**
         * 构建完成一个 InitConfig 对象
         */
        public InitConfig build() {
            // Checks only for null. A blank clientId such as "   " passes and is then trimmed to
            // "", and an empty appkey is accepted.
            if (clientId == null || appkey == null || adapter == null) {
                throw new RuntimeException("clientId、appkey、adapter不能为空，请检查");

            }

            // Only clientId is trimmed. For example, clientId(" id ").appkey(" k ") yields
            // clientId "id" and appkey " k ".
            return new InitConfig(clientId.trim(), appkey, adapter, initCallBack, advanceHideX5Loading, supportClientIdValidMode, imageAdapter);
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * 初始化回调函数
         */
        public Builder initCallBack(InitCallBack initCallBack) {
            this.initCallBack = initCallBack;
            return this;
        }

        /**
         * 是否支持ClientId的有效期模式
         */
        public Builder isSupportClientIdValidMode(boolean isSupportClientId) {
            // Defaults to false when never called.
            this.supportClientIdValidMode = isSupportClientId;
            return this;
        }

        /**
         * 配置外部ImageLoader的Adapter
         */
        public Builder setImageAdapter(IImageAdapter imageAdapter) {
            // Optional, and passed through as null when not set.
            this.imageAdapter = imageAdapter;
            return this;
        }
    }
}
