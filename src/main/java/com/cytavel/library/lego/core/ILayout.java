package com.cytavel.library.lego.core;

import com.cytavel.library.lego.support.ExtensionManager;

/** A module drawn from a layout resource, which the page may inflate ahead of time. */
public interface ILayout {
    int getLayoutId(int viewType);

    ExtensionManager getExtension();

    void setExtension(ExtensionManager extension);
}
