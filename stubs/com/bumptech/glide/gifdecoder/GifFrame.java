package com.bumptech.glide.gifdecoder;

/** Stand-in (Glide 3's gifdecoder): one frame of a GIF; delay in milliseconds. */
class GifFrame {
    int delay;
}
