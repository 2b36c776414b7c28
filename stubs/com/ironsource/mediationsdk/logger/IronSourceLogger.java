/*
 * Stand-in for IronSource's logger tags (an ad SDK that no registry serves).
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {

	public enum IronSourceTag {
		API
	}
}
