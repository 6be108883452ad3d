package com.cytavel.corebundle.net.command.inter;

/** The result of an API command: its data, or a failure / cancel. */
public interface ApiCallback<Data> extends BaseApiCommand.Callback {
    void onSuccess(Data data);
}
