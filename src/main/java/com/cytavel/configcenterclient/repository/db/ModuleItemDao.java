package com.cytavel.configcenterclient.repository.db;

import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.List;

/** Stored module versions (table `modules`); implemented by ModuleItemDao_Impl. */
public interface ModuleItemDao {
    void insert(ModuleItem... items);

    void delete(ModuleItem item);

    List<ModuleItem> getAll();

    ModuleItem getByModuleCode(String moduleCode);
}
