/*
 * The holder finds the title view once, in the constructor. Each update then shows the character
 * of the heading bean carried by the contact model; groupMode is not read.
 */
package io.rong.pet.viewholder;

import android.view.View;
import android.widget.TextView;
import com.hello.pet.R;
import io.rong.pet.activity.adapter.BaseViewHolder;
import io.rong.pet.model.CharacterTitleInfo;
import io.rong.pet.select.ContactModel;

/** A letter heading row of the member list. */
public class TitleViewHolder extends BaseViewHolder<ContactModel<CharacterTitleInfo>> {
    private final TextView title;

    public TitleViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void update(ContactModel<CharacterTitleInfo> data, int groupMode) {
        title.setText(data.getBean().getCharacter());
    }
}
