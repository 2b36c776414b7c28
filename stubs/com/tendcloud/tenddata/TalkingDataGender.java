/*
 * Stand-in for TalkingData's genders (an analytics SDK that no registry serves).
 */
package com.tendcloud.tenddata;

public enum TalkingDataGender {
	MALE
}
