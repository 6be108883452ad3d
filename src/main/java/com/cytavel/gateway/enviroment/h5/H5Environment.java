package com.cytavel.gateway.enviroment.h5;

import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment;

/**
 * The H5 pages of the gateway business lines. It names no root of its own, so the base class's
 * default H5 host is used for every tag.
 */
public class H5Environment extends AbstractBaseH5Environment {

    public H5Environment(String envTag) {
        super("com.cytavel.h5", envTag);
    }

    @Override
    public String getRoot() {
        return "";
    }
}
