/*
 * Forwards every call straight to android.util.Log at the matching level, with no filtering. Each
 * level accepts its tag in three forms: a String used as is, a Class whose simple name becomes the
 * tag, or any other object whose runtime class's simple name is used. Both derived forms pass
 * through dealTag, which replaces a blank name with the literal tag "null".
 */
package com.milalix.youxt.utils;

/**
 * LogUtil,方便查看log
 */
public class LogUtil {

	/**
	 * Tag under which dealTag reports a blank class name.
	 */
	private static final String TAG = "LogUtil";

	// v

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		android.util.Log.v(tag, msg, tr);
	}

	/**
	 * The overload is chosen by static type: a String argument binds to the String version, a
	 * Class literal such as Foo.class to this one, and anything else to the Object version.
	 */
	public static void v(Class<?> tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.v(tag, msg);
	}

	public static void v(Class<?> tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.v(tag, msg, tr);
	}

	/**
	 * tagValue must not be null, since getTag calls getClass on it. Passing this from an instance
	 * method tags the message with that instance's class name.
	 */
	public static void v(Object tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.v(tag, msg);
	}

	public static void v(Object tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.v(tag, msg, tr);
	}

	// d

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, msg, tr);
	}

	public static void d(Class<?> tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.d(tag, msg);
	}

	public static void d(Class<?> tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.d(tag, msg, tr);
	}

	public static void d(Object tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.d(tag, msg);
	}

	public static void d(Object tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.d(tag, msg, tr);
	}

	// i

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		android.util.Log.i(tag, msg, tr);
	}

	public static void i(Class<?> tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.i(tag, msg);
	}

	public static void i(Class<?> tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.i(tag, msg, tr);
	}

	public static void i(Object tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.i(tag, msg);
	}

	public static void i(Object tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.i(tag, msg, tr);
	}

	// w

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, msg, tr);
	}

	public static void w(Class<?> tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.w(tag, msg);
	}

	public static void w(Class<?> tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.w(tag, msg, tr);
	}

	public static void w(Object tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.w(tag, msg);
	}

	public static void w(Object tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.w(tag, msg, tr);
	}

	// e

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}

	public static void e(Class<?> tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.e(tag, msg);
	}

	public static void e(Class<?> tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.e(tag, msg, tr);
	}

	public static void e(Object tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.e(tag, msg);
	}

	public static void e(Object tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.e(tag, msg, tr);
	}

	// wtf

	public static void wtf(String tag, String msg) {
		android.util.Log.wtf(tag, msg);
	}

	/**
	 * This form logs only the throwable, with no message text.
	 */
	public static void wtf(String tag, Throwable tr) {
		android.util.Log.wtf(tag, tr);
	}

	public static void wtf(String tag, String msg, Throwable tr) {
		android.util.Log.wtf(tag, msg, tr);
	}

	public static void wtf(Class<?> tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.wtf(tag, msg);
	}

	public static void wtf(Class<?> tagValue, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.wtf(tag, tr);
	}

	public static void wtf(Class<?> tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.wtf(tag, msg, tr);
	}

	public static void wtf(Object tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.wtf(tag, msg);
	}

	public static void wtf(Object tagValue, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.wtf(tag, tr);
	}

	public static void wtf(Object tagValue, String msg, Throwable tr) {
		String tag = getTag(tagValue);
		android.util.Log.wtf(tag, msg, tr);
	}

	// println

	public static void println(int priority, String tag, String msg) {
		// Expects one of the Log priority constants, such as Log.DEBUG, and writes the message
		// without any throwable.
		android.util.Log.println(priority, tag, msg);
	}

	public static void println(int priority, Class<?> tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.println(priority, tag, msg);
	}

	public static void println(int priority, Object tagValue, String msg) {
		String tag = getTag(tagValue);
		android.util.Log.println(priority, tag, msg);
	}

	/**
	 * Uses the simple name, so a nested class a.b.Outer.Inner yields "Inner".
	 */
	private static String getTag(Class<?> tagValue) {
		String tag = tagValue.getSimpleName();
		return dealTag(tag);
	}

	/**
	 * Uses the runtime class, so a subclass instance is tagged with the subclass name, and an
	 * anonymous class gives an empty simple name.
	 */
	private static String getTag(Object tagValue) {
		String tag = tagValue.getClass().getSimpleName();
		return dealTag(tag);
	}

	/**
	 * A null or blank name is logged as an error under TAG and replaced by "null"; for example,
	 * passing an anonymous Runnable writes the message under the tag "null".
	 */
	private static String dealTag(String tagValue) {
		String tag = tagValue;
		if (tag == null || "".equals(tag.trim())) {
			// Calls the String-tag overload, so reporting the blank name does not loop back into
			// dealTag.
			e(TAG, "打印log时获取的类名为空");
			tag = "null";
		}
		return tag;
	}
}
