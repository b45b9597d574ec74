/*
 * Stand-in for the web framework's JavaScriptInstructionSet (nl.quarara.esp): instructions for the browser that
 * an action gives during a request; the plain page shows them as text.
 */
package nl.quarara.esp.renderer;

import java.util.ArrayList;
import java.util.List;

public class JavaScriptInstructionSet
{
	private static final ThreadLocal<List<String>> instructions = new ThreadLocal<List<String>>()
	{
		protected List<String> initialValue()
		{
			return new ArrayList<String>();
		}
	};

	public static void addInstruction( String instruction )
	{
		instructions.get().add( instruction );
	}

	/** The instructions of this request, after which none are left. */
	public static List<String> takeInstructions()
	{
		List<String> taken = new ArrayList<String>( instructions.get() );
		instructions.get().clear();
		return taken;
	}
}
