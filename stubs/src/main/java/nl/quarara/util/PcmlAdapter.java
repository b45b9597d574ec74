/*
 * Stand-in for the vendor's PcmlAdapter (nl.quarara.util): the base of a program call described by a PCML
 * document. The subclass names the document and the program and gives every field its first value in
 * initialize(), which runs once, when the adapter is made, so that the inputs set afterwards go with the call.
 */
package nl.quarara.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;

public abstract class PcmlAdapter
{
	protected ProgramCallDocument pcml;

	public PcmlAdapter( AS400 as400 ) throws PcmlException
	{
		pcml = new ProgramCallDocument( as400, getPcmlName() );
		initialize();
	}

	protected abstract void initialize() throws PcmlException;

	protected abstract String getPcmlName();

	protected abstract String getPgmName();

	/** Calls the program; true when it ended normally, its output then in the fields. */
	public boolean execute() throws PcmlException
	{
		return pcml.callProgram( getPgmName() );
	}
}
