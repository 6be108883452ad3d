package io.rong.imkit.feature.mention;

import android.widget.EditText;
import io.rong.imlib.model.UserInfo;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IMKit's mention manager (not served): the members picked for an
 * "@" mention; each one picked is written as "@name " into the conversation's input.
 */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private final List<UserInfo> mentioned = new ArrayList<>();
    private WeakReference<EditText> input = new WeakReference<>(null);

    public static RongMentionManager getInstance() { return INSTANCE; }

    /** The input of the conversation on screen; a new conversation starts with no mentions. */
    public void attach(EditText editText) {
        input = new WeakReference<>(editText);
        mentioned.clear();
    }

    public void mentionMember(UserInfo userInfo) {
        if (userInfo == null) return;
        mentioned.add(userInfo);
        EditText editText = input.get();
        if (editText != null) editText.append("@" + userInfo.getName() + " ");
    }
}
