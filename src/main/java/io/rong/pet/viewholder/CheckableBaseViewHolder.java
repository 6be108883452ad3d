/*
 * Shared base for selectable list rows: it switches a row's check-box image by check state and
 * gives subclasses an empty bind method to override.
 */
package io.rong.pet.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.hello.pet.R;

import io.rong.pet.activity.adapter.BaseViewHolder;
import io.rong.pet.select.CheckType;

public class CheckableBaseViewHolder<T> extends BaseViewHolder<T> {
    public CheckableBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 动态更新选中状态
     */
    public void updateCheck(ImageView checkBox, CheckType checkType) {
        // Only NONE and CHECKED change the image. Any other CheckType value leaves whatever image
        // the check box already shows.
        switch (checkType) {
            case NONE:
                checkBox.setImageResource(R.drawable.ic_user_uncheck);
                break;
            case CHECKED:
                checkBox.setImageResource(R.drawable.ic_user_selected);
                break;
            default:
                break;
        }
    }

    /**
     * Empty here, so a row that does not override it binds nothing.
     */
    @Override
    public void update(T model, int mGroupMode) {}

}
