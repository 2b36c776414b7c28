/*
 * Stand-in for TalkingData's profile types (an analytics SDK that no registry serves).
 */
package com.tendcloud.tenddata;

public enum TalkingDataProfileType {
	ANONYMOUS
}
