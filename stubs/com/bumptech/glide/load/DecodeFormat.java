package com.bumptech.glide.load;

/** Stand-in (Glide 3 API). */
public enum DecodeFormat { PREFER_ARGB_8888, PREFER_RGB_565, DEFAULT }
