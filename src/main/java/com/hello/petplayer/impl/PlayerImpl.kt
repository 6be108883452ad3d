/*
 * Base IPlayer implementation that records the data source path, the UBT video info and one
 * listener of each kind: prepared, size change, error and completion. Construction registers the
 * instance with PlayerManager under its hashCode, together with a stack trace captured at that
 * moment, and release removes that entry. Subclasses report playback events through the protected
 * notify methods, which pass this player to whichever listener is set.
 */
package com.hello.petplayer.impl

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.ExoPlayer
import com.hello.petplayer.IPlayer
import com.hello.petplayer.LogUtils
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.manager.PlayerManager
import com.hello.petplayer.ubt.PetVideoUbt
import java.io.IOException

/**
 * Player impl
 */
open class PlayerImpl(context: Context?, mParams:PlayerParams): IPlayer {

    private val params = mParams
    protected var videoInfo: PetVideoUbt.VideoInfo? = null
    protected var path:String?=null
    private var preparedListener:IPlayer.OnPreparedListener ?= null
    private var videoSizeChangedListener:IPlayer.OnVideoSizeChangedListener ?= null
    private var errorListener:IPlayer.OnErrorListener ?= null
    private var completionListener:IPlayer.OnCompletionListener ?= null

    /**
     * The hashCode used here is the key that release removes again, so it must stay the same for
     * the object's lifetime. The Throwable is never thrown; it only records where the player was
     * created.
     */
    init {
        PlayerManager.getInstance().addPlayer(
            this.hashCode(),
            LogUtils.getStackTrace(Throwable())
        )
    }

    override fun setUbtVideoInfo(petVideoUbt: PetVideoUbt.VideoInfo) {
        videoInfo=petVideoUbt
    }

    override fun getUbtVideoInfo():PetVideoUbt.VideoInfo {
        // Without an earlier setUbtVideoInfo call, each call returns a new empty VideoInfo that is
        // not stored, so changes made to it are lost.
        return videoInfo ?: PetVideoUbt.VideoInfo()
    }

    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class, IllegalStateException::class)
    override fun setDataSource(path: String) {
        // Only stores the path; nothing is opened or checked here.
        this.path=path
    }

    override fun addAnalyticsListener(analyticsListener: PetVideoQoEListener) {


    }

    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class, IllegalStateException::class)
    override fun getExoPlayer(): ExoPlayer? {

        return null
    }

    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class, IllegalStateException::class)
    override fun setDataSource(context: Context, uri: Uri, headers: MutableMap<String, String>) {
        setDataSourceWithHeaders(context, uri, headers)
    }

    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class, IllegalStateException::class)
    override fun setDataSource(context: Context, uri: Uri) {

    }

    override fun setLooping(looping: Boolean) {


    }



    override fun setSurface(surface: Surface?) {



    }

    override fun setMuted(muted: Boolean) {



    }

    override fun setSpeed(speed: Float) {


    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun setVolume(volume: Float) {


    }

    override fun getCurrentPosition(): Long {

        return 0L

    }

    override fun getDuration(): Long {

        return 0L
    }

    override fun isLooping(): Boolean {
        return false
    }

    @Throws(IllegalStateException::class)
    override fun seekTo(position: Long) {


    }

    @Throws(IllegalStateException::class)
    override fun start() {


    }

    @Throws(IllegalStateException::class)
    override fun stop() {


    }

    @Throws(IllegalStateException::class)
    override fun pause() {


    }

    override fun reset() {


    }

    @Throws(IllegalStateException::class)
    override fun prepareAsync() {

    }

    override fun release() {
        // Only unregisters from PlayerManager, so subclasses that override release need to call
        // super or their entry stays registered.
        PlayerManager.getInstance().removePlayer(
            this.hashCode()
        )
    }

    override fun setPlayListener(listener: PetPlayListener) {


    }

    /**
     * 视频准备完成
     */
    protected fun notifyPrepared(){
        // Does nothing when no listener is set; the same holds for every notify method below.
        preparedListener?.onPrepared(this)

    }

    /**
     * 视频大小改变了
     */
    protected fun notifyVideoSizeChanged(width: Int, height: Int, rotation: Int, ratioX: Float, ratioY: Float){

        // All values pass through unchanged; width and height are not adjusted for rotation here.
        videoSizeChangedListener?.onVideoSizeChanged(this,width,height,rotation,ratioX,ratioY)

    }

    /**
     * 视频播放完成
     */
    protected fun notifyCompletion(){
        completionListener?.onCompletion(this)
    }

    /**
     * Each setter replaces the previous listener of its kind, so only the latest one receives
     * events.
     */
    override fun setOnPreparedListener(listener: IPlayer.OnPreparedListener) {
        preparedListener=listener
    }

    override fun setOnVideoSizeChangedListener(listener: IPlayer.OnVideoSizeChangedListener) {
        videoSizeChangedListener=listener
    }

    override fun setOnErrorListener(listener: IPlayer.OnErrorListener) {
        errorListener=listener
    }

    override fun setOnCompletionListener(listener: IPlayer.OnCompletionListener) {
        completionListener=listener
    }

    /**
     * 通知错误
     */
    protected fun notifyError(what: Int, message: String?){

        // what and message reach the listener as given; with no error listener set, the error is
        // not reported anywhere here.
        errorListener?.onError(this,what,message)

    }
}
