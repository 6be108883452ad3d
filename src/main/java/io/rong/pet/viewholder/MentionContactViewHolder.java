/*
 * Binds a member row in a mention picker. The rows look the same as in the checkable contact list:
 * name, owner and "myself" badges, an image or text avatar, and a check box in mode 1. A row tap
 * always notifies the listener first. The model's check state is toggled only afterwards, and only
 * in mode 1. The constructor installs that handler once, and each update stores the model and mode
 * the handler reads, then rebinds every view. An avatar value of "1000" shows a bundled default
 * portrait instead of loading a URL. Tapping the avatar opens the user's profile and records an
 * analytics event.
 */
package io.rong.pet.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hello.pet.R;
import com.hello.pet.support.utils.PetOssUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pet.chat.utils.GroupUtil;

import io.rong.imkit.utils.ChatUbtUtils;
import io.rong.pet.activity.OnCheckContactClickListener;
import io.rong.pet.net.entity.response.UserInfo;
import io.rong.pet.select.CheckType;
import io.rong.pet.select.CheckableContactModel;
import io.rong.pet.util.PetImUtil;

public class MentionContactViewHolder extends CheckableBaseViewHolder<CheckableContactModel> {
    private RoundedImageView avatarView;
    private final TextView tvAvatar;

    private TextView nameTextView;

    private ImageView checkBox;

    private final TextView groupOwnerFlag;

    private final TextView myselfFlag;

    private OnCheckContactClickListener checkableItemClickListener;

    private CheckableContactModel model;
    /**
     * Mode 1 is multi-select, which shows the check box and divider and lets taps toggle. The
     * constructor value is replaced on each update.
     */
    private int mGroupMode;
    private final String mUserId;
    private final View userDivider;

    public MentionContactViewHolder(View itemView, int mode, OnCheckContactClickListener checkableItemClickListener) {
        super(itemView);
        this.mGroupMode = mode;
        // Looked up once per holder and reused for the "myself" badge and the analytics choice in
        // startUserPage.
        mUserId = PetImUtil.INSTANCE.userId(itemView.getContext());
        this.checkableItemClickListener = checkableItemClickListener;

        avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_portrait);
        tvAvatar = itemView.findViewById(R.id.tv_avatar);
        nameTextView = (TextView) itemView.findViewById(R.id.tv_contact_name);
        checkBox = (ImageView) itemView.findViewById(R.id.cb_select);
        groupOwnerFlag = itemView.findViewById(R.id.group_owner_flag);
        myselfFlag = itemView.findViewById(R.id.tv_myself_flg);
        userDivider = itemView.findViewById(R.id.user_divider);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before any toggle and in every mode, so the listener sees the check state
                // as it was before the tap.
                checkableItemClickListener.onContactContactClick(model);
                // In mode 1 the toggle follows the notification. The check-box image is not
                // redrawn here but at the next update.
                if (MentionContactViewHolder.this.mGroupMode == 1) {//多选模式
                    if (model.getCheckType() == CheckType.CHECKED) {//已选中变为未选中
                        model.setCheckType(CheckType.NONE);
                    } else {
                        model.setCheckType(CheckType.CHECKED);

                    }


                }
            }
        });
    }

    @Override
    public void update(CheckableContactModel model, int mode) {
        this.mGroupMode = mode;
        this.model = model;
        // The model's bean must be a UserInfo, or this cast throws.
        UserInfo bean = (UserInfo) model.getBean();
        nameTextView.setText(bean.getNickName());
        avatarView.setBackgroundResource(android.R.color.transparent);

        if (bean.getRoleType() == 1) {
            groupOwnerFlag.setVisibility(View.VISIBLE);
        } else {
            groupOwnerFlag.setVisibility(View.GONE);
        }

        // Null-checked first so a member without an id never matches the current user.
        if (bean.getUserId() != null && bean.getUserId().equals(mUserId)) {
            myselfFlag.setVisibility(View.VISIBLE);
        } else {
            myselfFlag.setVisibility(View.GONE);
        }

        String avatarString = bean.getAvatar();
        if (avatarString != null) {
            avatarView.setVisibility(View.VISIBLE);
            tvAvatar.setVisibility(View.GONE);
            // The exact string "1000" skips the URL build and Glide load and shows the local
            // default portrait. Any other non-null value, even an empty one, is resized to 80 by
            // 80 and loaded.
            if ("1000".equals(avatarString)) {
                avatarView.setImageResource(R.drawable.rc_default_portrait);
            } else {
                String url = PetOssUtils.Companion.buildResizedImageUrl(avatarString, 80, 80, false);
                Glide.with(itemView.getContext()).load(url).dontAnimate().into(avatarView);
            }
        } else {
            avatarView.setVisibility(View.GONE);
            tvAvatar.setVisibility(View.VISIBLE);
            // The text avatar takes the first char, so "Amy" gives "A". When the first char counts
            // as emoji it takes two UTF-16 units, and a one-char name then shows empty text.
            if (!TextUtils.isEmpty(bean.getNickName())) {
                if (GroupUtil.INSTANCE.isFirstCharEmoji(bean.getNickName())) {
                    if (bean.getNickName().length() > 1) {
                        tvAvatar.setText(bean.getNickName().substring(0, 2));
                    } else {
                        tvAvatar.setText("");
                    }
                } else {
                    tvAvatar.setText(bean.getNickName().substring(0, 1));
                }
            } else {
                tvAvatar.setText("");
            }
        }
        if (mGroupMode == 1) {
            checkBox.setVisibility(View.VISIBLE);
            userDivider.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            userDivider.setVisibility(View.GONE);
        }
        // Applied on every bind so a reused holder does not keep the previous member's check
        // image.
        updateCheck(checkBox, model.getCheckType());
        // Re-set on each bind so the lambdas capture this row's bean.
        avatarView.setOnClickListener(v -> {
            startUserPage(bean);
        });
        tvAvatar.setOnClickListener(v -> {
            startUserPage(bean);
        });
    }

    /**
     * Opens the profile route with the member's id, then sends an analytics event whose first
     * argument is "2" for the current user and "1" otherwise.
     */
    private void startUserPage(UserInfo bean) {
        HelloUriRequest request = HelloRouter.createPathRequest(itemView.getContext(), "/pet/minePage");
        request.putExtra("userId", bean.getUserId());
        request.start();
        if (mUserId != null && mUserId.equals(bean.getUserId())) {
            ChatUbtUtils.trackButtonClickAvatarEvent("2", bean.getUserId(), "2");
        } else {
            ChatUbtUtils.trackButtonClickAvatarEvent("1", bean.getUserId(), "2");
        }
    }
}
