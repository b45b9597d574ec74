package nl.braravel.start.ui;

import java.util.Locale;

/**
 * The locale of the work done on the current thread: a request of a user or a scheduled job,
 * which sets the locale of its submitter. Without a locale set the JVM's default applies.
 */
public class UserContext
{
	private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

	/**
	 * @return the locale set on this thread, else the JVM's default locale
	 */
	public static Locale getLocale()
	{
		Locale locale = LOCALE.get();
		return locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * @param locale
	 *            the locale for this thread; null goes back to the JVM's default
	 */
	public static void setLocale(Locale locale)
	{
		if (locale == null)
		{
			LOCALE.remove();
		}
		else
		{
			LOCALE.set(locale);
		}
	}
}
