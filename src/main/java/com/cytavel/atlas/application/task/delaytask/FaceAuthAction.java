package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.Logger;

/**
 * After the home page loads: readies the face check's settings. The face check reads its settings per request (FaceAuth.start), so this only tells the log.
 */
public class FaceAuthAction implements IActionPriority, IActionUpdateConfiguration {

    @Override
    public int priority() {
        return 4;
    }

    @Override
    public void asyncUpdateConfiguration(Context context) {
        Logger.debugWithTag("FaceAuthAction", "face check reads its settings per request");
    }
}
