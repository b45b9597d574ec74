/*
 * Stand-in for the web framework's GridLayoutPanel (nl.quarara.esp): a panel whose content is a grid
 * (getGridLayout), written as the panel with the grid's table inside.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.layout.ESPGridLayout;

public class GridLayoutPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	private final ESPGridLayout gridLayout = new ESPGridLayout();

	public GridLayoutPanel()
	{
		addUIObject( gridLayout );
	}

	public ESPGridLayout getGridLayout()
	{
		return gridLayout;
	}
}
