/*
 * Runs a command only when a signed-in user is stored. run reads the user JSON through DBAccessor
 * and parses it into UserInfo. With a user it calls the subclass's callWithUserInfo; without one
 * it posts a not-logged-in notice. notLoginOrTokenInvalidError is also the path subclasses take
 * when the server rejects the token.
 */
package com.cytavel.bundlelibrary.business.command.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.inter.MustLoginCommand;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.utils.JsonUtils;

/**
 * description:
 * 需要登录的命令模式的默认实现。
 */

public abstract class AbstractMustLoginCommandImpl
        extends AbstractIOCommand
        implements MustLoginCommand {


    private MustLoginCommand.Callback callback;
    /**
     * Kept for subclasses, which use it for the app version and the connectivity test command.
     */
    protected Context context;

    public AbstractMustLoginCommandImpl(Context context) {
        this(context, null);
    }

    public AbstractMustLoginCommandImpl(Context context, MustLoginCommand.Callback callback) {
        super(context);

        this.context = context;

        this.callback = callback;
    }

    @Override
    public void run() {
        final UserInfo userInfo = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getUserInfoJson(),UserInfo.class);
        // A missing user, or JSON that parses to null, takes the not-logged-in path instead of
        // calling the API.
        if (userInfo == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The check happens when the posted runnable runs, and
                    // notLoginOrTokenInvalidError checks once more.
                    if (callback == null || callback.isDestroy()) {
                        return;
                    }
                    notLoginOrTokenInvalidError();
                }
            });

        } else {
            callWithUserInfo(userInfo);
        }
    }

    protected void notLoginOrTokenInvalidError() {
        // With a null callback, as under the one-argument constructor, nothing is reported.
        if (callback == null || callback.isDestroy()) {
            return;
        }
        callback.notLoginOrTokenInvalidError();
    }
}
