/*
 * Stores the context it is given in a package-visible field and does nothing else.
 */
package com.oblenex.utils;

import android.content.Context;

public final class NetworkChecker {
	final Context context;

	public NetworkChecker(final Context context) {
		this.context = context;
	}
}
