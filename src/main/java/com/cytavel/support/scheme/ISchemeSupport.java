package com.cytavel.support.scheme;

import android.content.Intent;

/**
 * A screen that can be opened from a scheme link and read the link's parameters.
 */
public interface ISchemeSupport {

    boolean isFromScheme(Intent intent);

    String getSchemeParam(Intent intent, String key);

    boolean getSchemeBooleanParam(Intent intent, String key, boolean defaultValue);
}
