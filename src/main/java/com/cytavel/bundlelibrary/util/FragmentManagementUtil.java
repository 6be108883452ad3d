package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Adds, shows, hides and switches fragments in a container. A fragment's tag is its class's
 * canonical name unless a tag is given; an existing fragment with the tag is reused.
 */
public final class FragmentManagementUtil {

    private FragmentManagementUtil() {
    }

    public static Fragment findFragment(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    public static void hideFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Adds a new instance of the class to the container (always a new one).
     */
    public static Fragment addFragment(Context context, FragmentManager fragmentManager, int containerId,
                                       Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        Fragment fragment = newFragment(context, fragmentManager, fragmentClass, null);
        FragmentTransaction ft = fragmentManager.beginTransaction().add(containerId, fragment, fragmentClass.getCanonicalName());
        if (addToBackStack) ft.addToBackStack(fragmentClass.getCanonicalName());
        ft.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Switches the container to the class's fragment: the container's other fragments (other tabs'
     * pages) are hidden, not removed, and the fragment is shown, added when absent.
     */
    public static Fragment switchFragment(Context context, FragmentManager fragmentManager, int containerId,
                                          Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, addToBackStack);
    }

    /** Shows the class's fragment in the container (added when absent) over its hidden others. */
    public static Fragment showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                        Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, fragmentClass.getCanonicalName(),
                null, false, true, addToBackStack, -1, -1, null);
    }

    public static Fragment showFragmentInManager(Context context, FragmentManager fragmentManager, int containerId,
                                                 Class<? extends Fragment> fragmentClass, String tag, Bundle bundle,
                                                 boolean addToBackStack) {
        return showFragment(context, fragmentManager, containerId, fragmentClass, tag, bundle, false, true,
                addToBackStack, -1, -1, null);
    }

    /**
     * Shows the fragment tagged {@code tag} in the container, creating it with {@code data} as
     * arguments when absent. With {@code replace} the container's content is replaced; with
     * {@code hideOthers} the other fragments of the container are hidden. Animations are applied
     * when both ids are positive. The listener gets the shown fragment.
     */
    public static Fragment showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                        Class<? extends Fragment> fragmentClass, String tag, Bundle data,
                                        boolean replace, boolean hideOthers, boolean addToBackStack,
                                        int enterAnim, int exitAnim, FragmentLoadListener listener) {
        if (tag == null) tag = fragmentClass.getCanonicalName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (enterAnim > 0 && exitAnim > 0) ft.setCustomAnimations(enterAnim, exitAnim);
        if (hideOthers) {
            for (Fragment f : fragmentManager.getFragments()) {
                if (f != fragment && f.getId() == containerId && !f.isHidden()) ft.hide(f);
            }
        }
        if (fragment == null) {
            fragment = newFragment(context, fragmentManager, fragmentClass, data);
            if (replace) ft.replace(containerId, fragment, tag);
            else ft.add(containerId, fragment, tag);
        } else {
            if (data != null && !fragment.isStateSaved()) fragment.setArguments(data);
            ft.show(fragment);
        }
        if (addToBackStack) ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
        if (listener != null) listener.onFragmentLoaded(fragment);
        return fragment;
    }

    private static Fragment newFragment(Context context, FragmentManager fragmentManager,
                                        Class<? extends Fragment> fragmentClass, Bundle data) {
        Fragment fragment = fragmentManager.getFragmentFactory()
                .instantiate(context.getClassLoader(), fragmentClass.getName());
        if (data != null) fragment.setArguments(data);
        return fragment;
    }
}
