package com.cytavel.support.scheme;

import android.content.Intent;

/** A screen that can be opened from a link: reads the link's parameters from its intent. */
public interface ISchemeSupport {
    boolean isFromScheme(Intent intent);

    String getSchemeParam(Intent intent, String key);

    boolean getSchemeBooleanParam(Intent intent, String key, boolean defaultValue);
}
