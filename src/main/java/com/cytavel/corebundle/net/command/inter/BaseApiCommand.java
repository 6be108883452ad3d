package com.cytavel.corebundle.net.command.inter;

/** A command that calls a server API. */
public interface BaseApiCommand extends ICommand {
    interface Callback {
        void onFailed(int errorCode, String msg);

        void onCanceled();

        /** True once the receiver is gone: results are then dropped. */
        boolean isDestroy();
    }
}
