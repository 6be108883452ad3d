package com.cytavel.corebundle.net.command.inter;

import android.content.Context;

/** Checks the network after a failed call. */
public interface TestNetCommand extends ICommand {
    interface Callback {
        /** The network is up although the call failed (e.g. the server address may be wrong). */
        void textNetCallback(Context context);
    }
}
