/*
 * Starts the IM chat module once both the environment and the network are ready. It registers the
 * pet conversation screen as the conversation route, then initializes the IM manager with a
 * release flag taken from envTag.
 */
package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.pet.chat.PetConversationActivity;

import io.rong.imkit.IMManager;
import io.rong.imkit.utils.RouteUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatTask extends MainTask {

    static final String TAG = "ChatTask,";
    private Application application;
    private final Boolean isRelease;
    private String envTag;

    public ChatTask(String envTag, Application application) {
        this.envTag = envTag;
        this.application = application;
        // Both "pro" and "pre" count as release here. CytaVelApp's own isRelease is true only for
        // "pro".
        isRelease = "pro".equals(envTag) || "pre".equals(envTag);
    }

    @Override
    public void run() {
        initChat();
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(AppEnvironmentTask.class);
        // the IM start of a stored session asks the gateway for its token
        result.add(NetTask.class);
        return result;
    }

    private void initChat() {
        // The route is registered before IM init, so any conversation the IM manager opens uses
        // PetConversationActivity.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, PetConversationActivity.class);
        IMManager.getInstance().init(application, isRelease);
    }
}
