package com.pet.mall.service.model;

/**
 * Whether the user's shop account of one origin (1 Taobao, 2 JD, 3 PDD) is bound: status 1 bound,
 * 0 not bound.
 */
public class MallBindInfo {
    private Integer origin;
    private int status;

    public Integer getOrigin() { return origin; }

    public void setOrigin(Integer origin) { this.origin = origin; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public boolean isBind() { return status == 1; }
}
