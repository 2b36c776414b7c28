/*
 * Stand-in for Firebase Remote Config's settings under the short names the code calls (o, and
 * its builder o.b_2 with d(seconds) the minimum fetch interval and c() build).
 */
package com.google.firebase.remoteconfig;

public class o {

	private final long minimumFetchIntervalSeconds;

	private o(long minimumFetchIntervalSeconds) {
		this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
	}

	public static class b_2 {

		private long minimumFetchIntervalSeconds = 43200;

		public b_2 d(long seconds) {
			minimumFetchIntervalSeconds = seconds;
			return this;
		}

		public o c() {
			return new o(minimumFetchIntervalSeconds);
		}
	}
}
