package com.cytavel.routerprotocol.service.homepage.homedialog;

/** Gives the handler of a dialog type before the router's named services are asked. */
public interface IHomeDialogHandlerProvider {
    IHomeDialogHandler provideHandler(String type);
}
