/*
 * Listener with two refresh callbacks: one for the card at a given position and one with no
 * arguments.
 */
package com.pet.virtual.main;

public interface OnCardRefreshListener {
    void onCardRefresh(int position);

    void onRefresh();
}
