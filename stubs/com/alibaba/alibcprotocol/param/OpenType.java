/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: how a trade page opens. */
package com.alibaba.alibcprotocol.param;

public enum OpenType { Auto, Native }
