/*
 * Ties the generic LicenseChecker to the FMS application. While constructing, it finds the central
 * library by running AlaaxfrAdapter and uses IBSNLCENV when that call returns a blank WP0005.
 */
package nl.quarara.api.fms;

import com.ibm.as400.access.CommandCall;

import nl.quarara.util.AS400Enhanced;
import nl.quarara.util.license.LicenseChecker;

public class FmsLicenseChecker extends LicenseChecker
{
	private static final long serialVersionUID = 3070080469369137856L;
	
	public static final String APPLICATION = "FMS";
	public static final String NOT_AUTHORIZED = "not_authorized";
	
	public FmsLicenseChecker(AS400Enhanced as400) throws Exception{
		super(as400);
		// Set after super(as400) because the lookup uses the as400 connection kept by the base
		// class.
		centralLibrary = getCentralLibrary(); 
	}
	
	public LicenseChecker.Result validateLicense(String module) throws Exception{
		return super.validateLicense(APPLICATION, module);
	}
	
	private String getCentralLibrary() throws Exception{
		CommandCall cmd = new CommandCall(as400);
		cmd.run("CHGJOB INQMSGRPY(*DFT)");
		cmd.run("ADDLIBLE QGPL");
		AlaaxfrAdapter aa = new AlaaxfrAdapter(as400);
		// A failed call throws, so the constructor fails and no checker is created.
		if (!aa.execute()) throw new Exception("call_to_licensechecker_failed");
		// Only blankness is tested after trim; a non-blank value is returned untrimmed, trailing
		// spaces included.
		if (aa.getWP0005().trim().length()==0)
			return "IBSNLCENV";
		else
			return aa.getWP0005();
	}
}
