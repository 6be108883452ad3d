package com.cytavel.startup.v2.task.inter;

/** Stand-in (startup SDK): a worker task's priority; higher ones start first. */
public enum Priority {
    Low, Normal, High
}
