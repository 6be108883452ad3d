package com.cytavel.thirdpartypay.listener

/** Receives a third-party pay result of type T. */
interface PayListener<T>
