package com.bumptech.glide.load.engine;

/** Stand-in (Glide 3 API): what to keep on disk (the stand-in caches decoded images in memory only). */
public enum DiskCacheStrategy { ALL, NONE, SOURCE, RESULT }
