/*
 * Holds the server's answer to whether the user has passed real-name authentication, as one
 * boolean behind a bean getter and setter.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

public class CheckAuthenticationEntity implements Serializable {
    /**
     * Stays false when the reply omits it.
     */
    private boolean authenticationFlag;

    public boolean isAuthenticationFlag() {
        return authenticationFlag;
    }

    public void setAuthenticationFlag(boolean authenticationFlag) {
        this.authenticationFlag = authenticationFlag;
    }
}
