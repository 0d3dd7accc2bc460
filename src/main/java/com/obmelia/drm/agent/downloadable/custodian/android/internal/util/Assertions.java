package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

import android.os.Looper;

import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

/**
 * Assertion helpers used to conditionally enforce/validate method parameters. All checks can be switched off through
 * {@link #enabled}.
 * 
 */
public final class Assertions {

	/**
	 * Global switch for every check here; when false all checks pass and checkNotNull hands back
	 * its argument, null included.
	 */
	public static boolean enabled = true;

	/**
	 * Verifies an expression. If this assertion fails, an {@linkplain IllegalArgumentException} is thrown.
	 * 
	 * @param expression
	 *            an expression
	 */
	public static void checkArgument(final boolean expression) {
		if (enabled && !expression) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Verifies an expression. If this assertion fails, an {@linkplain IllegalStateException} is thrown.
	 * 
	 * @param expression
	 *            an expression
	 */
	public static void checkState(final boolean expression) {
		if (enabled && !expression) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Verifies that a given item is not null. If this assertion fails, an {@linkplain NullPointerException} is thrown.
	 * 
	 * @param object
	 *            An item reference
	 * @return The reference passed in as parameter only if valid.
	 */
	public static <T> T checkNotNull(final T object) {

		// With checks off, null is returned rather than rejected.
		if (enabled) {
			if (object == null) {
				throw new NullPointerException();
			} else {
				return object;
			}
		} else {
			return object;
		}

	}

	/**
	 * Verifies that the method is not invoked from within the main UI thread.
	 */
	public static void checkNotOnMainThread() {
		// A thread without a looper gets null from myLooper, so it always passes this check.
		if (enabled && Looper.myLooper() == Looper.getMainLooper()) {
			throw new CustodianException("Method invocation not allowed on main UI thread", CustodianError.INVALID_STATE);
		}
	}

}
