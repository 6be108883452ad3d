package com.cytavel.magiccube.v2.click

/** Told when a card element's request answered, with the reply's code and message. */
interface IOnCardHttpListener {
    fun onHttpResult(code: Int, msg: String?)
}
