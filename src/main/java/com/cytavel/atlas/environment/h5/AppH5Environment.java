package com.cytavel.atlas.environment.h5;

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment;

public class AppH5Environment extends AbstractBaseH5Environment {
    public AppH5Environment(String channelFolder, String envName) {
        super(envName, channelFolder);
    }

    @Override
    protected String getRoot() {
        // Fixed H5 root shared by every environment name and channel folder.
        return "https://m.example/ebike-h5/";
    }

    /** A page of the H5 app: its route after the index page. */
    public String buildPageUrl(String path) {
        return buildRootUrl(path);
    }

}
