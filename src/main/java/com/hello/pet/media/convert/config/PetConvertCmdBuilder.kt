/*
 * Collects ffmpeg command-line arguments one option at a time into cmdList, which the caller reads
 * when finished. Each method appends a flag and its value in call order, so appendReportInput must
 * come first because it adds the program name and the input, and setOutputPath must come last. The
 * stream passed in is read only by setFrameRateAndGop.
 */
package com.hello.pet.media.convert.config

import com.hello.pet.media.convert.CmdList
import com.hello.pet.media.model.PetMediaStream

class PetConvertCmdBuilder(private val videoStream: PetMediaStream) {

    val cmdList: CmdList = CmdList()

    fun appendReportInput(path: String) {
        cmdList.append("ffmpeg")
        cmdList.append("-report")
        cmdList.append("-i")
        cmdList.append(path)
    }

    fun appendPetLog(file: String) {
        cmdList.append("-petlog")
        cmdList.append(file)
    }

    fun appendPetLogLevel(level: Int) {
        cmdList.append("-petloglevel")
        cmdList.append(level.toString())
    }

    fun setH264Profile() {
        cmdList.append("-profile:v")
        cmdList.append("main")
        cmdList.append("-level")
        cmdList.append("3.1")
    }

    fun setFastStart() {
        cmdList.append("-movflags")
        cmdList.append("faststart")
    }

    fun setVideoCodec(codecName: String) {
        cmdList.append("-c:v")
        cmdList.append(codecName)
    }

    fun setAudioCodec() {
        cmdList.append("-c:a")
        cmdList.append("aac")
    }

    fun setPixelFormat(format: String) {
        cmdList.append("-pix_fmt")
        cmdList.append(format)
    }

    fun setThreads(count: Int) {
        cmdList.append("-threads")
        cmdList.append(count)
    }

    /**
     * An odd size is lowered by one so both sides stay even, e.g. 721x405 becomes scale=720x404.
     */
    fun setScale(width: Int, height: Int) {
        val safeWidth = if (width % 2 == 0) width else width - 1
        val safeHeight = if (height % 2 == 0) height else height - 1
        cmdList.append("-vf")
        cmdList.append(String.format("scale=%dx%d", safeWidth, safeHeight))
    }

    /**
     * Both values arrive in milliseconds and are truncated to whole seconds, e.g. a 1500 ms start
     * and a 9999 ms length give -ss 1 -t 9.
     */
    fun setTrim(startTime: Long, duration: Long) {
        cmdList.append("-ss")
        cmdList.append((startTime / 1000).toString())
        cmdList.append("-t")
        cmdList.append((duration / 1000).toString())
    }

    fun setVideoTimescale() {
        cmdList.append("-video_track_timescale")
        cmdList.append("1000")
    }

    fun setFrameRateAndGop() {
        val split = videoStream.r_frame_rate.split("/")
        var fps: Int
        if (split.isNotEmpty() && split.size == 2) {
            // Integer division, so "30000/1001" gives 29; a zero denominator or a non-numeric part
            // falls back to 30.
            val num = split[0].toIntOrNull()
            val den = split[1].toIntOrNull()
            fps = if (num != null && den != null && den != 0) num / den else 30
        } else {
            fps = 30
        }
        // Rates above 30 are capped, and the GOP is two seconds of frames, e.g. 60/1 gives -r 30
        // -g 60 and 25/1 gives -r 25 -g 50.
        if (fps > 30) {
            fps = 30
        }
        cmdList.append("-r")
        cmdList.append(fps)
        cmdList.append("-g")
        cmdList.append(String.format("%d", fps * 2))
    }

    /**
     * The output path is followed by -y so that ffmpeg overwrites an existing file without asking.
     */
    fun setOutputPath(path: String) {
        cmdList.append(path)
        cmdList.append("-y")
    }

    /**
     * The value is taken in kilobits, e.g. 4096 becomes -b:v 4096k.
     */
    fun setVideoBitrate(bitrate: Int) {
        cmdList.append("-b:v")
        cmdList.append(String.format("%dk", bitrate))
    }
}
