/*
 * IPushRegister implementation that passes tags and aliases unchanged to the JPushRegister
 * singleton.
 */
package com.cytavel.push.register;

import com.cytavel.push.jpush.JPushRegister;

import java.util.Set;

public class PushRegisterJIPushImpl implements IPushRegister {
    @Override
    public void registerTags(Set<String> tags) {
        JPushRegister.getInstance().registerTags(tags);
    }

    @Override
    public void registerAlias(String alias) {
        JPushRegister.getInstance().registerAlias(alias);
    }
}
