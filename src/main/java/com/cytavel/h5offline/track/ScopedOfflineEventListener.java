package com.cytavel.h5offline.track;

import com.cytavel.h5offline.core.event.BaseOfflineEventListener;

/** Listens to the offline events of one page while it is on screen. */
public class ScopedOfflineEventListener extends BaseOfflineEventListener {
}
