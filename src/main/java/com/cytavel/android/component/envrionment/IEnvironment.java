package com.cytavel.android.component.envrionment;

/** An environment whose server addresses are kept in storage. */
public interface IEnvironment {
    void saveServerInfo();

    void reloadServerInfo();
}
