/*
 * Builds the start page: a grid of tiles for the session user's installed applications, an
 * optional shortcut link panel, and an optional timed refresh. show lays out the tiles, and
 * createAppGrid builds each one with an icon, a description and a version label or exclamation
 * image. Web applications get a token-carrying launch action plus version and counts from their
 * service endpoint. Other applications read their version from the host system. Their download
 * action routes to communicate, which sends the application, user and password over a socket to
 * the client's address. All of these use the session user and password read in initialize.
 */
package nl.braravel.start.adapters;

import com.ibm.as400.access.CharacterDataArea;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.QSYSObjectPathName;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import nl.braravel.start.Constants;
import nl.braravel.start.StartDBPropertiesHelper;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.Application;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserInstalledAps;
import nl.braravel.start.db.UserInstalledApsManagerFactory;
import nl.braravel.start.db.UserInstalledApsPK;
import nl.braravel.start.helpers.LoginHelper;
import nl.braravel.start.session.ServiceHelper;
import nl.braravel.start.ui.MenuBarHelper;
import nl.quarara.api.fms.EKYPXFRAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.renderer.JavaScriptInstructionSet;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.GridLayoutPanel;
import nl.quarara.esp.uiobjects.HTMLPanel;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.exception.FinderException;

/**
 * Marked singleton in the constructor; userId, password and user are filled once in initialize and
 * reused by every later show and communicate call.
 */
public class MainAdapter extends StartAdapter
{
	private static final long serialVersionUID = 8157525675262958918L;
	/**
	 * communicate connects to this port on the browser's remote IP address; if nothing listens
	 * there, the IOException message is shown as the page message.
	 */
	private static final int PORT = 4321;
	/**
	 * Written as a second UTF record after the payload to mark the end of the message.
	 */
	private static final String BYE = ".bye";
	/**
	 * Joins fields both in the download action label and in the socket payload, e.g. FIS, then the
	 * host URL, then user and password, each separated by this character.
	 */
	private static final String SEPARATOR = "|";

	private String userId;
	private String password;
	private User user;
	private Socket socket;
	private DataOutputStream streamOut;

	/**
	 * Query fragment appended after the logonToken parameter, hence the leading ampersand; the TC
	 * timesheets action uses this one and the expenses action uses the variant below.
	 */
	private static final String WORKFLOW =
		"&esp_page=nl.quarara.timeconnect.adapters.workflow.WorkflowProcess:nl.quarara.timeconnect.adapters.workflow.Workflow&esp_action=initShow";
	private static final String WORKFLOWEXPENSES =
		"&esp_page=nl.quarara.timeconnect.adapters.workflow.WorkflowProcessExpenses:nl.quarara.timeconnect.adapters.workflow.Workflow&esp_action=initShow";

	/**
	 * initialize runs here after setSingleton, so the user record and menu bar exist before the
	 * first show.
	 */
	public MainAdapter(DataObject object) throws Exception
	{
		super(object);

		setSingleton(true);
		initialize(object);
	}

	/**
	 * Compares the trimmed id with a fixed account name; for that account no User record is
	 * loaded.
	 */
	private boolean userIsAPPSYSYBEH(String user)
	{
		return ("APPSYSBEH".equals(user.trim()));
	}

	protected void initialize(DataObject object) throws Exception
	{
		// user stays null when the database settings are invalid or the id matches the fixed
		// account, which makes show render an empty grid with no shortcut panel.
		userId = (String) getSessionAttribute("user");
		password = (String) getSessionAttribute("password");

		if (StartDBPropertiesHelper.settingsValid())
		{
			if (!userIsAPPSYSYBEH(userId))
				user = UserBOAdapter.getUser(userId);
			setMenuBar(object, MenuBarHelper.getMenuBar(userId));
		}
	}

	public DataObject show(DataObject object) throws Exception
	{
		// Without valid database settings the page only redirects to the configuration page and
		// builds nothing else.
		if (!StartDBPropertiesHelper.settingsValid())
		{
			object.addUIObject(new RedirectAction(DBConfigAdapter.PAGE, "show"));
			return object;
		}

		clearScreen(true, true);

		object.addUIObject(getHeader());

		Panel mainPanel = new Panel();
		mainPanel.setWidth(1000);

		GridLayoutPanel hoofdGrid = new GridLayoutPanel();
		hoofdGrid.setForceBorder(false);

		GridLayoutPanel mainGrid = new GridLayoutPanel();
		mainGrid.setForceBorder(false);

		// Shortcut users get three 250-wide columns, leaving room for the 233-wide link panel
		// beside the grid; others get four 240-wide columns across 960.
		if (user != null && user.getShortcuts())
		{
			mainGrid.setWidth(750);
			mainGrid.getGridLayout().setColumnWidths(new short[] { 250, 250, 250 });
			mainGrid.getGridLayout().setRowHeights(new short[] { 160, 160, 160, 160 });
		}
		else
		{
			mainGrid.setWidth(960);
			mainGrid.getGridLayout().setColumnWidths(new short[] { 240, 240, 240, 240 });
			mainGrid.getGridLayout().setRowHeights(new short[] { 160, 160, 160, 160, 160 });
			
		}

		// cnt counts placed tiles and row advances whenever cnt reaches a multiple of the column
		// count; e.g. with four columns the fifth tile (cnt 4) lands at row 1, column 0.
		int cnt = 0;
		int row = 0;

		ArrayList<InstalledApps> userApps;
		// A null user yields no tiles, which also keeps createAppGrid from dereferencing user.
		if (user == null)
			userApps = new ArrayList<InstalledApps>();
		else
			userApps = UserBOAdapter.getInstalledApps(user);

		for (InstalledApps installedApps : userApps)
		{
			ESPGridLayout appGrid = createAppGrid(installedApps);

			if (user != null && user.getShortcuts())
			{
				mainGrid.getGridLayout().add(appGrid, row, cnt % 3);

				cnt++;

				if (cnt % 3 == 0)
					row++;
			}
			else
			{
				mainGrid.getGridLayout().add(appGrid, row, cnt % 4);

				cnt++;

				if (cnt % 4 == 0)
					row++;

			}

		}

		hoofdGrid.getGridLayout().add(mainGrid, 0, 0);

		// The shortcut panel takes the second column of the outer grid, to the right of the tiles.
		if (user != null && user.getShortcuts())
		{
			hoofdGrid.getGridLayout().add(getRightPanel(), 0, 1);
		}

		mainPanel.addUIObject(hoofdGrid);
		object.addUIObject(mainPanel);

		// The interval is in seconds: e.g. 30 schedules a hidden action that reruns show after
		// 30000 ms, held in a float bar.
		int interval = Constants.getRefreshInterval();
		if (interval > 0)
		{
			Action action = new Action("refresh", this, "show");
			action.setHidden(true);
			action.setTimeToExecute(interval * 1000);
			action.execute(object);

			FloatBar fb = new FloatBar();
			fb.addAction(action);

			object.addUIObject(fb);
		}

		return object;
	}

	// Panel with shortcut links
	private UIObject getRightPanel()
	{
		Panel rightPanel = new Panel();
		rightPanel.setWidth(233);
		rightPanel.setHeight(240);
		rightPanel.setForceBorder(true);

		// Static HTML with a heading, a logo, a rule and three links opening in a new window;
		// nothing in it depends on the user.
		StringBuffer buffer = new StringBuffer(512);

		buffer.append("<table width=\"98%\"><tr><td><div id=1 style=\"color:#151B54;font-size:14px;font-weight:bold\">Snelkoppelingen </div></td>");

		buffer.append("<td><img src=\"images/applications/logo.gif\" ALT=\"https://www.vendor.example/diensten/ibm-i-diensten/fis-fms\" align=\"right\" height=\"35px\"></td></tr></table>");

		buffer
			.append("<hr style=\"color:black;height:1px\"/><br>");

		buffer
			.append("<p><a href=\"https://www.vendor.example/diensten/ibm-i-diensten/fis-fms\" style=\"color:blue\" target=\"_blank\" ");
		buffer
			.append("onmouseover=\"this.style.color='#FF0000'\"  onmouseout=\"this.style.color='#330066'\">FIS/FMS Website</a></p>");
		buffer
			.append("<p><a href=\"https://www.vendor.example/support\" style=\"color:blue\" target=\"_blank\"");
		buffer
			.append("onmouseover=\"this.style.color='#FF0000'\"  onmouseout=\"this.style.color='#330066'\">Vendor Support</a></p>");

		buffer
			.append("<p><a href=\"https://portal.vendor.example\" style=\"color:blue\" target=\"_blank\"");
		buffer
			.append("onmouseover=\"this.style.color='#FF0000'\"  onmouseout=\"this.style.color='#330066'\">FIS/FMS-klantenportaal</a></p>");

		HTMLPanel htmlPanel = new HTMLPanel(buffer.toString());
		htmlPanel.setWidth(231);
		rightPanel.addUIObject(htmlPanel);

		return rightPanel;
	}

	private ESPGridLayout createAppGrid(InstalledApps installedApps) throws Exception
	{
		// Only reached with a non-null user, since show builds no tiles otherwise.
		Application app = installedApps.getApplication();

		Image image = new Image(app.getName());
		image.setSource("applications/" + app.getIcon());
		image.setWidth("100");

		// Defaults to the session user; a UserInstalledAps row for this user and installation
		// overrides it with its stored id, and a FinderException keeps the default.
		String tmpUser = userId;

		UserInstalledApsPK key = new UserInstalledApsPK();
		key.setUSEROBJID(user.getObjId());
		key.setINSAPOBJID(installedApps.getObjId());

		try
		{
			UserInstalledAps userInstalledAps = UserInstalledApsManagerFactory.getInstance().findByPrimaryKey(key);
			tmpUser = userInstalledAps.getUserID();
		}
		catch (FinderException fe)
		{
			// niet gevonden, momenteel Beheerder
		}

		// Fetched once per tile with the resolved user and the session password, then captured by
		// the launch actions below.
		final String token = LoginAdapter.getLogonToken(tmpUser, password);

		try
		{
			// http or https URLs launch through a startApplication script call, adding
			// ?logonToken= only when getPassToken is the string true; any other URL gets a
			// download action labelled abbreviation|URL, which communicate later sends to the
			// client.
			if (installedApps.getURL().startsWith("http://") || installedApps.getURL().startsWith("https://"))
			{
				image.addAction(new Action("" + installedApps.getObjId())
				{
					private static final long serialVersionUID = 1L;

					public boolean execute(DataObject object) throws Exception
					{
						String url = installedApps.getURL();
						if ("true".equals(installedApps.getPassToken()))
						{
							url += "?" + "logonToken" + "=" + token;
						}

						JavaScriptInstructionSet.addInstruction("startApplication('" + installedApps.getObjId() + "','" + url + "');");

						return true;
					}
				});
			}
			else
			{
				image.addAction(new Action(app.getAbbreviation().trim() + SEPARATOR + installedApps.getURL().trim(), this, "communicate")
					.setIsDownloadAction(true));
			}
		}
		catch (Exception e)
		{
			// The stack trace is printed and the tile is still built.
			e.printStackTrace();
		}

		ESPGridLayout appGrid = new ESPGridLayout();
		appGrid.add(image, 0, 0, 10, 1, null);

		Label label;
		ESPGridLayout txtGrid = new ESPGridLayout();

		String desc = installedApps.getDescription();

		// An empty or missing description falls back to the application name.
		if (desc == null || desc.length() == 0)
			desc = app.getName();

		label = new Label(desc);
		label.setHelpId(null);

		txtGrid.add(label, 1, 0);
		appGrid.add(txtGrid, 10, 0);

		// Tiles with the EXTERN abbreviation get no version or count lookup.
		if (!installedApps.getApplication().getAbbreviation().equals("EXTERN"))
		{
			if (installedApps.getURL().startsWith("http://") || installedApps.getURL().startsWith("https://"))
			{
				String url = installedApps.getURL();
				if (url.endsWith(".html"))
				{
					url = url.substring(0, url.lastIndexOf("/"));
				}

				if (url.endsWith("/"))
				{
					url = url.substring(0, url.lastIndexOf("/"));
				}

				// The reply holds slash-separated fields, a version and up to two counts; e.g.
				// 1403/5/2 gives version 1403, count1 5 and count2 2. With more than three fields
				// every default is kept.
				String s = ServiceHelper.getString(new URL(url + "/service?user=" + tmpUser + "&password=" + password));
				String[] tokens = s.split("/");

				String version = "";
				long count1 = 0;
				long count2 = 0;

				if (tokens.length == 1)
				{
					version = tokens[0];
				}
				else if (tokens.length == 2)
				{
					version = tokens[0];
					count1 = Long.valueOf(tokens[1]);
				}
				else if (tokens.length == 3)
				{
					version = tokens[0];
					count1 = Long.valueOf(tokens[1]);
					count2 = Long.valueOf(tokens[2]);
				}

				txtGrid = new ESPGridLayout();

				// A reply containing DOCTYPE is an HTML page rather than a version, so the
				// exclamation image is shown instead.
				if (version.length() > 0 && version.indexOf("DOCTYPE") == -1) //$NON-NLS-1$ //$NON-NLS-2$
				{
					/*
					 * Puntjes er in doen.
					 */
					if (!version.startsWith("20")) //$NON-NLS-1$
						version = "20" + version; //$NON-NLS-1$

					// When no dot exists it is inserted after year and month: 1403 becomes 201403,
					// then 2014.03; a nine-character 201403012 becomes 2014.03.012.
					if (version.indexOf('.') == -1)
					{
						String result = version.substring(0, 4) + "." + version.substring(4, 6); //$NON-NLS-1$
						if (version.length() == 9)
							result += "." + version.substring(6); //$NON-NLS-1$

						version = result;
					}

					label = new Label(version);
					label.setHelpId(null);
					label.setCSSClass("font60"); //$NON-NLS-1$

					txtGrid.add(label, 1, 0);
					appGrid.add(txtGrid, 11, 0);
				}
				else
				{
					image = new Image("");
					image.setSource("exclamation.png");
					txtGrid.add(image, 1, 0);
					appGrid.add(txtGrid, 11, 0);
				}

				// OAP tiles add a second row showing count1 as invoices to approve; its action
				// opens the application with the logon token.
				if (app.getAbbreviation().trim().equals("OAP"))
				{

					label = new Label("to_accord");
					appGrid.add(label, 0, 1);

					Action action = new Action(translate("invoices") + ": " + count1)
					{
						private static final long serialVersionUID = 1L;

						public boolean execute(DataObject object) throws Exception
						{
							String url = installedApps.getURL() + "?" + "logonToken" + "=" + token;
							JavaScriptInstructionSet.addInstruction("startApplication('" + app.getAbbreviation() + "','" + url + "');");

							return true;
						}
					};

					action.setCSSClass("font70");
					action.setWidth(100);
					appGrid.add(action, 1, 1);

				}

				// TC tiles show two counters in row 1: timesheets from count1, opening the
				// workflow screen, and expenses from count2, opening the expenses workflow; i
				// tracks the next column.
				if (app.getAbbreviation().trim().equals("TC"))
				{
					int i = 0;

					label = new Label("to_accord");
					appGrid.add(label, i, 1);
					i++;

					Action action = new Action(translate("timesheets") + ": " + count1)
					{
						private static final long serialVersionUID = 1L;

						public boolean execute(DataObject object) throws Exception
						{
							String url = installedApps.getURL() + "?" + "logonToken" + "=" + token + WORKFLOW;
							JavaScriptInstructionSet.addInstruction("startApplication('" + app.getAbbreviation() + "','" + url + "');");

							return true;
						}
					};

					action.setCSSClass("font70");
					action.setWidth(100);
					appGrid.add(action, i, 1);
					i++;

					action = new Action(translate("expenses") + ": " + count2)
					{
						private static final long serialVersionUID = 1L;

						public boolean execute(DataObject object) throws Exception
						{
							String url = installedApps.getURL() + "?" + "logonToken" + "=" + token + WORKFLOWEXPENSES;
							JavaScriptInstructionSet.addInstruction("startApplication('" + app.getAbbreviation() + "','" + url + "');");

							return true;
						}
					};

					action.setCSSClass("font70");
					action.setWidth(100);
					appGrid.add(action, i, 1);
				}
			}
			else
			{
				String version = "";

				txtGrid = new ESPGridLayout();

				// FIS, CMSPRS and EMIS read the PRODINFO data area, FMS uses the adapter, FAKFIS
				// and FAKFMS read FAK000; other abbreviations keep an empty version and show the
				// exclamation image.
				if (app.getAbbreviation().trim().equals("FIS") || app.getAbbreviation().trim().equals("CMSPRS")
					|| app.getAbbreviation().trim().equals("EMIS"))
					version = getProdInfo(installedApps.getURL(), tmpUser);

				if (app.getAbbreviation().trim().equals("FMS"))
					version = getFMSVersion(installedApps.getURL(), tmpUser);

				if (app.getAbbreviation().trim().equals("FAKFIS") || app.getAbbreviation().trim().equals("FAKFMS"))
					version = getFAK000(installedApps.getURL(), tmpUser);

				if (version.length() > 0)
				{
					label = new Label(version);
					label.setHelpId(null);
					label.setCSSClass("font60"); //$NON-NLS-1$

					txtGrid.add(label, 1, 0);
					appGrid.add(txtGrid, 11, 0);
				}
				else
				{
					image = new Image("");
					image.setSource("exclamation.png");

					txtGrid.add(image, 1, 0);
					appGrid.add(txtGrid, 11, 0);
				}
			}
		}

		return appGrid;
	}

	protected Header getHeader() throws Exception
	{
		return new Header("Start", "screen_name", null);
	}

	/**
	 * The URL here is system/program/library, e.g. SYS/PGM/LIB. With a system alone or more than
	 * three segments, program stays null and the method returns an empty string before logging in.
	 */
	private String getProdInfo(String url, String userId)
	{
		try
		{
			String system = null;
			String program = null;
			String library = "*LIBL";

			String[] tokens = url.split("/");
			if (tokens.length == 0)
				system = url;
			else if (tokens.length == 1)
				system = tokens[0];
			else if (tokens.length == 2)
			{
				system = tokens[0];
				program = tokens[1];
			}
			else if (tokens.length == 3)
			{
				system = tokens[0];
				program = tokens[1];
				library = tokens[2];
			}

			if (program == null)
				return "";

			LoginHelper loginHelper = new LoginHelper(system, userId, password);

			String message = loginHelper.login();
			// A non-null message from login means it failed, and the tile gets an empty version.
			if (message != null)
				return "";

			CommandCall cmd = new CommandCall(loginHelper.getAs400());
			// The program runs before the data area is read, and the data area is then found
			// through the library list.
			cmd.run("CALL " + library + "/" + program);

			String objectLibraryVersion = null;

			try
			{
				QSYSObjectPathName path = new QSYSObjectPathName("*LIBL", "PRODINFO", "DTAARA");
				CharacterDataArea dataArea = new CharacterDataArea(loginHelper.getAs400(), path.getPath());

				objectLibraryVersion = dataArea.read();
			}
			catch (ObjectDoesNotExistException e)
			{
				objectLibraryVersion = "";
			}

			loginHelper.logout();

			Log.info("objectLibraryVersion: " + objectLibraryVersion);
			// Characters 6 to 12 hold the version and 47 to 49 the PTF level. That level is
			// appended unless blank or 000, e.g. 1403010 with 004 gives 1403010.004. Any
			// exception, including a string too short to slice, ends in the empty string returned
			// below.
			String version = objectLibraryVersion.substring(6, 13);
			String ptf = objectLibraryVersion.substring(47, 50);
			if (ptf.trim().length() > 0 && !ptf.equals("000"))
				version += "." + ptf;

			return version;
		}
		catch (Exception e)
		{

		}

		return "";
	}

	/**
	 * Only the first URL segment, the system, is used. logout sits in finally so the session ends
	 * even when the command or adapter throws.
	 */
	private String getFMSVersion(String url, String userId)
	{
		try
		{
			String system = null;

			String[] tokens = url.split("/");
			if (tokens.length == 0)
				system = url;
			else if (tokens.length == 1)
				system = tokens[0];
			else if (tokens.length == 2)
			{
				system = tokens[0];
			}
			else if (tokens.length == 3)
			{
				system = tokens[0];
			}

			LoginHelper loginHelper = new LoginHelper(system, userId, password);

			String message = loginHelper.login();
			if (message != null)
				return "";

			try
			{
				CommandCall cmd = new CommandCall(loginHelper.getAs400());
				cmd.run("ADDLIBLE QGPL");

				EKYPXFRAdapter adapter = new EKYPXFRAdapter(loginHelper.getAs400());
				// The adapter runs with indicator 1 as restrictor, and its release number becomes
				// the displayed version.
				adapter.setVersieIndicatieAsRestrictor("1");

				adapter.execute();

				String version = adapter.getVersieReleasenummer();

				Log.info("version: " + version);

				return version;
			}
			finally
			{
				loginHelper.logout();
			}
		}
		catch (Exception e)
		{
		}

		return "";
	}

	/**
	 * Parses the URL, calls the program and reads the data area the same way as getProdInfo, but
	 * returns the whole FAK000 content unsliced as the label text.
	 */
	private String getFAK000(String url, String userId)
	{
		try
		{
			String system = null;
			String program = null;
			String library = "*LIBL";

			String[] tokens = url.split("/");
			if (tokens.length == 0)
				system = url;
			else if (tokens.length == 1)
				system = tokens[0];
			else if (tokens.length == 2)
			{
				system = tokens[0];
				program = tokens[1];
			}
			else if (tokens.length == 3)
			{
				system = tokens[0];
				program = tokens[1];
				library = tokens[2];
			}

			if (program == null)
				return "";

			LoginHelper loginHelper = new LoginHelper(system, userId, password);

			String message = loginHelper.login();
			if (message != null)
				return "";

			CommandCall cmd = new CommandCall(loginHelper.getAs400());
			cmd.run("CALL " + library + "/" + program);

			String objectLibraryVersion = null;

			try
			{
				QSYSObjectPathName path = new QSYSObjectPathName("*LIBL", "FAK000", "DTAARA");
				CharacterDataArea dataArea = new CharacterDataArea(loginHelper.getAs400(), path.getPath());

				objectLibraryVersion = dataArea.read();
			}
			catch (ObjectDoesNotExistException e)
			{
				objectLibraryVersion = "";
			}

			Log.info("objectLibraryVersion: " + objectLibraryVersion);

			loginHelper.logout();

			return objectLibraryVersion;
		}
		catch (Exception e)
		{

		}

		return "";
	}

	/**
	 * Runs from the download action of non-web tiles. Its label is abbreviation|URL, so the first
	 * record is abbreviation|URL|user|password and the second is .bye, each a writeUTF record with
	 * a two-byte length prefix.
	 */
	public DataObject communicate(DataObject object)
	{
		Action action = object.getExecutedActionObject();
		Log.debug(action.getLabel());
		Log.debug("ip-address:" + object.getRemoteIpAddress());
		Socket socket = null;
		DataOutputStream streamOut = null;
		try
		{
			// Connection failures are reported as a page message and nothing is sent.
			socket = new Socket(object.getRemoteIpAddress(), PORT);
			Log.debug("Connected: " + socket);
			streamOut = new DataOutputStream(socket.getOutputStream());
		}
		catch (UnknownHostException uhe)
		{
			object.addUIObject(new Message(uhe.getMessage()));
			return object;
		}
		catch (IOException ioe)
		{
			object.addUIObject(new Message(ioe.getMessage()));
			return object;
		}

		String line = action.getLabel() + SEPARATOR + userId.trim() + SEPARATOR + password.trim();
		try
		{// send line trough socket.
			streamOut.writeUTF(line);
			streamOut.flush();
			line = BYE;
			streamOut.writeUTF(line);
			streamOut.flush();
		}
		catch (IOException ioe)
		{
			// Send failures are only logged; the stream and socket are still closed below.
			Log.debug("Sending error: " + ioe.getMessage());
		}
		try
		{// Close stream and socket.
			streamOut.close();
			socket.close();
		}
		catch (IOException ioe)
		{
			Log.debug("Error closing ...");
		}

		return object;
	}

	/**
	 * Reads the file with a single read call into an array sized by the stream's available()
	 * count.
	 */
	public static byte[] getBytes(File file) throws Exception
	{
		FileInputStream stream = new FileInputStream(file);
		byte[] data = new byte[stream.available()];
		stream.read(data);
		stream.close();
		return data;
	}
}
