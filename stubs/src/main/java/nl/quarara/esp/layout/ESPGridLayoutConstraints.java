/*
 * Stand-in for the web framework's ESPGridLayoutConstraints (nl.quarara.esp): how an element stands in its
 * cell of a grid layout.
 */
package nl.quarara.esp.layout;

public class ESPGridLayoutConstraints
{
	/** The element keeps its own size in its cell. */
	public static final int GRID_FILL_NONE = 1;

	/** The element stands at the left of its cell. */
	public static final int GRID_ANCHOR_WEST = 2;
}
