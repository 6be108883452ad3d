package com.cytavel.middleware.tablibrary.register;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;

/** A tab registered from its data alone (RegisterManager.addRegisterData). */
public class TabRegister extends AbstractTabRegister {
    public TabRegister(RegisterData data) {
        super(data);
    }
}
