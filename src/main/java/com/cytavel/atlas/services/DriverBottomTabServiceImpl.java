package com.cytavel.atlas.services;

import com.cytavel.platform.service.bottomtab.IDriverBottomTabHitService;

/**
 * The app's bottom-tab hit service, registered by the generated service table; its interface asks
 * nothing of it.
 */
public class DriverBottomTabServiceImpl implements IDriverBottomTabHitService {
}
