package com.cytavel.platform.scan.internal.manual.model.entity;

/**
 * The server's check of a typed-in bike number: whether it is valid, its bike type, and whether
 * the bike is reported missing.
 */
public class CheckBikeNo {
    private boolean status;
    private int bikeType;
    private boolean missBike;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getBikeType() {
        return bikeType;
    }

    public void setBikeType(int bikeType) {
        this.bikeType = bikeType;
    }

    public boolean isMissBike() {
        return missBike;
    }

    public void setMissBike(boolean missBike) {
        this.missBike = missBike;
    }
}
