package com.cytavel.atlas.business.portal.presenter;

/**
 * Owned by the home page for its lifetime; released when the page is destroyed.
 */
public class DisasterRecoveryManager {

    public void release() {
    }
}
