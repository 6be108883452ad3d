package com.cytavel.userbundle.business.orderlist.model;

/** A tab of the order list: a line of business (type) and its title. */
public class OrderTabInfo {
    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
