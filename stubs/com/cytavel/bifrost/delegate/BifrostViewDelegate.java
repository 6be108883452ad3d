package com.cytavel.bifrost.delegate;

import android.view.View;

/** Part of the Bifrost mini-app SDK stand-in: an opened page's view. */
public interface BifrostViewDelegate {
    View getContentView();
}
