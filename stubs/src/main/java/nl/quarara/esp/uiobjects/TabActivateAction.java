/*
 * Stand-in for the web framework's TabActivateAction (nl.quarara.esp): the button of a tab in a tabbed
 * panel; pressed, it makes its tab the active one.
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

	public boolean execute( DataObject object ) throws Exception
	{
		tabbedPanel.setActiveTabByName( tab.getName() );
		return true;
	}
}
