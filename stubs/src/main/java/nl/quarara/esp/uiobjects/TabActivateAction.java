/*
 * Stand-in for the web framework's TabActivateAction (nl.quarara.esp): the button of a tab in a tabbed
 * panel; pressed, its tab is the active one by the time execute runs.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class TabActivateAction extends Action
{
	private static final long serialVersionUID = 1L;

	private final Tab tab;
	private final TabbedPanel tabbedPanel;

	public TabActivateAction( Tab tab, TabbedPanel tabbedPanel )
	{
		super( tab.getLabel() );
		this.tab = tab;
		this.tabbedPanel = tabbedPanel;
	}

	Tab getTab()
	{
		return tab;
	}

	/** Makes its tab the active one; the servlet calls it before execute runs. */
	public void activate()
	{
		tabbedPanel.setActiveTabByName( tab.getName() );
	}

	public boolean execute( DataObject object ) throws Exception
	{
		return true;
	}
}
