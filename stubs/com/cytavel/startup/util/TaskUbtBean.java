package com.cytavel.startup.util;

/** Stand-in (startup SDK): how long one start-up step took, and in which phase. */
public class TaskUbtBean {
    public static final String TASK_PHASE_APPLICATION = "application";
    public static final String TASK_PHASE_HOMEPAGE_START = "homepage_start";

    private final String taskName;
    private final String costTime;
    private final String phase;
    private final String type;

    public TaskUbtBean(String taskName, String costTime, String phase, String type) {
        this.taskName = taskName;
        this.costTime = costTime;
        this.phase = phase;
        this.type = type;
    }

    public String getTaskName() { return taskName; }

    public String getCostTime() { return costTime; }

    public String getPhase() { return phase; }

    public String getType() { return type; }
}
