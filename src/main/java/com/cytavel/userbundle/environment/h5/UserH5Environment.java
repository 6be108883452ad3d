/*
 * Supplies the user bundle's H5 environment: a fixed web root for hybrid pages, and a mapping from
 * the inherited authUrl value to a short environment tag.
 */
package com.cytavel.userbundle.environment.h5;

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment;

public class UserH5Environment extends AbstractBaseH5Environment {
    public UserH5Environment(String env) {
        // Passes the bundle's package name, together with env, to the base environment.
        super("com.cytavel.userbundle", env);
    }

    @Override
    protected String getRoot() {
        return "https://m.ridehub.example/ebike-h5/";
    }

    // Environment tag for the current build; production and unknown environments get none.
    public String initArticleUrl() {
        switch (authUrl) {
            case "vuat":
                return "vuat";
            case "fat":
                return "fat";
            case "dev":
            // Both dev and devTest map to the same dev tag.
            case "devTest":
                return "dev";
            case "uat":
                return "uat";
            case "pro":
            default:
                return "";
        }
    }
}
