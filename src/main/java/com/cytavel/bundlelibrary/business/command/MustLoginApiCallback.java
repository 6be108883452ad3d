package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.command.inter.MustLoginApiCommand;

/** Result of a must-login API call: its data, or failure / not-logged-in. */
public interface MustLoginApiCallback<Data> extends MustLoginApiCommand.Callback {
    void onApiSuccess(Data data);
}
