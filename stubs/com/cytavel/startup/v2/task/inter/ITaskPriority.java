package com.cytavel.startup.v2.task.inter;

/** Stand-in (startup SDK): worker tasks with a higher priority start first. */
public interface ITaskPriority {
    Priority getPriority();
}
