package com.cytavel.routerprotocol.service.homepage.homedialog;

/** Told when a new dialog list arrived while this handler's dialog shows. */
public interface IContainerRefresh {
    void onNewDataArrived();
}
