// Stand-in for the maker's action-queue module (not in the project, not served): the priority of
// a queued action; lower numbers run first.
package com.cytavel.actionqueue;

public interface IActionPriority {
    int priority();
}
