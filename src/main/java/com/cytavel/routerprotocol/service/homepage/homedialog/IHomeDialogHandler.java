package com.cytavel.routerprotocol.service.homepage.homedialog;

import android.content.Context;

/** Shows one kind of home dialog (found by its popupWindowType) and reports through the callback. */
public interface IHomeDialogHandler {
    void intercept(Context context, Object data, IHomeDialogCallback callback);
}
