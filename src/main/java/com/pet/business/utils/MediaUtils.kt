package com.pet.business.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log

object MediaUtils {
    private var mediaPlayer: MediaPlayer?=null
    private var mediaUrl: String?=null
    fun playMedia(context: Context,url: String){
        // A player is built (the old one released) when there is none or url is not the one it
        // was built from. A player of the same url that is not playing starts again.
        if(mediaPlayer==null || url != mediaUrl){
            mediaPlayer?.release()
            mediaPlayer=MediaPlayer.create(context, Uri.parse(url))
            mediaUrl=url
        }
        if (mediaPlayer == null) return
        // A playing player is stopped, released and rebuilt from url, so playback begins again
        // from the start.
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release();
            mediaPlayer = MediaPlayer.create(
                context,
                Uri.parse(url)
            )
            mediaPlayer?.start()
            Log.i("aaa", "MpassSoundPool ---> isPlaying")
        } else {
            mediaPlayer!!.start()
            Log.i("aaa", "MpassSoundPool ---> else ")
            mediaPlayer!!.setOnBufferingUpdateListener { mp, percent -> }
        }
    }
}
