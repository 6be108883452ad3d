package com.hello.pet.media.config

/** 视频时常限制 */
const val TIMEOUT_MILLIS: Long = 1000L

/** 最大视频时长（秒） */
const val MAX_DURATION_SECONDS: Int = 60 * 5

/** 最大视频文件大小（字节） */
const val MAX_FILE_SIZE_BYTES: Long = 1024 * 1024 * 4L

/** 最大的长边 */
const val MAX_LONG_EDGE: Long = 1280L

/** 支持的视频格式 */
const val VIDEO_EXTENSION: String = "mp4"

/** 视频存储目录 */
const val VIDEO_DIR: String = "miaowa_videos"

/** 封面存储目录 */
const val COVER_DIR: String = "miaowa_covers"

/** 图片存储目录 */
const val PICTURE_DIR: String = "miaowa_pictures"
