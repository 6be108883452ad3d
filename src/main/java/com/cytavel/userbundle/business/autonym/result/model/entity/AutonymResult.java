/*
 * Holds a result parsed by Jackson with a cause text, a status and a certification status. JSON
 * fields without a matching property are ignored instead of failing the parse.
 */
package com.cytavel.userbundle.business.autonym.result.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AutonymResult {

    private String cause;
    /**
     * Both int fields default to 0 when the JSON omits them.
     */
    private int status;

    //认证状态
    private int certStatus;

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public String getCause() {
        return cause;
    }

    public int getStatus() {
        return status;
    }

    public int getCertStatus() {
        return certStatus;
    }

}
