package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

/** Stand-in (Glide 3 API). */
public interface Transformation<T> {
    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

    String getId();
}
