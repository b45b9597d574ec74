/*
 * Stand-in for the web framework's FieldGroup (nl.quarara.esp): a group of inputs under a caption, written
 * as a fieldset (a division when it has neither caption nor border), one element a line.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class FieldGroup extends Panel
{
	private static final long serialVersionUID = 1L;

	private int labelWidth;
	private int fieldWidth;

	public FieldGroup()
	{
	}

	public FieldGroup( String label )
	{
		this.label = label;
	}

	/** A group whose labels take labelWidth and whose inputs take fieldWidth pixels. */
	public FieldGroup( String label, int labelWidth, int fieldWidth )
	{
		this( label );
		this.labelWidth = labelWidth;
		this.fieldWidth = fieldWidth;
	}

	public void add( UIObject object )
	{
		addUIObject( object );
	}

	public void forceBorder( boolean forceBorder )
	{
		setForceBorder( forceBorder );
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		boolean caption = label != null && label.trim().length() > 0;
		boolean fieldset = caption || forceBorder;
		buffer.append( fieldset ? "<fieldset>" : "<div>" );
		if ( caption )
		{
			buffer.append( "<legend>" ).text( LanguageHelper.getString( label ) ).append( "</legend>" );
		}
		String style = labelWidth > 0 || fieldWidth > 0 ? " style=\"width:" + ( labelWidth + fieldWidth ) + "px\"" : "";
		for ( UIObject object : objects )
		{
			if ( !object.isHidden() )
			{
				buffer.append( "<div" + style + ">" );
				renderer.render( this, object, buffer );
				buffer.append( "</div>\n" );
			}
		}
		buffer.append( fieldset ? "</fieldset>\n" : "</div>\n" );
	}
}
