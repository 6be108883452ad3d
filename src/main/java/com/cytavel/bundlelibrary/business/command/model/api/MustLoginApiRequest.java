package com.cytavel.bundlelibrary.business.command.model.api;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback;
import com.cytavel.bundlelibrary.business.command.MustLoginApiCommandImpl;
import com.cytavel.corebundle.net.command.inter.ICommand;
import com.cytavel.corebundle.net.model.api.ApiRequest;

/**
 * A legacy API request that needs the user logged in: its command fills the stored token (and
 * ticket) before posting, and an invalid token sends the user to login.
 */
public abstract class MustLoginApiRequest<Data> extends ApiRequest<Data> {

    public MustLoginApiRequest(String action, String rootUrl) {
        super(action, rootUrl);
    }

    /** The command that posts this request with the stored login. */
    public ICommand buildCmd(Context context, boolean queueable, MustLoginApiCallback<Data> callback) {
        MustLoginApiCommandImpl<Data> command = new MustLoginApiCommandImpl<>(context, getRootUrl(), this, null, true, callback);
        command.setTestCallback(this);
        return command;
    }
}
