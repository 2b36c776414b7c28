/*
 * Checks Guards' null checks and areEqual: the exact messages they build, and that the thrown
 * exception's stack trace starts in the caller rather than inside Guards.
 */
package elleMex.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GuardsTest {

	/**
	 * A one-level wrapper, so the expected message can name take as the method and the trace can
	 * be shown to start there.
	 */
	private static void take(Object value) {
		Guards.requireNonNullParameter(value, "value");
	}

	@Test
	public void requireNonNullParameterNamesTheCallerAndStartsItsTraceThere() {
		take("set");
		try {
			take(null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("Parameter specified as non-null is null: method elleMex.guard.GuardsTest.take, parameter value", e.getMessage());
			// Frame 0 being take shows that Guards' own frames were removed from the trace.
			assertEquals("take", e.getStackTrace()[0].getMethodName());
		}
	}

	@Test
	public void requireNonNullAddsTheSuffixAndDropsItsOwnFrames() {
		Guards.requireNonNull("set", "name");
		try {
			Guards.requireNonNull(null, "name");
			fail();
		} catch (NullPointerException e) {
			assertEquals("name must not be null", e.getMessage());
			assertEquals(GuardsTest.class.getName(), e.getStackTrace()[0].getClassName());
		}
	}

	@Test
	public void areEqualAcceptsNulls() {
		assertTrue(Guards.areEqual(null, null));
		assertFalse(Guards.areEqual(null, "a"));
		assertFalse(Guards.areEqual("a", null));
		assertTrue(Guards.areEqual("a", "a"));
	}
}
