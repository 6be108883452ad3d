package com.pet.glide.load.resource.bitmap;

/** Stand-in for the repackaged Glide's CircleCrop (see com.pet.glide.Glide). */
public class CircleCrop extends com.bumptech.glideMock.load.resource.bitmap.CircleCrop {
}
