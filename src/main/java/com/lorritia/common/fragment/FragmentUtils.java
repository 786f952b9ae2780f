/*
 * Groups show and hide operations on framework fragments into one transaction per call. Each
 * transaction is committed with commitAllowingStateLoss, so it does not throw after the activity
 * has saved its state. The cost is that the change may be lost if that state is restored.
 */
package com.lorritia.common.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class FragmentUtils {

	public static void showFragment(FragmentManager fragmentManager, boolean addToBackStack, Fragment... fragments) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			fragmentTransaction.show(fragment);
			// Repeated addToBackStack calls on the same transaction still record it as a single
			// back-stack entry.
			if (addToBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The hide and the show share one transaction, so both take effect together and one back press
	 * reverses both.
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

	public static void showFragment(FragmentManager fragmentManager, boolean addToBackStack, int enter, int exit, Fragment... fragments) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			// Custom animations apply to operations added after them; the same pair is used for
			// popping, so going back replays enter and exit.
			fragmentTransaction.setCustomAnimations(enter, exit, enter, exit);
			fragmentTransaction.show(fragment);
			if (addToBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

}
