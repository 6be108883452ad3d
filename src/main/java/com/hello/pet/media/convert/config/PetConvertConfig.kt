/*
 * Holds the conversion settings shared across the app and turns them into an ffmpeg argument list.
 * At creation it probes MediaCodec encoders listed as mime:name keys, and records the chosen
 * encoder name and the color formats that each probe reports. Callers set the size, the time range
 * and an optional log file on the single instance, then call buildCommand, which passes these and
 * the source stream to PetConvertCmdBuilder. Because the instance is shared, values from an
 * earlier conversion remain until they are set again.
 */
package com.hello.pet.media.convert.config

import android.media.MediaCodec
import android.util.Log
import com.hello.pet.media.PetMediaModule
import com.hello.pet.media.convert.CmdList
import com.hello.pet.media.model.PetMediaStream
import com.cytavel.magiccube.utils.checkValid
import kotlin.math.max

class PetConvertConfig {

    var width = 0
    var height = 0
    var startTime = 0L
    var endTime = 0L
    private var maxBitrate: Int = 0
    private var outputFile: String? = null
    /**
     * Every successful probe adds to this list, so it may hold formats from several encoders.
     */
    val supportedColorFormats = ArrayList<Int>()

    /** pixel formats supported by the probed encoder */
    private val yuvFormatSupport = HashMap<String, String>()

    /** 硬编码编码器*/
    private var encoderName: String = ""

    /** 为true时使用原视频码率*/
    private var autoBitrate: Boolean = true

    companion object {

        /**
         * Keys take the form mime type, a colon, then the ffmpeg encoder name, and parseCodecPair
         * splits them.
         */
        const val hwCodecKey = "video/avc:h264_hlmediacodec"

        /** software codec name */
        const val swCodecName = "libx264"

        const val colorFormatYuv420PackedPlanar = 20

        const val colorFormatYuv420Planar = 19

        const val colorFormatYuv420SemiPlanar = 21

        const val qualityStep16 = 16

        const val qualityStep24 = 24

        const val qualityStep32 = 32

        const val qualityStep40 = 40

        const val qualityStep48 = 48

        const val qualityStep56 = 56

        const val qualityStep101 = 101

        private val INSTANCE = PetConvertConfig()

        fun getInstance(): PetConvertConfig = INSTANCE

        /**
         * encoderName stays empty unless some probe succeeded.
         */
        fun isSupported(): Boolean =
            PetMediaModule.INSTANCE.isConvertNewFeatureInGray() && getInstance().encoderName.checkValid()
    }

    private val codecMap = HashMap<String, String>()

    init {

        codecMap[("video/hevc:hevc_hlmediacodec")] = ""
        codecMap[(hwCodecKey)] = ""

        //覆盖兜底的编解码器名称
        val codecName = PetMediaModule.INSTANCE.getCodecName()
        val overriderCodecName = if (codecName.isNullOrEmpty()) hwCodecKey else codecName
        val codecNamePair = parseCodecPair(overriderCodecName)
        // If the preferred codec cannot be parsed or probed, it is removed and every remaining key
        // is probed in turn. Each success overwrites encoderName, so the last working key in map
        // order wins.
        if (codecNamePair == null || !probeEncoder(codecNamePair.first, codecNamePair.second)) {
            codecMap.remove(overriderCodecName)
            for (codecKey in codecMap.keys) {
                val pair = parseCodecPair(codecKey) ?: continue
                //依次探测剩余的编码器
                probeEncoder(pair.first, pair.second)
            }
        }
    }

    private fun parseCodecPair(codecInfo: String): Pair<String, String>? {
        val codecNames = codecInfo.split(":")
        if (codecNames.size == 2) {
            return Pair(codecNames[0], codecNames[1])
        }
        return null
    }

    /**
     * probe mediacodec is supported
     */
    private fun probeEncoder(mimeName: String, encoderName: String): Boolean {
        // Any exception, such as having no encoder for the mime type, returns false and leaves
        // encoderName unchanged. The codec is released before its formats are used.
        return try {
            val encoder = MediaCodec.createEncoderByType(mimeName)
            val colorFormats = try {
                encoder.codecInfo.getCapabilitiesForType(mimeName).colorFormats
            } finally {
                encoder.release()
            }
            colorFormats.forEach {
                Log.d("pet", "support color format = $it")
                supportedColorFormats.add(it)
                if (it == colorFormatYuv420Planar) {
                    yuvFormatSupport["yuv420p"] = ""
                }
            }
            this@PetConvertConfig.encoderName = encoderName
            true
        } catch (e: Exception) {
            false
        }
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height

        //初始化码率
        autoBitrate = true
        maxBitrate = 0
        // The cap depends on the longer side, e.g. 1280x720 gives 4096 and 640x360 gives 2048. A
        // longer side above 1280 or at most 320 keeps autoBitrate, so the source rate is used.
        // Both fields are reset first so that an earlier call cannot carry over.
        if (max(width, height) in 641..1280) {
            maxBitrate = 4096
            autoBitrate = false
            return
        }
        if (max(width, height) in 481..640) {
            maxBitrate = 2048
            autoBitrate = false
            return
        }
        if (max(width, height) in 321..480) {
            maxBitrate = 1024
            autoBitrate = false
            return
        }
    }

    fun setTimeRange(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }

    fun setOutputFile(file: String) {
        outputFile = file
    }

    /**
     * Defaults to nv12, and returns null only when the source is yuv420p and a probe reported
     * color format 19, in which case no -pix_fmt is passed.
     */
    private fun pixelFormatFor(videoStream: PetMediaStream): String? {
        var pixelFormat: String? = "nv12"
        if (videoStream.pix_fmt?.lowercase() == "yuv420p" && yuvFormatSupport.containsKey("yuv420p")) {
            //编码器支持yuv420p时不指定像素格式
            pixelFormat = null
        }
        return pixelFormat
    }


    @Suppress("SameParameterValue")
    fun buildCommand(
        path: String,
        videoStream: PetMediaStream,
        toPath: String,
        useHardwareCodec: Boolean = true
    ): CmdList {
        val builder = PetConvertCmdBuilder(videoStream)

        //初始化 input
        builder.appendReportInput(path)
        if (outputFile.checkValid()) {
            builder.appendPetLog(outputFile!!)
        }
        var PetLogLevel = PetMediaModule.INSTANCE.getConvertLogLevel()
        // A level of 0 is replaced by qualityStep24.
        if (PetLogLevel == 0) {
            PetLogLevel = qualityStep24
        }
        builder.appendPetLogLevel(PetLogLevel)

        //初始化
        builder.setFastStart()
        pixelFormatFor(videoStream)?.let { builder.setPixelFormat(it) }
        builder.setAudioCodec()

        //设置视频编码器
        if (useHardwareCodec) {
            builder.setVideoCodec(encoderName)
        } else {
            builder.setVideoCodec(swCodecName)
        }

        //压缩宽高
        builder.setScale(width, height)
        //设置压缩视频码率
        var bitrate = (videoStream.bit_rate / 1024).toInt()
        // The source bit_rate was divided by 1024 above, e.g. 8388608 gives 8192, and a cap chosen
        // by setSize replaces that value.
        if (!autoBitrate && maxBitrate > 0) {
            bitrate = maxBitrate
        }

        //视频压缩帧率
        builder.setFrameRateAndGop()

        builder.setVideoBitrate(bitrate)

        //截取视频
        builder.setTrim(startTime, endTime - startTime)

        //输出文件
        builder.setOutputPath(toPath)
        // Arguments come out in call order: input and logging, container and pixel options,
        // codecs, scale, rate and GOP, bitrate, trim, then output.
        return builder.cmdList
    }
}
