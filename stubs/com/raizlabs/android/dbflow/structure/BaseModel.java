package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/** Stand-in (DBFlow 4): a Model stored through its table's ModelAdapter. */
public class BaseModel implements Model {
    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return FlowManager.getModelAdapter(getClass());
    }

    @Override public boolean save() { return adapter().save(this); }

    @Override public boolean delete() { return adapter().delete(this); }

    @Override public boolean update() { return adapter().update(this); }

    @Override public long insert() { return adapter().insert(this); }

    @Override public boolean exists() { return adapter().exists(this); }

    @Override public void load() { adapter().load(this); }
}
