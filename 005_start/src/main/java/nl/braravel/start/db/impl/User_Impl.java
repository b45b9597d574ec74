package nl.braravel.start.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserDataBean;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * BusinessObject implementation class for User.
 * 
 */
public class User_Impl implements User,
		BusinessObject_Impl, DBTransactionListener {

	private final static String APPLICATION = "start";

	private final static PersistenceMetaData pmd = PersistenceMetaDataUser.getInstance();

	private final static AttributeAccessor generalAccessor = new AttributeAccessor();

	protected final static boolean verbose = Log.debug();

	protected final static DOMImplementation domImplementation = DBConfig
			.getDOMImplementation();

	protected final static boolean autoUpdate = true;

	protected final static boolean cacheRelations = DBConfig
			.getCacheObjectRelations();

	protected final static boolean deferUpdates = DBConfig.getDeferUpdates();

	/**
	 * True while this object is registered with the transaction for a deferred save. assureStorage
	 * and deferUpdate skip their work while it is set.
	 */
	protected boolean updateDefered;

	protected boolean holdUpdate;

	protected boolean dirty;

	protected boolean stored;

	protected boolean deleted;

	protected boolean underConstruction;

	protected boolean participatingInTransaction;

	/**
	 * 0 means not yet computed.
	 */
	protected int hashCode;

	protected transient HashMap relationalCache;

	// Current image of data in database, created upon last read/write by
	// framework for reference
	private DBImage currentDBImage;

	// Snapshot of entity data/attributes for possible rollback
	private TransactionImage transactionImage;

	protected DBData dbd;

	protected long objId;

	protected String userID;

	protected String userName;

	protected boolean group;

	protected long groupId;

	protected boolean shortcuts;

	protected User_Impl() throws Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Constructor creating a new entity with a fresh object identifier.
	 * 
	 * @param _dbd The DBData.
	 */
	protected User_Impl(DBData _dbd) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
		try {
			underConstruction = true;
			// A new id is drawn only when the runtime class is exactly User_Impl. Subclasses keep
			// objId 0 from initialization.
			if (getClass() == User_Impl.class)
				objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.User", getConnectionProvider());
		} finally {
			underConstruction = false;
		}
	}

	/**
	 * Constructor copying an existing UserDataBean as entity in the persistency layer.
	 * 
	 * @param _dbd The DBData.
	 * 
	 * @param bean The UserDataBean to copy.
	 */
	protected User_Impl(DBData _dbd, UserDataBean bean) throws Exception {
		dbd = _dbd;
		// The exact class name is required, so subclasses of UserDataBean are rejected.
		if (!bean.getClass().getName().equals(
				"nl.braravel.start.db.UserDataBean"))
			throw new IllegalArgumentException(
					"JSQL: Tried to instantiate User with "
							+ bean.getClass().getName()
							+ "!! Use nl.braravel.start.db.UserDataBean instead !");
		initializeTheImplementationClass();
		// This id is drawn before underConstruction is set, unlike in the other constructor.
		if (getClass() == User_Impl.class)
			objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.User", getConnectionProvider());
		try {
			// With underConstruction set, the setters neither mark the object dirty nor save, and
			// the object stays unstored until its first save.
			underConstruction = true;
			setUserID(bean.getUserID());
			setUserName(bean.getUserName());
			setGroup(bean.getGroup());
			setGroupId(bean.getGroupId());
			setShortcuts(bean.getShortcuts());
		} finally {
			underConstruction = false;
		}
	}

	/**
	 * Constructor instantiating database-fetched data.
	 * 
	 * @param _dbd The DBData for this BusinessObject.
	 * 
	 * @param rs ResultSet positioned on the row to load.
	 * 
	 * @exception java.lang.Exception If 1 or more attributes fail.
	 */
	public User_Impl(DBData _dbd, ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	public void loadData(ResultSet rs) throws Exception {
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		objId = rs.getLong(pmd.getFieldName("objId",provider));
		userID = rs.getString(pmd.getFieldName("UserID",provider));
		userName = rs.getString(pmd.getFieldName("UserName",provider));
		group = rs.getBoolean(pmd.getFieldName("Group",provider));
		groupId = rs.getLong(pmd.getFieldName("GroupId",provider));
		shortcuts = rs.getBoolean(pmd.getFieldName("Shortcuts",provider));
		// Clearing the image makes the next preSet snapshot these freshly loaded values.
		currentDBImage = null;
	}

	protected ConnectionProvider getConnectionProvider() throws Exception {
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	public Object getPrimaryKey() throws Exception {
		return new Long(getObjId());
	}

	/**
	 * Returns field objId, the object identifier. Ensures the object is stored first.
	 */
	@Override // Of BusinessObject.
	public long getObjId() throws Exception {
		// Reading the id can write the row first. This reaches getPrimaryKey, equals and every
		// relation query.
		assureStorage();
		return objId;
	}

	/**
	 * Returns field UserID
	 */
	@Override // Of BusinessObject.
	public String getUserID() throws Exception {
		return userID;
	}

	/**
	 * Returns field UserName
	 */
	@Override // Of BusinessObject.
	public String getUserName() throws Exception {
		return userName;
	}

	/**
	 * Returns field Group
	 */
	@Override // Of BusinessObject.
	public boolean getGroup() throws Exception {
		return group;
	}

	/**
	 * Returns field GroupId
	 */
	@Override // Of BusinessObject.
	public long getGroupId() throws Exception {
		return groupId;
	}

	/**
	 * Returns field Shortcuts
	 */
	@Override // Of BusinessObject.
	public boolean getShortcuts() throws Exception {
		return shortcuts;
	}

	/**
	 * 
	 * Finds and returns the single object of type nl.braravel.start.db.InstalledApps related to this object by relation InstalledApps.
	 * @param query The query object (may be null) 
	 * @return nl.braravel.start.db.InstalledApps The single object or null 
	 */
	public InstalledApps getInstalledAppsObject(Query query) throws Exception {
		// Get ConnectionProvider
		ConnectionProvider provider = getConnectionProvider();

		// Get PersistenceMetaData for target collection
		PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();

		// Prepare for constructing context dependent SQL
		String associatedTableName = pmd.getTableName("USRINSTAPP",
				provider);
		// Example: prefix "LIB" gives "###LIB###". A blank prefix gives "###" alone.
		String pp = provider.getPrefix().trim().equals("") ? "###" : "###"
				+ provider.getPrefix() + "###";
		String preparedAssociatedTableName = pp + associatedTableName;

		// Construct context dependent Join-SQL
		String relationFilter = preparedAssociatedTableName
				+ ".###"
				+ pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider)
				+ " = " + pp + targetPMD.getTableName(provider) + ".###"
				+ targetPMD.getFieldName("objId", provider) + " AND "
				+ preparedAssociatedTableName + ".###"
				+ pmd.getFieldName("USEROBJID", "USRINSTAPP", provider)
				+ " = ?objId";

		// Construct From Tables
		Set tables = new HashSet();
		tables.add(associatedTableName);

		// Construct [modified] query object
		if (query == null)
			query = QueryFactory.create();
		// The caller's query object is modified in place: from-tables, relation filter and objId
		// parameter are overwritten. It is not safe to reuse for a different relation.
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setFromTables(tables);
		queryImpl.setRelationFilter(relationFilter);
		// getObjId may store this object first, so the join has a real id to match.
		queryImpl.setParameter("objId", getObjId());

		// Fetch and return matching target entity
		return InstalledAppsManager_Impl
				.getInstance(dbd).getFirstObject(query);
	}

	/**
	 * 
	 * Finds and returns all objects of type nl.braravel.start.db.InstalledApps related to this object by relation InstalledApps.
	 * @param query The query object (may be null) 
	 * @return java.util.Collection Collection of nl.braravel.start.db.InstalledApps instance(s)
	 */
	public Collection getInstalledAppsCollection(Query query)
			throws Exception {
		boolean nullQuery = (query == null);
		// Only the unfiltered (null query) result is cached. Filtered queries always go to the
		// database.
		if (nullQuery && isCachedRelation("InstalledAppsCollection"))
			return (Collection) getCachedRelationObject("InstalledAppsCollection");

		// Get ConnectionProvider
		ConnectionProvider provider = getConnectionProvider();

		// Get PersistenceMetaData for target collection
		PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();

		// Prepare for constructing context dependent SQL
		String associatedTableName = pmd.getTableName("USRINSTAPP",
				provider);
		String pp = provider.getPrefix().trim().equals("") ? "###" : "###"
				+ provider.getPrefix() + "###";
		String preparedAssociatedTableName = pp + associatedTableName;

		// Construct context dependent Join-SQL
		String relationFilter = preparedAssociatedTableName
				+ ".###"
				+ pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider)
				+ " = " + pp + targetPMD.getTableName(provider) + ".###"
				+ targetPMD.getFieldName("objId", provider) + " AND "
				+ preparedAssociatedTableName + ".###"
				+ pmd.getFieldName("USEROBJID", "USRINSTAPP", provider)
				+ " = ?objId";

		// Construct From Tables
		Set tables = new HashSet();
		tables.add(associatedTableName);

		// Construct [modified] query object
		if (query == null)
			query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setFromTables(tables);
		queryImpl.setRelationFilter(relationFilter);
		queryImpl.setParameter("objId", getObjId());

		// Fetch and return matching target entities
		if (nullQuery)
			return (Collection) addCachedRelationObject(
					"InstalledAppsCollection", InstalledAppsManager_Impl
							.getInstance(dbd).getCollection(query));
		return InstalledAppsManager_Impl.getInstance(dbd)
				.getCollection(query);
	}

	/**
	 * 
	 * Finds and returns all objects of type nl.braravel.start.db.InstalledApps related to this object by relation InstalledApps.
	 * @param query The query object (may be null) 
	 * @return org.w3c.dom.Document DOM Document
	 */
	public Document getInstalledAppsDocument(Query query) throws Exception {
		// Get ConnectionProvider
		ConnectionProvider provider = getConnectionProvider();

		// Get PersistenceMetaData for target collection
		PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();

		// Prepare for constructing context dependent SQL
		String associatedTableName = pmd.getTableName("USRINSTAPP",
				provider);
		String pp = provider.getPrefix().trim().equals("") ? "###" : "###"
				+ provider.getPrefix() + "###";
		String preparedAssociatedTableName = pp + associatedTableName;

		// Construct context dependent Join-SQL
		String relationFilter = preparedAssociatedTableName
				+ ".###"
				+ pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider)
				+ " = " + pp + targetPMD.getTableName(provider) + ".###"
				+ targetPMD.getFieldName("objId", provider) + " AND "
				+ preparedAssociatedTableName + ".###"
				+ pmd.getFieldName("USEROBJID", "USRINSTAPP", provider)
				+ " = ?objId";

		// Construct From Tables
		Set tables = new HashSet();
		tables.add(associatedTableName);

		// Construct [modified] query object
		if (query == null)
			query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setFromTables(tables);
		queryImpl.setRelationFilter(relationFilter);
		queryImpl.setParameter("objId", getObjId());

		// Fetch and return DOM Document
		return InstalledAppsManager_Impl.getInstance(dbd)
				.getDocument(query);
	}

	/**
	 * 
	 * Finds and returns all objects of type nl.braravel.start.db.InstalledApps related to this object by relation InstalledApps.
	 * @param query The query object (may be null) 
	 * @return org.w3c.dom.DocumentFragment DOM DocumentFragment
	 */
	public DocumentFragment getInstalledAppsDocumentFragment(Query query)
			throws Exception {
		// Get ConnectionProvider
		ConnectionProvider provider = getConnectionProvider();

		// Get PersistenceMetaData for target collection
		PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();

		// Prepare for constructing context dependent SQL
		String associatedTableName = pmd.getTableName("USRINSTAPP",
				provider);
		String pp = provider.getPrefix().trim().equals("") ? "###" : "###"
				+ provider.getPrefix() + "###";
		String preparedAssociatedTableName = pp + associatedTableName;

		// Construct context dependent Join-SQL
		String relationFilter = preparedAssociatedTableName
				+ ".###"
				+ pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider)
				+ " = " + pp + targetPMD.getTableName(provider) + ".###"
				+ targetPMD.getFieldName("objId", provider) + " AND "
				+ preparedAssociatedTableName + ".###"
				+ pmd.getFieldName("USEROBJID", "USRINSTAPP", provider)
				+ " = ?objId";

		// Construct From Tables
		Set tables = new HashSet();
		tables.add(associatedTableName);

		// Construct [modified] query object
		if (query == null)
			query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setFromTables(tables);
		queryImpl.setRelationFilter(relationFilter);
		queryImpl.setParameter("objId", getObjId());

		// Fetch and return DOM DocumentFragment
		return InstalledAppsManager_Impl.getInstance(dbd)
				.getDocumentFragment(query);
	}

	/**
	 * 
	 * Finds and returns all objects of type nl.braravel.start.db.InstalledApps related to this object by relation InstalledApps.
	 * @param query The query object (may be null) 
	 * @return java.util.ArrayList ArrayList of org.w3c.dom.DocumentFragment instance(s)
	 */
	public ArrayList getInstalledAppsDocumentFragmentArrayList(Query query)
			throws Exception {
		// Get ConnectionProvider
		ConnectionProvider provider = getConnectionProvider();

		// Get PersistenceMetaData for target collection
		PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();

		// Prepare for constructing context dependent SQL
		String associatedTableName = pmd.getTableName("USRINSTAPP",
				provider);
		String pp = provider.getPrefix().trim().equals("") ? "###" : "###"
				+ provider.getPrefix() + "###";
		String preparedAssociatedTableName = pp + associatedTableName;

		// Construct context dependent Join-SQL
		String relationFilter = preparedAssociatedTableName
				+ ".###"
				+ pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider)
				+ " = " + pp + targetPMD.getTableName(provider) + ".###"
				+ targetPMD.getFieldName("objId", provider) + " AND "
				+ preparedAssociatedTableName + ".###"
				+ pmd.getFieldName("USEROBJID", "USRINSTAPP", provider)
				+ " = ?objId";

		// Construct From Tables
		Set tables = new HashSet();
		tables.add(associatedTableName);

		// Construct [modified] query object
		if (query == null)
			query = QueryFactory.create();
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setFromTables(tables);
		queryImpl.setRelationFilter(relationFilter);
		queryImpl.setParameter("objId", getObjId());

		// Fetch and return DOM DocumentFragment(s)
		return InstalledAppsManager_Impl.getInstance(dbd)
				.getDocumentFragmentArrayList(query);
	}

	/**
	 * Modifies field UserID
	 */
	@Override
	// Of BusinessObject.
	public void setUserID(String _userID) throws Exception {
		// null is stored as an empty string, so the field is never null after a set.
		if (_userID == null) {
			_userID = "";
		}
		// An unchanged value returns early, without validation, dirty marking or a save.
		if (_userID.equals(getUserID()))
			return;
		preSet();
		userID = _userID;
		if (autoUpdate)
			autoUpdate();
	}

	/**
	 * Modifies field UserName
	 */
	@Override
	// Of BusinessObject.
	public void setUserName(String _userName) throws Exception {
		if (_userName == null) {
			_userName = "";
		}
		if (_userName.equals(getUserName()))
			return;
		preSet();
		userName = _userName;
		if (autoUpdate)
			autoUpdate();
	}

	/**
	 * Modifies field Group
	 */
	@Override
	// Of BusinessObject.
	public void setGroup(boolean _group) throws Exception {
		if (_group == getGroup())
			return;
		preSet();
		group = _group;
		if (autoUpdate)
			autoUpdate();
	}

	/**
	 * Modifies field GroupId
	 */
	@Override
	// Of BusinessObject.
	public void setGroupId(long _groupId) throws Exception {
		if (_groupId == getGroupId())
			return;
		preSet();
		groupId = _groupId;
		if (autoUpdate)
			autoUpdate();
	}

	/**
	 * Modifies field Shortcuts
	 */
	@Override
	// Of BusinessObject.
	public void setShortcuts(boolean _shortcuts) throws Exception {
		if (_shortcuts == getShortcuts())
			return;
		preSet();
		shortcuts = _shortcuts;
		if (autoUpdate)
			autoUpdate();
	}

	/**
	 * 
	 * Adds a batch of objects of type nl.braravel.start.db.InstalledApps to relation InstalledApps.
	 * @param collection The collection of nl.braravel.start.db.InstalledApps objects to be related
	 */
	public void addInstalledApps(Collection collection) throws Exception {
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			addInstalledApps((InstalledApps) it.next());
		}
	}

	/**
	 * 
	 * Adds a  object of nl.braravel.start.db.InstalledApps type to relation InstalledApps.
	 * @param object The single nl.braravel.start.db.InstalledApps object to add to relation
	 */
	public void addInstalledApps(InstalledApps object) throws Exception {
		// Check PersistenceMetaData for target collection
		if (!PersistenceMetaDataInstalledApps.getInstance().isPersistable(object))
			throw new Exception(
					"Tried to reference from a User an InstalledApps "
							+ "that is not valid implementation class!!");
		// In order to refer correctly to related entity
		assureStorage();
		((BusinessObject) object).assureStorage();

		// Execute query...
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		// Inside a transaction the link row is written on the transaction's update connection.
		if (provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate();
		else
			dbc = provider.getConnection();
		try {
			// The statement is looked up by key and built only on the first use on this
			// connection.
			PreparedStatement prep = dbc
					.getPreparedStatement("nl.braravel.start.db.User_InstalledApps.insert");
			if (prep == null) {
				prep = dbc
						.getPreparedStatement(
								"nl.braravel.start.db.User_InstalledApps.insert",
								"INSERT INTO "
										+ provider.getPrefix()
										+ pmd
												.getTableName(
														"USRINSTAPP",
														provider)
										+ " ( "
										+ pmd
												.getFieldName(
														"USEROBJID",
														"USRINSTAPP",
														provider)
										+ ", "
										+ pmd
												.getFieldName(
														"INSAPOBJID",
														"USRINSTAPP",
														provider)
										+ ") VALUES (?,?)");
			}
			prep.setObject(1, new Long(objId), mapping.getJDBCTypeFor("long"));
			prep.setObject(2, generalAccessor.getObjectAttribute(object,
					"objId"), mapping.getJDBCTypeFor("long"));
			prep.executeUpdate();
		} catch (Exception e) {
			if (!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
		// The cached collection no longer reflects the link table, so it is dropped.
		clearCachedRelation("InstalledAppsCollection");
	}

	/**
	 * 
	 * Removes a batch of objects of type nl.braravel.start.db.InstalledApps from relation InstalledApps.
	 * @param collection The collection of nl.braravel.start.db.InstalledApps objects to be removed from the relation.
	 */
	public void removeInstalledApps(Collection collection) throws Exception {
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			removeInstalledApps((InstalledApps) it.next());
		}
	}

	/**
	 * 
	 * Removes a single object of nl.braravel.start.db.InstalledApps from relation InstalledApps.
	 * @param object The single nl.braravel.start.db.InstalledApps object to be removed from the relation.
	 */
	public void removeInstalledApps(InstalledApps object) throws Exception {
		// Check PersistenceMetaData for target collection
		if (!PersistenceMetaDataInstalledApps.getInstance().isPersistable(object))
			throw new Exception(
					"Tried to remove from a User an InstalledApps "
							+ "that is not valid implementation class!!");

		// Execute query...
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate();
		else
			dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc.getPreparedStatement("nl.braravel.start.db.User_InstalledApps.delete");
			if (prep == null) {
				prep = dbc.getPreparedStatement("nl.braravel.start.db.User_InstalledApps.delete",
								"DELETE FROM "
										+ provider.getPrefix()
										+ pmd.getTableName("USRINSTAPP",
														provider)
										+ " WHERE "
										+ pmd.getFieldName("USEROBJID",
														"USRINSTAPP",
														provider)
										+ " = ? "
										+ " AND "
										+ pmd.getFieldName("INSAPOBJID",
														"USRINSTAPP",
														provider)
										+ " = ? ");
			}
			prep.setObject(1, new Long(objId), mapping.getJDBCTypeFor("long"));
			prep.setObject(2, generalAccessor.getObjectAttribute(object,
					"objId"), mapping.getJDBCTypeFor("long"));
			prep.executeUpdate();
		} catch (Exception e) {
			if (!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
		clearCachedRelation("InstalledAppsCollection");
	}

	private void initializeTheImplementationClass() throws Exception {
		objId = 0L;
		userID = "";
		userName = "";
		group = false;
		groupId = 0L;
		// shortcuts defaults to true, unlike the other flags.
		shortcuts = true;
	}

	// Creates and updates reference image of all data in this entity
	protected void updateDBImage() throws Exception {
		if (currentDBImage == null)
			currentDBImage = new DBImage();
		currentDBImage.objId = objId;
		currentDBImage.userID = userID;
		currentDBImage.userName = userName;
		currentDBImage.group = group;
		currentDBImage.groupId = groupId;
		currentDBImage.shortcuts = shortcuts;
		updateTransactionImage();
	}

	/**
	 * This is the common path after every attribute change. It does nothing while a constructor
	 * fills the fields and refuses deleted objects. Otherwise it marks the object dirty and saves
	 * at once, unless the save is deferred to the active transaction or held by set(bean).
	 */
	private void autoUpdate() throws Exception {
		if (underConstruction)
			return;
		if (deleted)
			throw new InvalidStateException("User is deleted!");
		dirty = true;
		if (!deferUpdate() && !holdUpdate)
			save();
	}

	@Override // Of BusinessObject_Impl.
	public void assureStorage() throws Exception {
		// holdUpdate is cleared for the duration of autoUpdate so that storage is forced even
		// inside set(bean). With deferred updates enabled inside a transaction, the call may only
		// register the deferral, so the object can still be unstored afterwards.
		if (!stored && !updateDefered) {
			boolean pre = holdUpdate;
			holdUpdate = false;
			autoUpdate();
			holdUpdate = pre;
		}
	}

	/**
	 * Removes the underlying persistent entity from the database if it was stored
	 * and marks this object as deleted.
	 */
	@Override
	// Of BusinessObject.
	public void delete() throws Exception {
		if (deleted)
			return;
		// An object never stored is only flagged as deleted. No statement runs.
		if (stored) {
			ConnectionProvider provider = getConnectionProvider();
			// Registering as listener lets the transaction's commit or rollback reach this object,
			// so commit can drop it from the cache.
			if (!participatingInTransaction
					&& provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
				updateDefered = false;
			}
			((UserManager_Impl) UserManager_Impl.getInstance(dbd)).removeByPrimaryKey(getObjId());
		}
		deleted = true;
	}

	/**
	 * Instantiates new data from database. Warning: will result in flush of cached
	 * relation objects!
	 * 
	 * @exception DeletedException If BusinessObject has been deleted 
	 *                by another user
	 * 
	 * @exception java.lang.Exception If 1 or more attributes fail.
	 */
	public void refreshData() throws Exception {
		// Pending changes are written first, with the optimistic check, so reloading does not
		// silently discard them.
		save();
		relationalCache = null;
		ResultSet rs = null;
		try {
			rs = ((UserManager_Impl) UserManager_Impl.getInstance(dbd)).getResultSet(
					(Long) getPrimaryKey());
			loadData(rs);
		} catch (FinderException e) {
			throw new DeletedException("Deleted by other user");
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					Log.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns a hashcode for this entity, calculated once and cached. Entity attributes
	 * are not used in the calculation.
	 * 
	 * @return The hashCode. Equals String.hashCode of a fixed type prefix
	 *         + Database-ID + Primary key of this Entity.
	 * 
	 * @exception java.lang.RuntimeException If something breaks in underlying code
	 */
	@Override
	// Of java.lang.Object.
	public int hashCode() {
		if (hashCode == 0)
			try {
				// Computed once and cached, with 0 meaning not yet computed. The field objId is
				// read directly, so no storage is triggered. Example: DB id 3 and objId 42 hash
				// the string of the fixed prefix followed by "342".
				hashCode = new String("1983128618_" + dbd.getDBId() + objId).hashCode();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		return hashCode;
	}

	/**
	 * Returns a UserDataBean containing all attributes of this instance. The UserDataBean
	 * can subsequently be used to transport data obtained from a single database record
	 * to another application level
	 * 
	 * @return UserDataBean,  The UserDataBean instantiated
	 *         with data
	 * 
	 * @exception java.lang.Exception If 1 or more attributes fail.
	 */
	@Override
	// Of BusinessObject.
	public UserDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}

	/**
	 * Returns a UserDataBean containing all attributes of this instance. The UserDataBean
	 * can subsequently be used to transport data obtained from a single database record
	 * to another application level
	 * 
	 * @return UserDataBean,  The UserDataBean instantiated
	 *         with data
	 * 
	 * @exception java.lang.Exception If 1 or more attributes fail.
	 */
	@Override
	// Of BusinessObject.
	public UserDataBean getUserDataBean() throws Exception {
		return getDataBean(null);
	}

	private UserDataBean getDataBean(UserDataBean bean) throws Exception {
		if (bean == null)
			bean = new UserDataBean();
		bean.setUserID(getUserID());
		bean.setUserName(getUserName());
		bean.setGroup(getGroup());
		bean.setGroupId(getGroupId());
		bean.setShortcuts(getShortcuts());
		return bean;
	}

	@Override
	// Of java.lang.Object.
	public boolean equals(Object object) {
		try {
			if (object == null || !(object instanceof User_Impl))
				return false;
			User_Impl bo = (User_Impl) object;
			// getObjId on both sides may insert either object before the comparison. Exceptions
			// surface as RuntimeException.
			if (bo.getObjId() != getObjId())
				return false;
			// Only the exact same runtime class counts as equal, so subclasses never equal a
			// User_Impl.
			if (bo.getClass() != this.getClass())
				return false;
			if (bo.getDBId() == getDBId())
				return true;
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/*
	 * @exception java.lang.Exception If 1 or more attributes fail.
	 */
	@Override
	// Of BusinessObject.
	public void update(UserDataBean bean) throws Exception {
		set(bean);
	}

	/*
	 * @exception java.lang.Exception If 1 or more attributes fail.
	 */
	public void set(UserDataBean bean) throws Exception {
		// preSet marks the object dirty even if the bean holds the current values, so the closing
		// autoUpdate still writes the row.
		preSet();
		boolean pre = holdUpdate;
		try {
			// All five setters run with updates held, so the bean causes one save at the end
			// instead of up to five. The previous hold value is restored in finally, so an outer
			// hold survives.
			holdUpdate = true;
			setUserID(bean.getUserID());
			setUserName(bean.getUserName());
			setGroup(bean.getGroup());
			setGroupId(bean.getGroupId());
			setShortcuts(bean.getShortcuts());
		} catch (Exception e) {
			throw e;
		} finally {
			holdUpdate = pre;
		}
		autoUpdate();
	}

	/*
	 * Inserts the entity if not yet stored, otherwise updates it when dirty.
	 */
	@Override
	public void save() throws Exception {
		if (deleted)
			throw new InvalidStateException(-1, "User is deleted!");
		// An unstored object is inserted whether dirty or not. A stored, clean object sends no
		// statement.
		if (!stored)
			insert();
		else if (dirty)
			update();
		updateDefered = false;
	}

	private void update() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) provider)
					.getConnectionForUpdate(this);
		else
			dbc = provider.getConnection();

		// Optimistic locking: the WHERE clause compares every column with the values in
		// currentDBImage, the row as last read or written. If another writer changed the row in
		// the meantime, no row matches and the update fails.
		DBImage image = currentDBImage;

		StringBuffer key = new StringBuffer("nl.braravel.start.db.User.save");
		try {
			PreparedStatement prep = dbc.getPreparedStatement(key
					.toString());
			if (prep == null) {
				prep = dbc
						.getPreparedStatement(
								key.toString(),
								" UPDATE "
										+ provider.getPrefix()
										+ pmd.getTableName(provider)
										+ " SET "
										+ (pmd.getFieldName("objId",
												provider)) + " = ? "
										+ ", "
										+ (pmd.getFieldName("UserID",
												provider)) + " = ? "
										+ ", "
										+ (pmd.getFieldName("UserName",
												provider)) + " = ? "
										+ ", "
										+ (pmd.getFieldName("Group",
												provider)) + " = ? "
										+ ", "
										+ (pmd.getFieldName("GroupId",
												provider)) + " = ? "
										+ ", "
										+ (pmd.getFieldName("Shortcuts",
												provider)) + " = ? "
										+ " WHERE "
										+ (pmd.getFieldName("objId",
												provider)) + " = ? "
										+ " AND  "
										+ (pmd.getFieldName("UserID",
												provider)) + " = ? "
										+ " AND  "
										+ (pmd.getFieldName("UserName",
												provider)) + " = ? "
										+ " AND  "
										+ (pmd.getFieldName("Group",
												provider)) + " = ? "
										+ " AND  "
										+ (pmd.getFieldName("GroupId",
												provider)) + " = ? "
										+ " AND  "
										+ (pmd.getFieldName("Shortcuts",
												provider)) + " = ? ");
			}
			int parmIndex = 1;
			prep.setObject(parmIndex++, new Long(objId), mapping
					.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, userID, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, userName, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(group), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Long(groupId), mapping
					.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, new Boolean(shortcuts), mapping
					.getJDBCTypeFor("boolean"));

			// Add reference values...
			prep.setObject(parmIndex++, new Long(image.objId), mapping
					.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, image.userID, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.userName, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.group), mapping
					.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Long(image.groupId), mapping
					.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, new Boolean(image.shortcuts),
					mapping.getJDBCTypeFor("boolean"));

			// Attempt update...
			int n = prep.executeUpdate();
			// Zero rows updated means the row no longer holds the reference values. The object is
			// rolled back, including its attribute fields, to the transaction snapshot before the
			// UpdateException is thrown.
			if (n == 0) {
				rollback(true);
				throw new UpdateException(
						"User modified by other user!", this);
			}
			// After a successful write, the values just written become the reference for the next
			// optimistic check.
			updateDBImage();
			dirty = false;
			stored = true;
			if (provider instanceof AtomicDBTransaction
					&& !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (Exception e) {
			if (!(e instanceof JSQLException))
				Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	private void insert() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		// stored is set before the INSERT runs, so updateDBImage records stored = true in a new
		// transaction image. Both catch blocks reset it, so after a failed insert the next save
		// tries an insert again.
		stored = true;
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
			dbc = ((AtomicDBTransaction) provider)
					.getConnectionForUpdate(this);
		else
			dbc = provider.getConnection();
		try {
			PreparedStatement prep = dbc
					.getPreparedStatement("nl.braravel.start.db.User.insert");
			if (prep == null) {
				prep = dbc
						.getPreparedStatement(
								"nl.braravel.start.db.User.insert",
								"INSERT INTO " + provider.getPrefix()
										+ pmd.getTableName(provider)
										+ " ( "
										+ pmd.getFieldName("objId", provider)
										+ ", "
										+ pmd
												.getFieldName("UserID", provider)
										+ ", "
										+ pmd.getFieldName("UserName",
												provider)
										+ ", "
										+ pmd.getFieldName("Group", provider)
										+ ", "
										+ pmd.getFieldName("GroupId",
												provider)
										+ ", "
										+ pmd
												.getFieldName("Shortcuts",
														provider)
										+ ") VALUES "
										+ "(?,?,?,?,?,?)");
			}
			prep.setObject(1, new Long(objId), mapping.getJDBCTypeFor("long"));
			prep.setObject(2, userID, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, userName, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, new Boolean(group), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(5, new Long(groupId), mapping.getJDBCTypeFor("long"));
			prep.setObject(6, new Boolean(shortcuts), mapping
					.getJDBCTypeFor("boolean"));
			prep.executeUpdate();
			updateDBImage();
			dirty = false;
			// The object is registered in the persistence cache only once its row exists.
			DBPersistenceManager.cache(this);
			if (provider instanceof AtomicDBTransaction
					&& !participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (CreateException e) {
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

	@Override
	// Of BusinessObject.
	public void preSet() throws Exception {
		// Setters called from constructors skip validation and the dirty flag, so a freshly built
		// object is saved by insert rather than update.
		if (underConstruction)
			return;
		validateProvider();
		// Before the first change to a stored object, this snapshots the values it had when
		// loaded. The UPDATE's WHERE clause then matches the row as it was read, not the new
		// values.
		if (currentDBImage == null && stored)
			updateDBImage();
		dirty = true;
	}

	private void validateProvider() throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction
				&& !((AtomicDBTransaction) provider).isActive())
			throw new Exception(
					"Current transaction set but not active!"
							+ " Start transaction before modifying BusinessObjects!");
	}

	protected void updateTransactionImage() throws Exception {
		updateTransactionImage(false);
	}

	protected void updateTransactionImage(boolean forse) throws Exception {
		ConnectionProvider provider = getConnectionProvider();
		// The snapshot is taken only under an AtomicDBTransaction. Unforced, it is taken only the
		// first time, so it keeps the state from before the first write in the transaction.
		// currentDBImage must already be set.
		if ((transactionImage == null || forse)
				&& provider instanceof AtomicDBTransaction) {
			if (transactionImage == null)
				transactionImage = new TransactionImage();
			if (transactionImage.dbImage == null)
				transactionImage.dbImage = new DBImage();
			transactionImage.dbImage.objId = currentDBImage.objId;
			transactionImage.dbImage.userID = currentDBImage.userID;
			transactionImage.dbImage.userName = currentDBImage.userName;
			transactionImage.dbImage.group = currentDBImage.group;
			transactionImage.dbImage.groupId = currentDBImage.groupId;
			transactionImage.dbImage.shortcuts = currentDBImage.shortcuts;

			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}

	public void rollback(boolean includeBOFields) throws Exception {
		if (relationalCache != null)
			relationalCache.clear();
		updateDefered = false;
		// Without a transaction image only the relation cache and the deferral flag are reset.
		if (transactionImage == null)
			return;
		currentDBImage.objId = transactionImage.dbImage.objId;
		currentDBImage.userID = transactionImage.dbImage.userID;
		currentDBImage.userName = transactionImage.dbImage.userName;
		currentDBImage.group = transactionImage.dbImage.group;
		currentDBImage.groupId = transactionImage.dbImage.groupId;
		currentDBImage.shortcuts = transactionImage.dbImage.shortcuts;
		// includeBOFields also resets the attribute fields. update uses this after a conflict so
		// that in-memory values match the snapshot again.
		if (includeBOFields) {
			objId = transactionImage.dbImage.objId;
			userID = transactionImage.dbImage.userID;
			userName = transactionImage.dbImage.userName;
			group = transactionImage.dbImage.group;
			groupId = transactionImage.dbImage.groupId;
			shortcuts = transactionImage.dbImage.shortcuts;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		// An object that was not stored at the snapshot is dropped from the persistence cache,
		// since its row is gone after the rollback.
		if (!stored)
			DBPersistenceManager.removeFromCache(this);
	}

	public void commit() throws Exception {
		if (deleted)
			DBPersistenceManager.removeFromCache(this);
		else
			updateTransactionImage(true);
		participatingInTransaction = false;
		updateDefered = false;
	}

	// Returns PersistenceMetaData appropriate for this BusinessObject
	// implementation.
	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	// Returns deleted status for this BusinessObject.
	@Override
	// Of BusinessObject.
	public boolean isDeleted() {
		return deleted;
	}

	public int getDBId() {
		return dbd.getDBId();
	}

	public DBData getDBData() {
		return dbd;
	}

	protected boolean deferUpdate() throws Exception {
		// Register for deferred update with the active transaction, if enabled
		if (!deferUpdates)
			return false;
		// The object registers with the transaction at most once until save, commit or rollback
		// clears updateDefered. Without an AtomicDBTransaction it is never deferred.
		if (!updateDefered) {
			ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}

	protected boolean isCachedRelation(String relation) {
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}

	@Override
	// Of BusinessObject.
	public Object addCachedRelationObject(String relation, Object object) {
		// With relation caching disabled, the object is returned uncached and later lookups always
		// query.
		if (!cacheRelations)
			return object;
		if (relationalCache == null)
			relationalCache = new HashMap();
		if (object instanceof ArrayListImpl)
			((ArrayListImpl) object).fixate();
		relationalCache.put(relation, object);
		return object;
	}

	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null)
			return null;
		Object o = relationalCache.get(relation);
		// A cached single object that has since been deleted reads as null.
		if (o instanceof BusinessObject_Impl)
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		else if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			// The copy is filtered so entries deleted since caching are left out. x-- rechecks the
			// index that the next element shifted into.
			for (int x = 0; x < list.size(); x++)
				if (((BusinessObject_Impl) list.get(x)).isDeleted())
					list.remove(x--);
			return list;
		}
		return o;
	}

	@Override
	// Of BusinessObject.
	public void clearCachedRelation(String relation) {
		if (relationalCache != null)
			relationalCache.remove(relation);
	}

	/**
	 * Column values of the row as last read or written. They are the reference values in the
	 * UPDATE's WHERE clause.
	 */
	private static final class DBImage implements Serializable {
		private long objId;

		private String userID;

		private String userName;

		private boolean group;

		private long groupId;

		private boolean shortcuts;
	}

	/**
	 * State at the first write of the current transaction, restored by rollback.
	 */
	private static final class TransactionImage implements Serializable {
		private DBImage dbImage;

		boolean stored;
		boolean deleted;
	}

}
