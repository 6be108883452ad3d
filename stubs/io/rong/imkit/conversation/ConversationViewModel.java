package io.rong.imkit.conversation;

import android.app.Application;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import io.rong.imkit.model.TypingInfo;

/** Stand-in for RongCloud IMKit's conversation view model (the remote side's typing state). */
public class ConversationViewModel extends AndroidViewModel {
    private final MutableLiveData<TypingInfo> typingStatusInfo = new MutableLiveData<>();

    public ConversationViewModel(@NonNull Application application) { super(application); }

    public MutableLiveData<TypingInfo> getTypingStatusInfo() { return typingStatusInfo; }
}
