package com.cytavel.userbundle.business.scheme.config;

import com.cytavel.bundlelibrary.scheme.SchemeConfig;

/** The user module's scheme settings: /openWeb opens only pages whose host ends with one of these. */
public class UserSchemeConfig extends SchemeConfig {
    public static final String[] WHITE_LIST_HOSTS = {"pet.example"};
}
