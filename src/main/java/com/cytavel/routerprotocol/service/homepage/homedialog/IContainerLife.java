package com.cytavel.routerprotocol.service.homepage.homedialog;

/** Told when the page holding the dialogs is hidden. */
public interface IContainerLife {
    void onPageHide();
}
