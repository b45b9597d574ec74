/*
 * Backs an authorisation screen with two tabs, groups and users. Each tab lists user records with
 * one column per installed application, showing whether access comes from the user itself or from
 * its group. Add and edit windows let a maintainer set the ID, name, group and application
 * checkboxes. For users they also set an alternative user ID per application and check the ID
 * against the AS400 user profiles. The save step writes the user record, its application links and
 * those alternative IDs. Group windows list members and attach or detach users. All handlers share
 * this adapter's fields (add, user, groupUser, window, userId, userName, instApps). The name of
 * the active tab decides whether a handler treats the record as a user or a group. show must have
 * run first, because it fills instApps and the tab panel.
 */
package nl.braravel.start.adapters;

import com.ibm.as400.access.ObjectDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.braravel.start.StartDBConfig;
import nl.braravel.start.boadapters.InstalledAppsBOAdapter;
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
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Option;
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
 * Registered as a singleton, so the same instance and its fields carry state from one event
 * handler to the next. Actions refer to the handler methods on this class by name strings such as
 * "editForm" or "save", so renaming a public handler must be matched in those strings.
 */
public class UserAdapter extends Adapter {

  private static final long serialVersionUID = 6493078868442448802L;
  /**
   * Row picked in a table by edit, delete or list users; formUser and formGroup read its ID, name
   * and group name in edit mode.
   */
  private UserAppRelationBean userAppRelBean;
  /**
   * user is the record being edited or created; groupUser is the group whose applications get a
   * red tick in the checkbox grid, or the group shown in the members window.
   */
  private User user, groupUser;
  private CollectionTable tableUsers, tableGroups;
  /**
   * Members table of the group window; removeUserFromGroup reads its selected rows, so it must be
   * the one built by the latest showGroupUsersWindow.
   */
  private ODBTable tableUsersFromGroup;
  /**
   * Assigned inside createTable and added to the tabs by show, so createTable must run before its
   * panel is used.
   */
  private CommonTable.SearchPanel searchPanelUsers, searchPanelGroups;
  /**
   * Built once in initialize and re-added on every show.
   */
  private FloatBar fbShow = new FloatBar();
  private Action addAction;
  /**
   * True from addForm until save, false after editForm; decides create versus update and whether
   * checkboxes and fields are prefilled.
   */
  private boolean add;
  private TabbedPanel tabPanel;
  private Action edit, delete, users;
  /**
   * Reloaded on every createTable call; the forms and save iterate it, so its order and contents
   * must match the checkbox and field names built from it.
   */
  private ArrayList<InstAppsBean> instApps;
  /**
   * Current popup window; save and the listeners add messages to it and read its checkboxes and
   * fields.
   */
  private Window window;
  /**
   * Replaced by each form, so listeners and checkAS400User always read the field instances
   * currently on screen.
   */
  private Field userId, userName;
  private CheckBox group;
  private ComboBox groupCombo;
  private String message; 
  /**
   * Tab name active before show rebuilt the panel, restored afterwards so a save or delete returns
   * to the same tab.
   */
  private String saveActivePanel;
  /**
   * Checkbox grid currently in the user window; the group combo listener swaps it for a rebuilt
   * one.
   */
  private ESPGridLayout cbGrid;
    
  public UserAdapter(DataObject dataObject) {
    super(dataObject);
    tableGroups = null;
    tabPanel = new TabbedPanel();
    edit = new Action("edit", this, "editForm");
    delete = new Action("delete", this, "delete");
    users = new Action("userlist", this, "listUsers");
    tableUsersFromGroup = null;
    userId = new Field("userID");
    group = new CheckBox("group");
    userName = new Field("userName");
    groupCombo = new ComboBox("Group");
    // Marks the adapter as a singleton before initialize builds the float bar, which is done only
    // once per instance.
    setSingleton(true);
    initialize();
            
  }


    /**
     * The Add action is kept in a field so MyTabActivateAction can hide or show it when tabs
     * change.
     */
    private void initialize() {
        addAction = new Action("Button.Add", this, "addForm");
        addAction.setIcon("add.png");
        fbShow.addAction(addAction);
        fbShow.addAction(new Action("Button.Exit", this, "finish"));
    }

    /**
     * Clears the screen and rebuilds both tabs with fresh tables on every call. save, delete and
     * the group window route back here, so the lists always reflect the latest database state.
     */
    public DataObject show(DataObject dataObject) throws Exception {
        clearScreen(true, true, false);
        dataObject.addUIObject(getHeader());   
        
        //create or recreate tabPanel 
        if (tabPanel != null) {
            // Read before the panel is replaced, because the new TabbedPanel knows nothing of the
            // previous selection.
            saveActivePanel = tabPanel.getActiveTabName();
        }
        tabPanel = new TabbedPanel();

        //getting groups 
        Tab groupsTab = new Tab("groups");
        // Also refreshes instApps and assigns searchPanelGroups, which the next line depends on.
        tableGroups = createTable("groups");
        groupsTab.add(searchPanelGroups);
        groupsTab.add(tableGroups);        
        tabPanel.add(groupsTab, new MyTabActivateAction(groupsTab, tabPanel));

        //getting users 
        Tab usersTab = new Tab("users");
        tableUsers = createTable("users");
        usersTab.add(searchPanelUsers);
        usersTab.add(tableUsers);   
        tabPanel.add(usersTab, new MyTabActivateAction(usersTab, tabPanel));      

        if (saveActivePanel != null) {
            tabPanel.setActiveTabByName(saveActivePanel);
        }

        dataObject.addUIObject(tabPanel);
        dataObject.addUIObject(fbShow);
        return dataObject;
    }

    /**
     * createTable creates a collection table
     * @param typeUsers contains either "users" or "groups"
     */
    private CollectionTable createTable(String typeUsers) throws Exception {
        instApps = InstalledAppsBOAdapter.getInstalledApps();
        Map inputComponents = new HashMap();
        String[] types = new String[instApps.size() + 3];
        String[] names = new String[instApps.size() + 3];
        String[] searchNames = new String[instApps.size() + 3];
        String[] labels = new String[instApps.size() + 3];
        String[] searchLabels = new String[instApps.size() + 3];
        short[] colsizes = new short[instApps.size() + 3];
        Transformer[] transformers = new Transformer[instApps.size() + 3];

        // userId
        types[0] = "text";
        names[0] = "userId";
        labels[0] = "userId";
        searchNames[0] = "userId";
        searchLabels[0] = "userId";
        colsizes[0] = 100;
        transformers[0] = null;
        
        // userName
        types[1] = "text";
        names[1] = "userName";
        labels[1] = "user";
        searchNames[1] = "userName";
        searchLabels[1] = "user";
        colsizes[1] = 200;
        transformers[1] = null;        
        
        // groupName
        types[2] = "text";
        names[2] = "groupName";
        labels[2] = "groupName";
        searchNames[2] = "groupName";
        searchLabels[2] = "groupName";
        colsizes[2] = 80;
        transformers[2] = null;

        //add installed applications to the collectiontable
        int idx = 2;
        for (InstAppsBean bean : instApps) {
            idx++;
            types[idx] = "boolean";
            names[idx] = "appBoo" + (idx - 2);
            searchNames[idx] = "appBoo" + (idx - 2);
            colsizes[idx] = 50;
            labels[idx] = bean.getAbbreviation() + " " + bean.getHeader();
            searchLabels[idx] = bean.getAbbreviation() + " " + bean.getHeader();
            // Each application cell shows its TriState value as an icon or blank through
            // MyTransformer.
            transformers[idx] = new MyTransformer();
            // Each application column gets a three-option combo as its filter input, keyed by the
            // same search name.
            ComboBox box = createComboBox(searchLabels[idx]);
            box.setWidth("180");
            inputComponents.put(searchNames[idx], box);
        }

        // Rows come from the installed-apps relation data for either users or groups, mapped onto
        // UserAppRelationBean.
        CollectionTable table = new CollectionTable(UserAppRelationBean.class, InstalledAppsBOAdapter.
            getInstalledAppsUsers(typeUsers), 12);

        table.setColumnTypes(types);
        table.setSortable(true);
        String name = "userAppRelations";
        table.setName(name);
        table.setColumnNames(names);
        table.setColumnLabels(labels);
        table.setColumnSizes(colsizes);
        table.setDisplayTransformers(transformers);
        // Base width plus 50 per application column; with 4 applications this is 600 + 200 = 800.
        table.setWidth(600 + instApps.size() * 50);
        table.setInputComponents(inputComponents);

        // The users tab only offers edit; the groups tab also offers delete and list users, and
        // each branch fills its own search panel field.
        if ("users".equals(typeUsers)) {
            table.setTextCodeMultipleObjects("users");
            searchPanelUsers = table.createSearchWithFilterPanel(searchNames, searchLabels, true);
            TableHelper.createMenu(table, null, new Action[] {edit});
        } else {
            table.setTextCodeMultipleObjects("groups");
            searchPanelGroups = table.createSearchWithFilterPanel(searchNames, searchLabels, true);
            TableHelper.createMenu(table, null, new Action[] {edit, delete, users});
        }
        // Both tables share the name userAppRelations, whose translation labels the CSV and PDF
        // downloads.
        table.addDownloadCSVContextAction(translate(name));
        table.addDownloadPDFContextAction(translate(name));
        table.reload();
        return table;
    }

  /**
   * Three filter options: the first pairs an empty string with "*", and the other two carry the
   * string forms of TriState.GROUP and TriState.USER.
   */
  private ComboBox createComboBox(String label) throws Exception {
    //create options list
    int j = 0;
    Option q[] = new Option[3];
    q[j++] = new Option("", "*");
    q[j++] = new Option("group", (TriState.GROUP).toString());
    q[j++] = new Option("user", (TriState.USER).toString());
    return new ComboBox(label, q);
  }
    
    
    protected Header getHeader() throws Exception {
        return new Header("authorisations", "screen_name", null);
    }

    /**
     * Opens a blank add window. groupUser is cleared so the grid shows no group ticks, and the ID
     * and name fields are recreated so no value from an earlier form carries over. The active tab
     * decides whether the user or the group form is built.
     */
    public DataObject addForm(DataObject object) throws Exception {
        window = new Window();
        window.setTop("10");

        add = true;
        groupUser = null;
        userId = new Field("userID");
        userId.setType("upper");
        userName = new Field("userName");
        if ("users".equals(tabPanel.getActiveTabName())) {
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
     * Opens the edit window for the selected row. The group of the user is looked up by its
     * groupId; a FinderException (no record with that key) leaves groupUser null, so no red ticks
     * are shown.
     */
    public DataObject editForm(DataObject object) throws Exception {
        userAppRelBean = (UserAppRelationBean) TableHelper.getSelectedItem(object);
        user = userAppRelBean.getUser();
        try {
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

        if ("users".equals(tabPanel.getActiveTabName())) {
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
   * Builds the user window: ID, read-only name, group combo and the checkbox grid, then an OK
   * action bound to save. In edit mode the ID is prefilled and read-only, because save updates the
   * existing record by it.
   */
  public DataObject formUser(DataObject object) throws Exception {
    message = null;
    FieldGroup fgUser = new FieldGroup("", 100, 400);
    fgUser.forceBorder(true);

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

    //This listener guards to add an already existing user to the user table
    userId.addOnChangeListener(new EventListener() {

      private static final long serialVersionUID = -5113024480153744855L;

      public void event(UIObject object, String string) throws Exception {
        window.removeUIObjects(Message.class,true);
        if (!"".equals(userId.getValue())) {
          //check if exists
          if (checkUser(userId.getValue())) {
            window.add(new Message("msg-user-already-exists"));
          } else {
            //check if in AS400
            if ("users".equals(tabPanel.getActiveTabName())) {
              if (!checkAS400User()) {
                window.add(new Message("msg-user-does-not-exist-on-as400"));
              }
            }
          }
        }
      }
    });
    fgUser.add(userId);
    // The name is never typed here; it comes from checkAS400User in add mode or from the selected
    // row in edit mode.
    userName.setReadonly(true);     
    fgUser.add(userName);
    // message was set to null at the start of this method, so in add mode the ID and name are
    // always cleared here.
    if (message == null && add) {
      userId.setValue();
      userName.setValue();
    }

    //load all groups
    ArrayList<User> userGroups = UserBOAdapter.getGroups();
    groupCombo = new ComboBox("group");
    groupCombo.addOption("", "");
    for (User groupUser : userGroups) {
      // A groupId of 0 means no group elsewhere in this class (save stores 0 for a blank choice),
      // so a record with objId 0 is kept out of the list.
      if (groupUser.getObjId() != 0L) {
        // The option value is the group's objId as text, which save parses back with
        // Long.parseLong.
        groupCombo.addOption(groupUser.getUserName(), Long.toString(groupUser.getObjId()));
      }
    }
    groupCombo.setHidden(false);
    if (!add) {
      // Edit mode preselects the group by its name as shown in the table row.
      groupCombo.setSelectedOptionName(userAppRelBean.getGroupName());
    }
    groupCombo.addOnChangeListener(new EventListener() {

      private static final long serialVersionUID = 867902818207281104L;

      // A blank choice clears groupUser; otherwise the group is loaded by the objId in the option
      // value. The old grid reference is kept before buildCbGrid overwrites cbGrid, so the window
      // can replace it in place.
      public void event(UIObject object, String string) throws Exception {
        //groupId has changed, update the AS400 rights CheckBoxes
        if (groupCombo.getValue().equals("")) {
          groupUser = null;
        } else {
          groupUser = UserManagerFactory.getInstance().findByPrimaryKey(Long.parseLong(groupCombo.getValue()));
        }
        ESPGridLayout oldGrid = cbGrid;
        buildCbGrid();
        window.replaceUIObject(oldGrid, cbGrid);
      }
    });

    fgUser.add(groupCombo);

        // Must run before the window adds cbGrid, since the field is only assigned there.
        buildCbGrid();
 
    window.add(fgUser);
    window.add(cbGrid);

    Action ok = new Action("OK", this, "save");
    // Validation is on, so the mandatory ID in add mode is enforced before save runs.
    ok.setValidationEnabled(true);
    ok.setDefault(true);
    window.add(ok);
    if (message != null) {
      window.add(new Message(message));
    }

    object.addUIObject(window);
    return object;
  }

  /**
   * Builds a four-column grid with one row per installed application: checkbox, group tick,
   * description and alternative user ID. Row 0 only holds the column 3 header label, so
   * applications start at row 1.
   */
  private void buildCbGrid() throws Exception {
    cbGrid = new ESPGridLayout();
    cbGrid.setWidth(500);
    cbGrid.setColumnWidths(new short[]{50, 50, 300, 100});
    int row = 0; 
    cbGrid.add(new Label("alternativeUser"), row, 3);
    row++;
    for (InstAppsBean instAppsBean : instApps) {

      String chkboxDesc;
      // Falls back to the application name when the description is null or blank.
      if (instAppsBean.getDescription() != null && instAppsBean.getDescription().trim().length() != 0) {
        chkboxDesc = instAppsBean.getDescription() + " " + instAppsBean.getHeader();
      } else {
        chkboxDesc = instAppsBean.getName() + " " + instAppsBean.getHeader();
      }
      CheckBox chkBox = new CheckBox("", false);
      // The key "abbreviation|objId" (for example ABC|42) is how save maps a checked box back to
      // its application.
      chkBox.setName(instAppsBean.getAbbreviation() + '|' + instAppsBean.getObjId());
      chkBox.setOrientationCheckBFirst();
      // In edit mode a box is checked only when the user's own application collection holds an
      // entry with the same objId; in add mode every box starts unchecked.
      if (!add) {
        Collection<InstalledApps> uia = user.getInstalledAppsCollection(null);
        boolean found = false;

        if (uia.size() > 0) {
          for (InstalledApps instApp : uia) {
            if (instAppsBean.getObjId() == instApp.getObjId()) {
              found = true;
              break;
            }
          }
        }
        chkBox.setValue(found);
      }
      cbGrid.add(chkBox, row, 0);
 
      //mark the column if an application is also available in the group
      //the user will find this of some value to know why it was not in the list 
      boolean inGroup = false;
      if (groupUser != null) {
        Collection<InstalledApps> uia = groupUser.getInstalledAppsCollection(null);
        if (uia.size() > 0) {
          for (InstalledApps instApp : uia) {
            if (instAppsBean.getObjId() == instApp.getObjId()) {
              inGroup = true;
              break;
            }
          }//for other app's
        }//if groupapps
      }
      if (inGroup) {
        cbGrid.add(new Image(LanguageHelper.getString("group"), "tick_red.png").setHeight("16").setAlignment("center"), row, 1);
      } else {
        // An empty label keeps the column aligned when there is no tick.
        cbGrid.add(new Label(""), row, 1);
      }
      Label label = new Label(chkboxDesc);
      label.setHelpId(null);
      cbGrid.add(label, row, 2);
      Field field = new Field("");
      // The field gets the checkbox name, so save can link its value to that application.
      field.setName(chkBox.getName());
      // In edit mode the field is prefilled from the user and application link record; without
      // such a record the FinderException is ignored and the field stays empty.
      if (!add) {
        UserInstalledApsPK key = new UserInstalledApsPK();
        key.setUSEROBJID(user.getObjId());
        key.setINSAPOBJID(instAppsBean.getObjId());
        try {
          UserInstalledAps userInstalledAps = UserInstalledApsManagerFactory.getInstance().findByPrimaryKey(key);
          field.setValue(userInstalledAps.getUserID());
        } catch (FinderException ignored) {
        }
      }
      cbGrid.add(field, row, 3);
      row++;
    }    
  }
    
    /**
     * Builds the group window: ID and an editable name, plus one labelled checkbox per
     * application. There is no group combo, no alternative IDs and no AS400 check. Checkbox names
     * use the same key as buildCbGrid, so save handles both forms alike.
     */
    public DataObject formGroup(DataObject object) throws Exception {
        message = null;
        // Clears messages left on the page from earlier actions before the group form is shown.
        object.removeMessages();
        FieldGroup fgUser = new FieldGroup("", 100, 400);
        fgUser.forceBorder(true);
        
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

        FieldGroup fgApps = new FieldGroup("title-installed-applications", 100, 400);
        //We now have the user (existing/new). Let's set the applications, make CheckBox for them
        for (InstAppsBean instAppsBean : instApps) {

            String chkboxDesc;
            if (instAppsBean.getDescription() != null && instAppsBean.getDescription().trim().length() != 0) {
                chkboxDesc = instAppsBean.getDescription() + " " + instAppsBean.getHeader();
            } else {
                chkboxDesc = instAppsBean.getName() + " " + instAppsBean.getHeader();
            }
            CheckBox chkBox = new CheckBox(chkboxDesc, false);
            chkBox.setName(instAppsBean.getAbbreviation() + '|' + instAppsBean.getObjId());
            chkBox.setOrientationCheckBFirst();
            if (!add) {
                Collection<InstalledApps> uia = user.getInstalledAppsCollection(null);
                boolean found = false;
                //lets see of this app if one of the user's apps
                if (uia.size() > 0) {
                    for (InstalledApps instApp : uia) {
                        if (instAppsBean.getObjId() == instApp.getObjId()) {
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
        
        Action ok = new Action("OK", this, "save");
        ok.setValidationEnabled(true);
        ok.setDefault(true);
        window.add(ok);
        if (message != null) {
            window.add(new Message(message));
        }

        object.addUIObject(window);
        return object;
    }


    /**
     * Persists the open form. In add mode, a duplicate ID or, on the users tab, an unknown AS400
     * profile adds a message and returns with the window still open. Only after both checks is a
     * new record created.
     */
    public DataObject save(DataObject object) throws Exception {
        if (add) {
            if (checkUser(userId.getValue())) {
                window.add(new Message("msg-user-already-exists"));
                return object;
            }               

            // only for users : check if the user is present in AS400
            if ("users".equals(tabPanel.getActiveTabName())) {
                if (!checkAS400User()) {
                    window.add(new Message("msg-user-does-not-exist-on-as400"));
                    return object;
                }
            }
            
            //Create new user
            user = UserManagerFactory.getInstance().create();
        }
        
        // In edit mode the ID field is read-only and holds the existing ID, so this rewrites the
        // same value.
        user.setUserID(userId.getValue());
        user.setUserName(userName.getValue());
        if ("users".equals(tabPanel.getActiveTabName())) {
            user.setGroup(group.getValueAsBoolean());
            // A group, or a user with the blank group option, gets groupId 0; otherwise the combo
            // value is the chosen group's objId.
            if (group.getValueAsBoolean()) {
                user.setGroupId(0L);
            } else {

                if ("".equals(groupCombo.getSelectedOptionValue())) {
                    user.setGroupId(0L);
                } else {
                    user.setGroupId(Long.parseLong(groupCombo.getValue()));
                }

            }
        } else {
            //It is a group we're editing
            user.setGroup(true);
            user.setGroupId(0L);
        }
        // All existing application links are dropped first and rebuilt only from checked boxes, so
        // unchecking a box removes that access.
        user.removeInstalledApps(user.getInstalledAppsCollection(null));

        ArrayList<CheckBox> cbs = window.getUIObjects(CheckBox.class, true);

        for (CheckBox cb : cbs) {
            Log.debug("boo " + cb.getName() + " value:" + cb.getValueAsBoolean());
            if (cb.getValueAsBoolean()) {

                for (InstAppsBean bean : instApps) {
                    // Matches the checkbox name against each application's key, ignoring case; a
                    // box whose name matches no application adds nothing.
                    if (cb.getName().equalsIgnoreCase(bean.getAbbreviation() + '|' + bean.getObjId())) {
                        user.addInstalledApps(InstalledAppsManagerFactory.getInstance().findByPrimaryKey(bean.getObjId()));
                        break;
                    }
                }
            }
        }
        //set the userids for the installed applications
        ArrayList<Field> fields = window.getUIObjects(Field.class, true);
        for (Field field : fields) {
            //find objId
            long objId = 0;
            for (InstAppsBean bean : instApps) {
                if (field.getName().equalsIgnoreCase(bean.getAbbreviation() + '|' + bean.getObjId())) {
                    objId = bean.getObjId();
                    break;
                }
            }
            // objId 0 is used as the marker for no matching application.
            if (objId == 0) {
                continue;
            }
            UserInstalledApsPK key = new UserInstalledApsPK();
            key.setUSEROBJID(user.getObjId());
            key.setINSAPOBJID(objId);
            Log.debug("field " + field.getName() + " value:" + field.getValue());
            // A non-blank value creates or updates the link record for this user and application.
            // A blank value deletes an existing record, and an absent record is ignored.
            if (field.getValue().trim().length() > 0) {
                UserInstalledAps userInstalledAps = UserInstalledApsManagerFactory.getInstance().findOrCreate(key);
                userInstalledAps.setUserID(field.getValue());
            } else {
                try {
                    UserInstalledAps userInstalledAps = UserInstalledApsManagerFactory.getInstance().findByPrimaryKey(key);
                    userInstalledAps.delete();           
                } catch (FinderException ignored) {
                }
            }
        }
        
        
        // Closing first and then calling show redisplays the lists with the saved changes.
        window.closeWindow(object);
        return show(object);
    }

    /**
     * Deletes the selected record. Its application link rows go first, by a filter on its objId;
     * for a group, each member's groupId is reset to 0 so no user keeps pointing at the removed
     * group. Only the groups tab menu offers this action.
     */
    public DataObject delete(DataObject object) throws Exception {
        userAppRelBean = (UserAppRelationBean) TableHelper.getSelectedItem(object);
        user = userAppRelBean.getUser();
        UserInstalledApsManagerFactory.getInstance().generalDelete("uSEROBJID = " + user.getObjId());

        //If it is a group, remove all users from the group               
        if ("groups".equals(tabPanel.getActiveTabName())) {
            ExecutableQuery query = QueryFactory.create(User.class);
            query.setFilter("groupId=" + user.getObjId());
            Iterator iterator = query.getCollection().iterator();
            while (iterator.hasNext()) {
                User tmpUser = (User) iterator.next();
                tmpUser.setGroupId(0L); 
            }
        }
        user.delete();
       
        return show(object);
    }

    /**
     * This method lists users of the chosen group
     */
    public DataObject listUsers(DataObject object) throws Exception {
        // Keeps the selected row in a field so showGroupUsersWindow can find the group again when
        // add or remove rebuilds the window.
        userAppRelBean = (UserAppRelationBean) TableHelper.getSelectedItem(object);
        showGroupUsersWindow(object);
        return object;
    }

  /**
   * Builds the members window for the selected group: read-only group name, a selectable table of
   * members, a Remove action and an input row to add a user by ID. addUserToGroup and
   * removeUserFromGroup close it and call this again to refresh.
   */
  public DataObject showGroupUsersWindow(DataObject object) throws Exception {
    groupUser = userAppRelBean.getUser();
    window = new Window(this, "show");
    window.setWidth(600);
    window.setLabel("groupusers");


        FieldGroup fg = new FieldGroup();
        Field group = new Field("group");
        group.setValue(groupUser.getUserName());
        group.setReadonly();
        fg.add(group);
        window.add(fg);

        // Adapts the table's filter, ordering, parameters and row limit onto one ExecutableQuery
        // over User records, created once per window.
        ODBQuery qry = new ODBQuery() {

            private static final long serialVersionUID = 1L;
            ExecutableQuery query = QueryFactory.create(User.class);

            public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
                query.setFilter(filter);
                query.setOrdering(order);
                query.setParameters(parameters);
                query.setMaxObjects(maxObjects);
                return query.getCollection();
            }
        };
        tableUsersFromGroup = new ODBTable(User.class, qry, new String[]{"userID"}, 16);       
        tableUsersFromGroup.setWidth(580);
        HashMap parms = new HashMap();
        parms.put("groupId", groupUser.getObjId());
        // Lists only non-group records whose groupId equals this group's objId, bound through the
        // groupId parameter in parms.
        tableUsersFromGroup.setFilter("group = 'false' and groupId = ?groupId", parms);
        tableUsersFromGroup.setColumnNames(new String[]{"userID", "userName"});
        tableUsersFromGroup.setColumnLabels(new String[]{"userID", "userName"});
        tableUsersFromGroup.setColumnSizes(new short[]{100, 400});
        // Selectable so removeUserFromGroup can read the chosen rows.
        tableUsersFromGroup.setSelectable(true);
        tableUsersFromGroup.reload();
        window.add(tableUsersFromGroup);
        
        FieldGroup fgUser = new FieldGroup("", 100, 400);
        // The ID field is recreated for this window, while the existing userName field is reused
        // and cleared below.
        userId = new Field("userID");
        userId.setValue();
        userId.setMandatory(true);
        userId.setReadonly(false);
        userId.setType("upper");
        
        //This listener guards to add a user who doesn't exists in the AS400
        userId.addOnChangeListener(new EventListener() {

            private static final long serialVersionUID = -5113024480153744855L;

            // For a known ID the name comes from the database, with a warning if the user already
            // belongs to a group. For an unknown ID the AS400 check fills the name or adds a
            // warning.
            public void event(UIObject object, String string) throws Exception {
                window.removeUIObjects(Message.class,true);
                if (!"".equals(userId.getValue())) {
                    //check if exists
                    if (checkUser(userId.getValue())) {
                        userName.setValue(getUserName(userId.getValue()));
                        if (isUserMemberOfAGroup(userId.getValue())) {
                          window.add(new Message("msg-user-already-member-of-a-group"));
                        }
                    } else {
                        if (!checkAS400User()) {
                            window.add(new Message("msg-user-does-not-exist-on-as400"));
                        }
                    }
                }
            }
        });


        Action unlink = new Action("Button.Remove", this, "removeUserFromGroup");
        window.add(unlink);
        ESPGridLayout grid = new ESPGridLayout();
        // Labels are dropped because the grid shows its own userID label in column 0.
        userId.setDiscardLabel(true);
        userName.setDiscardLabel(true);
        userName.setValue();
        grid.setColumnWidths(new short[]{200, 200, 200, 100});
        grid.add(new Label("userID"), 0, 0);
        grid.add(userId, 0, 1);
        grid.add(userName, 0, 2);
        userName.setReadonly(true);        
        Action add = new Action("add", this, "addUserToGroup");
        grid.add(add, 0, 3);
        fgUser.add(grid);
        window.add(fgUser);

        object.addUIObject(window);
        return object;
    }

    /**
     * Attaches the entered user to groupUser. A blank ID does nothing. A known user already in a
     * group, or an unknown ID without an AS400 profile, only adds a message. Otherwise an existing
     * user gets the new groupId, or a new non-group user is created with the name that
     * checkAS400User filled in.
     */
    public DataObject addUserToGroup(DataObject object) throws Exception {
        message = null;
        if ("".equals(userId.getValue())) {
            return object;
        }
        if (!"".equals(userId.getValue())) {
            //check if exists
            if (checkUser(userId.getValue())) {
                if (isUserMemberOfAGroup(userId.getValue())) {
                   window.add(new Message("msg-user-already-member-of-a-group"));
                   return object; 
                }                 
            } else {
              if (!checkAS400User()) {
                            window.add(new Message("msg-user-does-not-exist-on-as400"));
                            return object;
                }
            }
        }
        
        
        if (checkUser(userId.getValue())) {
            user = getUser(userId.getValue());
            user.setGroupId(groupUser.getObjId());
        } else {
            // The new user takes its name from the field, which the AS400 check filled in during
            // the steps above.
            user = UserManagerFactory.getInstance().create();
            user.setUserID(userId.getValue());
            user.setUserName(userName.getValue());
            user.setGroup(false);
            user.setGroupId(groupUser.getObjId());
        }
        // Rebuilds the window so the members table shows the change.
        window.closeWindow(object);
        return showGroupUsersWindow(object);
    }

    /**
     * Return true if the user object is found in the data base.
     */
  private boolean checkUser(String userId) throws Exception {
    // A null from UserBOAdapter.getUser is taken as absent from the database.
    final User chkUser = UserBOAdapter.getUser(userId);
    if (chkUser == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * A nonzero groupId means the user is in a group. The user must exist, so callers run checkUser
   * first.
   */
  private boolean isUserMemberOfAGroup(String userId) throws Exception {
    final User chkUser = UserBOAdapter.getUser(userId);
    if (chkUser.getGroupId() != 0L) {
      return true;
    } else {
      return false;
    }
  }
  private String getUserName(String userId) throws Exception {
    final User chkUser = UserBOAdapter.getUser(userId);
    if (chkUser == null) {
      // Fallback text shown when the ID has no database record.
      return "userid unknown";
    } else {
      return chkUser.getUserName();
    }
  }
  
  /**
   * Returns whatever UserBOAdapter.getUser gives; callers only use it after checkUser returned
   * true.
   */
  private User getUser(String userId) throws Exception {
    return UserBOAdapter.getUser(userId);       
  }
  
  
    /**
     * Method checkAS400User checks if the user being added via the add user is present in AS400.
     * It fills the user name field and returns true if the user is known by the AS400-computer.
     */
    private boolean checkAS400User() throws Exception {
        // Logs in to the system named in the database URL, with the database user and password
        // from StartDBConfig.
        final LoginHelper loginHelper = new LoginHelper(
                DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()),
                StartDBConfig.getUser(),
                StartDBConfig.getPassword());
        // A null result from login is treated as success; any other result logs out and reports
        // the user as unknown.
        if (loginHelper.login() == null) {
            // Describes the user profile object named by the current ID field, searched in the
            // library list.
            ObjectDescription desc = new ObjectDescription(loginHelper.getAs400(), "*LIBL", userId.getValue(), "USRPRF");

            try {
               
                // The value read from the profile description becomes the displayed user name; any
                // exception while reading sets the translated unknown text and returns false.
                userName.setValue(desc.getValueAsString(203));
            } catch (Exception e) {
               userName.setValue(translate("userid_unknown"));
               return false;
            } finally {
                // The finally block ensures logout runs whether the read succeeds or fails.
                loginHelper.logout();
            }
            return true;
        } else {
            loginHelper.logout();
            return false;
        }  
    }

    /**
     * Detaches every selected member by resetting its groupId to 0; the user records themselves
     * stay. Then the window is rebuilt so the table drops them.
     */
    public DataObject removeUserFromGroup(DataObject object) throws Exception {
        // Get the collection of selected rows.
        ArrayList<TableRow> rows = tableUsersFromGroup.getSelectedRows();
        for (TableRow row : rows) {
            User selUser = (User) row.getObject();
            selUser.setGroupId(0L);
        }
        window.closeWindow(object);
        return showGroupUsersWindow(object);
    }

    /**
     * Converts a TriState cell value for display. USER becomes a tick icon and GROUP a red tick
     * icon. NOPE and any other value become an empty string, and null passes through unchanged.
     */
    private class MyTransformer implements Transformer {

        private static final long serialVersionUID = 1L;

        public Object transform(Object object) {
            if (object == null) {
                return object;
            }
            TriState state = (TriState) object;
            switch (state) {
                case NOPE:
                    return "";
                case USER:
                    return new Image(LanguageHelper.getString("user"), "tick.png").setHeight("16").setAlignment("center");
                case GROUP:
                    return new Image(LanguageHelper.getString("group"), "tick_red.png").setHeight("16").setAlignment("center");
                default:
                    return "";
            }
        }
    }

    /**
     * Runs on tab activation and hides the Add action when tabPanel reports "groups" as its active
     * tab name, read before super.execute runs.
     */
    private class MyTabActivateAction extends TabActivateAction {

        private static final long serialVersionUID = 1L;

        private MyTabActivateAction(Tab tab, TabbedPanel tabbedPanel) {
            super(tab, tabbedPanel);
        }

    @Override
        public boolean execute(DataObject dataObject) throws Exception {
            //Only in tab groups we can add new groups
            addAction.setHidden("groups".equals(tabPanel.getActiveTabName()));
            return super.execute(dataObject);
        }
    }

    /**
     * Same text code as the header's title.
     */
    public String getShortDescription() {
        return "authorisations";
    }
}
