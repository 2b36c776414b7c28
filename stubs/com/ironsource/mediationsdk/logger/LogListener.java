/*
 * Stand-in for IronSource's log listener (an ad SDK that no registry serves).
 */
package com.ironsource.mediationsdk.logger;

public interface LogListener {

	void onLog(IronSourceLogger.IronSourceTag tag, String message, int level);
}
