package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** Work a module runs once the home page has loaded. */
public interface IHomePageLoadService {
    void afterHomePageLoad(Context context);
}
