package com.cytavel.startup.util;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (startup SDK): the start-up timings collected so far (reported by the app later). */
public final class TaskUbtList {
    private static final TaskUbtList INSTANCE = new TaskUbtList();
    private final List<TaskUbtBean> list = new ArrayList<>();

    private TaskUbtList() {
    }

    public static TaskUbtList getInstance() {
        return INSTANCE;
    }

    public synchronized void addTaskUbt(String taskName, String costTime, String phase, String type) {
        list.add(new TaskUbtBean(taskName, costTime, phase, type));
    }

    public synchronized List<TaskUbtBean> getTaskUbt() {
        return new ArrayList<>(list);
    }
}
