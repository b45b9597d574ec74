/*
 * Screen for listing, adding, editing and deleting installed-application records. show draws a
 * header, a searchable table and a button bar. The table menu sends a row to editForm or delete,
 * and the add button opens addForm. Both forms fill the same field members and open a window whose
 * OK button runs save. save reads those members together with the add flag to choose between
 * create and update, then redraws the list through show. save therefore depends on addForm or
 * editForm having run first on the same instance.
 */
package nl.braravel.start.adapters;

import java.util.ArrayList;
import java.util.HashMap;

import nl.braravel.start.boadapters.ApplicationBOAdapter;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.db.Application;
import nl.braravel.start.queries.InstalledApplicationQuery;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.ODBCounter;

public class InstalledAppsAdapter extends Adapter
{
	private static final long serialVersionUID = 6493078868442448802L;

	/**
	 * Paired by position with LABELS; both feed the table columns and the search and filter panel.
	 */
	private static String[] NAMES = {"abbreviation", "header", "name", "description", "url"};
	
	private static String[] LABELS = {"applAbbrev", "headerCol", "applName", "description", "url"};
	
	private ODBTable installAppsTable;
	
	private InstAppsBean installedApp;
	
	private final FloatBar fbShow = new FloatBar();
	
	private CommonTable.SearchPanel searchPanel;
	
	private Window window;
	
	/**
	 * Set to true by addForm and false by editForm; save uses it to pick create or update.
	 */
	private boolean add;
	
	private ComboBox comboAppl = null;
	private Field headerCol = null;
	private Field description = null;
	private Field url = null;
	private Field system = null;
	private Field program = null;
	private Field library = null;
	private CheckBox passToken = null;
	
	/**
	 * Maps each application id string, the combo option value, to its Application so save can
	 * resolve the selection. Filled by addForm and never cleared; a repeated id overwrites its
	 * earlier entry.
	 */
	private final HashMap<String, Application> mapApps = new HashMap<>();
	
	public InstalledAppsAdapter(final DataObject dataObject)
	{
		super(dataObject);

		setSingleton(true);
		initialize();
	}

	private void initialize()
	{
		// The third argument names the method of this adapter that the button runs.
		final Action add = new Action("button-add", this, "addForm");
		add.setIcon("add.png");
		fbShow.addAction(add);
		fbShow.addAction(new Action("button-exit", this, "finish"));
	}

	public DataObject show(final DataObject dataObject) throws Exception
	{
		// Clears the screen before rebuilding it, so a redraw after save or delete does not stack
		// the old objects.
		clearScreen(true, true);

		dataObject.addUIObject(getHeader());

		// Must run before the next two lines, because it assigns both searchPanel and
		// installAppsTable.
		createTable();
		dataObject.addUIObject(searchPanel);
		dataObject.addUIObject(installAppsTable);

		dataObject.addUIObject(fbShow);

		return dataObject;
	}

	private void createTable() throws Exception
	{
		final ODBQuery qry = new InstalledApplicationQuery();

		installAppsTable = new ODBTable(InstAppsBean.class, qry, new String[] { "abbreviation", "header" }, 16);
		installAppsTable.setName("installed.applications");
		installAppsTable.setColumnNames(NAMES);
		installAppsTable.setColumnLabels(LABELS);
		installAppsTable.setWidth(1000);
		installAppsTable.setColumnSizes(new short[] { 100, 100, 200, 200, 400 });
		installAppsTable.setSortable(true);
		installAppsTable.setTextCodeSingleObject("installedApp");
		installAppsTable.setTextCodeMultipleObjects("installedApps");
		// The query object also acts as the row counter, so InstalledApplicationQuery must
		// implement ODBCounter.
		installAppsTable.setCounter((ODBCounter) qry);
		// The row menu passes the chosen row to editForm or delete, which read it through
		// TableHelper.getSelectedItem.
		TableHelper.createMenu(installAppsTable, null, new Action[] { new Action("edit", this, "editForm"), new Action("delete", this, "delete") });
		searchPanel = installAppsTable.createSearchWithFilterPanel(NAMES, LABELS, NAMES, LABELS, true);
		installAppsTable.reload();

	}

	@Override
	protected Header getHeader() throws Exception
	{
		return new Header("installed.applications", "screen_name", null);
	}

	public DataObject addForm(final DataObject object) throws Exception
	{
		
		final ODBQuery qry = new InstalledApplicationQuery();
		// Refuses a record that would raise the total above 50: with 50 existing records, 50 + 1 =
		// 51 is refused, while 49 + 1 = 50 is allowed.
		if (((ODBCounter)qry).count(null,  null) + 1 > 50)
		{
			throw new UserMessageException(translate("max_exceeded") + ": " + 50);
		}
		
		add = true;
		
		window = new Window();
		window.setLabel("Instal.Application");

		final FieldGroup fg = new FieldGroup("", 100, 400);
		fg.forceBorder(true);
		
		comboAppl = new ComboBox("application");
		// The empty first option leaves nothing preselected, and the mandatory flag makes the user
		// choose.
		comboAppl.addOption("", "");
		comboAppl.setMandatory(true);
		
		final ArrayList<Application> appls = ApplicationBOAdapter.getApplications();
		for (final Application application : appls) 
		{
			// The option value and the map key are the same id string, so save can turn the combo
			// value back into an Application.
			comboAppl.addOption(application.getName(),  Long.toString(application.getObjId()));
			mapApps.put(Long.toString(application.getObjId()), application);
		}
		fg.add(comboAppl);
		
		headerCol = new Field("headerCol");
		headerCol.setLength(12);
		headerCol.setMaxLength(12);
		fg.add(headerCol);
		
		description = new Field("description");
		description.setLength(50);
		description.setMaxLength(50);
		fg.add(description);
		
		url = new Field("url");
		url.setLength(100);
		url.setMaxLength(255);
		fg.add(url);
		
		system = new Field("system");
		system.setLength(10);
		system.setMaxLength(10);
		system.setType("upper");
		fg.add(system);
		
		program = new Field("program");
		program.setLength(10);
		program.setMaxLength(10);
		program.setType("upper");
		fg.add(program);
		
		library = new Field("library");
		library.setLength(10);
		library.setMaxLength(10);
		library.setType("upper");
		fg.add(library);
		
		passToken = new CheckBox("passToken");
		// New records start with the token option checked.
		passToken.setValue(true);
		fg.add(passToken);
		
		window.add(fg);

		// create ok button
		final Action ok = new Action("OK", this, "save");
		// Turns on validation for the OK button, so mandatory fields such as the application combo
		// are checked.
		ok.setValidationEnabled(true);
		ok.setDefault(true);
		
		window.add(ok);

		object.addUIObject(window);
		return object;
	}

	@SuppressWarnings("deprecation")
	public DataObject editForm(final DataObject object) throws Exception
	{
		installedApp = (InstAppsBean) TableHelper.getSelectedItem(object);

		add = false;
		
		window = new Window();
		window.setLabel("installed.Application");

		final FieldGroup fg = new FieldGroup("", 100, 400);
		fg.forceBorder(true);

		final ESPGridLayout grid = new ESPGridLayout();
		grid.setColumnWidths(new short[] { 100, 300 });

		// On edit the application is shown as a plain label and cannot be changed.
		grid.add(new Label("application"), 0, 0);
		grid.add(new Label(installedApp.getName()), 0, 1);
		fg.add(grid);
		
		headerCol = new Field("headerCol");
		headerCol.setLength(12);
		headerCol.setMaxLength(12);
		headerCol.setValue(installedApp.getHeader());
		fg.add(headerCol);
		
		description = new Field("description");
		description.setLength(50);
		description.setMaxLength(50);
		description.setValue(installedApp.getDescription());
		fg.add(description);
		
		url = new Field("url");
		url.setLength(100);
		url.setMaxLength(255);
		fg.add(url);
		
		system = new Field("system");
		system.setLength(10);
		system.setMaxLength(10);
		system.setType("upper");
		fg.add(system);
		
		program = new Field("program");
		program.setLength(10);
		program.setMaxLength(10);
		program.setType("upper");
		fg.add(program);
		
		library = new Field("library");
		library.setLength(10);
		library.setMaxLength(10);
		library.setType("upper");
		fg.add(library);
		
		// Splits the stored URL back into fields. An http or https value goes to url. Otherwise it
		// is split on "/": "SYS" fills system, "SYS/PGM" fills system and program, "SYS/PGM/LIB"
		// fills all three, and more than three parts go to url. A value made only of slashes
		// splits to no tokens and goes to system as is.
		if (installedApp.getUrl().startsWith("http://") || installedApp.getUrl().startsWith("https://")) {
			url.setValue(installedApp.getUrl());
		} else {
			final String[] tokens = installedApp.getUrl().split("/");
			if (tokens.length == 0) {
				system.setValue(installedApp.getUrl());
			} else if (tokens.length == 1) {
				system.setValue(tokens[0]);
			} else if (tokens.length == 2) {
				system.setValue(tokens[0]);
				program.setValue(tokens[1]);
			} else if (tokens.length == 3) {
				system.setValue(tokens[0]);
				program.setValue(tokens[1]);
				library.setValue(tokens[2]);
			} else {
				url.setValue(installedApp.getUrl());
			}
		}
		
		passToken = new CheckBox("passToken");
		// The stored flag is the text "true"; any other value leaves the box unchecked.
		if ("true".equals((installedApp.getPassToken())))
		{
			passToken.setValue(true);
		}
		fg.add(passToken);
		
		window.add(fg);

		// create ok button
		final Action ok = new Action("OK", this, "save");
		ok.setValidationEnabled(true);
		ok.setDefault(true);

		window.add(ok);

		object.addUIObject(window);
		return object;
	}

	public DataObject save(final DataObject object) throws Exception
	{
		// Removes messages from an earlier attempt so only the current ones show.
		window.removeUIObjects(Message.class, true);
		String urlOrSystem = "";
		// url and system exclude each other: if both are filled, both are marked invalid and the
		// window stays open without saving.
		if (url.getValue().trim().length() > 0) {
			if (system.getValue().trim().length() > 0) {
				url.setInvalidTag();
				system.setInvalidTag();
				window.add(new Message("fill_one_of_both"));
				return object;
			}
			urlOrSystem = url.getValue();
		} else if (library.getValue().trim().length() > 0) {
			urlOrSystem = system.getValue().trim() + "/" + program.getValue().trim() + "/" + library.getValue().trim();
		} else if (program.getValue().trim().length() > 0) {
			urlOrSystem = system.getValue().trim() + "/" + program.getValue().trim();
		} else {
			urlOrSystem = system.getValue().trim();
		}
		if (add) {
			// Looks for an existing record with the same application abbreviation and header,
			// passing 0L where the edit branch passes the record's own id.
			final ArrayList<InstAppsBean> res = InstalledAppsBOAdapter.getInstalledAppsExtra(mapApps.get(comboAppl.getValue()).getAbbreviation(), headerCol.getValue(), 0L);
			if (res.size() > 0) {
				window.add(new Message("msg-combination-already-exists"));
				return object;
			}
			if ("".equals(comboAppl.getValue())) {
				final Message msg = new Message("applicatie moet ingevuld worden");
				window.add(msg);
				return object;
			}
			final Application app = mapApps.get(comboAppl.getValue());
			InstalledAppsBOAdapter.create(app, headerCol.getValue(), description.getValue(), urlOrSystem, passToken.getValueAsBoolean());
		} else {
			// Passes the edited record's own id along with its abbreviation and the new header.
			final ArrayList<InstAppsBean> res = InstalledAppsBOAdapter.getInstalledAppsExtra(installedApp.getAbbreviation(), headerCol.getValue(), installedApp.getObjId());
			if (res.size() > 0) {
				window.add(new Message("msg-combination-already-exists"));
				return object;
			}
			InstalledAppsBOAdapter.update(installedApp, headerCol.getValue(), description.getValue(), urlOrSystem, passToken.getValueAsBoolean());
		}

		// Closes the form before show redraws the list with the saved change.
		window.closeWindow(object);

		return show(object);
	}

	public DataObject delete(final DataObject object) throws Exception
	{
		// Deletes the selected row by its object id and redraws at once; no confirmation is asked.
		final InstAppsBean installAppsBean  = (InstAppsBean) TableHelper.getSelectedItem(object);

		InstalledAppsBOAdapter.deleteInstalledApp(installAppsBean.getObjId());
		return show(object);
	}

	public String getShortDescription()
	{
		return "installed.applications.short";
	}
}
