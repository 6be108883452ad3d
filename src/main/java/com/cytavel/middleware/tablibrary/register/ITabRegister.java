package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

/** A registered bottom tab: its data and the page callbacks run when it is checked or left. */
public interface ITabRegister {
    RegisterData getRegisterData();

    RegisterData getData();

    RegisterData getTabData();

    void setRegisterCallback(AbstractTabRegisterCallback callback);

    void setCallback(AbstractTabRegisterCallback callback);

    /** The tab is checked: its page shows in the container; the look to draw (null: stay). */
    RegisterItemData getSelectedData(Context context, int containerId);

    /** The tab is left: its page hides; the look to draw (null: the unchecked look). */
    RegisterItemData getNormalData(Context context, int containerId);
}
