/*
 * Lets a user list, add, edit and delete installed-application records, each tied to an
 * application, a header code and a target that is either a URL or a system/program/library path.
 * show builds a sortable, searchable table from InstalledApplicationQuery and adds a float bar
 * with Add and Exit, and each table row's menu calls editForm or delete. addForm and editForm fill
 * the shared field members and open a window whose OK action calls save. save therefore depends on
 * whichever form ran last for its fields, the add flag, mapApps and installedApp. After a
 * successful save or delete the list is rebuilt through show.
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
	 * Column names and their label codes are parallel arrays; createTable uses both for the table
	 * columns and for the search panel, and the five column sizes there follow the same order.
	 */
	private static String[] NAMES = {"abbreviation", "header", "name", "description", "url"}; 
	private static String[] LABELS = {"applAbbrev", "headerCol", "applName", "description", "url"};
	
	private ODBTable installAppsTable;
	private InstAppsBean installedApp; 
	/**
	 * Built once in initialize and reused by every call to show.
	 */
	private final FloatBar fbShow = new FloatBar();
	private CommonTable.SearchPanel searchPanel;
	
	private Window window;
	/**
	 * Set to true by addForm and to false by editForm; save reads it to choose between create and
	 * update.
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
	 * Filled by addForm with every application, keyed by its objId as a string, which is also the
	 * combo option value, so save can turn the selected option back into an Application.
	 */
	private final HashMap<String,Application> mapApps = new HashMap<String, Application>();
	
	public InstalledAppsAdapter(DataObject dataObject)
	{
		super(dataObject);
		setSingleton(true);
		initialize();
	}
	
	private void initialize()
	{
		Action add = new Action("Button.Add", this, "addForm");
		add.setIcon("add.png");
		fbShow.addAction(add);
		
		fbShow.addAction(new Action("Button.Exit", this, "finish"));
	}
	
	public DataObject show(DataObject dataObject) throws Exception
	{
		clearScreen( true, true );
		dataObject.addUIObject(getHeader());
		// A new table and search panel are built on every call, so data changed by save or delete
		// is loaded again.
		createTable();
		dataObject.addUIObject(searchPanel);
		dataObject.addUIObject(installAppsTable);
		dataObject.addUIObject(fbShow);
		return dataObject;
	}
	private void createTable() throws Exception
	{
		ODBQuery qry = new InstalledApplicationQuery();
		installAppsTable = new ODBTable( InstAppsBean.class, qry, new String[]{ "abbreviation","header" }, 16 );
		installAppsTable.setName("installed.applications");
		installAppsTable.setColumnNames(NAMES);
		installAppsTable.setColumnLabels(LABELS);
		installAppsTable.setWidth(1000);
		installAppsTable.setColumnSizes(new short[]{100, 100, 200, 200, 400});
		installAppsTable.setSortable(true);
		installAppsTable.setTextCodeSingleObject("installedApp");
		installAppsTable.setTextCodeMultipleObjects("installedApps");
		// The same query object also serves as the table's counter, so InstalledApplicationQuery
		// must implement ODBCounter or this cast fails.
		installAppsTable.setCounter((ODBCounter)qry);
		TableHelper.createMenu(installAppsTable, null, new Action[]{
				new Action("edit", this, "editForm"),
				new Action( "delete", this, "delete" )
		});
	
		searchPanel = installAppsTable.createSearchWithFilterPanel(NAMES, LABELS, NAMES, LABELS, true);
		installAppsTable.reload();
	}
	
	protected Header getHeader() throws Exception
	{
		return new Header( "installed.applications", "screen_name", null);
	}
	
	public DataObject addForm(DataObject object) throws Exception
	{
		// check max aantal
		ODBQuery qry = new InstalledApplicationQuery();
		// With 50 records already present, 50 + 1 = 51 exceeds 50 and the form is refused; with 49
		// present it opens, so this form never leads to more than 50 records.
		if ((((ODBCounter)qry).count(null,null) + 1l) > 50l)	
		{
			throw new UserMessageException(translate("max_exceeded") + ": " + 50);
		}
		
		add = true;
		window = new Window();
		window.setLabel("Instal.Application");
		FieldGroup fg = new FieldGroup( "", 100, 400);
		fg.forceBorder(true);
		
		comboAppl = new ComboBox( "application" );
		// The empty first option leaves the combo unselected at first, and the mandatory flag then
		// asks for a real choice.
		comboAppl.addOption("","");
		comboAppl.setMandatory(true);
		ArrayList<Application> appls = ApplicationBOAdapter.getApplications();
		for ( Application application : appls )
		{
			comboAppl.addOption(application.getName(), Long.toString(application.getObjId()));
			mapApps.put(Long.toString(application.getObjId()), application);
		}	
		fg.add(comboAppl);
		
		headerCol = new Field( "headerCol" );
		headerCol.setLength( 6 );
		headerCol.setMaxLength( 6 );
		fg.add( headerCol );
		
		description = new Field( "description" );
		description.setLength( 50 );
		description.setMaxLength( 50 );
		fg.add( description );
		
		url = new Field( "url" );
		url.setLength( 100 );
		url.setMaxLength( 255 );
		fg.add( url );
		
		system = new Field( "system" );
		system.setLength( 10 );
		system.setMaxLength( 10 );
		system.setType( "upper" );
		fg.add( system );
		program = new Field( "program" );
		program.setLength(10);
		program.setMaxLength(10);
		program.setType( "upper" );
		fg.add( program );
		library = new Field( "library" );
		library.setLength(10);
		library.setMaxLength(10);
		library.setType( "upper" );
		fg.add( library );
		
		passToken  = new CheckBox( "passToken" );
		// New entries start with the token box checked; editForm starts unchecked unless the
		// stored value is the string "true".
		passToken.setValue( true );
		fg.add( passToken );
		
		window.add( fg );
		
		Action ok = new Action("OK", this, "save");
		ok.setValidationEnabled(true);		
		ok.setDefault(true);
		window.add(ok);
		
		object.addUIObject(window);
		return object;
	}
	
	public DataObject editForm(DataObject object) throws Exception
	{
		// The selected row is kept for save, which updates this bean and uses its abbreviation and
		// objId in the duplicate check.
		installedApp = (InstAppsBean)TableHelper.getSelectedItem( object );
		add = false;
		window = new Window();
		window.setLabel("installed.Application");
		FieldGroup fg = new FieldGroup( "", 100, 400);
		fg.forceBorder(true);
		
		ESPGridLayout grid = new ESPGridLayout(); 
		grid.setColumnWidths( new short[] { 100,300 } );
		grid.add( new Label( "application" ), 0, 0 );
		// The application cannot be changed while editing, so it is shown as a label rather than
		// as a combo.
		grid.add( new Label( installedApp.getName() ), 0 , 1 );
		fg.add( grid );
		
		headerCol = new Field( "headerCol" );
		headerCol.setLength( 6 );
		headerCol.setMaxLength( 6 );
		headerCol.setValue( installedApp.getHeader() );
		fg.add( headerCol );
		
		description = new Field( "description" );
		description.setLength( 50 );
		description.setMaxLength( 50 );
		description.setValue( installedApp.getDescription() );
		fg.add( description );
		url = new Field( "url" );
		url.setLength( 100 );
		url.setMaxLength( 255 );
		fg.add( url );
		
		system = new Field( "system" );
		system.setLength( 10 );
		system.setMaxLength( 10 );
		system.setType( "upper" );
		fg.add( system );
		program = new Field( "program" );
		program.setLength(10);
		program.setMaxLength(10);
		program.setType( "upper" );
		fg.add( program );
		library = new Field( "library" );
		library.setLength(10);
		library.setMaxLength(10);
		library.setType( "upper" );
		fg.add( library );
		
		if (installedApp.getUrl().startsWith("http://") || installedApp.getUrl().startsWith("https://") || installedApp.getUrl().split("/").length > 3){
			url.setValue( installedApp.getUrl() );
		}
		else{
			String[] tokens = installedApp.getUrl().split("/");
			// String.split drops trailing empty strings, so only a value made solely of slashes
			// gives zero tokens; that value then goes into system unchanged.
			if (tokens.length == 0){
				system.setValue(installedApp.getUrl());
			}
			else
			if (tokens.length == 1){
				system.setValue(tokens[0]);
			}
			else
			if (tokens.length == 2){
				system.setValue(tokens[0]);
				program.setValue(tokens[1]);
			}
			else
			if (tokens.length == 3){
				system.setValue(tokens[0]);
				program.setValue(tokens[1]);
				library.setValue(tokens[2]);
			}
		}
		
		passToken  = new CheckBox( "passToken" );
		if ("true".equals(installedApp.getPassToken())){
			passToken.setValue(true);
		}
		fg.add( passToken );
		
		window.add( fg );
		
		Action ok = new Action("OK", this, "save");
		ok.setValidationEnabled(true);		
		ok.setDefault(true);
		window.add(ok);
		
		object.addUIObject(window);
		
		return object;
	}
	
	public DataObject save(DataObject object) throws Exception
	{
		// Removes messages left by an earlier OK press, so only the messages from this attempt
		// show.
		window.removeUIObjects( Message.class, true );
		
		String urlOrSystem = "";
		
		// url and system are alternatives; filling both marks both fields invalid and keeps the
		// window open.
		if (url.getValue().trim().length() > 0){
			if (system.getValue().trim().length() > 0 ){
				url.setInvalidTag();
				system.setInvalidTag();
				window.add(new Message("fill_one_of_both"));
				return object;
			}
			urlOrSystem = url.getValue();
		}
		else{
			// Without a url, the target is joined from the system fields: SYS, PGM and LIB give
			// "SYS/PGM/LIB", SYS and PGM give "SYS/PGM", and SYS alone gives "SYS".
			if (library.getValue().trim().length() > 0){
				urlOrSystem = system.getValue().trim() + "/" + program.getValue().trim() + "/" + library.getValue().trim();
			}
			else{
				if (program.getValue().trim().length() > 0){
					urlOrSystem = system.getValue().trim() + "/" + program.getValue().trim(); 
				}
				else{
					urlOrSystem = system.getValue().trim();
				}
			}
		}
		
		if ( add )
		{
			// Rejects a new record when the lookup by application abbreviation and header returns
			// any rows; it passes 0L where the edit path passes the record's own objId.
			ArrayList<InstAppsBean> res = InstalledAppsBOAdapter.getInstalledAppsExtra(mapApps.get(comboAppl.getValue()).getAbbreviation(), headerCol.getValue(), 0L);
			if (res.size() > 0){
				window.add(new Message("msg-combination-already-exists"));
				return object;
			}
			
			if ("".equals(comboAppl.getValue()))
			{
				Message msg = new Message("applicatie moet ingevuld worden");
				window.add(msg);
				return object;
			}
			Application app = mapApps.get(comboAppl.getValue());
		
			InstalledAppsBOAdapter.create(app, headerCol.getValue(), description.getValue(), urlOrSystem, passToken.getValueAsBoolean());
		}
		else
		{
			// Same duplicate lookup as for adding, but with the edited record's abbreviation and
			// objId.
			ArrayList<InstAppsBean> res = InstalledAppsBOAdapter.getInstalledAppsExtra(installedApp.getAbbreviation(), headerCol.getValue(), installedApp.getObjId());
			if (res.size() > 0){
				window.add(new Message("msg-combination-already-exists"));
				return object;
			}
			
			InstalledAppsBOAdapter.update(installedApp, headerCol.getValue(), description.getValue(), urlOrSystem, passToken.getValueAsBoolean());
		}
		
		// Closes the form and rebuilds the list so the change shows.
		window.closeWindow(object);
		return show(object);
	}
	
	public DataObject delete(DataObject object) throws Exception
	{
		InstAppsBean installAppsBean = (InstAppsBean)TableHelper.getSelectedItem(object);
		// Deletes the selected row by its objId with no confirmation step, then redraws the list.
		InstalledAppsBOAdapter.deleteInstalledApp(installAppsBean.getObjId());
		
		return show(object);
	}

	public String getShortDescription()
	{
		return "installed.applications.short";
	}
}
