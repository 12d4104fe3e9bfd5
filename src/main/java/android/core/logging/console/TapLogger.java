/*
 * Thin static front over Timber. init plants one tree: Timber's DebugTree, or a tree that passes
 * every call on to a caller-supplied LoggerImpl. Each level method forwards its message to the
 * matching Timber call. Messages logged before init reach no tree. Each further init call plants
 * another tree, so every message is then delivered once per tree.
 */
package android.core.logging.console;

import timber.log.Timber;

public final class TapLogger {

	/**
	 * Receives Timber's priority, tag, message and optional throwable unchanged.
	 */
	public static interface LoggerImpl {
		void log(int priority, String tag, String message, Throwable t);
	}

	public static void init() {
		init(null);
	}

	public static void init(final LoggerImpl impl) {
		if (impl == null) {
			Timber.plant(new Timber.DebugTree());
		} else {
			Timber.plant(new Timber.Tree() {
				@Override
				protected void log(int priority, String tag, String message, Throwable t) {
					impl.log(priority, tag, message, t);
				}
			});
		}
	}

	public static void v(String message) {
		Timber.v(message);
	}

	public static void v(Throwable t, String message) {
		Timber.v(t, message);
	}

	public static void d(String message) {
		Timber.d(message);
	}

	public static void d(Throwable t, String message) {
		Timber.d(t, message);
	}

	public static void i(String message) {
		Timber.i(message);
	}

	public static void i(Throwable t, String message) {
		Timber.i(t, message);
	}

	public static void w(String message) {
		Timber.w(message);
	}

	public static void w(Throwable t, String message) {
		Timber.w(t, message);
	}

	public static void e(String message) {
		Timber.e(message);
	}

	public static void e(Throwable t, String message) {
		Timber.e(t, message);
	}

	/**
	 * The generic log calls are sent at info level.
	 */
	public static void log(String message) {
		Timber.i(message);
	}

	public static void log(Throwable t, String message) {
		Timber.i(t, message);
	}

}
