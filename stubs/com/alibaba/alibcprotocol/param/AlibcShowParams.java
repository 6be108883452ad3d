/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: display parameters of a trade page. */
package com.alibaba.alibcprotocol.param;

/**
 * Mutable display options; openType starts as Auto, degradeType as NONE, and every other field as
 * null.
 */
public class AlibcShowParams {
    public String backUrl;
    public OpenType openType = OpenType.Auto;
    public String clientType;
    public AlibcDegradeType degradeType = AlibcDegradeType.NONE;
    public String degradeUrl;
    public String title;

    public String getBackUrl() { return backUrl; }
    public void setBackUrl(String v) { backUrl = v; }
    public OpenType getOpenType() { return openType; }
    public void setOpenType(OpenType v) { openType = v; }
    public String getClientType() { return clientType; }
    public void setClientType(String v) { clientType = v; }
    public AlibcDegradeType getDegradeType() { return degradeType; }
    public void setDegradeType(AlibcDegradeType v) { degradeType = v; }
    public String getDegradeUrl() { return degradeUrl; }
    public void setDegradeUrl(String v) { degradeUrl = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
}
