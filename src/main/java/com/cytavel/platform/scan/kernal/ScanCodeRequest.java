/*
 * Carries the options for one scan session, which are collected on the nested Builder and copied
 * field by field into a request by build(). The scan engine reads the code types and request type
 * to create its task. Fields stay package-private so same-package code can read them directly, and
 * several have setters, so a built request can still change.
 */
package com.cytavel.platform.scan.kernal;

import com.cytavel.platform.scan.kernal.custom.ScanCustomViewProvider;
import com.cytavel.platform.scan.kernal.result.ScanResultService;

public class ScanCodeRequest {
    /**
     * 支持的扫码类型
     */
    String[] codeTypes;

    /**
     * No default beyond 0 from the builder. The engine passes it to ScanTask in the slot its other
     * overloads fill with a bike type or -1.
     */
    int requestType;

    /**
     * 此次请求来源
     */
    String source = "platform";

    /**
     * 页面标题
     */
    String title;

    /**
     * 副标题
     */
    String subtitle;

    /**
     * 提示
     */
    String hint;

    /**
     * 是否马上获取结果
     */
    boolean instantResult;

    /**
     * Null unless set through the builder or the setter.
     */
    String redirectUrl;

    /**
     * 接管结果
     */
    ScanResultService resultService;

    /**
     * 扫码附带信息
     */
    String extraData;

    /**
     * 自定义View
     */
    ScanCustomViewProvider customViewProvider;

    /**
     * 是否显示相册功能入口
     */
    boolean showAlbumEntry = true;

    /**
     * 是否显示手动输入
     */
    boolean showManualEntry = true;

    /**
     * Only build() reaches this constructor, and it copies every builder field, so the field
     * initializers above are always overwritten by the builder's values.
     */
    private ScanCodeRequest(final Builder builder) {
        // The array reference is shared, not copied, so later changes to the array given to
        // withCodeTypes show up here too.
        this.codeTypes = builder.codeTypes;
        this.requestType = builder.requestType;
        // An unset source still ends up "platform" from the builder default, but withSource(null)
        // yields null.
        this.source = builder.source;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.hint = builder.hint;
        this.instantResult = builder.instantResult;
        this.redirectUrl = builder.redirectUrl;
        this.resultService = builder.resultService;
        // The builder defaults this to an empty string, so unset extra data reads as "" rather
        // than null.
        this.extraData = builder.extraData;
        this.customViewProvider = builder.customViewProvider;
        this.showAlbumEntry = builder.showAlbumEntry;
        this.showManualEntry = builder.showManualEntry;
    }

    /**{@link ScanCodeRequest#codeTypes}*/
    public String[] getCodeTypes() {
        return codeTypes;
    }

    /**{@link ScanCodeRequest#codeTypes}*/
    public void setCodeTypes(String[] codeTypes) {
        this.codeTypes = codeTypes;
    }

    /**{@link ScanCodeRequest#requestType}*/
    public int getRequestType() {
        return requestType;
    }

    /**{@link ScanCodeRequest#requestType}*/
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**{@link ScanCodeRequest#source}*/
    public String getSource() {
        return source;
    }

    /**{@link ScanCodeRequest#source}*/
    public void setSource(String source) {
        this.source = source;
    }

    /**{@link ScanCodeRequest#title}*/
    public String getTitle() {
        return title;
    }

    /**{@link ScanCodeRequest#title}*/
    public void setTitle(String title) {
        this.title = title;
    }

    /**{@link ScanCodeRequest#subtitle}*/
    public String getSubtitle() {
        return subtitle;
    }

    /**{@link ScanCodeRequest#subtitle}*/
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**{@link ScanCodeRequest#hint}*/
    public String getHint() {
        return hint;
    }

    /**{@link ScanCodeRequest#hint}*/
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**{@link ScanCodeRequest#instantResult}*/
    public boolean isInstantResult() {
        return instantResult;
    }

    /**{@link ScanCodeRequest#instantResult}*/
    public void setInstantResult(boolean instantResult) {
        this.instantResult = instantResult;
    }

    /**{@link ScanCodeRequest#redirectUrl}*/
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**{@link ScanCodeRequest#redirectUrl}*/
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**{@link ScanCodeRequest#resultService}*/
    public ScanResultService getResultService() {
        return resultService;
    }

    /**{@link ScanCodeRequest#resultService}*/
    public void setResultService(ScanResultService resultService) {
        this.resultService = resultService;
    }

    /**{@link ScanCodeRequest#extraData}*/
    public String getExtraData() {
        // Extra data has no setter and is fixed once built.
        return extraData;
    }

    /**
     * Null unless withCustomViewProvider was called; there is no setter.
     */
    public ScanCustomViewProvider getCustomViewProvider() {
        return customViewProvider;
    }

    /**
     * True by default and, lacking a setter, fixed at build time.
     */
    public boolean isShowAlbumEntry() {
        return showAlbumEntry;
    }

    public boolean isShowManualEntry() {
        return showManualEntry;
    }

    /**
     * Unlike the album entry, the manual entry can still be switched off after build.
     */
    public void setShowManualEntry(boolean showManualEntry) {
        this.showManualEntry = showManualEntry;
    }


    /**
     * Each with method returns the builder itself so calls chain. Getters exist for only some of
     * the fields.
     */
    public static class Builder {
        String[] codeTypes;
        int requestType;
        String source = "platform";
        String title;
        String subtitle;
        String hint;
        boolean instantResult;
        String redirectUrl;
        ScanResultService resultService;
        /**
         * Empty string rather than null, unlike the other reference fields.
         */
        String extraData = "";
        ScanCustomViewProvider customViewProvider;
        /**
         * Both entry points are shown unless turned off.
         */
        boolean showAlbumEntry = true;
        boolean showManualEntry = true;

        /**
         * All defaults come from the field initializers.
         */
        public Builder() {
        }

        /**{@link ScanCodeRequest#codeTypes}*/
        public String[] getCodeTypes() {
            return codeTypes;
        }

        /**{@link ScanCodeRequest#codeTypes}*/
        public Builder withCodeTypes(final String[] codeTypes) {
            this.codeTypes = codeTypes;
            return this;
        }

        /**{@link ScanCodeRequest#requestType}*/
        public int getRequestType() {
            return requestType;
        }

        /**{@link ScanCodeRequest#requestType}*/
        public Builder withRequestType(final int val) {
            this.requestType = val;
            return this;
        }

        /**{@link ScanCodeRequest#source}*/
        public String getSource() {
            return source;
        }

        /**{@link ScanCodeRequest#source}*/
        public Builder withSource(final String source) {
            this.source = source;
            return this;
        }

        /**{@link ScanCodeRequest#title}*/
        public String getTitle() {
            return title;
        }

        /**{@link ScanCodeRequest#title}*/
        public Builder withTitle(final String title) {
            this.title = title;
            return this;
        }

        /**{@link ScanCodeRequest#subtitle}*/
        public String getSubtitle() {
            return subtitle;
        }

        /**{@link ScanCodeRequest#subtitle}*/
        public Builder withSubtitle(final String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**{@link ScanCodeRequest#hint}*/
        public String getHint() {
            return hint;
        }

        /**{@link ScanCodeRequest#hint}*/
        public Builder withHint(final String hint) {
            this.hint = hint;
            return this;
        }

        /**{@link ScanCodeRequest#extraData}*/
        public Builder withExtraData(String extraData) {
            // Accepts null, which replaces the empty-string default.
            this.extraData = extraData;
            return this;
        }

        /**{@link ScanCodeRequest#instantResult}*/
        public boolean isInstantResult() {
            return instantResult;
        }

        /**{@link ScanCodeRequest#instantResult}*/
        public Builder withInstantResult(boolean instantResult) {
            this.instantResult = instantResult;
            return this;
        }

        /**{@link ScanCodeRequest#redirectUrl}*/
        public String getRedirectUrl() {
            return redirectUrl;
        }

        /**{@link ScanCodeRequest#redirectUrl}*/
        public Builder withRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
            return this;
        }

        /**{@link ScanCodeRequest#resultService}*/
        public ScanResultService getResultService() {
            return resultService;
        }

        /**{@link ScanCodeRequest#resultService}*/
        public Builder withResultService(ScanResultService resultService) {
            this.resultService = resultService;
            return this;
        }

        public Builder withCustomViewProvider(ScanCustomViewProvider val) {
            this.customViewProvider = val;
            return this;
        }

        public Builder withShowAlbumEntry(boolean val) {
            this.showAlbumEntry = val;
            return this;
        }

        public boolean isShowManualEntry() {
            return showManualEntry;
        }

        public Builder withShowManualEntry(final boolean showManualEntry) {
            this.showManualEntry = showManualEntry;
            return this;
        }

        /**
         * Each call makes a new request from the current values, so one builder can build several.
         * Those requests share the same code-type array, result service and custom view provider
         * objects.
         */
        public ScanCodeRequest build() {
            return new ScanCodeRequest(this);
        }
    }
}
