/*
 * Extends IAdResultAdapter with getters for an ad's text, images, icon, source, media and render
 * type and video timing, plus a settable mute flag.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

interface IAdvAdResultAdapter :IAdResultAdapter{

   fun getTitle():String?

   fun getDesc():String?

   /** 视频时长  */
   fun getVideoDuration(): Long

   /** 视频当前进度  */
   fun getVideoCurrentPosition(): Long

   /*** 素材类型：视频 or 图片 */
   fun getMediaType(): Int


   /*** 渲染类型：CDP or 本地渲染 */
   fun getRenderType(): Int

   /** * 获取开屏广告图片的列表  */
   fun getImages(): List<ImageData>?


   fun getIconUrl():String?


   fun getSource():String?

   /**
    * 内部使用，设置是否设置需要静音播放
    */
   fun setPlayMuted(muted:Boolean)

   fun hasPlayMuted():Boolean

   /**
    * HBBaseAdvAdResultAdapter reads all its content getters from this object.
    */
   fun getAdData():AdData
}
