package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.net.AppNetClient;
import com.cytavel.library.announcement.model.AnnouncementRequest;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.startup.task.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Readies the announcement notices of the user's city: fetches them from the gateway once the
 * networking is set up and keeps them for the pages that show them.
 */
public class AnnouncementTask extends Task {

    /** Gateway call of the announcements. */
    public interface AnnouncementService {
        @POST
        Observable<HiResponse<List<Map<String, Object>>>> announcementNoticeList(@Body AnnouncementRequest request);
    }

    private static volatile List<Map<String, Object>> notices = Collections.emptyList();

    public AnnouncementTask(Application application) {
    }

    /** The notices of the last fetch (none until it answered). */
    public static List<Map<String, Object>> getNotices() {
        return notices;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        AppNetClient.INSTANCE.create(AnnouncementService.class).announcementNoticeList(new AnnouncementRequest())
                .subscribe(new ApiObserver<List<Map<String, Object>>>() {
                    @Override
                    public void onApiSuccess(List<Map<String, Object>> data) {
                        notices = data == null ? Collections.emptyList() : data;
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        HiLogger.i("AnnouncementTask", "announcements failed: " + code + " " + msg);
                    }
                });
    }
}
