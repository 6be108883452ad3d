/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: business parameters (item / seller / shop). */
package com.alibaba.alibcprotocol.param;

import java.util.Map;

public class AlibcBizParams {
    public String id;
    public String sellerId;
    public String shopId;
    public Map<String, String> extParams;

    public String getId() { return id; }
    public void setId(String v) { id = v; }
    public String getSellerId() { return sellerId; }
    public void setSellerId(String v) { sellerId = v; }
    public String getShopId() { return shopId; }
    public void setShopId(String v) { shopId = v; }
    public Map<String, String> getExtParams() { return extParams; }
    public void setExtParams(Map<String, String> v) { extParams = v; }
}
