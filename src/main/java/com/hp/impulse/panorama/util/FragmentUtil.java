/*
 * Wraps FragmentManager calls for querying and changing which fragments sit in a container. The
 * query methods report whether the back stack has entries, whether a container or tag holds a
 * fragment, and which fragment is last in the manager's list; given a null manager they return
 * false, apart from getTopFragment. The add, replace and remove methods share one order: begin a
 * transaction, set slide animations from the AnimationDirection, apply the operation, optionally
 * push it on the back stack, then commit. A null manager or fragment makes them do nothing.
 */
package com.hp.impulse.panorama.util;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Utility for handling {@link Fragment}.
 */
public class FragmentUtil {

    public static boolean hasFragmentsToGoBack(FragmentManager fragmentManager) {
        // True only when at least one transaction is on the back stack, meaning a back press can
        // pop it.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFragmentPresented(FragmentManager fragmentManager, int containerId) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(containerId);
            // isAdded excludes a fragment the manager still finds but that is not currently added.
            if (fragment != null && fragment.isAdded()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isFragmentPresented(FragmentManager fragmentManager, int containerId, Class clazz) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(containerId);
            // Class equality is exact, so a subclass of clazz in the container does not match.
            if (fragment != null && fragment.isAdded() && fragment.getClass().equals(clazz)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isFragmentPresented(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            // Unlike the container checks, this does not test isAdded, so a found but unadded
            // fragment still counts.
            return fragment != null;
        } else {
            return false;
        }
    }

    @Nullable
    public static Fragment getTopFragment(FragmentManager fragmentManager) {
        // Returns the last entry of getFragments, the latest in the manager's own ordering, or
        // null when it holds none.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (!fragmentList.isEmpty()) {
            return fragmentList.get(fragmentList.size() - 1);
        } else {
            return null;
        }
    }

    public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment) {
        // Delegates with no tag and AnimationDirection.None.
        addFragment(fragmentManager, containerId, fragment, null, AnimatorUtil.AnimationDirection.None);
    }

    public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, AnimatorUtil.AnimationDirection animationDirection) {
        if (fragmentManager != null && fragment != null) {

            //need the fragment transaction to perform the transitions
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            //animation
            if (animationDirection.isForward()) {
                // Forward slides also receive whether the transaction will go on the back stack;
                // backward slides below do not.
                AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction, animationDirection.isVertical(),
                        animationDirection.hasReverseBackStack());
            } else if (animationDirection.isBackward()) {
                AnimatorUtil.addSlideOverReadingBackwardAnimation(fragmentTransaction, animationDirection.isVertical());
            }

            // Without a tag the fragment can be found only by container id, not by the tag-based
            // lookup and removal methods.
            if (tag == null) {
                fragmentTransaction.add(containerId, fragment);
            } else {
                fragmentTransaction.add(containerId, fragment, tag);
            }

            // Only transactions with a reverse back stack are pushed, so a back press undoes the
            // add; others stay until removed.
            if (animationDirection.hasReverseBackStack()) {
                //add this transaction to the back arrow setup
                fragmentTransaction.addToBackStack(null);
            }
            // commit is asynchronous, so the fragment is not yet in the manager when this method
            // returns; committing after state is saved throws IllegalStateException.
            fragmentTransaction.commit();
        }
    }

    public static void replaceFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, AnimatorUtil.AnimationDirection animationDirection) {
        if (fragmentManager != null && fragment != null) {

            //need the fragment transaction to perform the transitions
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            //animation
            if (animationDirection.isForward()) {
                AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction, animationDirection.isVertical(),
                        animationDirection.hasReverseBackStack());
            } else if (animationDirection.isBackward()) {
                AnimatorUtil.addSlideOverReadingBackwardAnimation(fragmentTransaction, animationDirection.isVertical());
            }

            if (tag == null) {
                // replace removes every fragment currently added to the container before adding
                // the new one.
                fragmentTransaction.replace(containerId, fragment);
            } else {
                fragmentTransaction.replace(containerId, fragment,tag);
            }

            if (animationDirection.hasReverseBackStack()) {
                //add this transaction to the back arrow setup
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, int containerId) {
        if (fragmentManager != null) {
            // Removal by container uses AnimationDirection.None; if the container is empty nothing
            // happens.
            removeFragment(fragmentManager, fragmentManager.findFragmentById(containerId), AnimatorUtil.AnimationDirection.None);
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, String tag, AnimatorUtil.AnimationDirection animationDirection) {
        if (fragmentManager != null) {
            // Looks the fragment up by tag; an unknown tag leaves everything unchanged.
            removeFragment(fragmentManager, fragmentManager.findFragmentByTag(tag), animationDirection);
        }
    }

    private static void removeFragment(FragmentManager fragmentManager, Fragment fragment, AnimatorUtil.AnimationDirection animationDirection) {
        if (fragment != null) {
            //need the fragment transaction to perform the transitions
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            //animation
            if (animationDirection.isForward()) {
                AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction, animationDirection.isVertical(),
                        animationDirection.hasReverseBackStack());
            } else if (animationDirection.isBackward()) {
                AnimatorUtil.addSlideOverReadingBackwardAnimation(fragmentTransaction, animationDirection.isVertical());
            }
            // The removal is never added to the back stack, so a back press does not restore the
            // fragment.
            fragmentTransaction.remove(fragment).commit();
        }
    }
}
