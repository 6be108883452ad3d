package com.cytavel.hiubt.event;

/** Stand-in for the UBT SDK's free-text event (a message under a type). */
public class CustomUbtEvent extends BaseUbtEvent {
    private final String message;

    public CustomUbtEvent(String message, String type) {
        super(type, "custom");
        this.message = message;
    }

    public String getMessage() { return message; }

    @Override
    public String toString() { return super.toString() + " " + message; }
}
