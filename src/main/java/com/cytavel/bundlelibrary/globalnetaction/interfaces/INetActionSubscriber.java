package com.cytavel.bundlelibrary.globalnetaction.interfaces;

/** Told of the app-wide network actions: the primary one and the secondary one. */
public interface INetActionSubscriber {
    void onPrimaryNetAction();

    void onSecondaryNetAction();
}
