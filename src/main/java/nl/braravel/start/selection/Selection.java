package nl.braravel.start.selection;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.Panel;

/**
 * Base of the selections of a report: a panel with the selection fields, which can be stored as
 * a text and loaded again from it.
 */
public abstract class Selection implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return the panel with the selection fields
	 * @throws Exception
	 */
	public abstract Panel getPanel() throws Exception;

	/**
	 * Sets the selection fields from a stored selection.
	 *
	 * @param values
	 *            the text of getSelectionAsString, or null or blank for none
	 * @throws Exception
	 */
	public abstract void load(String values) throws Exception;

	/**
	 * @return the current selection as a text that load reads
	 * @throws Exception
	 */
	public abstract String getSelectionAsString() throws Exception;

	/**
	 * Checks the selection fields; the default accepts any selection.
	 *
	 * @throws Exception
	 *             when a field is not valid
	 */
	public void validatePanel() throws Exception
	{
	}
}
