package com.cytavel.push.register;

import java.util.Set;

/** Registers this device with the push service under an alias and tags. */
public interface IPushRegister {
    void registerTags(Set<String> tags);

    void registerAlias(String alias);
}
