package io.rong.pet.select;

/** Selection state of a member row. */
public enum CheckType {
    NONE, CHECKED, DISABLE
}
