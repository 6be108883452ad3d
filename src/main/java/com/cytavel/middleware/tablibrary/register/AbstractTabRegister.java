/*
 * Base for a registered tab: it holds the tab's RegisterData and an optional page callback, and
 * decides where each state's look comes from. With a callback set, the checked, unchecked and
 * reselected looks all come from the callback. Without one, the data's checked and unchecked items
 * are used, and a reselect yields null. The three data getters return the same object, and the two
 * callback setters write the same field.
 */
package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

/** A tab that runs its page callback; without a callback its registered looks are used. */
public abstract class AbstractTabRegister implements ITabRegister {
    protected final RegisterData data;
    /**
     * Null until either setter runs; each call replaces the callback held before.
     */
    protected AbstractTabRegisterCallback callback;

    protected AbstractTabRegister(RegisterData data) {
        this.data = data;
    }

    @Override
    public RegisterData getRegisterData() {
        return data;
    }

    @Override
    public RegisterData getData() {
        return data;
    }

    @Override
    public RegisterData getTabData() {
        return data;
    }

    @Override
    public void setRegisterCallback(AbstractTabRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCallback(AbstractTabRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public RegisterItemData getSelectedData(Context context, int containerId) {
        // A set callback decides alone: a null it returns is passed on without falling back to the
        // data's checked item.
        return callback != null ? callback.checkSelectStatus(context, containerId) : data.getCheckedItem();
    }

    @Override
    public RegisterItemData getNormalData(Context context, int containerId) {
        return callback != null ? callback.checkDefaultStatus(context, containerId) : data.getUncheckedItem();
    }

    /** The checked tab was tapped again (double tap). */
    public RegisterItemData onReselect(Context context, int containerId) {
        return callback != null ? callback.checkDoubleSelectStatus(context, containerId) : null;
    }
}
