/*
 * Maintains the list of application users. show builds a header, a sortable, searchable user table
 * with edit and delete row actions, and a float bar with add and exit. addForm and editForm reset
 * the shared form fields and the add flag, and formUser lays them out in a popup window whose OK
 * action calls save. The add flag, the selected user, the window and the fields are instance state
 * shared between these calls, so save and the change listener rely on a form having been opened
 * first. For a new user the ID is checked against existing users and against an AS400 message
 * queue, which also supplies the user name.
 */
package nl.braravel.start.adapters;

import com.ibm.as400.access.ObjectDescription;

import nl.braravel.start.StartDBConfig;
import nl.braravel.start.boadapters.UserBOAdapter;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserInstalledApsManagerFactory;
import nl.braravel.start.db.UserManagerFactory;
import nl.braravel.start.helpers.DBPropertiesHelper;
import nl.braravel.start.helpers.LoginHelper;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.Window;

public class MainUserAdapter extends Adapter  {
	private static final long serialVersionUID = -1593939724891666577L;
	
	// maintain user administration
	
	private User user;
	/**
	 * Rebuilt on every show call; save reloads it after an edit, so show must have created it
	 * before editing starts.
	 */
	private CollectionTable tableUsers;
	/**
	 * NAMES, LABELS and SIZES are parallel by index: column i uses NAMES[i] as property, LABELS[i]
	 * as label and SIZES[i] as width.
	 */
	private static final String[] NAMES = new String[] {"userID", "userName", "isAdministrator"};
	private static final String[] LABELS = new String[] {"userId", "user", "isAdministrator"};
	private static final short[] SIZES = new short[] {100, 500, 100};
	/**
	 * Set as a side effect of createTable, which show calls before adding this panel to the
	 * screen.
	 */
	private CommonTable.SearchPanel searchPanelUsers;

	private FloatBar fbShow = new FloatBar();
	/**
	 * True from addForm until save for a new user and false after editForm; formUser and save both
	 * branch on it.
	 */
	private boolean add;
	/**
	 * The third argument matches the name of a public method of this class that takes and returns
	 * a DataObject.
	 */
	private Action edit = new Action("edit", this, "editForm")  ;
	private Action delete = new Action("delete", this, "delete")  ;
	
	private TabbedPanel tabPanel = new TabbedPanel();

	private Window window;
	private Field userId = new Field("userID");
	private Field userName = new Field("userName");
	private CheckBox admin = new CheckBox("isAdministrator");

	private CheckBox shortCuts = new CheckBox("shortCuts");
	
	private String message;

    public MainUserAdapter(DataObject dob) {
    	super(dob);
		setSingleton(true);
		initialize();
    }
	private void initialize() {
		// show menu
		Action add = new Action("button-add", this, "addForm");
		add.setIcon("add.png");
		fbShow.addAction(add);
		fbShow.addAction(new Action("button-exit", this, "finish"));
	}
	
	/**
	 * Redraws the whole overview; save after an add and delete both call it again, which builds a
	 * fresh table so new or removed rows appear.
	 */
	public DataObject show(DataObject dob) throws Exception {
		clearScreen(true, true, false);

		dob.addUIObject(getHeader());

		tableUsers = createTable("users");

		dob.addUIObject(searchPanelUsers);  

		dob.addUIObject(tableUsers);
		dob.addUIObject(fbShow);

		return dob;
	}
	
	private CollectionTable createTable(String typeUsers) throws Exception {
		// Rows come from UserBOAdapter.getUsers(), loaded when the table is built.
		CollectionTable table = new CollectionTable(User.class, UserBOAdapter.getUsers(), 12);
		table.setSortable(true);
		String name = "users";
		table.setName(name);
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnSizes(SIZES);
		table.setTextCodeMultipleObjects(name);
		// The search panel filters on the same columns as the table and is kept in a field so show
		// can place it above the table.
		searchPanelUsers = table.createSearchWithFilterPanel(NAMES, LABELS, true);
		// The row menu offers edit and delete, which read the chosen row through
		// TableHelper.getSelectedItem.
		TableHelper.createMenu(table, null, new Action[] {edit, delete});
		table.addDownloadCSVContextAction(translate(name));
		table.addDownloadPDFContextAction(translate(name));
		
		table.reload();
		
		return table;
	}
	
	protected Header getHeader() throws Exception {
		return new Header("users", "screen_name", null);  
	}

	/**
	 * Replaces every form field with a new object so values from an earlier edit do not carry
	 * over; the ID is upper case and at most 10 characters.
	 */
	public DataObject addForm(DataObject dob) throws Exception {
		window = new Window();
		window.setTop("10");
		add = true;
		userId = new Field("userID");
		userId.setType("upper");
		userId.setLength(10);
		userId.setMaxLength(10);
		userName = new Field("userName");
		admin = new CheckBox("isAdministrator");
		window.setLabel("title-add-user");
		formUser(dob);
		return dob;
	}
	
	/**
	 * Takes the user from the table's selected row; formUser then copies its values into the fresh
	 * fields.
	 */
	public DataObject editForm(DataObject dob) throws Exception {
		user = (User) TableHelper.getSelectedItem(dob);
		window = new Window();
		window.setTop("10");
		add = false;
		userId = new Field("userID");
		userId.setType("upper");
		userId.setLength(10);
		userId.setMaxLength(10);
		userName = new Field("userName");
		admin = new CheckBox("isAdministrator");
		window.setLabel("title-edit-user");
		formUser(dob);
		return dob;
	}

	public DataObject formUser(DataObject dob) throws Exception {
		message = null;
		FieldGroup fgUser = new FieldGroup();
		fgUser.forceBorder(false);

		// logical primary key
		if (add) {
			userId.setValue(); 
			userId.setMandatory(true); 
			userId.setReadonly(false); 
		} else {
			userId.setValue(user.getUserID()); 
			userId.setMandatory(false); 
			userId.setReadonly(true); 
			userName.setValue(user.getUserName()); 
			admin.setValue(user.getIsAdministrator()); 
		}

		// On each ID change old messages are removed; an empty ID does nothing, a known ID shows
		// the exists message, and otherwise the AS400 lookup fills userName or shows the not-found
		// message.
		userId.addOnChangeListener(new EventListener() {
			private static final long serialVersionUID = -5113024480153744855L;
	
			public void event(UIObject uiObject, String eventCode) throws Exception {
				window.removeUIObjects(Message.class, true);
				if (!"".equals(userId.getValue())) {
					if (checkUser(userId.getValue())) {
						window.add(new Message("msg-user-already-exists"));
					} else {
						if (!checkAS400User()) {
							window.add(new Message("msg-user-does-not-exist-on-as400"));
						}
					}
				}
			}
		});
		fgUser.add(userId);
		// Read only because its value is filled by the AS400 lookup, not typed.
		userName.setReadonly(true);
		fgUser.add(userName);
		fgUser.add(admin);
		
		// Always start with a clean screen after 'Add'
		if (message == null && add) {
			userId.setValue();
			userName.setValue();
		}
		
		tabPanel = new TabbedPanel();
		Tab commonTab = new Tab("common");
		tabPanel.add(commonTab);
		FieldGroup fgCommon = new FieldGroup();
		fgCommon.forceBorder(false);
		commonTab.add(fgCommon);
		fgCommon.add(shortCuts);
		// New users get shortcuts switched on; edited users keep their stored setting.
		if (add) {
			shortCuts.setValue(true);
		} else {
			shortCuts.setValue(user.getShortcuts());
		}

		Panel panel = new Panel();
		panel.addUIObject(fgUser);
		panel.addUIObject(tabPanel);
		window.add(panel);
		Action ok = new Action("OK", this, "save");
		// Validation makes the mandatory ID required before save runs.
		ok.setValidationEnabled(true);
		ok.setDefault(true);
		window.add(ok);
		if (message != null) {
			window.add(new Message(message));
		}
		dob.addUIObject(window);
		return dob;
	}

	/**
	 * Repeats the ID checks for adds because the listener only warns; on a failed check the window
	 * stays open with a message and no user is created.
	 */
	public DataObject save(DataObject dob) throws Exception {
		if (add) {
			if (checkUser(userId.getValue())) {
				window.add(new Message("msg-user-already-exists"));
				return dob;
			} else {
				if (!checkAS400User()) {
					window.add(new Message("msg-user-does-not-exist-on-as400"));
					return dob;
				}
			}
			
			user = UserManagerFactory.getInstance().create();
		}

		// For edits the ID field is read only, so the same ID is written back.
		user.setUserID(userId.getValue());
		user.setUserName(userName.getValue());
		user.setIsAdministrator(admin.getValueAsBoolean());
		user.setGroup(false);
		user.setShortcuts(shortCuts.isChecked());

		window.closeWindow(dob);
		// After an add the whole screen is rebuilt; after an edit only the table is reloaded.
		if (add) {
			return show(dob);
		} else {
			tableUsers.reload();
		}
		
		return dob;
	}

	public DataObject delete(DataObject dob) throws Exception {
		user = (User) TableHelper.getSelectedItem(dob);
		// Deletes the UserInstalledAps rows whose uSEROBJID equals this user's object ID, then the
		// user itself, then redraws the list.
		UserInstalledApsManagerFactory.getInstance().generalDelete("uSEROBJID = " + user.getObjId());
		user.delete();
		return show(dob);
	}


	/**
	 * True when UserBOAdapter.getUser finds a user with this ID; a null result means no match.
	 */
	private boolean checkUser(String userId) throws Exception {
		User chkUser = UserBOAdapter.getUser(userId);
		if (chkUser == null) {
			return false;
		} else {
			return true;
		}
	}

	// looks up the user's message queue on the AS400 and fills in its text description as user name
	private boolean checkAS400User() throws Exception {
		// The system name is taken from the database URL; the credentials are the same ones
		// StartDBConfig supplies.
		LoginHelper loginHelper  = new LoginHelper(DBPropertiesHelper.extractSystemFromURL(StartDBConfig.getURL()),
												   StartDBConfig.getUser(), StartDBConfig.getPassword());
		// A null result from login() is the success case here; any other result skips the lookup,
		// logs out and returns false.
		if (loginHelper.login() == null) {
			ObjectDescription desc = new ObjectDescription(loginHelper.getAs400(), "*LIBL", userId.getValue(), "MSGQ");
			try {
				// If reading the description fails, the name becomes the translated unknown text
				// and false is returned; finally logs out on both paths.
				userName.setValue(desc.getValueAsString(203));
			} catch (Exception e) {
				userName.setValue(translate("userid_unknown"));
				return false;
			} finally {
				loginHelper.logout();
			}

			return true;
		} else {
			loginHelper.logout();
		}
		return false;
	}

	
	public String getShortDescription() {
		return "users";
	}

}
