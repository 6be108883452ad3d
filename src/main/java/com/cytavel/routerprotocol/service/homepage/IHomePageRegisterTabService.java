package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** A module that adds bottom tabs to the home screen: first its tab looks, then its pages. */
public interface IHomePageRegisterTabService {
    void registerTabBasicInfo(Context context);

    void registerPageTab(Context context);
}
