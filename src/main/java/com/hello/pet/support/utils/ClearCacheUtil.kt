/*
 * Measures, reports and clears app storage. clearAppCache and computeTotalCacheSize work on the
 * same three lists of named folders, so the size shown by getTotalCacheSizeText covers exactly the
 * files that clearing would delete. buildCacheInfoJson instead walks six whole storage roots, one
 * level deep, and serialises per-entry and total sizes with fastjson. reportCacheInfo sends that
 * JSON as a tracking event. Deletion removes files but leaves the folder tree in place.
 */
package com.hello.pet.support.utils

import android.content.Context

import com.alibaba.fastjson.JSON
import com.hello.pet.support.entity.CacheFileInfo
import com.hello.pet.support.entity.UploadCacheInfo
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger

import java.io.File

object ClearCacheUtil {
    //清除内部存储缓存文件
    private val internalCacheDirNames = arrayOf("image_manager_disk_cache", "mt_video_temp", "pet-record")
    //清除外部存储缓存文件
    private val externalCacheDirNames = arrayOf("pet_msg_dialog_save_media", "mt_video_temp")
    //清除外部存储内部文件
    private val filesDirNames = arrayOf("schemeimage", "Thumbnail")

    //清除缓存文件
    fun clearAppCache(context: Context) {
        //内部-cache下存储的缓存文件
        internalCacheDirNames.forEach {
            // Each name is resolved under context.cacheDir; deleteDirContents does nothing for
            // folders that do not exist.
            val internalCacheDir = context.cacheDir.path + File.separator + it
            deleteDirContents(File(internalCacheDir))
        }
        //外部存储的缓存文件
        externalCacheDirNames.forEach {
            // externalCacheDirs has one entry per storage volume and may hold nulls for
            // unavailable volumes; return@forEach skips only that entry, so the other volumes are
            // still cleared.
            context.externalCacheDirs.forEach { dir ->
                val catchDir = (dir ?: return@forEach).path + File.separator + it
                deleteDirContents(File(catchDir))
            }
        }
        //外部内部文件缓存
        filesDirNames.forEach {
            val fileDir = context.getExternalFilesDir("")?.absolutePath + File.separator + it
            deleteDirContents(File(fileDir))
        }
    }

    /**
     * Every direct child of the six roots becomes one CacheFileInfo: its bare name goes in
     * filePath, its byte count in fileSize and its formatted size in fileType. Folders are sized
     * recursively. The three counters split the same entries differently, as described at the
     * first walk.
     */
    fun buildCacheInfoJson(context: Context): String {
        var cacheSize = 0L

        var totalCacheSize = 0L
        var totalFilesSize = 0L
        val fileInfo = ArrayList<CacheFileInfo>()
        // cacheSize gathers every entry of all six walks; totalCacheSize gathers only the two
        // cache roots, and totalFilesSize only the two files roots.
        walkDirSizes(context.cacheDir.parent) { file, sizeText, size ->
            cacheSize += size
            val cacheFileInfo = CacheFileInfo()
            cacheFileInfo.filePath = file.name
            cacheFileInfo.fileSize = size
            cacheFileInfo.fileType = sizeText
            fileInfo.add(cacheFileInfo)
            Logger.debug("cache---> 内部 path = ${file.path} name = ${file.name} size = $size sizeFormat = $sizeText")
        }
        walkDirSizes(context.cacheDir.path) { file, sizeText, size ->
            cacheSize += size
            totalCacheSize += size
            val cacheFileInfo = CacheFileInfo()
            cacheFileInfo.filePath = file.name
            cacheFileInfo.fileSize = size
            cacheFileInfo.fileType = sizeText
            fileInfo.add(cacheFileInfo)
            Logger.debug("cache---> 内部cache path = ${file.path} name = ${file.name} size = $size sizeFormat = $sizeText")
        }
        walkDirSizes(context.filesDir.path) { file, sizeText, size ->
            cacheSize += size
            totalFilesSize += size
            val cacheFileInfo = CacheFileInfo()
            cacheFileInfo.filePath = file.name
            cacheFileInfo.fileSize = size
            cacheFileInfo.fileType = sizeText
            fileInfo.add(cacheFileInfo)
            Logger.debug("cache---> 内部files path = ${file.path} name = ${file.name} size = $size sizeFormat = $sizeText")
        }
        Logger.debug("cache---> ============================================================")
        // When external storage is unavailable, the path is null and walkDirSizes returns without
        // calling back, so these entries are simply absent.
        walkDirSizes(context.getExternalFilesDir("")?.parent) { file, sizeText, size ->
            cacheSize += size
            val cacheFileInfo = CacheFileInfo()
            cacheFileInfo.filePath = file.name
            cacheFileInfo.fileSize = size
            cacheFileInfo.fileType = sizeText
            fileInfo.add(cacheFileInfo)
            Logger.debug("cache---> 外部 path = ${file.path} name = ${file.name} size = $size sizeFormat = $sizeText")
        }
        walkDirSizes(context.externalCacheDir?.path) { file, sizeText, size ->
            cacheSize += size
            totalCacheSize += size
            val cacheFileInfo = CacheFileInfo()
            cacheFileInfo.filePath = file.name
            cacheFileInfo.fileSize = size
            cacheFileInfo.fileType = sizeText
            fileInfo.add(cacheFileInfo)
            Logger.debug("cache---> 外部cache path = ${file.path} name = ${file.name} size = $size sizeFormat = $sizeText")
        }
        walkDirSizes(context.getExternalFilesDir("")?.path) { file, sizeText, size ->
            cacheSize += size
            totalFilesSize += size
            val cacheFileInfo = CacheFileInfo()
            cacheFileInfo.filePath = file.name
            cacheFileInfo.fileSize = size
            cacheFileInfo.fileType = sizeText
            fileInfo.add(cacheFileInfo)
            Logger.debug("cache---> 外部Files path = ${file.path} name = ${file.name} size = $size sizeFormat = $sizeText")
        }
        // startTime holds the grand total, endTime the cache total and totalSize the files total,
        // in raw bytes. uploadToken, uploadUrl and uploadKey hold the same three totals as
        // formatted text, in that order.
        val cacheInfo = UploadCacheInfo()
        cacheInfo.files = fileInfo
        cacheInfo.startTime = cacheSize
        cacheInfo.endTime = totalCacheSize
        cacheInfo.totalSize = totalFilesSize
        cacheInfo.uploadToken = FormatFileSize(cacheSize)
        cacheInfo.uploadUrl = FormatFileSize(totalCacheSize)
        cacheInfo.uploadKey = FormatFileSize(totalFilesSize)

        Logger.debug("cache---> uploadCacheInfo = ${JSON.toJSONString(cacheInfo)}")

        return JSON.toJSONString(cacheInfo)
    }

    /**
     * Runs the full storage walk of buildCacheInfoJson on the calling thread, then sends the JSON
     * under key uploadCacheInfo in the apm_app_cache event.
     */
    fun reportCacheInfo(context: Context) {
     val event =   BasePointUbtEvent("apm_app_cache",   "miaowa")
        val ubtMap = hashMapOf<String, String>()
       val cacheInfo = buildCacheInfoJson(context)
        ubtMap["uploadCacheInfo"] = cacheInfo
        PetUbt.trackEventWithPoint(event,ubtMap)
    }

    /**
     * Lists only the direct children of path; a null path, or a folder that cannot be listed,
     * produces no callbacks. Each child is passed with its formatted and raw size, for example a
     * 1536-byte file as "1.50 KB" and 1536.
     */
    private fun walkDirSizes(path: String?, action: (File, String, Long) -> Unit) {
        File(path ?: return).listFiles()?.forEach {
            var size = 0L
            if (it.isDirectory) {
                size = computeDirSize(it)
            } else {
                size = it.length()
            }
            action.invoke(it, FormatFileSize(size), size)
        }
    }


    fun getTotalCacheSizeText(context: Context): String {
        val size = computeTotalCacheSize(context)
        // A total of zero, including when none of the folders exist, gives an empty string rather
        // than "0.00 B".
        return if (size > 0) FormatFileSize(size) else ""
    }

    /**
     * Any exception ends counting early and returns the bytes summed so far, so the result may be
     * partial.
     */
    private fun computeTotalCacheSize(context: Context): Long {
        var cacheSize = 0L
        try {
            internalCacheDirNames.forEach {
                val internalCacheDir = context.cacheDir?.path + File.separator + it
                val computeDirSize = computeDirSize(File(internalCacheDir))
                cacheSize += computeDirSize
                Logger.debug("cache---> internalCacheDir = $internalCacheDir size = $computeDirSize")
            }
            externalCacheDirNames.forEach {
                context.externalCacheDirs?.forEach { dir ->
                    val catchDir = dir?.path + File.separator + it
                    val dirSize = computeDirSize(File(catchDir))
                    cacheSize += dirSize
                    Logger.debug("cache---> exterDir = $catchDir size = $dirSize")
                }
            }
            filesDirNames.forEach {
                val fileDir = context.getExternalFilesDir("")?.absolutePath + File.separator + it
                val dirSize = computeDirSize(File(fileDir))
                cacheSize += dirSize
                Logger.debug("cache---> fileDir = $fileDir size = $dirSize")
            }
        } catch (_: Exception) {
        }
        return cacheSize
    }

    //字节单位换算为B,KB,MB,G
    private fun FormatFileSize(fileSize: Long): String {
        val kb = (1024).toLong()
        val mb = kb * kb
        val gb = kb * kb * kb
        val sb: StringBuilder = StringBuilder()

        if (fileSize < kb) sb.append(String.format("%.2f B", fileSize.toFloat()))
        else if (fileSize < mb) sb.append(String.format("%.2f KB", fileSize.toFloat() / kb))
        else if (fileSize < gb) sb.append(String.format("%.2f MB", fileSize.toFloat() / mb))
        else sb.append(String.format("%.2f G", fileSize.toFloat() / gb))
        return sb.toString()
    }

    /**
     * Recurses into subfolders and deletes only files, so every folder, including dir itself,
     * remains. The results of delete are ignored, and files that cannot be removed stay behind
     * without any error.
     */
    fun deleteDirContents(dir: File) {
        if (dir.exists() && dir.isDirectory) {
            val files = dir.listFiles()
            files?.forEach { file ->
                if (file.isFile) {
                    file.delete()
                } else if (file.isDirectory) {
                    deleteDirContents(file)
                }
            }
        }
    }

    //取得文件夹的大小
    private fun computeDirSize(file: File): Long {
        // A plain file or a missing path gives 0, because listFiles returns null. The sum adds
        // file lengths, not space used on disk.
        var size: Long = 0
        val list = file.listFiles()
        if (list != null) {
            for (f in list) {
                if (f.isDirectory) {
                    size += computeDirSize(f)
                } else {
                    size += f.length()
                }
            }
        }
        return size
    }

}
