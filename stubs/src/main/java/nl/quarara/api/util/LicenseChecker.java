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
		return new Result( false );
	}

	/** The answer of a check. */
	public static class Result implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final boolean valid;

		private Result( boolean valid )
		{
			this.valid = valid;
		}

		public boolean isValid()
		{
			return valid;
		}
	}
}
