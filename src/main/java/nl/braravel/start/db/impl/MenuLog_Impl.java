/*
 * Represents one MenuLog row as an object that keeps the seven column values in fields, reads them
 * from a ResultSet and writes them back with cached JDBC prepared statements. Each setter calls
 * preSet and then autoUpdate. These either save at once, inserting when not stored or running an
 * optimistic update when dirty, or register the object with an AtomicDBTransaction so the save is
 * deferred. currentDBImage holds the values last known to be in the row and feeds the WHERE clause
 * of the update. transactionImage snapshots that state once per transaction so that rollback can
 * restore it and commit can renew it. A per-object relation cache keeps related objects keyed by
 * relation name.
 */
package nl.braravel.start.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import nl.braravel.start.db.MenuLog;
import nl.braravel.start.db.MenuLogDataBean;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;

import org.w3c.dom.DOMImplementation;

public class MenuLog_Impl implements MenuLog, BusinessObject_Impl, DBTransactionListener 
{

	/**
	 * Used only by the no-argument constructor to pick the default DBData.
	 */
	private static final String APPLICATION = "start";
	/**
	 * Maps logical attribute names such as "objId" or "MenuOption" to the table and column names
	 * of a given provider; every SQL string and loadData resolve names through it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataMenuLog.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	
	/**
	 * Constant true, so assureStorage never returns early on it and autoUpdate saves whenever no
	 * deferral or hold applies.
	 */
	protected static final boolean autoUpdate = true;
	
	/**
	 * Read once from DBConfig; when false, addCachedRelationObject stores nothing and the cache
	 * stays null.
	 */
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * When true, deferUpdate registers this object with the active transaction instead of letting
	 * autoUpdate save at once.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	
	/**
	 * True once the object is registered via setDeferedForUpdate; it makes assureStorage a no-op,
	 * and save, commit, rollback and delete clear it.
	 */
	protected boolean updateDefered;
	
	/**
	 * While true, setters mark the object dirty but autoUpdate skips the save; set(bean) uses it
	 * to turn six field changes into one write.
	 */
	protected boolean holdUpdate;

	protected boolean dirty;
	protected boolean stored;
	protected boolean deleted;
	/**
	 * While true, preSet and autoUpdate return at once, so constructor setters only assign fields
	 * and leave the object neither dirty nor saved.
	 */
	protected boolean underConstruction;
	/**
	 * Guards against adding this object as a transaction listener more than once; commit and
	 * rollback reset it.
	 */
	protected boolean participatingInTransaction;

	/**
	 * Zero means not yet computed; hashCode fills it once and then keeps it.
	 */
	protected int hashCode;
	protected transient HashMap relationalCache;
	
	/**
	 * Values at the start of the current transaction; created only when the provider is an
	 * AtomicDBTransaction.
	 */
	private TransactionImage transactionImage;
	
	/**
	 * Values believed to be in the database row; null until the first preSet on a stored object or
	 * the first write, and reset to null by loadData.
	 */
	private DBImage currentDBImage;

	protected DBData dbd;
	protected long objId;
	protected long uSROBJID;
	protected long iNSAPOBJID;
	protected String menuOption;
	protected String user;
	protected Timestamp dateChanged;
	protected String bewerking;

/**
 * Constructor
 */
protected MenuLog_Impl() throws Exception
{
	this(DBData.getDefaultDBData(APPLICATION));
}
/**
 * Constructor
 */
protected MenuLog_Impl(DBData _dbd) throws Exception
{
	dbd = _dbd;
	// Resets the defaults before the new ID is taken, so an object built by a subclass keeps objId
	// 0 here and leaves ID assignment to that subclass.
	initializeTheImplementationClass();
	try {
		// The flag is set before the ID request, so the finally clears it even if ID generation
		// throws.
		underConstruction = true;
		if (getClass() == nl.braravel.start.db.impl.MenuLog_Impl.class) 
			objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.MenuLog", getConnectionProvider());
	} finally {
		underConstruction = false;
	}
}
/**
 * Constructor
 */
protected MenuLog_Impl(DBData _dbd, MenuLogDataBean bean) throws Exception
{
	dbd = _dbd;
	// Compares the exact class name, so even a subclass of MenuLogDataBean is rejected.
	if( !bean.getClass().getName().equals("nl.braravel.start.db.MenuLogDataBean")) {
		throw new IllegalArgumentException("JSQL: Tried to instantiate MenuLog with " + bean.getClass().getName() + "!! Use nl.braravel.start.db.MenuLogDataBean instead !");
	}
	
	initializeTheImplementationClass();
	
	if( getClass() == nl.braravel.start.db.impl.MenuLog_Impl.class ) {
		objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.MenuLog", getConnectionProvider());
	}
	try {
		// Under construction the setters skip preSet and autoUpdate, so null strings become "" but
		// nothing is written; the first insert comes from a later setter or from assureStorage
		// through getObjId.
		underConstruction = true;
		setUSROBJID (bean.getUSROBJID());
		setINSAPOBJID (bean.getINSAPOBJID());
		setMenuOption (bean.getMenuOption());
		setUser (bean.getUser());
		setDateChanged (bean.getDateChanged());
		setBewerking (bean.getBewerking());
	} finally {
		underConstruction = false;		
	}

}

/**
 * Constructs a new MenuLog_Impl from retrieved data
 * @param _dbd nl.quarara.jsql.DBData
 * @param rs java.sql.ResultSet
 * @exception Exception The exception description.
 */
public MenuLog_Impl(DBData _dbd, ResultSet rs) throws Exception
{
	dbd = _dbd;
	loadData(rs);
	// Rows loaded from the database count as stored, and no new ID is generated for them.
	stored = true;
}
/**
 * Loads the fields from the current row of the given result set.
 * @param rs java.sql.ResultSet
 * @exception Exception The exception description.
 */
public void loadData(ResultSet rs) throws Exception
{
	// Defaults are reset first, though every field below is then overwritten from the current row,
	// including dateChanged.
	initializeTheImplementationClass();

	ConnectionProvider provider = getConnectionProvider();
	
	objId = rs.getLong(pmd.getFieldName("objId", provider));
	uSROBJID = rs.getLong(pmd.getFieldName("USROBJID", provider));
	iNSAPOBJID = rs.getLong(pmd.getFieldName("INSAPOBJID", provider));
	menuOption = rs.getString(pmd.getFieldName("MenuOption", provider));
	user = rs.getString(pmd.getFieldName("User", provider));
	dateChanged = rs.getTimestamp(pmd.getFieldName("DateChanged", provider));
	bewerking = rs.getString(pmd.getFieldName("Bewerking", provider));

	// Dropping the image makes the next preSet snapshot these freshly loaded values as the
	// database state.
	currentDBImage = null;
}
protected ConnectionProvider getConnectionProvider() throws Exception
{
	return DBPersistenceManager.getConnectionProvider(dbd);
}
/**
 * @return java.lang.Object
 */
public Object getPrimaryKey() throws Exception
{
	// Goes through getObjId, so asking for the key can trigger the first insert of an unstored
	// object.
	return new Long(getObjId());
}
/** 
 * Getter methode #objId
 * @return long 
 */
public long getObjId() throws Exception {
	// Makes sure an unstored object is written first when immediate saving applies, so the
	// returned ID belongs to a stored row.
	assureStorage();
	return objId;
}
/** 
 * Getter methode #uSROBJID
 * @return long 
 */
public long getUSROBJID() throws Exception {
	return uSROBJID;
}
/** 
 * Getter methode #iNSAPOBJID
 * @return long 
 */
public long getINSAPOBJID() throws Exception {
	return iNSAPOBJID;
}
/** 
 * Getter methode #menuOption
 * @return String 
 */
public String getMenuOption() throws Exception {
	return menuOption;
}
/** 
 * Getter methode #user
 * @return String 
 */
public String getUser() throws Exception {
	return user;
}
/** 
 * Getter methode #dateChanged
 * @return Timestamp 
 */
public Timestamp getDateChanged() throws Exception {
	return dateChanged;
}
/** 
 * Getter methode #bewerking
 * @return String 
 */
public String getBewerking() throws Exception {
	return bewerking;
}
/** 
 * Setter methode #uSROBJID
 * @param  long _uSROBJID
 */
public void setUSROBJID(long _uSROBJID) throws Exception {
	// An unchanged value returns before preSet, so the object is not marked dirty and nothing is
	// saved.
	if( _uSROBJID == getUSROBJID()) {
		 return; 
	}
	preSet();
	uSROBJID = _uSROBJID;
	autoUpdate();
}
/** 
 * Setter methode #iNSAPOBJID
 * @param  long _iNSAPOBJID
 */
public void setINSAPOBJID(long _iNSAPOBJID) throws Exception {
	if( _iNSAPOBJID == getINSAPOBJID()) {
		 return; 
	}
	preSet();
	iNSAPOBJID = _iNSAPOBJID;
	autoUpdate();
}
/** 
 * Setter methode #menuOption
 * @param  String _menuOption
 */
public void setMenuOption(String _menuOption) throws Exception {
	// Null is stored as "", so these string fields are never null and setting null on a field
	// holding "" is a no-op.
	if( _menuOption == null) { _menuOption = ""; }
	if( _menuOption.equals(getMenuOption())) {
		 return; 
	}
	preSet();
	menuOption = _menuOption;
	autoUpdate();
}
/** 
 * Setter methode #user
 * @param  String _user
 */
public void setUser(String _user) throws Exception {
	if( _user == null) { _user = ""; }
	if( _user.equals(getUser())) {
		 return; 
	}
	preSet();
	user = _user;
	autoUpdate();
}
/** 
 * Setter methode #dateChanged
 * @param  Timestamp _dateChanged
 */
public void setDateChanged(Timestamp _dateChanged) throws Exception {
	// dateChanged is the one field kept as null; the ternary compares null-safely, so null against
	// null returns early.
	if( (_dateChanged == null)?getDateChanged()==null:_dateChanged.equals(getDateChanged())) { 
		return; 
	}
	preSet();
	dateChanged = _dateChanged;
	autoUpdate();
}
/** 
 * Setter methode #bewerking
 * @param  String _bewerking
 */
public void setBewerking(String _bewerking) throws Exception {
	if( _bewerking == null) { _bewerking = ""; }
	if( _bewerking.equals(getBewerking())) {
		 return; 
	}
	preSet();
	bewerking = _bewerking;
	autoUpdate();
}
/**
 * Initialiseer de variabelen met hun verstek waarden.
 * @throws java.lang.Exception De uitzonderingsbeschrijving.
 */
private void initializeTheImplementationClass() throws Exception
{
	// dateChanged is left as it is here, so it defaults to null only through field initialisation.
	objId = 0;
	uSROBJID = 0;
	iNSAPOBJID = 0;
	menuOption = "";
	user = "";
	bewerking = "";
}
				
protected void updateDBImage() throws Exception
{
	// Creates the image on first use, copies the current fields into it, then lets
	// updateTransactionImage take its snapshot if this is the first image in the transaction.
	if (currentDBImage == null) {
		currentDBImage = new DBImage();
	}
	currentDBImage.objId = objId;
	currentDBImage.uSROBJID = uSROBJID;
	currentDBImage.iNSAPOBJID = iNSAPOBJID;
	currentDBImage.menuOption = menuOption;
	currentDBImage.user = user;
	currentDBImage.dateChanged = dateChanged;
	currentDBImage.bewerking = bewerking;

	updateTransactionImage();
}
/**
 * Flush wiziging naar database.
 *
 * @throws java.lang.Exception De uitzonderingsbeschrijving.
 */
private void autoUpdate() throws Exception {
	// Order matters: construction is a no-op, a deleted object throws, and only then is the object
	// marked dirty and possibly saved.
	if( underConstruction) { 
		return; 
	}
	if (deleted) {
		throw new InvalidStateException("MenuLog is deleted!");
	}
	dirty = true;

	// deferUpdate is evaluated first, so with deferral enabled the transaction registration
	// happens even while holdUpdate is set.
	if( !deferUpdate() && autoUpdate && !holdUpdate) {
		save();
	}
}
public void assureStorage() throws Exception
{
	// Nothing is forced once the save is deferred to the transaction.
	if (!autoUpdate || updateDefered) { 
		return; 
	}

	if (!stored) {
		// holdUpdate is cleared for the duration of autoUpdate so the insert happens now, then
		// restored for any enclosing set(bean).
		boolean pre = holdUpdate;
		holdUpdate = false;
		autoUpdate();
		holdUpdate = pre;
		return;
	}
}
/*		Removes the stored row and marks this object as deleted.
 */
public void delete() throws Exception
{
	// Repeated calls do nothing.
	if (deleted)
		return;

	if (stored) {
		ConnectionProvider provider = getConnectionProvider();
		// Joining the transaction as listener lets commit drop the object from the cache or
		// rollback restore it; the deferral is cleared because the row is being removed.
		if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
			((AtomicDBTransaction)provider).addListener(this);
			participatingInTransaction = true;
			updateDefered = false;
		}
		((MenuLogManager_Impl) MenuLogManager_Impl.getInstance(dbd)).removeByPrimaryKey(getObjId());
	}
	// An object that was never stored is only flagged, with no database call.
	deleted = true;
}
/**
 * Verversen van de velden, deze zitten mogelijk niet meer in cache.
 * @throws java.lang.Exception De uitzonderingsbeschrijving.
 */
public void refreshData() throws Exception
{
	// Pending changes are written first so that reloading does not discard them.
	save(); //Will flush if dirty

	relationalCache = null;
	
	ResultSet rs = null;
	try {
		rs = ((MenuLogManager_Impl)MenuLogManager_Impl.getInstance(dbd)).getResultSet((Long)getPrimaryKey());
		loadData(rs);
	} catch (FinderException e) {
		throw new DeletedException("Deleted by other user");
	} finally {
		if (rs != null) {
			// Close failures are only logged so they do not mask the load result.
			try {
				rs.close();
			} catch (Exception e) {
				Log.error(e.getMessage());
			}
		}
	}
}
/**
 * Haal een HashKey uit de Business Class gekoppeld aan de primary key van het betreffende object.
 * @return int
 */
public int hashCode()
{	
	// Computed once from a fixed prefix, the DB id and objId as read directly. Example: DB id 3
	// and objId 42 hash the string "-1087890266_342". Later objId changes do not alter the cached
	// value.
	if (hashCode == 0) {
		try {
			 hashCode = new String("-1087890266_" + dbd.getDBId() + objId).hashCode();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	return hashCode;
}
/**
 * @return nl.braravel.start.db.MenuLogDataBean
 * @exception Exception The exception description.
 */
public MenuLogDataBean getDataBean() throws Exception
{
	return getDataBean(null);
}
/**
 * Get de 'bean' representatie voor deze 'business class'.
 * @return MenuLogDataBean
 * @throws java.lang.Exception De uitzonderingsbeschrijving.
 */
public MenuLogDataBean getMenuLogDataBean() throws Exception
{
	return getDataBean(null);
}
/**
 * Hulpmethode voor het bijwerken van de 'bean' representatie van deze 'business class'.
 * @param bean nl.braravel.start.db.MenuLogDataBean
 * @return nl.braravel.start.db.MenuLogDataBean
 * @exception Exception The exception description.
 */
private MenuLogDataBean getDataBean(MenuLogDataBean bean) throws Exception
{
	// Copies the six data fields through their getters; objId is not part of the bean.
	if (bean == null)
		bean = new MenuLogDataBean();

	bean.setUSROBJID (getUSROBJID());
	bean.setINSAPOBJID (getINSAPOBJID());
	bean.setMenuOption (getMenuOption());
	bean.setUser (getUser());
	bean.setDateChanged (getDateChanged());
	bean.setBewerking (getBewerking());
	return bean;
}
/**
 * Bepaal de definitieve gelijkheid van 2 objecten.
 * @param object java.lang.Object
 * @return boolean
 */
public boolean equals(Object object)
{	
	try {
		// Checks run in order: type, objId via getObjId (which may insert an unstored object),
		// exact class, then DB id.
		if( object == null || !(object instanceof MenuLog_Impl)) {
			return false;
		}
		MenuLog_Impl bo = (MenuLog_Impl)object;
		
		if( bo.getObjId() != getObjId()) {
			return false;
		}
		if( bo.getClass() != this.getClass()) {
			return false;
		}
		if( bo.getDBId() == this.getDBId()) {
			return true;
		}
		return false;
	} catch (Exception e) {
		throw new RuntimeException(e.getMessage());
	}
}
public void update(MenuLogDataBean bean) throws Exception
{
	set(bean);
}
public void set(MenuLogDataBean bean) throws Exception
{
	// Snapshots the database image and checks the transaction before any field changes.
	preSet();

	boolean pre = holdUpdate;
	try {
		// Each setter marks the object dirty without saving; the finally restores the caller's
		// hold state even when a setter throws.
		holdUpdate = true;
		setUSROBJID (bean.getUSROBJID());
		setINSAPOBJID (bean.getINSAPOBJID());
		setMenuOption (bean.getMenuOption());
		setUser (bean.getUser());
		setDateChanged (bean.getDateChanged());
		setBewerking (bean.getBewerking());
	} catch (Exception e) {
		throw e;
	} finally {
		holdUpdate = pre;
	}
	// preSet has already set dirty, so a stored object is updated here even if no field changed.
	autoUpdate();
}
public void save() throws Exception
{
	// Chooses insert for a never-stored object and update only when dirty; clearing updateDefered
	// marks any pending deferred save as done.
	if (deleted) {
		throw new InvalidStateException(-1, "MenuLog is deleted!");
	}

	if (!stored) {
		insert();
	} else if (dirty) {
		update();
	}
	updateDefered = false;
	
}
private void update() throws Exception
{
	ConnectionProvider provider = getConnectionProvider();
	DBMapping mapping = provider.getDBMapping();
	
	DBConnection dbc;
	if (provider instanceof AtomicDBTransaction) {
		dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
	} else {
		dbc = provider.getConnection();
	}
	
	DBImage image = currentDBImage;
	StringBuffer key = new StringBuffer("nl.braravel.start.db.MenuLog.save");
	// The statement text differs when the old dateChanged is null (IS NULL instead of = ?), so the
	// key ends in "0" or "1" and two statements are cached.
	key.append((image.dateChanged == null ? "0" : "1"));

	try {
		PreparedStatement prep = dbc.getPreparedStatement(key.toString());
		if (prep == null) {
			// Optimistic update: all seven columns are set, and the WHERE clause matches all seven
			// values in currentDBImage, so a row changed elsewhere matches zero rows.
			prep = dbc.getPreparedStatement(key.toString(),
											" UPDATE "
											+ provider.getPrefix()
											+ pmd.getTableName(provider)
											+ " SET "
											+ pmd.getFieldName("objId", provider)
											+ " = ? , "
											+ pmd.getFieldName("USROBJID", provider)
											+ " = ? , "
											+ pmd.getFieldName("INSAPOBJID", provider)
											+ " = ? , "
											+ pmd.getFieldName("MenuOption", provider)
											+ " = ? , "
											+ pmd.getFieldName("User", provider)
											+ " = ? , "
											+ pmd.getFieldName("DateChanged", provider)
											+ " = ? , "
											+ pmd.getFieldName("Bewerking", provider)
											+ " = ?  WHERE "
											+ pmd.getFieldName("objId", provider)
											+ " = ?  AND  "
											+ pmd.getFieldName("USROBJID", provider)
											+ " = ?  AND  "
											+ pmd.getFieldName("INSAPOBJID", provider)
											+ " = ?  AND  "
											+ pmd.getFieldName("MenuOption", provider)
											+ " = ?  AND  "
											+ pmd.getFieldName("User", provider)
											+ " = ?  AND  "
											+ pmd.getFieldName("DateChanged", provider)
											+ (image.dateChanged == null ? " IS NULL":" = ?") 
											+ " AND  "
											+ pmd.getFieldName("Bewerking", provider)
											+ " = ? ");
		}
		// Binding order must follow the SQL, seven SET values then the WHERE values; with a null
		// old dateChanged one parameter fewer is bound, 13 instead of 14.
		int parmIndex = 1;
		prep.setObject(parmIndex++, new Long(objId), mapping.getJDBCTypeFor("long"));
		prep.setObject(parmIndex++, new Long(uSROBJID), mapping.getJDBCTypeFor("long"));
		prep.setObject(parmIndex++, new Long(iNSAPOBJID), mapping.getJDBCTypeFor("long"));
		prep.setObject(parmIndex++, menuOption, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, user, mapping.getJDBCTypeFor("String"));
		if( dateChanged == null ) { 
			prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Timestamp"));
		} else { 
			prep.setObject(parmIndex++, dateChanged, mapping.getJDBCTypeFor("Timestamp"));
		}
		prep.setObject(parmIndex++, bewerking, mapping.getJDBCTypeFor("String"));

		prep.setObject(parmIndex++, new Long(image.objId), mapping.getJDBCTypeFor("long"));
		prep.setObject(parmIndex++, new Long(image.uSROBJID), mapping.getJDBCTypeFor("long"));
		prep.setObject(parmIndex++, new Long(image.iNSAPOBJID), mapping.getJDBCTypeFor("long"));
		prep.setObject(parmIndex++, image.menuOption, mapping.getJDBCTypeFor("String"));
		prep.setObject(parmIndex++, image.user, mapping.getJDBCTypeFor("String"));
		if( image.dateChanged != null ) { 
			prep.setObject(parmIndex++, image.dateChanged, mapping.getJDBCTypeFor("Timestamp"));
		}
		prep.setObject(parmIndex++, image.bewerking, mapping.getJDBCTypeFor("String"));
		
		int n = prep.executeUpdate();
		// Zero rows updated means the row changed or vanished; rollback(true) restores fields and
		// image from the transaction snapshot before the exception is thrown.
		if (n == 0) {
			rollback(true);
			throw new UpdateException("MenuLog modified by other user!", this);
		}

		// The new values become the database image, and the object joins the transaction so commit
		// and rollback reach it.
		updateDBImage();
		dirty = false;
		stored = true;
		if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
			((AtomicDBTransaction)provider).addListener(this);
			participatingInTransaction = true;
		}
	} catch (Exception e) {
		// Library exceptions are rethrown without logging; others are logged first.
		if (!(e instanceof JSQLException)) {
			Log.error(e.getMessage());
		}
		throw e;
	} finally {
		// The connection is handed back on success and on failure.
		provider.returnConnection(dbc);
	}
}
private void insert() throws Exception
{
	ConnectionProvider provider = getConnectionProvider();
	DBMapping mapping = provider.getDBMapping();

	// stored is set before the connection is requested and reset to false if that request fails.
	stored = true;
	
	DBConnection dbc;
	try {
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}
	} catch (Exception e) {
		stored = false;
		throw e;
	}

	try {
		PreparedStatement prep = dbc.getPreparedStatement("nl.braravel.start.db.MenuLog.insert");
		if (prep == null) {
			prep = dbc.getPreparedStatement("nl.braravel.start.db.MenuLog.insert",
											"INSERT INTO "
											+ provider.getPrefix()
											+ pmd.getTableName(provider)
											+ " ( "
											+ pmd.getFieldName("objId", provider)
											+ ", "
											+ pmd.getFieldName("USROBJID", provider)
											+ ", "
											+ pmd.getFieldName("INSAPOBJID", provider)
											+ ", "
											+ pmd.getFieldName("MenuOption", provider)
											+ ", "
											+ pmd.getFieldName("User", provider)
											+ ", "
											+ pmd.getFieldName("DateChanged", provider)
											+ ", "
											+ pmd.getFieldName("Bewerking", provider)
											+ ") VALUES (?,?,?,?,?,?,?)");
		}
		// Parameters 1 to 7 follow the column order of the INSERT.
		prep.setObject(1, new Long(objId), mapping.getJDBCTypeFor("long"));
		prep.setObject(2, new Long(uSROBJID), mapping.getJDBCTypeFor("long"));
		prep.setObject(3, new Long(iNSAPOBJID), mapping.getJDBCTypeFor("long"));
		prep.setObject(4, menuOption, mapping.getJDBCTypeFor("String"));
		prep.setObject(5, user, mapping.getJDBCTypeFor("String"));
		if( dateChanged == null ) { 
			prep.setNull(6, mapping.getJDBCTypeFor("Timestamp"));
		} else { 
			prep.setObject(6, dateChanged, mapping.getJDBCTypeFor("Timestamp"));
		}
		prep.setObject(7, bewerking, mapping.getJDBCTypeFor("String"));
		prep.executeUpdate();

		// The transaction image records the object as not yet stored before this insert.
		stored = false;
		updateDBImage();
		stored = true;
		dirty = false;
		
		// Cached only after a successful insert; a rollback that restores stored as false removes
		// it again.
		DBPersistenceManager.cache(this);
		
		if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
			((AtomicDBTransaction)provider).addListener(this);
			participatingInTransaction = true;
		}
	} catch (CreateException e) {
		// Resetting stored lets the next save retry the insert; CreateException is passed on
		// without logging.
		stored = false;
		throw e;
	} catch (Exception e) {
		stored = false;
		Log.error(e.getMessage());
		throw e;
	} finally {
		provider.returnConnection(dbc);
	}
}
/*		Methode voor het bewaren van de 'current DB Image'
 */
public void preSet() throws Exception
{
	// Runs before a field changes, so the image taken here still holds the old values the update's
	// WHERE clause needs.
	if( underConstruction) {
		return;
	}
	// Throws when a transaction is set but not active, before anything is marked dirty.
	validateProvider();
	if (currentDBImage == null && stored) {
		updateDBImage();
	}
	dirty = true;
}
private void validateProvider() throws Exception 
{
	ConnectionProvider provider = getConnectionProvider();
	// Only an AtomicDBTransaction provider is checked; other providers always pass.
	if (provider instanceof AtomicDBTransaction
		&& !((AtomicDBTransaction) provider).isActive()) {
		throw new Exception(
			"Current transaction set but not active! Start transaction before modifying BusinessObjects!");
	}
}
/*		Updates the transaction Image.
 */
protected void updateTransactionImage() throws Exception
{
	updateTransactionImage(false);
}
/*		Updates the transaction Image from the current DB image.
 */
protected void updateTransactionImage(boolean forse) throws Exception
{
	ConnectionProvider provider = getConnectionProvider();
	// Without forse only the first call in a transaction takes the snapshot, so it keeps the state
	// from transaction start; non-transactional providers get no snapshot.
	if ( (transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {				
		if (transactionImage == null)
			transactionImage = new TransactionImage();

		if (transactionImage.dbImage == null)
			transactionImage.dbImage = new DBImage();
		
		transactionImage.dbImage.objId = currentDBImage.objId;
		transactionImage.dbImage.uSROBJID = currentDBImage.uSROBJID;
		transactionImage.dbImage.iNSAPOBJID = currentDBImage.iNSAPOBJID;
		transactionImage.dbImage.menuOption = currentDBImage.menuOption;
		transactionImage.dbImage.user = currentDBImage.user;
		transactionImage.dbImage.dateChanged = currentDBImage.dateChanged;
		transactionImage.dbImage.bewerking = currentDBImage.bewerking;

		// stored and deleted are snapshotted too, so rollback can undo an insert or a delete.
		transactionImage.stored = stored;
		transactionImage.deleted = deleted;		
	}
}
/*		Sets the previously commited values before (any) changes were made during a
 *		transaction.
 */
public void rollback(boolean includeBOFields) throws Exception
{
	// The relation cache and the deferral are dropped even when there is no snapshot to restore.
	if (relationalCache != null)
		relationalCache.clear();

	updateDefered = false;
	if( transactionImage == null) {
		return;
	}		
	currentDBImage.objId = transactionImage.dbImage.objId;
	currentDBImage.uSROBJID = transactionImage.dbImage.uSROBJID;
	currentDBImage.iNSAPOBJID = transactionImage.dbImage.iNSAPOBJID;
	currentDBImage.menuOption = transactionImage.dbImage.menuOption;
	currentDBImage.user = transactionImage.dbImage.user;
	currentDBImage.dateChanged = transactionImage.dbImage.dateChanged;
	currentDBImage.bewerking = transactionImage.dbImage.bewerking;

	// update() passes true after a failed optimistic update, so the field values also return to
	// their state at transaction start.
	if (includeBOFields) {
		objId = transactionImage.dbImage.objId;
		uSROBJID = transactionImage.dbImage.uSROBJID;
		iNSAPOBJID = transactionImage.dbImage.iNSAPOBJID;
		menuOption = transactionImage.dbImage.menuOption;
		user = transactionImage.dbImage.user;
		dateChanged = transactionImage.dbImage.dateChanged;
		bewerking = transactionImage.dbImage.bewerking;
	}		
	
	stored = transactionImage.stored;
	deleted = transactionImage.deleted;				
	participatingInTransaction = false;

	// An object that was not yet stored at transaction start is removed from the persistence
	// cache.
	if (!stored)
		DBPersistenceManager.removeFromCache(this);
}
/*		Makes the current values the committed transaction image, or drops a
 *		deleted object from the cache.
 */
public void commit() throws Exception
{

	// A deleted object leaves the cache; otherwise forse makes the current database image the new
	// baseline for the next transaction.
	if (deleted) {
		DBPersistenceManager.removeFromCache(this);
	} else {
		updateTransactionImage(true);
	}
	participatingInTransaction = false;
	updateDefered = false;
}

public PersistenceMetaData getPersistenceMetaData()
{
	return pmd;
}
public boolean isDeleted()
{
	return deleted;
}
public int getDBId()
{
	return dbd.getDBId();
}
public DBData getDBData()
{
	return dbd;
}
protected boolean deferUpdate() throws Exception
{
	// With deferral off, autoUpdate always saves at once.
	if( !deferUpdates) {
		return false;
	}
	if( !updateDefered) {
		ConnectionProvider provider = getConnectionProvider();
		// Registration happens once, and only for an AtomicDBTransaction provider; with any other
		// provider this returns false and the save is immediate.
		if(provider instanceof AtomicDBTransaction) {
			((AtomicDBTransaction)provider).setDeferedForUpdate(this);
			updateDefered = true;
		}
	}
	return updateDefered;
}
protected boolean isCachedRelation(String relation) 
{
	return relationalCache==null?false:relationalCache.containsKey(relation);
}
public Object addCachedRelationObject(String relation,Object obj) 
{
	if(cacheRelations) {
		if (relationalCache == null) {
			relationalCache = new HashMap();
		}
		// Lists are fixated before caching; the object is returned whether or not it was cached.
		if (obj instanceof ArrayListImpl) {
			((ArrayListImpl)obj).fixate();
		}
		relationalCache.put(relation,obj);
	}
	return obj;
}
protected Object getCachedRelationObject(String relation) 
{
	if (relationalCache == null)
		return null;

	Object o = relationalCache.get(relation);
	// A deleted cached object is reported as absent.
	if (o instanceof BusinessObject_Impl) {
		return ((BusinessObject_Impl)o).isDeleted()?null:o;
	} else if (o instanceof ArrayListImpl) {
		// A copy of the list is returned with deleted objects removed; x-- keeps the index on the
		// element that moved down, e.g. [A, deleted B, C] becomes [A, C] with C still checked.
		ArrayList list = ((ArrayListImpl)o).getBaseCopy();
		for (int x=0; x < list.size(); x++) {
			if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
				list.remove(x--);
			}
		}
		return list;
	} else {
		return o;	
	}
}
public void clearCachedRelation(String relation) 
{
	if (relationalCache != null)
		relationalCache.remove(relation);
}

	/**
	 * Snapshot of the seven column values, used both as the database image and inside
	 * TransactionImage.
	 */
	private static final class DBImage implements Serializable
	{
		private long objId;
		private long uSROBJID;
		private long iNSAPOBJID;
		private String menuOption;
		private String user;
		private Timestamp dateChanged;
		private String bewerking;

	}
	
	/**
	 * Pairs the column snapshot with the stored and deleted flags as they were at transaction
	 * start.
	 */
	private static final class TransactionImage 
		implements Serializable
	{
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
