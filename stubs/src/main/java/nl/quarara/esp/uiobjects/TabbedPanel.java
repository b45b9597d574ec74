/*
 * Stand-in for the web framework's TabbedPanel (nl.quarara.esp): tabs of which one is shown. The tab names
 * are written as their activate actions (the active one as a pressed button), then the active tab's content.
 * Without a choice the first tab is the active one.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Renderer;

public class TabbedPanel extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final List<UIObject> tabs = new ArrayList<UIObject>();
	private final List<TabActivateAction> actions = new ArrayList<TabActivateAction>();
	private String activeTabName;

	public void add( Tab tab )
	{
		add( tab, new TabActivateAction( tab, this ) );
	}

	/** Adds a tab with the action that activates it. */
	public void add( Tab tab, TabActivateAction action )
	{
		tabs.add( tab );
		actions.add( action );
	}

	public String getActiveTabName()
	{
		Tab active = getActiveTab();
		return active == null ? null : active.getName();
	}

	/** Makes the tab of that name the active one; an unknown name changes nothing. */
	public void setActiveTabByName( String name )
	{
		for ( UIObject tab : tabs )
		{
			if ( tab.getName() != null && tab.getName().equals( name ) )
			{
				activeTabName = name;
			}
		}
	}

	private Tab getActiveTab()
	{
		for ( UIObject tab : tabs )
		{
			if ( tab.getName() != null && tab.getName().equals( activeTabName ) )
			{
				return (Tab)tab;
			}
		}
		return tabs.isEmpty() ? null : (Tab)tabs.get( 0 );
	}

	public List<UIObject> getChildren()
	{
		return tabs;
	}

	public void render( Renderer renderer, Renderer.Buffer buffer ) throws Exception
	{
		Tab active = getActiveTab();
		buffer.append( "<div><p>" );
		for ( UIObject tab : tabs )
		{
			if ( tab.isHidden() )
			{
				continue;
			}
			if ( tab == active )
			{
				buffer.append( "<button type=\"button\" disabled><strong>" ).text( LanguageHelper.getString( tab.getLabel() ) )
					.append( "</strong></button> " );
				continue;
			}
			for ( TabActivateAction action : actions )
			{
				if ( action.getTab() == tab )
				{
					renderer.render( this, action, buffer );
				}
			}
		}
		buffer.append( "</p>\n<div style=\"border:1px solid\">" );
		renderer.render( this, active, buffer );
		buffer.append( "</div></div>\n" );
	}
}
