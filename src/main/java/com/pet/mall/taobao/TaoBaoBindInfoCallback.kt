/*
 * Bind-info callback: the no-argument onSuccess does nothing; results arrive through
 * onSuccess(MallBindInfo).
 */
package com.pet.mall.taobao

import com.pet.mall.service.model.MallBindInfo

interface TaoBaoBindInfoCallback:TaoBaoCallback {
    override fun onSuccess() {

    }
    /**
     * 绑定信息查询成功
     */
    fun onSuccess(mallBindInfo: MallBindInfo)
}
