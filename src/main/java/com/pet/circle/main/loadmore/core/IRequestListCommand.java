package com.pet.circle.main.loadmore.core;

/** Requests one page of a list. */
public interface IRequestListCommand {
    void requestList(IPage page);
}
