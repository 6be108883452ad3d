package com.contrarywind.adapter;

/** Stand-in for the WheelView library's adapter (com.contrarywind:wheelview, not served): the wheel's items. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
