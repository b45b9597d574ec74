/*
 * Persists one application record (an id plus abbreviation, name, icon, consist flag and order id)
 * and reaches its related InstalledApps rows. Each setter runs preSet to snapshot the last stored
 * values into a DBImage, marks the object dirty, then autoUpdate saves at once, defers to the end
 * of the transaction, or waits while set() batches several fields. save inserts a new row or
 * updates a dirty one, and the update's WHERE clause matches the snapshot, so a row changed by
 * someone else updates nothing and raises UpdateException. Under an AtomicDBTransaction provider
 * the object registers as a listener and keeps a TransactionImage that commit refreshes and
 * rollback restores. Related-object getters filter a query on the foreign key, and only the
 * collection read with a null query is cached in relationalCache.
 */
package nl.braravel.start.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.braravel.start.db.Application;
import nl.braravel.start.db.ApplicationDataBean;
import nl.braravel.start.db.InstalledApps;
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

public class Application_Impl
	implements Application,
			   BusinessObject_Impl,
			   DBTransactionListener {
	/**
	 * Database name handed to DBData.getDefaultDBData by the no-argument constructor.
	 */
	private static final String APPLICATION = "start";
	/**
	 * Shared metadata that turns logical attribute names such as "objId" or "Abbreviation" into
	 * the table and column names for a given provider; loadData, insert and update build their SQL
	 * from it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataApplication.
			getInstance();
	/**
	 * Reads and writes the foreign-key attribute of InstalledApps objects by name, so ownership
	 * can be checked and set without typed access.
	 */
	private final static AttributeAccessor generalAccessor = new
			AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected final static DOMImplementation domImplementation = DBConfig.
			getDOMImplementation();
	/**
	 * Constant true, so the !autoUpdate check in the method of the same name never returns early.
	 */
	protected final static boolean autoUpdate = true;
	/**
	 * When false, addCachedRelationObject stores nothing and every relation read goes back to the
	 * database.
	 */
	protected final static boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * Read once at class load; deferUpdate() consults it before asking the transaction to defer
	 * the save.
	 */
	protected final static boolean deferUpdates = DBConfig.getDeferUpdates();

	protected boolean updateDefered; // Indicates that the update is currently defered to the end of the transaction.
	protected boolean holdUpdate; // Indicates that the update is currently defered, Used for implementor to manage updates.

	/**
	 * Set by preSet and autoUpdate; cleared only after a successful insert or update. save()
	 * issues an UPDATE only while it is true.
	 */
	protected boolean dirty;
	/**
	 * True once a row is known to exist; save() chooses between insert and update on it.
	 */
	protected boolean stored;
	/**
	 * Set by delete(); afterwards save() and autoUpdate() throw InvalidStateException.
	 */
	protected boolean deleted;

	/**
	 * While true, preSet and autoUpdate return at once, so constructors can call setters without a
	 * transaction check or a save.
	 */
	protected boolean underConstruction;
	/**
	 * Ensures the object is added as a transaction listener only once; commit and rollback reset
	 * it.
	 */
	protected boolean participatingInTransaction;

	/**
	 * Lazily computed hash; 0 means it has not been computed yet.
	 */
	protected int hashCode;
	/**
	 * Relation name to cached result; transient, so it is not serialized.
	 */
	protected transient java.util.HashMap relationalCache;
	/**
	 * State captured at the start of a transaction or at the last commit, restored by rollback.
	 */
	private Application_Impl.TransactionImage transactionImage;
	/**
	 * Column values as last written to or read from the database; update() uses them in its WHERE
	 * clause. Null until the first preSet or write.
	 */
	private Application_Impl.DBImage currentDBImage;

	protected DBData dbd;
	protected long objId;
	protected String abbreviation;
	protected String name;
	protected String icon;
	protected boolean consist;
	protected int orderId;

	protected Application_Impl() throws Exception {
		this(DBData.getDefaultDBData(APPLICATION));
	}

	/**
	 * Builds a new, unstored object, so its first save inserts. Only the exact class fetches a new
	 * id here; a subclass skips this step.
	 */
	protected Application_Impl(DBData _dbd) throws Exception {
		this.dbd = _dbd;
		this.initializeTheImplementationClass();

		try {
			this.underConstruction = true;
			if (this.getClass() == Application_Impl.class) {
				this.objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.Application",
						this.getConnectionProvider());
			}
		} finally {
			this.underConstruction = false;
		}
	}

	/**
	 * The bean must be exactly ApplicationDataBean, not a subclass. Setters run under
	 * underConstruction, so values are copied without preSet or a save, and null strings become
	 * "".
	 */
	protected Application_Impl(DBData _dbd, ApplicationDataBean bean)
	throws Exception {
		this.dbd = _dbd;
		if (!bean.getClass().getName().equals("nl.braravel.start.db.ApplicationDataBean")) {
			throw new IllegalArgumentException(
					"JSQL: Tried to instantiate Application with " +
					bean.getClass().getName() +
					"!! Use nl.braravel.start.db.ApplicationDataBean instead !");
		}

		this.initializeTheImplementationClass();
		if (this.getClass() == Application_Impl.class) {
			this.objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.Application",
					this.getConnectionProvider());
		}

		try {
			this.underConstruction = true;
			this.setAbbreviation(bean.getAbbreviation());
			this.setName(bean.getName());
			this.setIcon(bean.getIcon());
			this.setConsist(bean.getConsist());
			this.setOrderId(bean.getOrderId());
		} finally {
			this.underConstruction = false;
		}
	}

	/**
	 * Wraps an existing row; stored is true, so the next save issues an UPDATE rather than an
	 * INSERT.
	 */
	public Application_Impl(DBData _dbd, ResultSet rs)
	throws Exception {
		this.dbd = _dbd;
		this.loadData(rs);
		this.stored = true;
	}

	/**
	 * Resets every field, then reads each column by its mapped name. Clearing currentDBImage makes
	 * the next preSet snapshot these freshly loaded values. refreshData reuses this method.
	 */
	public void loadData(ResultSet rs)
	throws Exception {
		this.initializeTheImplementationClass();
		ConnectionProvider provider = this.getConnectionProvider();
		this.objId = rs.getLong(pmd.getFieldName("objId", provider));
		this.abbreviation = rs.getString(pmd.getFieldName("Abbreviation", provider));
		this.name = rs.getString(pmd.getFieldName("Name", provider));
		this.icon = rs.getString(pmd.getFieldName("Icon", provider));
		this.consist = rs.getBoolean(pmd.getFieldName("Consist", provider));
		this.orderId = rs.getInt(pmd.getFieldName("OrderId", provider));
		this.currentDBImage = null;
	}

	protected ConnectionProvider getConnectionProvider()
	throws Exception {
		return DBPersistenceManager.getConnectionProvider(this.dbd);
	}

	/**
	 * Goes through getObjId, so asking for the key of an unsaved object can insert it.
	 */
	public Object getPrimaryKey()
	throws Exception {
		return new Long(this.getObjId());
	}

	/**
	 * assureStorage comes first. A new object whose save is not deferred is inserted before its id
	 * is returned, so a caller never gets an id that has no row behind it.
	 */
	public long getObjId()
	throws Exception {
		this.assureStorage();
		return this.objId;
	}

	public String getAbbreviation()
	throws Exception {
		return this.abbreviation;
	}

	public String getName()
	throws Exception {
		return this.name;
	}

	public String getIcon()
	throws Exception {
		return this.icon;
	}

	public boolean getConsist()
	throws Exception {
		return this.consist;
	}

	public int getOrderId()
	throws Exception {
		return this.orderId;
	}

	/**
	 * An unstored object has no children and gets null. Otherwise the caller's query is changed in
	 * place: the owner id parameter and the foreign-key filter are set, and the first match is
	 * returned. A non-null query must be a QueryImplementation, or the cast fails.
	 */
	public InstalledApps getInstalledApplicationsObject(Query query)
	throws Exception {
		if (!this.stored) {
			return null;
		}
		String relationFilter = "fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId";
		if (query == null) {
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fKApplicationInstalledApplicationsObjId",
				this.getObjId());
		queryImpl.
				setRelationFilter("fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId");
		return InstalledAppsManager_Impl.getInstance(this.dbd).getFirstObject(query);
	}

	/**
	 * Only a null-query result is cached; caller-supplied queries always go to the database. The
	 * cache is checked before the stored test, and a cached list comes back as a copy without
	 * deleted members.
	 */
	public Collection getInstalledApplicationsCollection(Query query)
	throws Exception {
		boolean nullQuery = query == null;
		if (nullQuery && this.isCachedRelation("InstalledApplicationsCollection")) {
			return (Collection) this.getCachedRelationObject(
					"InstalledApplicationsCollection");
		}
		if (!this.stored) {
			return new ArrayList();
		}
		String relationFilter = "fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId";
		if (query == null) {
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fKApplicationInstalledApplicationsObjId",
				this.getObjId());
		queryImpl.
				setRelationFilter("fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId");
		if (nullQuery) {
			return (Collection) this.addCachedRelationObject(
					"InstalledApplicationsCollection",
					InstalledAppsManager_Impl.getInstance(this.dbd).getCollection(
					query));
		} else {
			return InstalledAppsManager_Impl.getInstance(this.dbd).getCollection(
					query);
		}
	}

	/**
	 * An unstored object yields an empty document whose root element is "data".
	 */
	public Document getInstalledApplicationsDocument(Query query)
	throws Exception {
		if (!this.stored) {
			return domImplementation.createDocument("", "data", null);
		}
		String relationFilter = "fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId";
		if (query == null) {
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fKApplicationInstalledApplicationsObjId",
				this.getObjId());
		queryImpl.
				setRelationFilter("fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId");
		return InstalledAppsManager_Impl.getInstance(this.dbd).getDocument(query);
	}

	/**
	 * An unstored object yields an empty fragment from a fresh "data" document.
	 */
	public DocumentFragment getInstalledApplicationsDocumentFragment(Query query)
	throws Exception {
		if (!this.stored) {
			return domImplementation.createDocument("", "data", null).
					createDocumentFragment();
		}
		String relationFilter = "fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId";
		if (query == null) {
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fKApplicationInstalledApplicationsObjId",
				this.getObjId());
		queryImpl.
				setRelationFilter("fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId");
		return InstalledAppsManager_Impl.getInstance(this.dbd).getDocumentFragment(query);
	}

	/**
	 * An unstored object yields an empty list; otherwise the query is filtered on the owner id
	 * like the other relation getters.
	 */
	public ArrayList getInstalledApplicationsDocumentFragmentArrayList(Query query)
	throws Exception {
		if (!this.stored) {
			return new ArrayList();
		}
		String relationFilter = "fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId";
		if (query == null) {
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
		queryImpl.setParameter("fKApplicationInstalledApplicationsObjId",
				this.getObjId());
		queryImpl.
				setRelationFilter("fKApplicationInstalledApplicationsObjId = ?fKApplicationInstalledApplicationsObjId");
		return InstalledAppsManager_Impl.getInstance(this.dbd).getDocumentFragmentArrayList(
				query);
	}

	/**
	 * Null becomes "" to match the field defaults. An equal value returns before preSet, so
	 * nothing is marked dirty or saved. preSet must run before the assignment so the snapshot
	 * holds the old value that update() matches in its WHERE clause.
	 */
	public void setAbbreviation(String _abbreviation)
	throws Exception {
		if (_abbreviation == null) {
			_abbreviation = "";
		}
		if (_abbreviation.equals(this.getAbbreviation())) {
			return;
		}

		this.preSet();
		this.abbreviation = _abbreviation;
		this.autoUpdate();
	}

	public void setName(String _name)
	throws Exception {
		if (_name == null) {
			_name = "";
		}
		if (_name.equals(this.getName())) {
			return;
		}

		this.preSet();
		this.name = _name;
		this.autoUpdate();
	}

	public void setIcon(String _icon)
	throws Exception {
		if (_icon == null) {
			_icon = "";
		}
		if (_icon.equals(this.getIcon())) {
			return;
		}

		this.preSet();
		this.icon = _icon;
		this.autoUpdate();
	}

	/**
	 * Same pattern as the string setters, without null handling.
	 */
	public void setConsist(boolean _consist)
	throws Exception {
		if (_consist == this.getConsist()) {
			return;
		}

		this.preSet();
		this.consist = _consist;
		this.autoUpdate();
	}

	/**
	 * An unchanged value returns before preSet and so causes no save.
	 */
	public void setOrderId(int _orderId)
	throws Exception {
		if (_orderId == this.getOrderId()) {
			return;
		}

		this.preSet();
		this.orderId = _orderId;
		this.autoUpdate();
	}

	/**
	 * Each element must be an InstalledApps, or the cast throws partway through, leaving earlier
	 * elements already attached.
	 */
	public void addInstalledApplications(Collection collection)
	throws Exception {
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			this.addInstalledApplications((InstalledApps) it.next());
		}
	}

	/**
	 * Rejects objects that are not persistable or already have an owner (foreign key non-null).
	 * assureStorage runs first so this object has a row and a final id before it is written into
	 * the child. The child is then saved and caches a back-reference under "application". The
	 * collection cache is cleared even when the object is null.
	 */
	public void addInstalledApplications(InstalledApps object)
	throws Exception {
		if (object != null) {
			if (!PersistenceMetaDataInstalledApps.getInstance().isPersistable(
					object)) {
				throw new Exception("Tried to attach to a Application an InstalledApps that is not valid implementation class!!");
			}
			if (generalAccessor.getObjectAttribute(object,
												   "fKApplicationInstalledApplicationsObjId") != null) {
				throw new Exception("Tried to attach to a Application a InstalledApps that is allready owned (by a Application");
			}

			this.assureStorage();
			((BusinessObject) object).preSet();
			generalAccessor.setAttribute(object,
										 "fKApplicationInstalledApplicationsObjId",
										 new Long(this.getObjId()));
			((BusinessObject_Impl) object).save();
			((BusinessObject_Impl) object).addCachedRelationObject("application",
					this);

		}
		this.clearCachedRelation("InstalledApplicationsCollection");
	}

	public void removeInstalledApplications(Collection collection)
	throws Exception {
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			this.removeInstalledApplications((InstalledApps) it.next());
		}
	}

	/**
	 * Deletes the child row itself rather than just unlinking it, then clears the cached relation
	 * on both sides.
	 */
	public void removeInstalledApplications(InstalledApps object)
	throws Exception {
		if (object != null) {
			((BusinessObject) object).delete();
			this.clearCachedRelation("InstalledApplicationsCollection");
			((BusinessObject_Impl) object).clearCachedRelation("application");
		}
	}

	/**
	 * Defaults use "" for strings, the same value the setters substitute for null.
	 */
	private void initializeTheImplementationClass()
	throws Exception {
		this.objId = 0;
		this.abbreviation = "";
		this.name = "";
		this.icon = "";
		this.consist = false;
		this.orderId = 0;
	}

	/**
	 * Copies the live fields into the snapshot, then records the first transaction image if none
	 * exists yet.
	 */
	protected void updateDBImage()
	throws Exception {
		if (this.currentDBImage == null) {
			this.currentDBImage = new Application_Impl.DBImage();
		}

		this.currentDBImage.objId = this.objId;
		this.currentDBImage.abbreviation = this.abbreviation;
		this.currentDBImage.name = this.name;
		this.currentDBImage.icon = this.icon;
		this.currentDBImage.consist = this.consist;
		this.currentDBImage.orderId = this.orderId;
		this.updateTransactionImage();
	}

	/**
	 * Each change marks the object dirty. It is saved at once unless the transaction accepts a
	 * deferral or set() is holding updates. A deleted object rejects changes.
	 */
	private void autoUpdate()
	throws Exception {
		if (this.underConstruction) {
			return;
		}
		if (this.deleted) {
			throw new InvalidStateException("Application is deleted!");
		}

		this.dirty = true;

		if (!autoUpdate) {
			return;
		}
		if (!deferUpdate() && !this.holdUpdate) {
			save();
		}
	}

	/**
	 * Forces an insert for an unstored object even inside a set() batch by clearing holdUpdate for
	 * the call and restoring it afterwards. Skipped when the save is already deferred to the
	 * transaction end.
	 */
	public void assureStorage()
	throws Exception {
		if (!this.stored && !updateDefered) {
			boolean pre = this.holdUpdate;
			this.holdUpdate = false;
			this.autoUpdate();
			this.holdUpdate = pre;
		}
	}

	/**
	 * Repeated calls do nothing. A stored object first joins the transaction so commit or rollback
	 * reach it, then has its row removed through the manager. An unstored object is only flagged.
	 */
	public void delete()
	throws Exception {
		if (this.deleted) {
			return;
		}

		if (this.stored) {
			ConnectionProvider provider = this.getConnectionProvider();
			if (!this.participatingInTransaction &&
				provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				this.participatingInTransaction = true;
				this.updateDefered = false;
			}
			((ApplicationManager_Impl) ApplicationManager_Impl.getInstance(this.dbd)).
					removeByPrimaryKey((
									   Long) this.getObjId());
		}

		this.deleted = true;
	}

	/**
	 * Pending changes are saved first so the reload does not discard them, and the relation cache
	 * is dropped. A missing row surfaces as DeletedException. Failures while closing the result
	 * set are only logged.
	 */
	public void refreshData()
	throws Exception {
		this.save();
		this.relationalCache = null;
		ResultSet rs = null;
		try {
			rs = ((ApplicationManager_Impl) ApplicationManager_Impl.getInstance(this.
					dbd)).getResultSet(
					(Long) this.getPrimaryKey());
			this.loadData(rs);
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
	 * Hashes a fixed prefix plus the concatenated db id and objId; for example, db id 3 and objId
	 * 42 give "1852273681_342". The result is cached, so objId should not change afterwards.
	 */
	public int hashCode() {
		if (this.hashCode == 0) {
			try {
				this.hashCode = new String("1852273681_" + this.dbd.getDBId() + this.objId).
						hashCode();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return this.hashCode;
	}

	public ApplicationDataBean getDataBean()
	throws Exception {
		return this.getDataBean(null);
	}

	public ApplicationDataBean getApplicationDataBean()
	throws Exception {
		return this.getDataBean(null);
	}

	/**
	 * Copies the five data fields into a bean. The shown callers always pass null, so a new bean
	 * is created.
	 */
	private ApplicationDataBean getDataBean(ApplicationDataBean bean)
	throws Exception {
		if (bean == null) {
			bean = new ApplicationDataBean();
		}

		bean.setAbbreviation(this.getAbbreviation());
		bean.setName(this.getName());
		bean.setIcon(this.getIcon());
		bean.setConsist(this.getConsist());
		bean.setOrderId(this.getOrderId());
		return bean;
	}

	/**
	 * Equal only with the same objId, the exact same class and the same db id. getObjId may insert
	 * an unsaved object, and checked exceptions are rethrown as RuntimeException.
	 */
	public boolean equals(Object object) {
		try {
			if ((object == null) || !(object instanceof Application_Impl)) {
				return false;
			}
			Application_Impl bo = (Application_Impl) object;

			if (bo.getObjId() != this.getObjId()) {
				return false;
			}
			if (bo.getClass() != this.getClass()) {
				return false;
			}
			if (bo.getDBId() == this.getDBId()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public void update(ApplicationDataBean bean)
	throws Exception {
		this.set(bean);
	}

	/**
	 * One preSet, then holdUpdate makes each setter mark dirty without saving. The finally
	 * restores the caller's holdUpdate, and a single autoUpdate then saves all fields at once.
	 * Because preSet marks the object dirty, a bean with unchanged values still leads to an
	 * UPDATE.
	 */
	public void set(ApplicationDataBean bean)
	throws Exception {
		this.preSet();
		boolean pre = this.holdUpdate;
		try {
			this.holdUpdate = true;
			this.setAbbreviation(bean.getAbbreviation());
			this.setName(bean.getName());
			this.setIcon(bean.getIcon());
			this.setConsist(bean.getConsist());
			this.setOrderId(bean.getOrderId());
		} catch (Exception e) {
			throw e;
		} finally {
			this.holdUpdate = pre;
		}

		this.autoUpdate();
	}

	/**
	 * Inserts when unstored and updates when dirty; a stored, clean object is left untouched.
	 * updateDefered is cleared so the next change can defer again.
	 */
	public void save()
	throws Exception {
		if (this.deleted) {
			throw new InvalidStateException(-1, "Application is deleted!");
		}

		if (!this.stored) {
			this.insert();
		} else if (this.dirty) {
			this.update();
		}
		this.updateDefered = false;
	}

	/**
	 * Uses the transaction's connection when there is one, and the prepared statement is cached on
	 * the connection under a fixed key. The connection is always returned in the finally block.
	 */
	private void update()
	throws Exception {
		ConnectionProvider provider = this.getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();

		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction) {
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else {
			dbc = provider.getConnection();
		}

		DBImage image = this.currentDBImage;
		StringBuffer key = new StringBuffer("nl.braravel.start.db.Application.save");
		try {
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null) {
				prep = dbc.
						getPreparedStatement(
								key.toString(),
								" UPDATE " + provider.getPrefix() + pmd.getTableName(provider) +
								" SET " + pmd.getFieldName("objId", provider) +
								" = ? , " +
								pmd.getFieldName("Abbreviation", provider) +
								" = ? , " +
								pmd.getFieldName("Name", provider) +
								" = ? , " +
								pmd.getFieldName("Icon", provider) +
								" = ? , " +
								pmd.getFieldName("Consist", provider) +
								" = ? , " +
								pmd.getFieldName("OrderId", provider) +
								" = ?  WHERE " +
								pmd.getFieldName("objId", provider) +
								" = ?  AND  " +
								pmd.getFieldName("Abbreviation", provider) +
								" = ?  AND  " +
								pmd.getFieldName("Name", provider) +
								" = ?  AND  " +
								pmd.getFieldName("Icon", provider) +
								" = ?  AND  " +
								pmd.getFieldName("Consist", provider) +
								" = ?  AND  " +
								pmd.getFieldName("OrderId", provider) +
								" = ? ");
			}
			// Parameters bind in placeholder order: six new values for SET, then six snapshot
			// values for WHERE.
			int parmIndex = 1;

			prep.setObject(parmIndex++, new Long(this.objId),
						   mapping.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, this.abbreviation,
						   mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, this.name,
						   mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, this.icon,
						   mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(this.consist),
						   mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Integer(this.orderId),
						   mapping.getJDBCTypeFor("int"));

			// the WHERE clause matches the last stored image (optimistic locking)
			prep.setObject(parmIndex++, new Long(image.objId),
						   mapping.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, image.abbreviation,
						   mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.name, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.icon, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, new Boolean(image.consist),
						   mapping.getJDBCTypeFor("boolean"));
			prep.setObject(parmIndex++, new Integer(image.orderId),
						   mapping.getJDBCTypeFor("int"));


			// Zero rows means the stored row no longer matches the snapshot. For example, the
			// snapshot has Name "A" but another user stored "C", so SET Name = "B" WHERE Name =
			// "A" matches nothing. The fields are restored from the transaction image and
			// UpdateException is thrown.
			int n = prep.executeUpdate();
			if (n == 0) {
				this.rollback(true);
				throw new UpdateException("Application modified by other user!",this);
			}

			// Success makes the written values the new snapshot and joins the transaction once.
			this.updateDBImage();
			this.dirty = false;
			this.stored = true;
			if (provider instanceof AtomicDBTransaction &&
				!this.participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				this.participatingInTransaction = true;
			}
		} catch (Exception e) {
			// JSQL exceptions pass through without logging; any other exception is logged and
			// rethrown.
			if (!(e instanceof JSQLException)) {
				Log.error(e.getMessage());
			}
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * stored is set before the connection is fetched and reset on every failure path below, so a
	 * failed insert leaves the object unstored.
	 */
	private void insert()
	throws Exception {
		ConnectionProvider provider = this.getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();

		//we set stored here to true and reset it later if an Exception occurs.
		this.stored = true;
		DBConnection dbc;
		try {
			if (provider instanceof AtomicDBTransaction) {
				dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
			} else {
				dbc = provider.getConnection();
			}
		} catch (Exception e) {
			this.stored = false;
			throw e;
		}

		try {
			PreparedStatement prep =
					dbc.
					getPreparedStatement("nl.braravel.start.db.Application.insert");
			if (prep == null) {
				prep = dbc.
					   getPreparedStatement(
							   "nl.braravel.start.db.Application.insert",
							   "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) +
							   " ( " + pmd.getFieldName("objId", provider) + ", " +
							   pmd.getFieldName("Abbreviation", provider) + ", " +
							   pmd.getFieldName("Name", provider) + ", " +
							   pmd.getFieldName("Icon", provider) + ", " +
							   pmd.getFieldName("Consist", provider) + ", " +
							   pmd.getFieldName("OrderId", provider) +
							   ") VALUES (?,?,?,?,?,?)");
			}

			// Bind order matches the column list in the INSERT statement.
			prep.setObject(1, new Long(this.objId), mapping.getJDBCTypeFor("long"));
			prep.setObject(2, this.abbreviation, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, this.name, mapping.getJDBCTypeFor("String"));
			prep.setObject(4, this.icon, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, new Boolean(this.consist), mapping.getJDBCTypeFor("boolean"));
			prep.setObject(6, new Integer(this.orderId), mapping.getJDBCTypeFor("int"));


			prep.executeUpdate();

			// The first transaction image must record the object as not yet stored.
			this.stored = false;
			// With stored false, the first transaction image records the object as new, so a
			// rollback marks it unstored again and removes it from the persistence cache.
			this.updateDBImage();
			this.stored = true;
			this.dirty = false;
			// Only after a successful insert is the object placed in the persistence manager's
			// cache.
			DBPersistenceManager.cache(this);

			if (provider instanceof AtomicDBTransaction &&
				!this.participatingInTransaction) {
				((AtomicDBTransaction) provider).addListener(this);
				this.participatingInTransaction = true;
			}
		} catch (CreateException e) {
			this.stored = false;
			throw e;
		} catch (Exception e) {
			this.stored = false;
			Log.error(e.getMessage());
			throw e;
		} finally {
			provider.returnConnection(dbc);
		}
	}

	/**
	 * Runs before every field change. The snapshot is taken only when none exists, so it keeps the
	 * values last written. For example, with Name stored as "A", setName("B") then setName("C")
	 * under a deferred save still matches "A" in the WHERE clause.
	 */
	public void preSet()
	throws Exception {
		if (this.underConstruction) {
			return;
		}

		this.validateProvider();

		//save a snapshot of the BO if the BO as is already store (update case)
		if (this.currentDBImage == null && this.stored) {
			this.updateDBImage();
		}
		this.dirty = true;
	}

	/**
	 * Only an inactive AtomicDBTransaction fails; other providers always pass.
	 */
	private void validateProvider()
	throws Exception {
		ConnectionProvider provider = this.getConnectionProvider();
		if (provider instanceof AtomicDBTransaction &&
			!((AtomicDBTransaction) provider).isActive()) {
			throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}

	protected void updateTransactionImage()
	throws Exception {
		this.updateTransactionImage(false);
	}

	/**
	 * Copies currentDBImage, so it must be filled first. Without the force flag the image is taken
	 * only once per transaction; commit forces a refresh. Nothing is recorded for providers other
	 * than AtomicDBTransaction.
	 */
	protected void updateTransactionImage(boolean forse)
	throws Exception {
		ConnectionProvider provider = this.getConnectionProvider();
		if ((this.transactionImage == null || forse) &&
			provider instanceof AtomicDBTransaction) {
			if (this.transactionImage == null) {
				this.transactionImage = new Application_Impl.TransactionImage();
			}
			if (this.transactionImage.dbImage == null) {
				this.transactionImage.dbImage = new Application_Impl.DBImage();
			}

			this.transactionImage.dbImage.objId = this.currentDBImage.objId;
			this.transactionImage.dbImage.abbreviation = this.currentDBImage.
					abbreviation;
			this.transactionImage.dbImage.name = this.currentDBImage.name;
			this.transactionImage.dbImage.icon = this.currentDBImage.icon;
			this.transactionImage.dbImage.consist = this.currentDBImage.consist;
			this.transactionImage.dbImage.orderId = this.currentDBImage.orderId;
			this.transactionImage.stored = this.stored;
			this.transactionImage.deleted = this.deleted;
		}
	}

	/**
	 * Relation caches and the deferral flag are always reset. Without a transaction image nothing
	 * else changes. Otherwise the snapshot, and with includeBOFields also the live fields, return
	 * to the image, and the stored and deleted flags are restored. An object that ends up unstored
	 * is removed from the persistence cache.
	 */
	public void rollback(boolean includeBOFields)
	throws Exception {
		if (this.relationalCache != null) {
			this.relationalCache.clear();
		}
		this.updateDefered = false;
		if (this.transactionImage == null) {
			return;
		}
		if (this.currentDBImage == null) {
			this.currentDBImage = new Application_Impl.DBImage();
		}

		this.currentDBImage.objId = this.transactionImage.dbImage.objId;
		this.currentDBImage.abbreviation = this.transactionImage.dbImage.
				abbreviation;
		this.currentDBImage.name = this.transactionImage.dbImage.name;
		this.currentDBImage.icon = this.transactionImage.dbImage.icon;
		this.currentDBImage.consist = this.transactionImage.dbImage.consist;
		this.currentDBImage.orderId = this.transactionImage.dbImage.orderId;

		if (includeBOFields) {
			this.objId = this.transactionImage.dbImage.objId;
			this.abbreviation = this.transactionImage.dbImage.abbreviation;
			this.name = this.transactionImage.dbImage.name;
			this.icon = this.transactionImage.dbImage.icon;
			this.consist = this.transactionImage.dbImage.consist;
			this.orderId = this.transactionImage.dbImage.orderId;
		}
		this.stored = this.transactionImage.stored;
		this.deleted = this.transactionImage.deleted;
		this.participatingInTransaction = false;
		if (!this.stored) {
			DBPersistenceManager.removeFromCache(this);
		}
	}

	/**
	 * A deleted object leaves the persistence cache; any other object forces its transaction image
	 * to the committed snapshot, so a later rollback returns to this point.
	 */
	public void commit()
	throws Exception {
		if (this.deleted) {
			DBPersistenceManager.removeFromCache(this);
		} else {
			this.updateTransactionImage(true);
		}

		this.participatingInTransaction = false;
		this.updateDefered = false;
	}

	/**
	 *  Return the meta-data of this business object.
	 *@return    The PersistenceMetaData
	 */
	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}

	public boolean isDeleted() {
		return this.deleted;
	}

	public int getDBId() {
		return this.dbd.getDBId();
	}

	public DBData getDBData() {
		return this.dbd;
	}

	/**
	 * Defers only when configuration allows it and the provider is an AtomicDBTransaction;
	 * registration happens once per transaction. In every other case it returns false and
	 * autoUpdate saves immediately.
	 */
	protected boolean deferUpdate()
	throws Exception {
		if (!deferUpdates) {
			return false;
		}
		if (!this.updateDefered) {
			ConnectionProvider provider = this.getConnectionProvider();
			if (provider instanceof AtomicDBTransaction) {
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				this.updateDefered = true;
			}
		}
		return this.updateDefered;
	}

	/**
	 * containsKey counts a relation as cached even when the stored value is null.
	 */
	protected boolean isCachedRelation(String relation) {
		return this.relationalCache == null ? false : this.relationalCache.
				containsKey(relation);
	}

	/**
	 * Returns its argument so callers can cache and return in one expression. ArrayListImpl lists
	 * are fixated before being stored. When relation caching is off, nothing is kept.
	 */
	public Object addCachedRelationObject(String relation, Object object) {
		if (!cacheRelations) {
			return object;
		}
		if (this.relationalCache == null) {
			this.relationalCache = new HashMap();
		}
		if (object instanceof ArrayListImpl) {
			((ArrayListImpl) object).fixate();
		}
		this.relationalCache.put(relation, object);
		return object;
	}

	/**
	 * A cached deleted object reads as null. A cached list comes back as a copy with deleted
	 * members removed; x-- after each removal rechecks the index the next element shifted into.
	 * For example, [a, deleted b, c] becomes [a, c].
	 */
	protected Object getCachedRelationObject(String relation) {
		if (this.relationalCache == null) {
			return null;
		}
		Object o = this.relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl) {
			return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		}
		if (o instanceof ArrayListImpl) {
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++) {
				if (((BusinessObject_Impl) list.get(x)).isDeleted()) {
					list.remove(x--);
				}
			}
			return list;
		}
		return o;
	}


	/**
	 * Forces the next relation read to query the database again.
	 */
	public void clearCachedRelation(String relation) {
		if (this.relationalCache != null) {
			this.relationalCache.remove(relation);
		}
	}

	/**
	 * Snapshot of the column values, used as the optimistic-lock WHERE values and as rollback
	 * data.
	 */
	private final static class DBImage
		implements Serializable {
		private long objId;
		private String abbreviation;
		private String name;
		private String icon;
		private boolean consist;
		private int orderId;
	}

	/**
	 * Snapshot plus the stored and deleted flags as of the transaction start or the last commit.
	 */
	private final static class TransactionImage
		implements Serializable {
		private Application_Impl.DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
}
