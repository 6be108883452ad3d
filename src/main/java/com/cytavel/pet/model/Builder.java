package com.cytavel.pet.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.cytavel.pet.PetAniCallBack;

/**
 * 动画命令构建器
 * 子类负责设置参数，构建 AniCommand 对象 {@link AniCommand}
 */

public interface Builder {

    /**
     * 添加动画资源路径
     *
     * @param uris 动画地址
     * @return Builder
     */
    Builder uri(String uris);

    /**
     * 动画播放回调struct
     *
     * @param callBack
     * @return
     */
    Builder callBack(PetAniCallBack callBack);

    /**
     * 绑定动画的展示容器
     *
     * @param container 动画的展示容器
     * @return
     */
    Builder viewContainer(ViewGroup container);

    /**
     * 构建动画命令
     *
     * @return AniCommand 内部的ani命令
     */
    AniCommand build(Activity activity);

}
