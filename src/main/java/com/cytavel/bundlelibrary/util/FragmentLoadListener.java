package com.cytavel.bundlelibrary.util;

import androidx.fragment.app.Fragment;

/**
 * Told which fragment is active once FragmentManagementUtil has shown it.
 */
public interface FragmentLoadListener {
    void onFragmentLoaded(Fragment activeFragment);
}
