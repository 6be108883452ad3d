package com.cytavel.user.service

/** Work that has to wait for the home page's advert queue (e.g. a share-code dialog). */
interface IUserLoadAdvertService {
    fun addQueue(task: Runnable)
}
