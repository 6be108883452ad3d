/*
 * Holds one scan result: its code type and content are fixed at construction, and the source can
 * be attached later through a setter that returns this bean for chaining.
 */
package com.cytavel.platform.scan.kernal.bean;

public class ScanBean {

    /**
     * 扫码来源
     */
    private String source;

    /**
     * 码的类型
     */
    private final String type;

    /**
     * 码的具体内容
     */
    private final String code;

    public ScanBean(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public String getSource() {
        return source;
    }

    public ScanBean setSource(String source) {
        this.source = source;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // A source that was never set prints as "null", e.g. type qr and code 42 give
        // "null/code=42&type=qr".
        return source + "/code=" + code + "&type=" + type;
    }
}
