package com.cytavel.atlas.application.task.permission;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.application.task.SocketTask;
import com.cytavel.bundlelibrary.util.ClientIdUtils;

import java.util.UUID;

/**
 * Gives this installation its client id, once, after the phone-state permission was granted; a
 * signed-in user's long connection, which waits for it, opens then.
 */
public class InitClientTask implements Runnable {

    private final Context context;

    public InitClientTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(ClientIdUtils.getClientId(context))) {
            ClientIdUtils.saveClientId(context, UUID.randomUUID().toString());
            SocketTask.startSocket(context);
        }
    }
}
