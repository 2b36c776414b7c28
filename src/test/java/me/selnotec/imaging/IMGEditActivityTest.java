/*
 * Checks clipOf on the whole-image case and on ratios bounded by width or by height. The
 * Robolectric runner supplies Rect's real equality.
 */
package me.selnotec.imaging;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMGEditActivityTest {

	@Test
	public void theClipIsTheLargestCentredOneAtTheRatio() {
		assertEquals(new Rect(0, 0, 300, 200), IMGEditActivity.clipOf(300, 200, 0));
		assertEquals(new Rect(0, 75, 300, 225), IMGEditActivity.clipOf(300, 300, 2));
		// At ratio 2, 1000x100 would need a height of 500, so the clip becomes 200x100 with left
		// 400.
		assertEquals(new Rect(400, 0, 600, 100), IMGEditActivity.clipOf(1000, 100, 2));
		assertEquals(new Rect(50, 0, 250, 200), IMGEditActivity.clipOf(300, 200, 1));
	}
}
