package com.cytavel.bundlelibrary.business.fragments.Listener;

/**
 * Told when a BaseFragment is hidden/shown or its user-visible hint changes.
 */
public interface FragmentVisibleListener {
    void onHiddenChanged(boolean hidden);

    void onUserVisibleHintChanged(boolean isVisibleToUser);
}
