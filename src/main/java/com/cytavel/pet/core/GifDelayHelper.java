/*
 * Overrides the per-frame delay of a Glide GifDrawable by using reflection to reach the decoder's
 * private header, then its frames list, then each frame's delay field. Resources that are not a
 * GifDrawable are left untouched.
 */
package com.cytavel.pet.core;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.lang.reflect.Field;
import java.util.List;

class GifDelayHelper {

    public static void setGifFrameDelay(GlideDrawable resource, int delayTime) {
        try {
            if (resource instanceof GifDrawable) {
                GifDrawable gifDrawable = (GifDrawable) resource;
                Field fieldState = GifDecoder.class.getDeclaredField("header");
                fieldState.setAccessible(true);
                GifHeader header = (GifHeader) fieldState.get(gifDrawable.getDecoder());

                Field framesField = GifHeader.class.getDeclaredField("frames");
                framesField.setAccessible(true);
                List framesList = (List) framesField.get(header);

                if (framesList.size() > 0) {
                    // The delay field is looked up once on the first frame's class and reused for
                    // every frame, and an empty frames list changes nothing.
                    Field delayField = framesList.get(0).getClass().getDeclaredField("delay");
                    delayField.setAccessible(true);

                    // 延时无效时每帧使用默认值 40
                    if (delayTime <=0){
                        for (Object frame : framesList) {
                            delayField.set(frame, 40);
                        }
                    }else{
                        for (Object frame : framesList) {
                            delayField.set(frame, delayTime);
                        }
                    }
                }
            }
        } catch (Throwable thr) {
            // Any failure, such as a missing field, is printed and swallowed, so the delays stay
            // as decoded.
            thr.printStackTrace();
        }

    }
}
