/*
 * Stand-in for the web framework's ESPProcess (nl.quarara.esp): a process that adapters work in; a page of an
 * adapter in a process is named "<process class>:<adapter class>". The servlet makes a process with its
 * constructor without arguments.
 */
package nl.quarara.esp.adapter;

import java.io.Serializable;

public class ESPProcess implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ESPProcess()
	{
	}

	/** The page name of an adapter (class name) in this process. */
	public String getProcessAdapterName( String adapterName )
	{
		return getClass().getName() + ":" + adapterName;
	}
}
