/*
 * Holds the gallery's maximum tick count. Builder makes it, with a default of 1, and it is
 * Serializable so it can travel as an Intent extra.
 */
package me.selnotec.imaging.j.d;

import java.io.Serializable;

/**
 * The gallery's choose options.
 */
public class IMGChooseOptions implements Serializable {

	private final int maxCount;

	private IMGChooseOptions(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public static class Builder {

		private int maxCount = 1;

		public Builder setMaxCount(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		public IMGChooseOptions build() {
			return new IMGChooseOptions(maxCount);
		}
	}
}
