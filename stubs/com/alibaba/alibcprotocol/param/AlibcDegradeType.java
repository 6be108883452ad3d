/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: what happens when the Taobao app is missing. */
package com.alibaba.alibcprotocol.param;

public enum AlibcDegradeType { NONE, H5, Download }
