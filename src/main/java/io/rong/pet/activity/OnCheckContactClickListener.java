package io.rong.pet.activity;

import io.rong.pet.select.CheckableContactModel;

/** A member row was ticked or unticked. */
public interface OnCheckContactClickListener {
    void onContactContactClick(CheckableContactModel contactModel);
}
