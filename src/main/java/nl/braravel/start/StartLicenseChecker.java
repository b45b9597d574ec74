/*
 * Checks the license for one fixed application and module code pair by handing both constants to
 * the inherited two-argument validateLicense.
 */
package nl.braravel.start;

import java.io.Serializable;

import nl.quarara.api.util.LicenseChecker;
import nl.quarara.util.AS400Enhanced;

public class StartLicenseChecker extends LicenseChecker implements Serializable
{
	private static final long serialVersionUID = 7551974447708230446L;
	public final static String APPLICATION = "EMAP";
	public final static String MODULE = "BAS";

	public StartLicenseChecker(AS400Enhanced as400Enhanced) throws Exception
	{
		super();
	}
	
	/**
	 * Callers pass no arguments; the codes always come from APPLICATION and MODULE.
	 */
	public Result validateLicense() throws Exception 
	{
		return super.validateLicense(APPLICATION,MODULE);
	}

}
