package com.cytavel.routerprotocol.service.homepage.homedialog;

/** A handler that follows its dialog container: new data, page hidden, container destroyed. */
public interface IDialogContainerListener extends IContainerRefresh, IContainerLife {
    void onDestroy();
}
