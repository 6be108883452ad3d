package com.pet.business.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log

object MediaUtils {
    private var mediaPlayer: MediaPlayer?=null
    fun playMedia(context: Context,url: String){
        // url is only used when a player is created. A player that is not playing restarts with
        // the source it was built from.
        if(mediaPlayer==null){
            mediaPlayer=MediaPlayer.create(context, Uri.parse(url))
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
