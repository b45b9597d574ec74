/*
 * Shows a small window for editing the two directory locations used to launch the client program,
 * and keeps them in the properties file in the working directory. The constructor loads that file,
 * or writes one with empty values if loading fails, then lays out two rows of label, text field
 * and browse button. The browse buttons fill the fields through a directory chooser, and the
 * values go back to the file only when the window is closed.
 */
package nl.pelbefen.server;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigServer extends JFrame implements WindowListener, ActionListener
{
	private static final long serialVersionUID = 4653364375776961495L;
	static final int INIT_WIDTH = 700;
	static final int INIT_HEIGHT = 140;

	private JFileChooser fileChooser = new JFileChooser();
	private JTextField locPgm;
	private JTextField locPanel;
	private Properties props = new Properties();

	public ConfigServer()
	{
		super( "Configuratie" );

		// Reads the file by a path relative to the current directory, not from the classpath; any
		// failure, including a missing file, falls into the catch and recreates the file with both
		// keys empty.
		try ( FileInputStream in = new FileInputStream( MainServer.PROPERTIES ) )
		{
			props.load( in );
		}
		catch ( Exception e )
		{
			props.put( "locPgm", "" );
			props.put( "locPanel", "" );
			try ( FileOutputStream out = new FileOutputStream( MainServer.PROPERTIES ) )
			{
				props.store( out, null );
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
		}

		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame: on a 1920 by 1080 screen the origin is (1920 - 700) / 2 = 610 and
		// (1080 - 140) / 2 = 470.
		int xPos = ( dimScreen.width - INIT_WIDTH ) / 2;
		int yPos = ( dimScreen.height - INIT_HEIGHT ) / 2;
		setBounds( xPos, yPos, INIT_WIDTH, INIT_HEIGHT );
		// Hiding instead of disposing still fires windowClosing, which is where the settings are
		// saved.
		setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );
		addWindowListener( this );

		getContentPane().setLayout( new GridLayout() );

		JPanel controls = new JPanel();
		controls.setLayout( new GridBagLayout() );

		// One constraints object is reused for every cell, so each field set here carries over
		// until changed; the insets and ipady below rely on that.
		GridBagConstraints c = new GridBagConstraints();

		// H opstart progs
		JLabel pgmLabel = new JLabel( "Programma" );
		locPgm = new JTextField();
		locPgm.setText( (String)props.get( "locPgm" ) );
		JButton btn = new JButton( "..." );
		btn.setActionCommand( "pgmBrowse" );
		btn.addActionListener( this );

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.2;
		c.gridx = 0;
		c.gridy = 0;
		controls.add( pgmLabel, c );

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.8;
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets( 10, 0, 0, 10 );
		controls.add( locPgm, c );

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.gridx = 2;
		c.gridy = 0;
		c.ipady = -5;
		controls.add( btn, c );

		// H panels
		JLabel panelLabel = new JLabel( "Panels" );
		locPanel = new JTextField();
		locPanel.setText( (String)props.get( "locPanel" ) );
		JButton btnPanel = new JButton( "..." );
		btnPanel.setActionCommand( "panelBrowse" );
		btnPanel.addActionListener( this );

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.2;
		c.gridx = 0;
		c.gridy = 1;
		// Resets the -5 padding left over from the first row's button, which would otherwise
		// shrink this label too.
		c.ipady = 0;
		controls.add( panelLabel, c );

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.8;
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new Insets( 10, 0, 0, 10 );
		controls.add( locPanel, c );

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.gridx = 2;
		c.gridy = 1;
		c.ipady = -5;
		controls.add( btnPanel, c );

		controls.setBorder( BorderFactory.createTitledBorder( "Instellingen" ) );

		this.getContentPane().add( controls );
	}

	public static void main( String[] args ) throws Exception
	{
		ConfigServer c = new ConfigServer();

		c.setVisible( true );
	}

	public void actionPerformed( ActionEvent e )
	{
		System.out.println( e.getActionCommand() );

		fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		// Both buttons pick a directory; any command other than pgmBrowse fills the panel field.
		if ( "pgmBrowse".equals( e.getActionCommand() ) )
		{
			if ( fileChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
			{
				try
				{
					// If the canonical path cannot be resolved, the field keeps its old text.
					locPgm.setText( fileChooser.getSelectedFile().getCanonicalPath() );
				}
				catch ( IOException e1 )
				{
					e1.printStackTrace();
				}
			}
		}
		else
		{
			if ( fileChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
			{
				try
				{
					locPanel.setText( fileChooser.getSelectedFile().getCanonicalPath() );
				}
				catch ( IOException e1 )
				{
					e1.printStackTrace();
				}
			}
		}
	}

	public void windowOpened( WindowEvent e )
	{
	}

	public void windowClosing( WindowEvent e )
	{
		System.out.println( "closing...." );
		// save
		try
		{
			// Typed values reach the file only here; any other keys loaded into props are written
			// back unchanged.
			props.put( "locPgm", locPgm.getText() );
			props.put( "locPanel", locPanel.getText() );
			try ( FileOutputStream out = new FileOutputStream( MainServer.PROPERTIES ) )
			{
				props.store( out, null );
			}
		}
		catch ( FileNotFoundException e1 )
		{
			e1.printStackTrace();
		}
		catch ( IOException e1 )
		{
			e1.printStackTrace();
		}
	}

	public void windowClosed( WindowEvent e )
	{
	}

	public void windowIconified( WindowEvent e )
	{
	}

	public void windowDeiconified( WindowEvent e )
	{
	}

	public void windowActivated( WindowEvent e )
	{
	}

	public void windowDeactivated( WindowEvent e )
	{
	}
}
