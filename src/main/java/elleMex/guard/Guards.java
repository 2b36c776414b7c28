package elleMex.guard;

import java.util.Arrays;

/**
 * Null checks and small runtime helpers.
 */
public class Guards {

	private Guards() {
	}

	/**
	 * Returns the result of evaluating `value.equals(other)`, where `other` is allowed to be null.
	 */
	public static boolean areEqual(Object value, Object other) {
		return value == null ? other == null : value.equals(other);
	}

	/**
	 * Throws a NullPointerException if the given value is null with the given detailed message.
	 */
	public static void requireNonNull(Object value, String message) {
		if (value == null) {
			// The suffix is appended here, so callers pass only the name.
			throw sanitizeThrowable(new NullPointerException(message + " must not be null"));
		}
	}

	/**
	 * Throws a NullPointerException naming the parameter and the calling method if the given value is null.
	 */
	public static void requireNonNullParameter(Object value, String name) {
		if (value == null) throwParameterNull(name);
	}

	private static void throwParameterNull(String name) {
		throw sanitizeThrowable(new NullPointerException(buildParameterNullMessage(name)));
	}

	/**
	 * The fixed index counts the helper frames between the caller and this method, so adding,
	 * removing or inlining a helper in this chain moves it to the wrong frame.
	 */
	private static String buildParameterNullMessage(String name) {
		// Frame 4 is the method that received the null parameter.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		return "Parameter specified as non-null is null: method " + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + name;
	}

	/**
	 * Removes this class's frames from the exception's stack trace and returns the exception.
	 */
	private static <T extends Throwable> T sanitizeThrowable(T exception) {
		trimStackTrace(exception, Guards.class.getName());
		return exception;
	}

	/**
	 * Drops every frame up to and including the last one that belongs to the given class.
	 */
	static <T extends Throwable> T trimStackTrace(T exception, String digestFqn) {
		// Every frame up to the last matching one is dropped, including other classes' frames
		// before it. With no match, lastIntrinsic stays -1 and the whole trace is kept.
		StackTraceElement[] stackTrace = exception.getStackTrace();
		int size = stackTrace.length;
		int lastIntrinsic = -1;
		for (int index = 0; index < size; index++) {
			if (digestFqn.equals(stackTrace[index].getClassName())) {
				lastIntrinsic = index;
			}
		}
		exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIntrinsic + 1, size));
		return exception;
	}

	/**
	 * Concatenates a string with any value, including null.
	 */
	public static String concat(String a, Object b) {
		return a + b;
	}
}
