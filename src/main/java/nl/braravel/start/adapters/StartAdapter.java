package nl.braravel.start.adapters;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Base of the pages of the start application. The pages use the framework's adapter members
 * only, so this class adds nothing to them yet.
 */
public abstract class StartAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param object
	 *            the data object of the request that opens the page
	 */
	public StartAdapter(DataObject object)
	{
		super(object);
	}
}
