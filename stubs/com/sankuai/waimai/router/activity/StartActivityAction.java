package com.sankuai.waimai.router.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

/** Stand-in (WMRouter): starts the activity of a request itself; true when it did. */
public interface StartActivityAction {
    boolean startActivity(UriRequest request, Intent intent) throws ActivityNotFoundException, SecurityException;
}
