/*
 * Stand-in for a class of an outside Google library that no registry serves (its shrunk name is kept
 * because the app calls it so). The app uses it as a stopwatch: a() starts it, b() returns the
 * milliseconds elapsed since.
 */
package com.google.android.a.a;

import android.os.SystemClock;

public final class u {
	private long	start;

	public final void a() {
		this.start = SystemClock.elapsedRealtime();
	}

	public final long b() {
		return SystemClock.elapsedRealtime() - this.start;
	}
}
