/*
 * Mirrors the framework fragment helpers for support-library fragments. It adds variants with
 * separate pop animations, an animated hide, and adding a fragment to a container. Each call
 * builds one transaction and commits it with commitAllowingStateLoss. The commit does not throw
 * after state is saved, but the change may be lost on restore.
 */
package com.lorritia.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragmentUtils {

	public static void showFragment(FragmentManager fragmentManager, boolean addToBackStack, Fragment... fragments) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			fragmentTransaction.show(fragment);
			// Inside the loop for each fragment, yet the single transaction still gets only one
			// back-stack entry.
			if (addToBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Hiding one fragment and showing another in a single transaction switches them at once; with
	 * addToBackStack, one back press restores the previous visibility.
	 */
	public static void showFragment(FragmentManager fragmentManager, boolean addToBackStack, Fragment hideFragment, Fragment showfragments) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(hideFragment);
		fragmentTransaction.show(showfragments);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void hideFragment(FragmentManager fragmentManager, Fragment... fragments) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The animations are set once before the loop, so every hide in this transaction uses the same
	 * four resources, and none is added to the back stack.
	 */
	public static void hideFragment(FragmentManager fragmentManager, int enter, int exit, int popEnter, int popExit, Fragment... fragments) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
		for (Fragment fragment : fragments) {
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showFragment(FragmentManager fragmentManager, boolean addToBackStack, int enter, int exit, Fragment... fragments) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			// Enter and exit double as pop animations, so reversing this transaction from the back
			// stack plays the same pair.
			fragmentTransaction.setCustomAnimations(enter, exit, enter, exit);
			fragmentTransaction.show(fragment);
			if (addToBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Separate popEnter and popexit animations run when this transaction is popped from the back
	 * stack instead of replaying enter and exit.
	 */
	public static void showFragment(FragmentManager fragmentManager, boolean addToBackStack, int enter, int exit, int popEnter, int popexit, Fragment... fragments) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popexit);
			fragmentTransaction.show(fragment);
			if (addToBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void addFragment(FragmentManager fragmentManager, int resId, Fragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A null tag is replaced with an empty string before adding.
		if (tag == null) {
			tag = "";
		}
		// Places the fragment in the container view with id resId; without a back-stack entry,
		// pressing back does not remove it.
		fragmentTransaction.add(resId, fragment, tag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void addFragment(FragmentManager fragmentManager, int resId, Fragment fragment, boolean addToBackStack, String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (tag == null) {
			tag = "";
		}
		fragmentTransaction.add(resId, fragment, tag);
		// The back-stack entry has a null name, so it can be popped by order but not by name.
		if (addToBackStack)
			fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
}
