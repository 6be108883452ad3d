package com.cytavel.user.service.services.views.presenter;

/** A row of single-digit boxes that reports the whole code once every box is filled. */
public interface IInputEditTextGroupPresenter {

    interface OnInputFinishedListener {
        void onInputFinished(String content);
    }
}
