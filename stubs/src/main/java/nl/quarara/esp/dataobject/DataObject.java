/*
 * Stand-in for the vendor web framework's DataObject (nl.quarara.esp), which can't be had here:
 * the object a screen action receives and returns. Only what the project uses.
 */
package nl.quarara.esp.dataobject;

public class DataObject
{
}
