package com.cytavel.middleware.tablibrary.manager;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;

import java.util.List;

/** The bottom tabs' registry: each tab once by id and by tag. */
public interface IRegister {
    void addRegister(ITabRegister register);

    void addRegisterData(RegisterData data);

    void removeRegisterByTag(String tag);

    void removeRegisterById(int id);

    int indexOfTag(String tag);

    int indexOfId(int id);

    ITabRegister getRegisterByTag(String tag);

    ITabRegister getRegisterById(int id);

    List<ITabRegister> getRegisters();
}
