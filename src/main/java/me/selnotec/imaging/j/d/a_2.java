package me.selnotec.imaging.j.d;

import java.io.Serializable;

/**
 * The gallery's choose options.
 */
public class a_2 implements Serializable {

	private final int maxCount;

	private a_2(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public static class b_2 {

		private int maxCount = 1;

		public b_2 b(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		public a_2 a() {
			return new a_2(maxCount);
		}
	}
}
