package com.cytavel.thirdpartypay.listener

/** Receives a pay channel's result. */
interface PayChannelResultListener
