/*
 * Stand-in for the web framework's Transformer (nl.quarara.esp): turns a table cell's value into what is shown
 * (a text or an element).
 */
package nl.quarara.esp.util;

import java.io.Serializable;

public interface Transformer extends Serializable
{
	Object transform( Object object );
}
