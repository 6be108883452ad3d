package com.bumptech.glide.gifdecoder;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (Glide 3's gifdecoder): the frames read from a GIF. */
public class GifHeader {
    List<GifFrame> frames = new ArrayList<>();

    public int getNumFrames() {
        return frames.size();
    }
}
