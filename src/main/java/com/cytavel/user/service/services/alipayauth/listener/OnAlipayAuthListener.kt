package com.cytavel.user.service.services.alipayauth.listener

/** Receives the result of an Alipay authorisation started with a listener. */
interface OnAlipayAuthListener
