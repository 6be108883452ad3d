package com.cytavel.h5offline.core;

import com.cytavel.h5offline.core.vo.OfflinePkg;

/** Knows the installed packages by build id. */
public interface OfflineController {
    OfflinePkg getOfflinePkg(String guid);
}
