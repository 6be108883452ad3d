/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: affiliate (taoke) parameters. */
package com.alibaba.alibcprotocol.param;

import java.util.Map;

/**
 * Mutable affiliate parameters; the constructors set only pid, or pid with unionId and subPid,
 * leaving the rest null.
 */
public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;
    public String relationId;
    public String materialSourceUrl;
    public Map<String, String> extParams;

    public AlibcTaokeParams(String pid) { this.pid = pid; }

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }

    public String getPid() { return pid; }
    public void setPid(String v) { pid = v; }
    public String getUnionId() { return unionId; }
    public void setUnionId(String v) { unionId = v; }
    public String getSubPid() { return subPid; }
    public void setSubPid(String v) { subPid = v; }
    public String getRelationId() { return relationId; }
    public void setRelationId(String v) { relationId = v; }
    public String getMaterialSourceUrl() { return materialSourceUrl; }
    public void setMaterialSourceUrl(String v) { materialSourceUrl = v; }
    public Map<String, String> getExtParams() { return extParams; }
    public void setExtParams(Map<String, String> v) { extParams = v; }
}
