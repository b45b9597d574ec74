package nl.quarara.api.fms;

import com.ibm.as400.data.PcmlException;

import nl.quarara.util.AS400Enhanced;
import nl.quarara.util.PcmlAdapter;

/* 
 * Met deze PCML wordt Alaaxfr aangeroepen: WP0005 geeft de centrale bibliotheek van de licenties
*/
public class AlaaxfrAdapter extends PcmlAdapter
{
	static final String PCMLNAME = "nl.quarara.api.fms.pcml.alaaxfr";

	/**
	 * Must equal the program element name in the document.
	 */
	static final String PGMNAME = "ALAAXFR";

	public AlaaxfrAdapter(AS400Enhanced asCon) throws PcmlException{
		super(asCon);
	}

	public String getWP0005() throws PcmlException {
		return (String)pcml.getValue("ALAAXFR.WP0005");
	}

	public void setWP0005(String _WP0005) throws PcmlException{
		pcml.setValue("ALAAXFR.WP0005",_WP0005);
	}

	@Override
	protected void initialize() throws PcmlException
	{
		setWP0005("");
	}

	@Override
	protected String getPcmlName()
	{
		return PCMLNAME;
	}

	@Override
	protected String getPgmName()
	{
		return PGMNAME;
	}
}
