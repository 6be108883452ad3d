/*
 * Static facade that forwards tag and alias registration to one IPushRegister, created once in the
 * static initializer as the JPush implementation.
 */
package com.cytavel.push.register;

import java.util.Set;

public class PushRegister {

    private static IPushRegister register;

    static {
        register = new PushRegisterJIPushImpl();
    }

    public static void registerTags(Set<String> tags) {
        register.registerTags(tags);
    }

    public static void registerAlias(String alias) {
        register.registerAlias(alias);
    }
}
