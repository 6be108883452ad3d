package com.hello.pet.media.live;

/**
 * 直播媒体播放器类型
 */
public enum PetMediaLivePlayerType {

    //hello 媒体播放器
    Hello,

    // 腾讯播放器：腾讯直播播放器
    Tencent,

    // 基于 hello 再封装的一层
    Pet
}
