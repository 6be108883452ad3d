package com.contrarywind.listener;

/** Stand-in for the WheelView library's selection listener (not served). */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
