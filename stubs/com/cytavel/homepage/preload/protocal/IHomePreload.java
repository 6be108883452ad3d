package com.cytavel.homepage.preload.protocal;

import android.content.Context;

/**
 * Stand-in for the home page module's preload protocol (com.cytavel.homepage, not part of this
 * app): a home card that loads its data ahead of the page.
 */
public interface IHomePreload {
    void preload(Context context);
}
