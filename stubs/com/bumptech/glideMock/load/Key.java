package com.bumptech.glideMock.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Stand-in (Glide 4 API, package glideMock): something that adds itself to a cache key. */
public interface Key {
    String STRING_CHARSET_NAME = "UTF-8";
    Charset CHARSET = Charset.forName(STRING_CHARSET_NAME);

    void updateDiskCacheKey(MessageDigest messageDigest);
}
