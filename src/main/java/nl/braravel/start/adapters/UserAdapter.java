/*
 * Runs an authorisation screen for users and groups, built on the ESP UI framework. The screen has
 * two tabs, one per kind of account, and each holds a table with one tri-state column per
 * installed application. Add and edit open a window to change an account's id, name, group,
 * application checkboxes and per-application alternative user ids; save rewrites those relations
 * and rebuilds the screen. A menu-options flow walks the applications a user is authorised for and
 * edits the menu options of some of them. A group-members window links and unlinks users. The
 * active tab name, the `add` flag and the fields `window`, `user` and `groupUser` are shared
 * between these actions and steer which branch each one takes.
 */
package nl.braravel.start.adapters;

import com.ibm.as400.access.ObjectDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.braravel.start.MenuOptionValue;
import nl.braravel.start.MenuOptions;
import nl.braravel.start.StartDBConfig;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
import nl.braravel.start.boadapters.LogBO;
import nl.braravel.start.boadapters.MenuOptionBO;
import nl.braravel.start.boadapters.TriState;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.databeans.InstAppsBean;
import nl.braravel.start.databeans.UserAppRelationBean;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.InstalledAppsManagerFactory;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserInstalledAps;
import nl.braravel.start.db.UserInstalledApsManagerFactory;
import nl.braravel.start.db.UserInstalledApsPK;
import nl.braravel.start.db.UserManagerFactory;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabActivateAction;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.Transformer;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;

/**
 * Keeps the state of the current screen in instance fields, so each action method relies on what
 * earlier actions left there: the tab panel from show, the selected row from editForm, the
 * iterator from editMenuOptions.
 */
public class UserAdapter extends Adapter {

    private static final long serialVersionUID = 6493078868442448802L;

    /**
     * Row taken from a table by editForm, delete or listUsers; when editing, formUser and
     * formGroup read its id, name and group name.
     */
    private UserAppRelationBean userAppRelBean;
    /**
     * Account being edited or deleted. Set from the selected row, or created by save when adding,
     * and read by buildCbGrid, save and the menu-option methods.
     */
    private User user;
    /**
     * In the user form, the group whose applications get a red tick; in the members window, the
     * group being managed.
     */
    private User groupUser;
    private CollectionTable tableUsers;
    private CollectionTable tableGroups = null;
    private ODBTable tableUsersFromGroup = null;
    private CommonTable.SearchPanel searchPanelUsers;
    private CommonTable.SearchPanel searchPanelGroups;
    /**
     * Button bar under the tab panel, holding the add and exit actions.
     */
    private FloatBar fbShow = new FloatBar();
    private Action addAction;
    /**
     * True from addForm until the next editForm. It picks a blank, mandatory id over a read-only
     * one and makes save create a new User.
     */
    private boolean add;
    /**
     * Its active tab name ("users" or "groups") chooses the user or the group branch in the form,
     * save, delete and listener code.
     */
    private TabbedPanel tabPanel = new TabbedPanel();
    /**
     * Context-menu actions for the tables. Both tabs get edit; only the groups tab also gets
     * delete and the member list.
     */
    private Action edit = new Action("edit", this , "editForm" );
    private Action delete = new Action("delete", this, "delete");
    private Action users = new Action("userlist", this, "listUsers");
    /**
     * Reloaded by every createTable. Table columns, checkbox rows and the name matching in save
     * all follow its order and contents.
     */
    private ArrayList<InstAppsBean> instApps;
    /**
     * Applications the current user may use, filled by editMenuOptions and walked through
     * appsBeanIterator.
     */
    private ArrayList<InstAppsBean> authorisedApps;
    private Window window;
    /**
     * addForm, editForm and showGroupUsersWindow replace these field instances, and save and the
     * listeners read whichever instance is current.
     */
    private Field userId = new Field("userID");
    private Field userName = new Field("userName");
    private CheckBox group = new CheckBox("group");
    private ComboBox groupCombo = new ComboBox("Group");
    /**
     * When non-null at the end of formUser or formGroup, it is shown as a Message under the form.
     */
    private String message;
    /**
     * Tab that was active before show rebuilt the panel, restored so the user stays on the same
     * tab.
     */
    private String saveActivePanel;
    private ESPGridLayout cbGrid;
    /**
     * Abbreviation, object id and display text of the application now being handled in the
     * menu-options loop, copied by getNextApplication.
     */
    private String applicationID;
    private long insap_objid;
    private String applicationDescription;
    private CollectionTable optionsTable = null;
    /**
     * In the options header it shows the application abbreviation; createOptionsTable also uses
     * its value as the key for MenuOptions.getMenuOptions.
     */
    private Field id = new Field("Label.Id", "upper");
    private Field desc = new Field("Label.Description");
    private Panel header = new HeaderPanel();
    private FloatBar fbEdit = new FloatBar();
    /**
     * MenuOptionValue rows in MenuOptions order. saveMenuOptions walks them to apply the
     * menu-level deselection.
     */
    private List<Object> options;
    private Action[] optionsHeaderActions;
    /**
     * Cursor over authorisedApps. editMenuOptions must create it before nextApplication or
     * saveAndNext run.
     */
    private Iterator<InstAppsBean> appsBeanIterator;

    /**
     * The options table has a single column, "name", with one label and a width of 570.
     */
    private static final String[] OPTIONSNAMES = { "name" };
    private static final String[] OPTIONSLABELS = { "Menu's en menu opties" };
    private static final short[] OPTIONSSIZES = { 570 };

    /**
     * Builds the parts that outlive a single screen once here; show rebuilds the rest on every
     * call.
     */
    public UserAdapter( DataObject dataObject) {
        super(dataObject);
        setSingleton(true);
        initialize();
    }

    /**
     * Prepares the show-screen button bar, the id and description fields of the options header,
     * and the options edit bar.
     */
    private void initialize() {

        addAction = new Action("button-add", this, "addForm");
        addAction.setIcon("add.png");
        fbShow.addAction(addAction);
        fbShow.addAction(new Action("button-exit", this, "finish"));

        // The application id is mandatory and at most 10 characters, upper-cased by the "upper"
        // type given at construction.
        id.setMandatory(true);
        id.setLength(10);
        id.setMaxLength(10);
        id.setHelpId("Label.UserGroupId");

        header.addUIObject(id);

        desc.setLength(50);
        desc.setMaxLength(50);

        header.addUIObject(desc);

        // These actions address the adapter through PAGE, the class name, instead of being given
        // this instance.
        Action editOK = new Action("button-ok").setAdapter(PAGE).setMethod("saveAndNext");
        Action addAll = new Action("Button.AddAll").setAdapter(PAGE).setMethod("addAll");
        Action removeAll = new Action("Button.RemoveAll").setAdapter(PAGE).setMethod("removeAll");

        // Validation runs before saveAndNext, and the default flag makes it the form's primary
        // action.
        editOK.setValidationEnabled(true);
        editOK.setDefault(true);
        fbEdit.addAction(editOK);
        fbEdit.addAction(addAll);
        fbEdit.addAction(removeAll);
    }

    /**
     * Rebuilds the whole main screen: header, a fresh two-tab panel with newly loaded tables, and
     * the add/exit bar.
     */
    @Override
    public DataObject show(DataObject dataObject) throws Exception {

        clearScreen(true, true, false);
        dataObject.addUIObject(getHeader());

        // Reads the tab name before the panel is replaced below, since the new panel would
        // otherwise open on its first tab.
        if( tabPanel != null ) {
            saveActivePanel = tabPanel.getActiveTabName();
        }
        
        //recreate the panel
        tabPanel = new TabbedPanel();
    	// createTable assigns searchPanelGroups as a side effect, so it must run before the search
    	// panel is added to the tab.
    	Tab groupsTab = new Tab( "groups" );
    	tableGroups = createTable( "groups" );
    	groupsTab.add( searchPanelGroups );
    	groupsTab.add( tableGroups );
    	// The tab action toggles the add button's visibility when the tab is activated.
    	tabPanel.add( groupsTab, new MyTabActivateAction( groupsTab, tabPanel) );

    	Tab usersTab = new Tab( "users" );
    	tableUsers = createTable( "users" );
    	usersTab.add( searchPanelUsers);
    	usersTab.add( tableUsers );
    	tabPanel.add( usersTab, new MyTabActivateAction( usersTab, tabPanel ) );

        // Restores the remembered tab; a null name, as when no tab was active yet, leaves the
        // default.
        if( saveActivePanel != null ) {
            tabPanel.setActiveTabByName( saveActivePanel );
            
        }
        
        dataObject.addUIObject( tabPanel );
        dataObject.addUIObject( fbShow );

        return dataObject;
    }

    /**
     * Builds parallel column arrays with three fixed columns plus one per installed application.
     * With 4 applications the table has 7 columns and a width of 600 + 4 × 50 = 800. Rows come
     * from InstalledAppsBOAdapter for the given type, and the search panel is stored in the field
     * that matches that type.
     */
    private CollectionTable createTable(String typeUsers) throws Exception {

        instApps = InstalledAppsBOAdapter.getInstalledApps();

        // Maps a search name to the combo box used to filter that application column.
        Map inputComponents = new HashMap();

        String[] types = new String[instApps.size() + 3];          // types are: text, image...
        String[] names = new String[instApps.size() + 3];          // names are database names
        String[] searchNames = new String[instApps.size() + 3];    // search names are used for filtering
        String[] labels = new String[instApps.size() + 3];         // screen labels for tabel columns
        String[] searchLabels = new String[instApps.size() + 3];   // screen labels for search fields
        short[] colsizes = new short[instApps.size() + 3];         // sizes for the columns
        Transformer[] transformers = new Transformer[instApps.size() + 3];   // a transformer transforms data when displayed

        // Start with the first three columns
        
        int idx=0;
        // The fixed columns hold user id, user name and group name, each searchable under its own
        // name.
        types[idx] = "text"; names[idx] = "userId"; labels[idx] = "userId"; searchNames[idx] = "userId" ; searchLabels[idx] = "userId"; colsizes[idx] = 100; transformers[idx] = null;

        idx++;
        types[idx] = "text"; names[idx] = "userName"; labels[idx] = "user"; searchNames[idx] = "userName" ; searchLabels[idx] = "user"; colsizes[idx] = 200; transformers[idx] = null;

        idx++;
        types[idx] = "text"; names[idx] = "groupName"; labels[idx] = "groupName"; searchNames[idx] = "groupName" ; searchLabels[idx] = "groupName"; colsizes[idx] = 80; transformers[idx] = null;

        // Then add a column for every installed app

        int booleanCount=1;
        // Columns are named appBoo1, appBoo2, ... by position in instApps, so the n-th installed
        // application always lands in column appBoo n.
        for (Iterator iterator = instApps.iterator(); iterator.hasNext();) {
            InstAppsBean bean = (InstAppsBean) iterator.next();

            // Use "boolean" as type and a name that starts with "appBoo" and ends with an incremented number

            idx++;
            types[idx] = "boolean"; names[idx] = "appBoo" + booleanCount; searchNames[idx] = "appBoo" + booleanCount; colsizes[idx] = 50; 
            labels[idx] = bean.getAbbreviation() + " " + bean.getHeader();
            searchLabels[idx] = bean.getAbbreviation() + " " + bean.getHeader();
            // Each application cell holds a TriState that LinkTransformer turns into a tick image
            // or an empty string.
            transformers[idx] = new LinkTransformer();

            // Gives each application column a filter combo that offers any, group or user.
            ComboBox state = createComboBox( searchLabels[idx] );
            state.setWidth( "180" );
            inputComponents.put( searchNames[idx], state );

            booleanCount++;
        }

        CollectionTable table = new CollectionTable(UserAppRelationBean.class, InstalledAppsBOAdapter
                .getInstalledAppsUsers(typeUsers), 12);

        table.setColumnTypes( types );               // Uses the field types to build up the table
        table.setSortable( true );
        String name = "userAppRelations";
        table.setName( name );
        table.setColumnNames( names );               // Uses the field names for the database
        table.setColumnLabels( labels );             // Uses the field labels (with translation)
        table.setColumnSizes( colsizes );            // Uses the column sizes
        table.setDisplayTransformers( transformers );
        table.setWidth( 600 + (instApps.size() * 50 ));
        table.setInputComponents( inputComponents );

        // Only the groups tab gets delete and the member list in its context menu; the users tab
        // gets edit alone.
        if ("users".equals(typeUsers)) {
            table.setTextCodeMultipleObjects( "users" );
            searchPanelUsers = table.createSearchWithFilterPanel(searchNames, searchLabels, true);
            TableHelper.createMenu(table, null, new Action[] { edit });
        } else {
            table.setTextCodeMultipleObjects( "groups" );
            searchPanelGroups = table.createSearchWithFilterPanel(searchNames, searchLabels, true);
            TableHelper.createMenu(table, null, new Action[] { edit, delete, users });
        }

        // Exports use the translated table name as their title.
        table.addDownloadCSVContextAction( translate(name) );
        table.addDownloadPDFContextAction( translate(name) );

        table.reload();

        return table;
        
    }

    /**
     * Builds a three-option filter: an empty label with the value "*", then "group" and "user"
     * with the string forms of TriState.GROUP and TriState.USER.
     */
    private ComboBox createComboBox(String label )  throws Exception {
        
        int j =0;

        Option[] options = new Option[3];

        options[j++] = new Option( "", "*");
        options[j++] = new Option( "group", "" + TriState.GROUP);
        options[j++] = new Option( "user", "" + TriState.USER);

        return new ComboBox( label, options );

    }
    
    /**
     * Header for the authorisations screen, also used again by show on every rebuild.
     */
    protected Header getHeader() throws Exception {
        return new Header("authorisations", "screen_name", null);
    }

    /**
     * Opens an empty user or group form depending on the active tab. groupUser is cleared so no
     * group ticks show for the new account.
     */
    public DataObject addForm(DataObject object) throws Exception {
        window = new Window();
        window.setTop("10");
        add = true;
        groupUser = null;
        // Fresh field instances drop the value and any change listener attached for an earlier
        // form.
        userId = new Field("userID");
        userId.setType("upper");
        userName = new Field("userName");
        if ("users".equals(tabPanel.getActiveTabName() )) {
            window.setLabel("title-add-user");
            formUser(object);
        } else {
            window.setLabel("title-add-group");
            userId.setLabel("group");
            userName.setLabel("groupName");
            formGroup(object);
        }
        return object;
    }
    
    /**
     * Opens the form for the selected row and looks up that account's group.
     */
    public DataObject editForm(DataObject object) throws Exception {

        userAppRelBean = (UserAppRelationBean) TableHelper.getSelectedItem(object);
        user = userAppRelBean.getUser();

        
        try {
            // When no user has the group id as primary key, the FinderException leaves groupUser
            // null and the form shows no group ticks.
            groupUser = UserManagerFactory.getInstance().findByPrimaryKey(user.getGroupId());
        } catch (FinderException e) {
            groupUser = null;
        }

        window = new Window();
        window.setTop("10");
        add = false;
        userId = new Field("userID");
        userId.setType("upper");
        userName = new Field("userName");
        if ("users".equals(tabPanel.getActiveTabName() ))
        {
            window.setLabel("title-edit-user");
            formUser(object);
        } else {
            window.setLabel("title-edit-group");
            userId.setLabel("group");
            userName.setLabel("groupName");
            formGroup(object);
        }
        return object;
    }

    /**
     * Builds the user window: id and name, a group combo, the application grid and the
     * OK/menu-options buttons. The id listener and the combo listener change the window while it
     * is open.
     */
    public DataObject formUser(DataObject object) throws Exception {
        message = null;
        
        FieldGroup fgUser = new FieldGroup("", 100, 400 );
        fgUser.forceBorder( true );
        // When adding, the id starts empty and must be filled; when editing, it is fixed and the
        // stored name is shown.
        if (add) {
            userId.setValue();
            userId.setMandatory(true);
            userId.setReadonly(false);
        } else {
            userId.setValue(userAppRelBean.getUserId());
            userId.setMandatory(false);
            userId.setReadonly(true);
            userName.setValue(userAppRelBean.getUserName());
        }
        // On each id change, old messages are removed. An existing id gives a warning; otherwise,
        // on the users tab, the AS/400 profile is checked, and checkAS400User also fills userName.
        userId.addOnChangeListener(new EventListener() {
            private static final long serialVersionUID = -5113024480153744855L;

            public void event(UIObject object, String type) throws Exception {
                window.removeUIObjects(Message.class, true);
                if (!"".equals(userId.getValue())) {
                    if( checkUser(userId.getValue()) ) {
                        // Check whether the user already exists
                        window.add( new Message( "msg-user-already-exists" ));
                    } else if ("users".equals(tabPanel.getActiveTabName() )) {
                        if( !checkAS400User() ) {                
                            window.add( new Message( "msg-user-does-not-exist-on-as400" ) );
                        }
                    }
                }
            }
        });
        fgUser.add(userId);
        // Read-only because its value comes from the AS/400 profile description, not from typing.
        userName.setReadonly(true);
        fgUser.add(userName);
        // message was just set to null, so when adding, both fields always start blank.
        if (message == null && add) {
            userId.setValue();
            userName.setValue();
        }
        
        // Each option shows a group name and carries its object id as the value; groups with
        // object id 0 are left out, and the empty option means no group.
        ArrayList<User> userGroups = UserBOAdapter.getGroups();
        groupCombo = new ComboBox("group");
        groupCombo.addOption("", "");
        for ( User groupUser : userGroups ) {
            if( groupUser.getObjId() != 0 ) {
                groupCombo.addOption(groupUser.getUserName(), Long.toString(groupUser.getObjId()) );
            }
        }
        groupCombo.setHidden(false);
        if (!add) {
            // Selects by name, so the current group is found by the group name stored in the row.
            groupCombo.setSelectedOptionName(userAppRelBean.getGroupName());
        }
        // On change, groupUser is reloaded from the chosen object id and the grid is rebuilt. The
        // old grid is kept because buildCbGrid overwrites cbGrid and the window needs the old
        // object to replace it.
        groupCombo.addOnChangeListener(new EventListener() {
            private static final long serialVersionUID = 867902818207281104L;
            public void event(UIObject object, String type) throws Exception {
                if( groupCombo.getValue().equals("") )
                {
                    groupUser=null;
                } else {
                    groupUser = UserManagerFactory.getInstance().findByPrimaryKey(Long.parseLong(groupCombo.getValue()));
                }
                ESPGridLayout oldGrid = cbGrid;  
                buildCbGrid();
                window.replaceUIObject(oldGrid, cbGrid);
            }
        });
        fgUser.add(groupCombo);
        
        buildCbGrid();
        
        window.add(fgUser);
        window.add(cbGrid);
        addButtons();
        if (message != null) {
            window.add(new Message(message));
        }
        object.addUIObject(window);
        return object;
    }

    /**
     * Lays out one header row and then one row per installed application in four columns:
     * checkbox, group tick, description, and alternative user id. With 3 applications it fills
     * rows 0 to 3.
     */
    private void buildCbGrid() throws Exception { 
        cbGrid = new ESPGridLayout();
        cbGrid.setWidth( 500 );
        cbGrid.setColumnWidths(new short[] {50, 50, 300, 100 });
        int row = 0;
        
        cbGrid.add( new Label("alternativeUser"), row, 3 );  
        row++;
        
        for ( InstAppsBean instAppsBean : instApps)
        {
            // Create the appropriate label for the checkbox
            String chkboxDesc;
            // The description is used when it has non-blank text, otherwise the name; either way
            // the header is appended.
            if ( instAppsBean.getDescription() != null && instAppsBean.getDescription().trim().length() != 0) {
                chkboxDesc = instAppsBean.getDescription() + " " + instAppsBean.getHeader();
            } else{
                chkboxDesc = instAppsBean.getName() + " " + instAppsBean.getHeader();
            }

            
            // The checkbox where we set/unset the application for this user
            
            CheckBox chkBox = new CheckBox("", false);
            // The name joins abbreviation and object id, for example "ABC|7". save matches checked
            // boxes and alternative-id fields to applications by this exact text.
            chkBox.setName( instAppsBean.getAbbreviation() + '|' + instAppsBean.getObjId() );
            chkBox.setOrientationCheckBFirst();		// Show the checkbox first
            // When editing, the box is ticked if the user's installed applications contain one
            // with the same object id; when adding, it stays unticked.
            if( !add ) {
                // check whether this user has application
                Collection<InstalledApps> uia = user.getInstalledAppsCollection(null); 
                boolean found = false;
                if( uia.size() > 0 ) {
                    for (Iterator iterator = uia.iterator(); iterator.hasNext();) {
                        InstalledApps instApp = (InstalledApps) iterator.next();
                        if( instAppsBean.getObjId() == instApp.getObjId() )  {
                            found = true;
                            break;
                        }
                    }
                }
                chkBox.setValue(found);
            }
            cbGrid.add(chkBox, row, 0);

            // A red tick marks an application the selected group already has, independent of the
            // user's own checkbox.
            boolean inGroup = false;
            if ( groupUser != null) {
                // show image indicating that this application is available through the group
                Collection<InstalledApps> uia = groupUser.getInstalledAppsCollection(null);
                if (uia.size() > 0) {
                    for (Iterator iterator = uia.iterator(); iterator.hasNext();) {
                        InstalledApps instApp = (InstalledApps) iterator.next();
                        if( instAppsBean.getObjId() == instApp.getObjId() )  {
                            inGroup = true;
                            break;
                        }
                    }
                }
            }
            if (inGroup) {
                cbGrid.add( new Image(LanguageHelper.getString( "group" ), "tick_red.png")
                  .setHeight("16").setAlignment("center"), row, 1 );
            } else {
                // An empty label keeps the tick column filled so the grid stays aligned.
                cbGrid.add( new Label(""), row, 1 );
            }

            // Label with the description
            
            Label label = new Label(chkboxDesc);
            label.setHelpId( null );
            cbGrid.add(label, row, 2);

            
            // field for the alternative userId
            
            Field field = new Field("");
            
            // The field gets the checkbox's name, so save matches it to the same app.
            field.setName( chkBox.getName() );
            // When editing, the alternative id is read from the UserInstalledAps row keyed by user
            // and application object ids. If there is no row, the field stays empty.
            if (!add) {
                UserInstalledApsPK key = new UserInstalledApsPK();
                key.setUSEROBJID( user.getObjId() );
                key.setINSAPOBJID( instAppsBean.getObjId() );
                try {
                    UserInstalledAps userInstalledAps = UserInstalledApsManagerFactory.getInstance().findByPrimaryKey(key);
                    field.setValue(userInstalledAps.getUserID());
                } catch ( FinderException e) {
                    // just leave this field blanco
                }
            }
            cbGrid.add( field, row, 3);
            row++;	
        }
    }

    /**
     * Builds the group window: the same id and name handling as formUser, but with no group combo
     * and no alternative ids. Checkboxes carry the description as their own label inside a titled
     * field group.
     */
    public DataObject formGroup(DataObject object) throws Exception {

        message = null;
        // Removes messages already on the data object so earlier warnings don't show above the new
        // form.
        object.removeMessages();
        
        FieldGroup fgUser = new FieldGroup("", 100, 400 );
        fgUser.forceBorder( true );
        if (add) {
            userId.setValue();
            userId.setMandatory(true);
            userId.setReadonly(false);
        } else {
            userId.setValue(userAppRelBean.getUserId());
            userId.setMandatory(false);
            userId.setReadonly(true);
            userName.setValue(userAppRelBean.getUserName());
        }
        fgUser.add(userId);
        fgUser.add(userName);
        if (message == null && add) {
            userId.setValue();
            userName.setValue();
        }

        FieldGroup fgApps = new FieldGroup("title-installed-applications", 100, 400 );
        
        
        for ( InstAppsBean instAppsBean : instApps)
        {
            String chkboxDesc;
            if ( instAppsBean.getDescription() != null && instAppsBean.getDescription().trim().length() != 0) {
                chkboxDesc = instAppsBean.getDescription() + " " + instAppsBean.getHeader();
            } else{
                chkboxDesc = instAppsBean.getName() + " " + instAppsBean.getHeader();
            }
            // Uses the same "abbreviation|objId" name as the user grid, so save handles both forms
            // alike.
            CheckBox chkBox = new CheckBox(chkboxDesc, false);
            chkBox.setName( instAppsBean.getAbbreviation() + '|' + instAppsBean.getObjId() );
            chkBox.setOrientationCheckBFirst();
            if( !add ) {
                // check whether this user has application
                Collection<InstalledApps> uia = user.getInstalledAppsCollection(null); 
                boolean found = false;
                if( uia.size() > 0 ) {
                    for (Iterator iterator = uia.iterator(); iterator.hasNext();) {
                        InstalledApps instApp = (InstalledApps) iterator.next();
                        if( instAppsBean.getObjId() == instApp.getObjId() )  {
                            found = true;
                            break;
                        }
                    }
                }
                chkBox.setValue(found);
            }
            fgApps.add(chkBox);
        }
        
        window.add(fgUser);
        window.add(fgApps);
        addButtons();
        if (message != null) {
            window.add(new Message(message));
        }
        object.addUIObject(window);
        return object;
    }

    /*
     * Editing of the menu options per authorised application.
     */
    
    public DataObject editMenuOptions(DataObject object) throws Exception {
        // Saves first so the relations just ticked are stored before the authorised applications
        // are fetched. When adding, user is cleared so a null user after save means save stopped
        // on a validation message, and the form stays open.
        if (add) {
            user = null;
        }
        save(object);
        if (user == null) {
            return object;
        }


        // get the list of authorised apps for the user
        authorisedApps = InstalledAppsBOAdapter.getAuthorisedApps(user);

        // Starts the walk over the authorised applications; each later saveAndNext advances it.
        appsBeanIterator = authorisedApps.iterator();
        return nextApplication(object);
    }

    /**
     * Stores the options of the current application, then moves on to the next one.
     */
    public DataObject saveAndNext( DataObject object) throws Exception {
        saveMenuOptions( object );
        return nextApplication(object);
    }

    
    /**
     * Shows the options editor only for the abbreviations ETR, EMAP and DWH and recurses past all
     * others. With [ABC, ETR], ABC is skipped and ETR is shown; when the iterator is exhausted,
     * the main screen comes back.
     */
    public DataObject nextApplication(DataObject object) throws Exception {

        if( getNextApplication() ) {
            if( applicationID.equals("ETR") || applicationID.equals("EMAP") || applicationID.equals("DWH") ) 
                editMenuOptionsContinued(object);
            else
                return nextApplication(object);
        } else {
            return show(object);
        }
        // The options editor has already filled object with its screen.
        return object;
    }
    
    /**
     * Advances the iterator and copies the application's abbreviation, object id and display text
     * into fields for the options screen; returns false when no application is left.
     */
    public boolean getNextApplication() throws Exception  {

        if (appsBeanIterator.hasNext()) {
            InstAppsBean bean = appsBeanIterator.next();
            applicationID = bean.getAbbreviation();
            insap_objid = bean.getObjId();

            if ( bean.getDescription() != null && bean.getDescription().trim().length() != 0) {
                applicationDescription = bean.getDescription() + " " + bean.getHeader();
            } else{
                applicationDescription = bean.getName() + " " + bean.getHeader();
            }
           return true;
        } else {
            return false;
        }
    }


    
    /**
     * Writes the form back to the account, then rebuilds its application links and alternative ids
     * from the window's checkboxes and fields.
     */
    public DataObject save(DataObject object) throws Exception {

        // If new, check on userId

        if (add) {
            // A new id must not exist yet and, on the users tab, must also be an AS/400 user
            // profile; a failed check leaves a message and saves nothing.
            if( checkUser(userId.getValue()) ) {
                // Check whether the user already exists
                window.add( new Message( "msg-user-already-exists" ));
                return object;
            } else if ("users".equals(tabPanel.getActiveTabName() )) {
                if( !checkAS400User() ) {                
                    window.add( new Message( "msg-user-does-not-exist-on-as400" ) );
                    return object;
                }
            }
            user = UserManagerFactory.getInstance().create();
        }
        
        // Fill user fields
       
        user.setUserID(userId.getValue());
        user.setUserName(userName.getValue());
        // On the users tab, a set group checkbox makes the account a group with group id 0.
        // Otherwise the combo value, a group object id, is stored, and the empty option maps to 0.
        // On the groups tab the account is always a group without a parent.
        if( "users".equals(tabPanel.getActiveTabName()) ) { 
            user.setGroup( group.getValueAsBoolean());
            if( group.getValueAsBoolean() ) {
                user.setGroupId( 0 );
            } else {
                if( "".equals(groupCombo.getSelectedOptionValue())) {
                    user.setGroupId( 0 );
                } else {
                    user.setGroupId( Long.parseLong( groupCombo.getValue()));
                }
            }
        } else {
            user.setGroup( true );
            user.setGroupId( 0 );
        }

        /***************************************************************************
         * From now on #1 we setup all the relations between the user and this values
         **************************************************************************/
        
        // First we delete all the already set InstalledAps (as we're going to set them now)
        
        user.removeInstalledApps(user.getInstalledAppsCollection(null));

        // Secondly we add the selected checkboxes to this user

        ArrayList<CheckBox> cbs = window.getUIObjects( CheckBox.class, true);
        // The relations were all removed just above, so only applications whose checkbox is ticked
        // now are linked again. A checkbox is matched by comparing its name with
        // "abbreviation|objId" while ignoring case.
        for (Iterator iterator = cbs.iterator(); iterator.hasNext();) {
            CheckBox cb = (CheckBox) iterator.next();
            Log.debug("boo " + cb.getName() + " value:" + cb.getValueAsBoolean() );
            if( cb.getValueAsBoolean()) {
                for (Iterator iterator2 = instApps.iterator(); iterator2.hasNext();) {
                    InstAppsBean bean = (InstAppsBean) iterator2.next();
                    if( cb.getName().equalsIgnoreCase( bean.getAbbreviation() + '|' + bean.getObjId() ))
                    {
                        user.addInstalledApps(InstalledAppsManagerFactory.getInstance().findByPrimaryKey(bean.getObjId()));
                        break;
                    }
                }
            }
        }

        /***************************************************************************
         * From now on #2 we setup all the relations between the user/applications and the user level values
         **************************************************************************/
        
        ArrayList<Field> fields = window.getUIObjects( Field.class, true);
        // Every field in the window is scanned. Fields not named after an application, such as the
        // id and name, keep objId 0 and are skipped.
        for (Iterator iterator = fields.iterator(); iterator.hasNext();) {
            Field field = (Field) iterator.next();
            long objId = 0;
            for (Iterator iterator2 = instApps.iterator(); iterator2.hasNext();) {
                InstAppsBean bean = (InstAppsBean) iterator2.next();
                if( field.getName().equalsIgnoreCase( bean.getAbbreviation() + '|' + bean.getObjId() ))
                {
                    objId = bean.getObjId();
                    break;
                }
            }
            if (objId == 0) {
                continue;
            }
            UserInstalledApsPK key = new UserInstalledApsPK();
            key.setUSEROBJID( user.getObjId() );
            key.setINSAPOBJID( objId );
            Log.debug("field " + field.getName() + " value:" + field.getValue() );
            // A non-blank alternative id is written to a found or new UserInstalledAps row. A
            // blank one deletes the row, and a missing row is simply ignored.
            if( field.getValue().trim().length() > 0 )
            {
                UserInstalledAps userInstalledAps = UserInstalledApsManagerFactory.getInstance().findOrCreate(key);
                userInstalledAps.setUserID(field.getValue());
            } else {
                try {
                    UserInstalledAps userInstalledAps = UserInstalledApsManagerFactory.getInstance().findByPrimaryKey(key);
                    userInstalledAps.delete();
                } catch ( FinderException e) { }
            }
        }
        
        // Closes the form and rebuilds the main screen so the tables show the saved state.
        window.closeWindow(object);
        return show(object);
    }

    /**
     * Stores the selected options of the current application. A "Menu." entry that is not selected
     * drops every option after it up to the next "Menu." entry. With [Menu.A unselected, o1, o2,
     * Menu.B selected, o3], o1 and o2 are removed even if ticked, and o3 stays.
     */
    public DataObject saveMenuOptions( DataObject object ) throws Exception {

        List selected = optionsTable.getSelectedObjects();
        boolean removeItems = false;
        // wanneer er een menupunt met prefix "Menu." niet geselecteerd is, worden alle onderliggende opties
        // uit de selectie verwijderd.
        for( Iterator iterator = options.iterator(); iterator.hasNext(); ) {
            MenuOptionValue menuOptionValue = ( MenuOptionValue ) iterator.next();
            if( menuOptionValue.getValue().startsWith("Menu.") ) {
                removeItems = ! selected.contains( menuOptionValue );
            } else {
                if( removeItems ) {
                    selected.remove( menuOptionValue );
                }
            }
        }

        // Logs the new selection for this user and application, naming the session user who made
        // it.
        LogBO bo = new LogBO( user.getObjId(), (String) getSessionAttribute( "user"), insap_objid );
        bo.log( selected );
        // Revoking must come before adding, or the new options would be wiped.
        MenuOptionBO.revokeAll(user.getObjId(), insap_objid);
        MenuOptionBO.addOptions(user.getObjId(), insap_objid, selected );
        return object;
    }

       
    /**
     * Deletes the selected account. First its application rows are removed; for a group, each
     * member's group id is reset to 0; then the account itself is deleted and the screen rebuilt.
     */
    public DataObject delete(DataObject object) throws Exception {
        
        // first get the selected user
        userAppRelBean = (UserAppRelationBean) TableHelper.getSelectedItem(object);
        user = userAppRelBean.getUser();

        // remove all applications for this user
        UserInstalledApsManagerFactory.getInstance().generalDelete("uSEROBJID = " + user.getObjId() );

        if( "groups".equals(tabPanel.getActiveTabName()) ) {
            // also detach all users that are member of this group
            ExecutableQuery query = QueryFactory.create(User.class);
            query.setFilter( "groupId=" + user.getObjId());
            for (Iterator iterator = query.getCollection().iterator(); iterator.hasNext();) {
                User tmpUser = (User) iterator.next();
                tmpUser.setGroupId(0);
            }
        }

        // delete selected user
        user.delete();
        return show(object);
    }

    
    /**
     * Remembers the selected group row and opens its members window.
     */
    public DataObject listUsers(DataObject object) throws Exception {
        userAppRelBean = (UserAppRelationBean) TableHelper.getSelectedItem(object);
    
        // open window with table with al users in this group
        showGroupUsersWindow( object );
        return object;
    }
    
    /**
     * showGroupUsersWindow shows a list of users that belong to the selected group.
     * @param object
     * @return
     * @throws Exception
     */
    
    public DataObject showGroupUsersWindow(DataObject object) throws Exception {
        
        // Builds the members window: the group name, a table of its members, a remove button, and
        // an id/name row with an add button.
        groupUser = userAppRelBean.getUser();

        window = new Window( this, "show" );
        window.setWidth( 600 );
        window.setLabel("groupusers");

        FieldGroup fg = new FieldGroup();

        Field fldGroup = new Field("group" );
        fldGroup.setValue( groupUser.getUserName() );
        fldGroup.setReadonly();
        fg.add( fldGroup );
        window.add( fg );
        
        // Passes the table's filter, ordering, parameters and limit straight to one User query
        // that is reused on every fetch.
        ODBQuery qry = new ODBQuery() {
            
            private static final long serialVersionUID = 1L;
            ExecutableQuery query = QueryFactory.create( User.class);
            
            public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
                query.setFilter(filter);
                query.setOrdering(order);
                query.setParameters(parameters);
                query.setMaxObjects(maxObjects);
                return query.getCollection();
            }
        };
        
        tableUsersFromGroup = new ODBTable( User.class, qry , new String [] { "userID" }, 16);
        tableUsersFromGroup.setWidth( 580 );
        HashMap parms = new HashMap(); 
        parms.put("groupId", groupUser.getObjId());
        // Lists only non-group accounts whose group id equals this group's object id, bound
        // through the ?groupId parameter.
        tableUsersFromGroup.setFilter("group = 'false' and groupId = ?groupId", parms);
        tableUsersFromGroup.setColumnNames( new String[] { "userID", "userName" });
        tableUsersFromGroup.setColumnLabels( new String[] { "userID", "userName" });
        tableUsersFromGroup.setColumnSizes( new short[] { 100, 400 });
        tableUsersFromGroup.setSelectable( true );
        
        tableUsersFromGroup.reload();

        window.add( tableUsersFromGroup );
        
        FieldGroup fgUser = new FieldGroup("", 100, 400 );
        userId = new Field("userID");
        userName = new Field("userName");
        userId.setValue();
        userId.setMandatory(true);
        userId.setReadonly(false);
        userId.setType("upper");
        // A known id fills the name and warns if the user already has a group. An unknown id is
        // checked against AS/400, which also fills the name.
        userId.addOnChangeListener(new EventListener() {
            private static final long serialVersionUID = -5113024480153744855L;

            public void event(UIObject object, String type) throws Exception {
                window.removeUIObjects(Message.class, true);
                if (!"".equals(userId.getValue())) {
                    if( checkUser(userId.getValue()) ) {
                        userName.setValue( getUserName(userId.getValue()));
                        if( isUserMemberOfAGroup(userId.getValue()) ) {
                           window.add( new Message( "msg-user-already-member-of-a-group" ));
                        }
                    } else if ( !checkAS400User() ) {                
                        window.add( new Message( "msg-user-does-not-exist-on-as400" ) );
                    }
                }
            }
        });

        
        // Unlinks the rows selected in the members table.
        Action unlink = new Action("Button.Remove", this, "removeUserFromGroup");

        window.add( unlink );

        ESPGridLayout grid = new ESPGridLayout();
        
        userId.setDiscardLabel(true);
        userName.setDiscardLabel(true); 

        userName.setValue();
        
        grid.setColumnWidths(new short[] {200, 200, 200, 100 });
        grid.add(new Label("userID"), 0, 0);
        grid.add(userId, 0, 1);
        grid.add(userName, 0, 2);
        userName.setReadonly(true);

        Action add = new Action("add", this, "addUserToGroup");
        grid.add(add, 0, 3);

        fgUser.add( grid );
        
        window.add(fgUser);
        
        object.addUIObject( window );
        return object;
    }   
    

    /************************************************************************
     * addUserToGroup just created a link between the group user and the user
     * @param object
     * @return
     * @throws Exception
     */
    
    public DataObject addUserToGroup(DataObject object) throws Exception {
        // Links the typed user to the group. An existing user gets the group id; a new one is
        // created as a non-group member with the name looked up earlier. The window is then
        // reopened so the member list reloads.
        message = null;
        
        // An empty id does nothing.
        if ("".equals(userId.getValue())) {
            return object;
        }
        if (!"".equals(userId.getValue())) {
            // The same checks as the id listener, but here a failed check stops the add.
            if( checkUser(userId.getValue()) ) {
                if( isUserMemberOfAGroup(userId.getValue()) ) {
                   window.add( new Message( "msg-user-already-member-of-a-group" )); 
                   return object;
                }
            } else if ( !checkAS400User() ) {                
                window.add( new Message( "msg-user-does-not-exist-on-as400" ) );
                return object;
            }
        }

        if(checkUser(userId.getValue())) {
            user = getUser(userId.getValue());
            user.setGroupId( groupUser.getObjId() );
        } else {
            user = UserManagerFactory.getInstance().create();
            user.setUserID(userId.getValue());
            user.setUserName(userName.getValue());
            user.setGroup( false );
            user.setGroupId( groupUser.getObjId() );
        }
        
        window.closeWindow(object);
        return showGroupUsersWindow(object);
    }    
    
    /**
     * True when UserBOAdapter returns a user for the id.
     */
    private boolean checkUser(String userId) throws Exception {
        User chkUser = UserBOAdapter.getUser(userId);
        if( chkUser == null ) return false;
        return true;
    }
    
    /**
     * Callers check that the user exists first; a group id other than 0 means the user already
     * belongs to a group.
     */
    private boolean isUserMemberOfAGroup(String userId) throws Exception {
        User chkUser = UserBOAdapter.getUser(userId);
        return chkUser.getGroupId() != 0;
    }
    
    /**
     * Returns a fixed text in place of the name when the id is unknown.
     */
    private String getUserName(String userId) throws Exception {
        User chkUser = UserBOAdapter.getUser(userId);
        if( chkUser == null ) return "userid unknown";
        return chkUser.getUserName();
    }
    
    private User getUser(String userId) throws Exception {
        return UserBOAdapter.getUser(userId);
    }
    
    /**
     * Logs in to the system taken from the database URL using the database credentials, and reads
     * the USRPRF object named by the current userId field from *LIBL. Its text goes into userName.
     * A failed read stores the translated "userid_unknown" and returns false, a failed login also
     * returns false, and logout runs on every path.
     */
    private boolean checkAS400User() throws Exception {
        LoginHelper loginHelper = new LoginHelper(DBPropertiesHelper.extractSystemFromURL( StartDBConfig.getURL()), StartDBConfig.getUser(), StartDBConfig.getPassword());
        if( loginHelper.login() == null ) {
            ObjectDescription desc = new ObjectDescription( loginHelper.getAs400(),"*LIBL", userId.getValue(), "USRPRF");
            try {
               userName.setValue( desc.getValueAsString(203)); // 203 text, textual description
            } catch ( Exception e) {
                userName.setValue( translate("userid_unknown"));
                return false;
            } finally {
                loginHelper.logout();
            }
            return true;
        } else {
            loginHelper.logout();
            return false;
        }
    }
        
    /**
     * Each selected member gets group id 0, then the window is reopened to reload the list.
     */
    public DataObject removeUserFromGroup(DataObject object) throws Exception {
        ArrayList<TableRow> rows = tableUsersFromGroup.getSelectedRows();
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            TableRow row = (TableRow) iterator.next();
            User selUser = (User) row.getObject();
            selUser.setGroupId( 0 );
        }

        
        window.closeWindow(object);
        return showGroupUsersWindow(object);
    }    
 
    /**
     * Displays a TriState cell: empty for NOPE, tick.png for USER and tick_red.png for GROUP. Null
     * passes through unchanged.
     */
    private class LinkTransformer implements Transformer
    {

        private static final long serialVersionUID = 1L;

        public Object transform(Object object)
        {
            if (object == null) return object;
            TriState state = (TriState) object;
            switch( state )
            {
            case NOPE:
                return "";
            case USER:
                 return new Image( LanguageHelper.getString( "user" ), "tick.png").setHeight("16").setAlignment("center");
            case GROUP:
                return new Image(LanguageHelper.getString( "group" ), "tick_red.png").setHeight("16").setAlignment("center");
            default:
                return "";
            }
        }
    }   


    /**
     * Shows the add button on every tab except "groups", judged by the name tabPanel reports when
     * the action runs, before the default activation.
     */
    private class MyTabActivateAction extends TabActivateAction 
    {
        private static final long serialVersionUID = 1L;

        private MyTabActivateAction(Tab tab, TabbedPanel tabbedPanel ) {
            super( tab, tabbedPanel);
        }
        
        @Override
        public boolean execute( DataObject object) throws Exception {
            addAction.setHidden("groups".equals(tabPanel.getActiveTabName()));
            return super.execute( object );
        }        
    }

 
    /**
     * Short name of this adapter, the same code as the screen header uses.
     */
    public String getShortDescription() {
        return "authorisations";
    }
    
    
    /*****************************************************************************************
     * Menu options table
     */

    
    private void createOptionsTable(DataObject object) throws Exception {

        options = new ArrayList();
        Iterator iterator = MenuOptions.getMenuOptions(id.getValue()).iterator();
        List list = MenuOptionBO.getOptions(user.getObjId(), insap_objid );
        while (iterator.hasNext()) {
            String option = (String) iterator.next();
            String name = object.translate(option, object.getLocale() );
            if (option.startsWith("Menu.")) {
                name = name.toUpperCase();
            } else {
                name = "&nbsp;&nbsp;" + name;
            }
            options.add(new MenuOptionValue(name, option, list.contains(option)));
        }
        optionsTable = new CollectionTable(MenuOptionValue.class, options, 12);
        // Named after PAGE, and kept out of the table context.
        optionsTable.setName("MO_" + PAGE);
        optionsTable.setIgnoreContext(Boolean.TRUE);
        optionsTable.setColumnNames(OPTIONSNAMES);
        optionsTable.setColumnLabels(OPTIONSLABELS);
        optionsTable.setColumnSizes(OPTIONSSIZES);
        optionsTable.setMultipleSelectable();
        TableHelper.createMenu(optionsTable, optionsHeaderActions, null);
        optionsTable.reload();
        optionsTable.setLastPage();
        Iterator it = optionsTable.getRows().iterator();
        while (it.hasNext()) {
            TableRow rij = (TableRow) it.next();
            MenuOptionValue optie = (MenuOptionValue) rij.getObject();
            if (optie.getEnabled()) {
                rij.setSelected(true);
            }
        }
        optionsTable.setFirstPage();
    }

    /**
     * Shows the options editor for the application chosen by getNextApplication. id must get its
     * value before createOptionsTable, which reads it to load the options.
     */
    private DataObject editMenuOptionsContinued(DataObject object) throws Exception {
        clearScreen(true, false, true);
        object.addUIObject(new Header("Title.EditOptions", "screen_name"));
        id.setValue(applicationID );
        desc.setValue(applicationDescription );
        id.setReadonly(true);
        object.addUIObject(header);
        createOptionsTable(object);
        object.addUIObject(optionsTable);
        object.addUIObject(fbEdit);
        return object;
    }
    
     
    /**
     * Selects every options row; removeAll below clears them all.
     */
    public DataObject addAll( DataObject object) throws Exception {
        TableHelper.selectAllRows(optionsTable, object, true);
        return object;
    }

    public DataObject removeAll( DataObject object ) throws Exception {
        TableHelper.selectAllRows(optionsTable, object, false);
        return object;
    }

    /**
     * Adds the form buttons: OK runs save and Menu_Options runs editMenuOptions, with validation
     * on for both.
     */
    private void addButtons() throws Exception {

        FloatBar fb = new FloatBar();

        Action ok = new Action("OK", this, "save");
        ok.setValidationEnabled(true);
        ok.setDefault(true);
        fb.addAction(ok);
        
        Action menuOptions = new Action("Menu_Options", this, "editMenuOptions");
        menuOptions.setValidationEnabled(true);
        ok.setDefault(true);
        fb.addAction(menuOptions);
        
        window.add(fb);
    }    
 
    /**
     * Static, so it is set when the class loads, before any constructor, and initialize can
     * already use it.
     */
    public static final String PAGE = UserAdapter.class.getName();
    
}
