/*
 * Serializes a page's cacheable modules and its pre-layout list into two files named after the
 * page key, in the lego folder of the app cache, and reads them back. Every exception in reading
 * or writing is swallowed: a failed write deletes its file, and a failed or absent read yields
 * null. loadModulesAsync reads on one single-thread executor shared by all instances and posts the
 * result to the main thread.
 */
package com.cytavel.library.lego.engine.support.cache

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.api.model.PreLayoutEntity
import com.cytavel.library.lego.engine.service.IPreLoadLayoutService
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.Executors

/**
 * Keeps a page's modules that ask for caching (needCache) in a file of the app's cache folder, so
 * the page can show them before the network answers.
 */
class ModuleCacheManager(context: Context, private val pageKey: String) {

    private val dir = File(context.applicationContext.cacheDir, "lego")
    private var preLoadService: IPreLoadLayoutService? = null

    private fun file(name: String) = File(dir, "$pageKey.$name")

    fun saveModules(modules: List<ModuleEntity>?) {
        // A null list returns before anything is written, so the old file stays; otherwise only
        // needCache modules other than "_footer" are kept, copied into an ArrayList so the value
        // is Serializable.
        val cached = ArrayList(modules?.filter { it.needCache == true && it.moduleKey != "_footer" } ?: return)
        write(file("modules"), cached)
    }

    /**
     * Turns a missing or unreadable file into an empty list.
     */
    fun readModules(): List<ModuleEntity> = loadModules() ?: emptyList()

    /**
     * A file holding anything other than a list yields null.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadModules(): MutableList<ModuleEntity>? = read(file("modules")) as? MutableList<ModuleEntity>

    fun loadModulesAsync(callback: (MutableList<ModuleEntity>?) -> Unit) {
        val main = android.os.Handler(android.os.Looper.getMainLooper())
        executor.execute {
            val modules = loadModules()
            main.post { callback(modules) }
        }
    }

    fun savePreLayouts(layouts: List<PreLayoutEntity>) = write(file("layouts"), ArrayList(layouts))

    @Suppress("UNCHECKED_CAST")
    fun readPreLayouts(): List<PreLayoutEntity>? = read(file("layouts")) as? List<PreLayoutEntity>

    fun setPreLoadService(service: IPreLoadLayoutService?) {
        preLoadService = service
    }

    fun release() {
        preLoadService = null
    }

    private fun write(target: File, value: java.io.Serializable) {
        try {
            dir.mkdirs()
            ObjectOutputStream(target.outputStream()).use { it.writeObject(value) }
        } catch (e: Exception) {
            target.delete()
        }
    }

    private fun read(source: File): Any? = try {
        if (source.exists()) source.inputStream().use { ObjectInputStream(it).readObject() } else null
    } catch (e: Exception) {
        null
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
