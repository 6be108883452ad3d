/*
 * Base row holder that adapters bind through update(data, groupMode). setChecked does nothing
 * unless a subclass overrides it.
 */
package io.rong.pet.activity.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(T data, int groupMode);

    public void update(int groupMode, T data) {
        update(data, 0);
    }

    public void setChecked( boolean isCheck) {
    }
}
