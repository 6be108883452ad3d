/*
 * Lets a caller hand back a command that fails without any I/O, so code that runs commands gets
 * the error through the same callback path as a real failure.
 */
package com.cytavel.bundlelibrary.business.command.error;

import android.content.Context;

import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.corebundle.net.command.inter.BaseApiCommand;

/** A command that sends nothing: run, it reports its error code and message to the callback. */
public class ErrorCommandImpl extends AbstractIOCommand {
    private final int errorCode;
    private final String message;
    private final BaseApiCommand.Callback callback;

    public ErrorCommandImpl(Context context, int errorCode, String message, BaseApiCommand.Callback callback) {
        super(context);
        this.errorCode = errorCode;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The failure is posted through the base command rather than called inline, and it is
        // dropped when the callback is null or already destroyed.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !callback.isDestroy()) {
                    callback.onFailed(errorCode, message);
                }
            }
        });
    }
}
