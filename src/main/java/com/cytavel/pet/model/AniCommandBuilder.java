package com.cytavel.pet.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.cytavel.pet.PetAniCallBack;

/**
 * 动画命令构建器
 * 默认实现类,负责设置参数，构建 AniCommand 对象 {@link AniCommand}
 */

public class AniCommandBuilder implements Builder {
    /**
     * Each builder holds one command. Every setter writes into it, and build returns that same
     * object.
     */
    private AniCommand mCommand;

    /**
     * 创建AniCommand对象
     */
    public AniCommandBuilder() {
        this.mCommand = new AniCommand();
    }

    /**
     * 添加动画资源路径
     *
     * @param uris 动画资源路径
     * @return
     */
    @Override
    public Builder uri(String uris) {
        mCommand.setUri(uris);
        return this;
    }


    /**
     * 动画播放回调的回调函数
     * {@link PetAniCallBack} as param
     * @param callBack
     * @return
     */
    @Override
    public Builder callBack(PetAniCallBack callBack) {
        mCommand.setCallBack(callBack);
        return this;
    }

    /**
     * 绑定动画的展示容器
     * {@link ViewGroup} as container
     * @param container
     * @return
     */
    @Override
    public Builder viewContainer(ViewGroup container) {
        mCommand.setContainer(container);
        return this;
    }

    /**
     * build @{@link AniCommand} by activity
     * @param activity
     * @return
     */
    @Override
    public AniCommand build(Activity activity) {
        // The context is set here, last. Setter calls made on this builder after build still
        // change the command already returned.
        mCommand.setContext(activity);
        return mCommand;
    }

}
