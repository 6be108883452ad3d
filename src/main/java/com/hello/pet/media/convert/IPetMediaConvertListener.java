/*
 * Callbacks for a conversion's progress, its completion, and a numeric error status.
 */
package com.hello.pet.media.convert;

public interface IPetMediaConvertListener {
    void onProgress(float percent);

    void onComplete();

    void onError(int status);
}
