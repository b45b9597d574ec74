/*
 * Stand-in for the vendor's LicenseChecker (nl.quarara.api.util): asks the suite's licence server whether a module
 * of an application is licensed. That server can't be had here, so every check is refused; no key, setting or
 * date makes it pass.
 */
package nl.quarara.api.util;

import java.io.Serializable;

public class LicenseChecker
{
	public LicenseChecker()
	{
	}

	public Result validateLicense( String application, String module ) throws Exception
	{
		return new Result( false, "No licence server: " + application + " " + module + " is not licensed" );
	}

	/** The answer of a check. */
	public static class Result implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final boolean valid;
		private final String message;

		private Result( boolean valid, String message )
		{
			this.valid = valid;
			this.message = message;
		}

		public boolean isValid()
		{
			return valid;
		}

		public String getMessage()
		{
			return message;
		}
	}
}
