package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.hello.pet.R;

/**
 * Stand-in for the app's customised RongCloud IMKit title bar of a conversation: back, avatar,
 * title, member count, "typing" text, mute mark, group home and "more" buttons.
 */
public class TitleBar extends LinearLayout {
    public interface OnBackClickListener {
        void onBackClick();
    }

    private final TextView title;
    private final TextView number;
    private final TextView typing;
    private final ImageView avatar;

    public TitleBar(Context context) { this(context, null); }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.rc_title_bar, this, true);
        title = findViewById(R.id.rc_title);
        number = findViewById(R.id.rc_title_number);
        typing = findViewById(R.id.rc_title_typing);
        avatar = findViewById(R.id.rc_title_avatar);
    }

    public void setOnBackClickListener(OnBackClickListener l) {
        findViewById(R.id.rc_title_back).setOnClickListener(v -> l.onBackClick());
    }

    public void setTitle(CharSequence text) { title.setText(text); }

    public void setTitle(int resId) { title.setText(resId); }

    public void setTyping(int resId) { typing.setText(resId); }

    public void setAvatarVisible(boolean visible) { avatar.setVisibility(visible ? VISIBLE : GONE); }

    public void setRightVisible(boolean visible) { getRightView().setVisibility(visible ? VISIBLE : GONE); }

    public ImageView getAvatarView() { return avatar; }

    public TextView getNumberView() { return number; }

    public TextView getTypingView() { return typing; }

    public View getMiddleView() { return findViewById(R.id.rc_title_middle); }

    public View getRightView() { return findViewById(R.id.rc_title_right); }

    public View getChatHome() { return findViewById(R.id.rc_title_chat_home); }

    public View getChatMore() { return findViewById(R.id.rc_title_chat_more); }

    public View getDisturbView() { return findViewById(R.id.rc_title_disturb); }
}
