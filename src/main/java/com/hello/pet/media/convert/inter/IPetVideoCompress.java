package com.hello.pet.media.convert.inter;

import java.util.HashMap;

/**
 * 视频转码处理接口
 */
public interface IPetVideoCompress {


    /**
     * 设置视频裁剪范围
     *
     * @param startMs 裁剪范围-起始点(单位：毫秒)
     * @param endMs   裁剪范围-结束点(单位：毫秒)
     */
    void setClipRange(long startMs, long endMs);


    /**
     * 设置转码回调
     */
    void setCallback(IPetVideoCompressCallback callback);


    /**
     * 设置自定义参数
     */
    void setExtraParams(HashMap<String, String> data);


}
