package com.pet.circle.main.publishtask;

import com.pet.circle.main.model.PublishResponse;

/** Progress and outcome of a publish chain. */
public interface PublishListener {
    void onStart();

    void onProgress(int current, int max);

    void onComplete(PublishResponse publishResp);

    void onFail(int code, String msg);

    void onCancel();
}
