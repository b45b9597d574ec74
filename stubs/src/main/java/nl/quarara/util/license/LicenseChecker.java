/*
 * Stand-in for the vendor's LicenseChecker (nl.quarara.util.license): asks the suite's licence server whether a
 * module of an application is licensed on the system. That server can't be had here, so every check is refused;
 * no key, setting or date makes it pass.
 */
package nl.quarara.util.license;

import java.io.Serializable;

import nl.quarara.util.AS400Enhanced;

public class LicenseChecker implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected transient AS400Enhanced as400;
	protected String centralLibrary;

	public LicenseChecker( AS400Enhanced as400 )
	{
		this.as400 = as400;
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
