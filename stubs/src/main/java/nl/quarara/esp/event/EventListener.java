/*
 * Stand-in for the web framework's EventListener (nl.quarara.esp): told when a posted value changed an input.
 */
package nl.quarara.esp.event;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.UIObject;

public interface EventListener extends Serializable
{
	void event( UIObject object, String type ) throws Exception;
}
