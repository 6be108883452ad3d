/*
 * When run, this callback passes the response's data to the callback without checking whether the
 * response succeeded.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

class CloseStockFoodCallback constructor(private val callback: (Any?) -> Unit, private val baseModel: HiResponse<String>): () -> Unit{
    override fun invoke() {
        callback(baseModel.data)
    }
}
