package com.cytavel.pet;

/**
 * 动画view回调接口
 */

public interface PetAniCallBack {
    /**
     * 动画开始播放
     */
    void onAniStart();

    /**
     * 动画播放结束
     */
    void onAniEnd();
    /**
     * 动画重复播放
     */
    void onAniRepeat();
    /**
     * 动画暂停播放
     */
    void onAniPause();

    /**
     * 动画继续播放
     */
    void onAniResume();
}
