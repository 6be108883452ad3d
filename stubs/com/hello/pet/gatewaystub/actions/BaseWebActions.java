package com.hello.pet.gatewaystub.actions;

import com.google.gson.JsonObject;
import com.hello.pet.gatewaystub.GatewayStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/** The gateway stand-in's answers to the picture-upload and task-center actions. */
public final class BaseWebActions {
    private BaseWebActions() {
    }

    private static String str(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    public static void register() {
        // Stores the uploaded picture (Base64 "file") under its content hash and answers its path;
        // the same picture gets the same path. No picture: refused.
        GatewayStub.on("user.account.upload", (request, store) -> {
            String file = str(request, "file");
            if (file.isEmpty()) {
                throw new GatewayStub.Fail(400, "file missing");
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(file.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            String path = "/upload/" + str(request, "type") + "/" + hex + ".jpg";
            store.put("upload." + path, file);
            Map<String, Object> data = new HashMap<>();
            data.put("filePath", path);
            String base;
            try {
                base = GatewayStub.url().replaceAll("/api$", "");
            } catch (RuntimeException notStarted) {
                base = "";
            }
            data.put("url", base + path);
            return data;
        });
        // A scene's task token: the task group kept for the scene (made on first ask: one open task
        // named after the scene) and the card style that draws it.
        GatewayStub.on("pet.taskcenter.fetchTaskToken", (request, store) -> {
            String scene = str(request, "sceneName");
            if (scene.isEmpty()) {
                throw new GatewayStub.Fail(400, "sceneName missing");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> group = (Map<String, Object>) store.get("taskcenter." + scene);
            if (group == null) {
                Map<String, Object> task = new HashMap<>();
                task.put("taskId", scene + "-1");
                task.put("title", scene);
                List<Object> tasks = new ArrayList<>();
                tasks.add(task);
                group = new HashMap<>();
                group.put("sceneName", scene);
                group.put("taskStatus", "0");
                group.put("taskList", tasks);
                store.put("taskcenter." + scene, group);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("displayStyleLink", taskCardStyle());
            data.put("unionTaskGroup", group);
            return data;
        });
    }

    /** The task card's style: each task's title and a button whose card JS reports its task id. */
    private static synchronized String taskCardStyle() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "taskcenter_card.json");
        String dsl = "{\"layout\":{\"type\":\"layout\",\"children\":[{\"type\":\"layout\",\"m-for\":\"${taskList}\","
                + "\"style\":{\"flexDirection\":\"row\"},\"children\":[{\"type\":\"text\",\"text\":\"${item.title}\"},"
                + "{\"type\":\"text\",\"text\":\"去完成\",\"action\":{\"click\":{\"func\":\"fn{finish(${item.taskId})}\"}}}]}]},"
                + "\"logic\":\"({finish: function(id) { this.wk.callNative({taskId: id}); }})\"}";
        Files.write(file.toPath(), dsl.getBytes(StandardCharsets.UTF_8));
        return file.toURI().toString();
    }
}
