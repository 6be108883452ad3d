package com.cytavel.library.lego.engine.service

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity

/** Reads a page's cached modules ahead of the page, handing each read out once. */
interface IPreLoadDataService {
    fun preload(context: Context, pageKey: String)
    fun consume(pageKey: String): List<ModuleEntity>?
}
