/*
 * Three fields hold the running recording: recorder, its entity and the start time on the elapsed
 * clock. They are all set after the recorder starts, and stopRecord clears them before the upload.
 * Database writes and file reads run on the IO dispatcher from a main-thread scope. Listeners are
 * called on the caller's thread for start, stop and errors, and on the main thread for upload
 * results.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.Base64
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.db.AudioRecordDatabase
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.UploadRecordRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Records one order's trip audio at a time (AAC in an m4a file under the app's files), keeps each
 * recording in the AudioRecordDatabase, and uploads it when it stops; listeners hear every step.
 */
object SCAudioManager {

    /**
     * Insertion-ordered, and a listener added twice is kept once.
     */
    private val listeners = LinkedHashSet<SCAudioListener>()
    /**
     * SupervisorJob keeps one failed insert or upload from cancelling the scope's other
     * coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Non-null exactly while a recording runs; isRecording reads only this.
     */
    private var recorder: MediaRecorder? = null
    private var record: AudioRecordEntity? = null
    private var startElapsed: Long? = null

    fun addListener(listener: SCAudioListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SCAudioListener) {
        listeners.remove(listener)
    }

    fun register(listener: SCAudioListener) = addListener(listener)

    fun unregister(listener: SCAudioListener) = removeListener(listener)

    /**
     * Also true during a recording of any order, not only the one asked about.
     */
    fun isRecording(): Boolean = recorder != null

    fun getRecordingOrderGuid(): String? = record?.orderId

    fun currentOrderId(): String? = getRecordingOrderGuid()

    /** The chronometer base (elapsed realtime) of the running recording. */
    fun getRecordingStartTime(): Long? = startElapsed

    fun recordBase(): Long? = getRecordingStartTime()

    fun startRecording(context: Context, intent: AudioIntent) = startRecord(context, intent)

    fun stopRecording(context: Context) = stopRecord(context)

    /** A recording of another order is stopped first; the same order's goes on. */
    fun startRecord(context: Context, intent: AudioIntent) {
        // The same order while recording returns at once, so the running file and its start time
        // are kept.
        if (record?.orderId == intent.orderGuid && isRecording()) return
        // Stopping first also uploads the previous order's recording before the new one begins.
        if (isRecording()) stopRecord(context)
        val app = context.applicationContext
        // mkdirs has no effect when the folder already exists.
        val dir = File(app.filesDir, "sc_audio").apply { mkdirs() }
        val now = System.currentTimeMillis()
        // The file name joins the order and the wall-clock start, for example order A1 at 5000 ms
        // gives A1_5000.m4a. A missing user guid is stored as an empty user id.
        val entity = AudioRecordEntity(
            orderId = intent.orderGuid,
            driverOrderGuid = intent.driverOrderGuid,
            userId = DBAccessor.getInstance().userAccessor.userGuid ?: "",
            roleType = intent.userType,
            orderStatus = intent.orderStatus,
            path = File(dir, "${intent.orderGuid}_$now.m4a").absolutePath,
            recordStartTime = now,
            splitStartTime = now,
            uploadStatus = AudioRecordEntity.STATUS_OPEN
        )
        val mediaRecorder = MediaRecorder()
        // Source, format, encoder, file, prepare and start must run in this order for
        // MediaRecorder.
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(entity.path)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            // The failed recorder is released and no state is set, so isRecording stays false and
            // no row is inserted.
            mediaRecorder.release()
            listeners.toList().forEach { it.onRecordError(intent.orderGuid, -1, e.message ?: "record failed") }
            return
        }
        recorder = mediaRecorder
        record = entity
        startElapsed = SystemClock.elapsedRealtime()
        // The insert runs later on IO and writes the row id back into the entity; start listeners
        // are called before it finishes.
        scope.launch {
            entity.id = withContext(Dispatchers.IO) { AudioRecordDatabase.getInstance(app).audioRecordDao().insert(entity) }
        }
        // Listeners are copied first so one may add or remove itself during the callback.
        listeners.toList().forEach { it.onRecordStart(intent.orderGuid) }
    }

    /** Ends the recording, then uploads it. */
    fun stopRecord(context: Context) {
        // Both must be set; with either null this does nothing.
        val mediaRecorder = recorder ?: return
        val entity = record ?: return
        try {
            mediaRecorder.stop()
        } catch (e: Exception) {
            // nothing was recorded yet; the empty file is still kept
        }
        mediaRecorder.release()
        // Cleared before the upload so a new startRecord can begin at once.
        recorder = null
        record = null
        // Whole seconds on the elapsed clock, rounded down: a start at 10,000 ms and a stop at
        // 105,400 ms give 95. A missing start time gives 0.
        entity.duration = ((SystemClock.elapsedRealtime() - (startElapsed ?: SystemClock.elapsedRealtime())) / 1000).toInt()
        entity.uploadStatus = AudioRecordEntity.STATUS_CLOSE
        startElapsed = null
        listeners.toList().forEach { it.onRecordStop(entity.orderId) }
        upload(context.applicationContext, entity)
    }

    private fun upload(app: Context, entity: AudioRecordEntity) {
        scope.launch {
            val dao = AudioRecordDatabase.getInstance(app).audioRecordDao()
            // A file that is gone gives empty content, but the upload is still sent.
            val content = withContext(Dispatchers.IO) {
                File(entity.path).takeIf { it.exists() }?.readBytes()?.let { Base64.encodeToString(it, Base64.NO_WRAP) } ?: ""
            }
            val rsp = SCRepo.uploadRecord(
                UploadRecordRequest(entity.orderId, entity.fragmentIndex, entity.duration, entity.getOssPath(), content)
            )
            // Only a successful reply marks the row uploaded and keeps its storage path; otherwise
            // it stays closed.
            if (rsp.isSuccess) {
                entity.ossResult = entity.getOssPath()
                entity.uploadStatus = AudioRecordEntity.STATUS_UPLOADED
            }
            // The row is written whether or not the upload succeeded, so a failed one is stored as
            // closed.
            withContext(Dispatchers.IO) { dao.update(entity) }
            listeners.toList().forEach {
                if (rsp.isSuccess) it.onUploadComplete(entity.orderId, null, null) else it.onUploadFail(entity.orderId, rsp.code, rsp.msg)
            }
        }
    }
}
