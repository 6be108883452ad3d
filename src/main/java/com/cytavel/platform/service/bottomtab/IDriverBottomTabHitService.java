package com.cytavel.platform.service.bottomtab;

/** Router service key for the driver bottom-tab hit handler. */
public interface IDriverBottomTabHitService {
}
