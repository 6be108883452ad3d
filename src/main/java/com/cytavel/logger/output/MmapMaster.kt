package com.cytavel.logger.output

import com.cytavel.logger.fetcher.HelloLogCore
import java.io.File
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * Log files written through memory maps (a crash loses no buffered lines). Each mapped file has a
 * write offset; append returns 0 when written, 3 when the file is full.
 */
object MmapMaster {
    const val STATE_OK = 0
    const val STATE_ERROR = 1
    const val STATE_FULL = 3

    private class Mapped(val buffer: MappedByteBuffer, var offset: Long)

    private val maps = HashMap<String, Mapped>()
    private val offsets = HashMap<String, Long>()

    @JvmStatic
    @Synchronized
    fun isMapped(path: String): Boolean = maps.containsKey(path)

    /** The write offset last kept for the file, or -1 when none is known. */
    @JvmStatic
    @Synchronized
    fun getContentOffset(path: String): Long = maps[path]?.offset ?: offsets[path] ?: -1L

    /** True when the content would not fit at the offset (a new file is needed). */
    @JvmStatic
    @Synchronized
    fun writeAt(path: String, offset: Long, content: String): Boolean =
        offset + content.toByteArray().size > HelloLogCore.MAX_FILE_SIZE

    /** Maps the file (when not yet) and sets where the next append writes. */
    @JvmStatic
    @Synchronized
    fun setOffset(path: String, offset: Long) {
        val m = maps[path] ?: map(path) ?: return
        m.offset = offset.coerceIn(0L, HelloLogCore.MAX_FILE_SIZE.toLong())
        offsets[path] = m.offset
    }

    private fun map(path: String): Mapped? = try {
        RandomAccessFile(File(path), "rw").use { raf ->
            val buffer = raf.channel.map(FileChannel.MapMode.READ_WRITE, 0, HelloLogCore.MAX_FILE_SIZE.toLong())
            Mapped(buffer, 0).also { maps[path] = it }
        }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    @Synchronized
    fun append(path: String, content: String): Int {
        val m = maps[path] ?: map(path) ?: return STATE_ERROR
        val bytes = content.toByteArray()
        if (m.offset + bytes.size > HelloLogCore.MAX_FILE_SIZE) return STATE_FULL
        m.buffer.position(m.offset.toInt())
        m.buffer.put(bytes)
        m.offset += bytes.size
        offsets[path] = m.offset
        return STATE_OK
    }

    /** Writes the mapped pages out and forgets the file. */
    @JvmStatic
    @Synchronized
    fun reset(path: String) {
        maps.remove(path)?.buffer?.force()
        offsets.remove(path)
    }
}
