package com.cytavel.advertbundle.splash;

/**
 * Marks the screen the splash advert hands over to when it finishes.
 */
public interface AdvertFinishCallBack {
}
