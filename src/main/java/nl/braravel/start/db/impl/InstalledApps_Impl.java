/*
 * Keeps one persistent installed-app record, with a URL, description, header, pass token and a
 * nullable key of an owning Application, in step with its database row. Each setter first calls
 * preSet, which checks the transaction and snapshots the stored values, then changes the field and
 * calls autoUpdate, which inserts or updates the row at once unless the write is held by set(bean)
 * or deferred to the transaction. Two snapshots drive persistence: currentDBImage holds the values
 * last written and forms the WHERE clause of an optimistic-lock UPDATE, and transactionImage holds
 * the state that rollback restores. Once the object has written inside an AtomicDBTransaction it
 * registers as a listener, so that transaction calls commit or rollback on it. Related Application
 * and User objects are found through their managers, and lookups may be kept in a per-object
 * relation cache.
 */
package nl.braravel.start.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import nl.braravel.start.db.Application;
import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.InstalledAppsDataBean;
import nl.braravel.start.db.User;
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
 * Implements the business interface, the framework's implementation contract and the transaction
 * listener callbacks (commit and rollback) on one class, so a single instance carries the data,
 * the persistence state and the transaction hooks.
 */
public class InstalledApps_Impl 
						implements InstalledApps, 
                        		   BusinessObject_Impl, 
								   DBTransactionListener
{

    /**
     * Application name passed to DBData.getDefaultDBData by the no-argument constructor to pick
     * the default database.
     */
    private static final String APPLICATION = "start";
	/**
	 * Shared metadata that turns logical attribute names such as "URL" into the table and column
	 * names of the current provider; every SQL string in this class is built through it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataInstalledApps.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	/**
	 * Not read by autoUpdate() below, which decides on its own whether to write.
	 */
	protected static final boolean autoUpdate = true;
	/**
	 * When false, addCachedRelationObject stores nothing, so every relation getter goes back to
	 * its manager on each call.
	 */
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * Read once per class load by deferUpdate(); when true, writes inside an AtomicDBTransaction
	 * are handed to the transaction instead of being run at once.
	 */
	protected static final boolean deferUpdates	= DBConfig.getDeferUpdates();
	
    // state variables :
    protected boolean updateDefered;
    /**
     * Set only for the span of set(bean) so that its four setters don't each trigger a save; the
     * old value is restored in a finally block.
     */
    protected boolean holdUpdate;
    /**
     * True once any value changed since the last write; save() runs an UPDATE only for stored
     * objects with this flag set.
     */
    protected boolean dirty;
    /**
     * True once a row exists for this object, either because it was loaded from a ResultSet or
     * because insert() is running or succeeded.
     */
    protected boolean stored;
    /**
     * Once set, autoUpdate and save throw InvalidStateException, and delete() returns at once on a
     * second call.
     */
    protected boolean deleted;
    /**
     * While true, preSet and autoUpdate return at once, so constructors can fill fields through
     * the setters without touching the database.
     */
    protected boolean underConstruction;
    /**
     * Guards against registering this object with the same AtomicDBTransaction more than once;
     * cleared by commit and rollback.
     */
    protected boolean participatingInTransaction;
	/**
	 * Lazily computed by hashCode(); zero means not yet computed.
	 */
	protected int hashCode;
	/**
	 * Maps a relation name such as "application" to the looked-up object or list; transient, so it
	 * is not serialized, and it is cleared on refresh and rollback.
	 */
	protected transient HashMap relationalCache;

    // transaction images
    private TransactionImage transactionImage;
    /**
     * Null until the first write or the first change to a loaded object; update() needs it to be
     * set, since its old values make up the WHERE clause.
     */
    private DBImage currentDBImage;

    // DB data
	protected DBData dbd;
    
	// attributes :
	protected long objId;
	/**
	 * Attribute fields hold the current in-memory values, which may differ from currentDBImage
	 * until the next save.
	 */
	protected String uRL;
	protected String description;
	protected String header;
	protected String passToken;
    /**************************************************************
     * These fields hold the values for the foreign keys. The fields
     * will be used by the relational attributes to create queries.
     */
	protected Long fKApplicationInstalledApplicationsObjId;

    /////////////////////////////////////////
    //
    // CONSTRUCTOR
    //
    /////////////////////////////////////////
    /**
     *    A new object was requested with new InstalledApps(). This means
     *    it is a new object that hasn't been persisted yet.
     */
	protected InstalledApps_Impl() throws Exception 
	{
		// Delegates to the DBData constructor using the default database data of the "start"
		// application.
		this(DBData.getDefaultDBData(APPLICATION)) ;
	}
	
	/**
	 * Creates a new, not yet stored object: fields get their defaults and, only when the runtime
	 * class is exactly this class, a fresh id from the ID generator; subclasses assign their own
	 * id.
	 */
	protected InstalledApps_Impl(DBData _dbd) throws Exception 
	{
        dbd = _dbd;
		// Defaults must be set before any setter runs, because each setter compares the new value
		// with the current one.
		initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			if (getClass() == InstalledApps_Impl.class)
			{
					objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.InstalledApps", getConnectionProvider());
			}
		}
		finally
		{
			// Reset in finally so that a failed ID request doesn't leave the object ignoring later
			// changes.
			underConstruction = false ;
		}
    }

    /**
     *    A new object is made from the values in a data bean.
     */
	protected InstalledApps_Impl(DBData _dbd, InstalledAppsDataBean bean) throws Exception 
	{
            dbd = _dbd;
			// The class name must match exactly, so a subclass of the data bean is rejected with
			// IllegalArgumentException before any field is set.
			if (!bean.getClass().getName().equals("nl.braravel.start.db.InstalledAppsDataBean"))
			{
				throw new IllegalArgumentException("JSQL: Tried to instantiate InstalledApps with " + bean.getClass().getName() + "!! Use nl.braravel.start.db.InstalledAppsDataBean instead !");
			}
			initializeTheImplementationClass();
			if (getClass() == InstalledApps_Impl.class)
			{
				objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.InstalledApps", getConnectionProvider());
			}
			try
			{
				// With underConstruction set, the four setters below only normalise and assign
				// values; nothing is written until the object is first saved, for instance through
				// getObjId() and assureStorage().
				underConstruction = true;
				setURL(bean.getURL());
				setDescription(bean.getDescription());
				setHeader(bean.getHeader());
				setPassToken(bean.getPassToken());
			}
			finally
			{
				underConstruction = false ;
			}
    }

    /**
     *    An existing object is loaded from a database.
     */
    public InstalledApps_Impl(DBData _dbd, ResultSet rs) throws Exception 
	{
        // Wraps a row that already exists: loadData fills every field from the current row of rs,
        // then stored marks it so later changes are written as UPDATEs rather than INSERTs.
        dbd = _dbd;
        loadData(rs);
        stored = true ;
    }

    /**
     * Reads the current row of rs by provider-specific column names; rs must already be positioned
     * on a row. Also used by refreshData to reload an existing object.
     */
    public void loadData(ResultSet rs) throws Exception 
	{
		// Resets every attribute to its default first, so a column that comes back as SQL NULL
		// leaves the String field null rather than holding a stale value.
		initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        objId = rs.getLong(pmd.getFieldName("objId",provider));
        uRL = rs.getString(pmd.getFieldName("URL",provider));
        description = rs.getString(pmd.getFieldName("Description",provider));
        header = rs.getString(pmd.getFieldName("Header",provider));
        passToken = rs.getString(pmd.getFieldName("PassToken",provider));
        fKApplicationInstalledApplicationsObjId = new Long(rs.getLong(pmd.getFieldName("FK_Application_InstalledApplications_objId",provider)));
        // getLong returns 0 for SQL NULL, so wasNull turns that case into a null key instead of a
        // reference to object 0.
        if(rs.wasNull())
        {
            fKApplicationInstalledApplicationsObjId = null ;
        }
        // Dropping the image makes the next preSet take a fresh snapshot of the just-loaded values
        // before they change.
        currentDBImage = null;
    }

    /**
     * Resolves the provider for this object's DBData on every call, so whether it is an
     * AtomicDBTransaction is checked against the current state each time.
     */
    protected ConnectionProvider getConnectionProvider() throws Exception 
	{
        return DBPersistenceManager.getConnectionProvider(dbd);
    }
    ///////////////////////////////////////////////////////////
	//
	// PUBLIC BUSINESS interface methods
	//
	///////////////////////////////////////////////////////////

	// type long
    public Object getPrimaryKey() throws Exception 
	{
        // Goes through getObjId(), so asking for the key of a new object may insert it first.
        return new Long(getObjId());
    }

	// type long
	public long getObjId() throws Exception 
	{
		// Forces an INSERT of a new object before its id is handed out, unless the write is
		// deferred to a transaction.
		assureStorage();
		return objId;
	}

	// type String
	public String getURL() throws Exception 
	{
		return uRL;
	}

	// type String
	public String getDescription() throws Exception 
	{
		return description;
	}

	// type String
	public String getHeader() throws Exception 
	{
		return header;
	}

	// type String
	public String getPassToken() throws Exception 
	{
		return passToken;
	}

	// property of type Long
  	public Long getFKApplicationInstalledApplicationsObjId() throws Exception
	{
		return fKApplicationInstalledApplicationsObjId;
	}

	// relational
	// type Application
	public Application getApplication() throws Exception
    {
	// A cached entry wins even when it maps to null; getCachedRelationObject also returns null for
	// a cached Application that has been deleted.
	if (isCachedRelation("application"))
	{
		return (Application) getCachedRelationObject("application");
	}
        // With no foreign key there is nothing to look up and nothing is cached.
        if(getFKApplicationInstalledApplicationsObjId() == null)
        {
            return null;
        }
        else
        {
            try
            {
                // The found Application is passed through addCachedRelationObject, which returns
                // it unchanged, so the lookup is cached only when relation caching is on.
                return (Application) addCachedRelationObject( "application", ((ApplicationManager_Impl) ApplicationManager_Impl.getInstance(dbd)).findByPrimaryKey(getFKApplicationInstalledApplicationsObjId()));
            }
            catch(FinderException fe)
            {
                // A key pointing to a missing Application yields null rather than an exception,
                // and that outcome is not cached.
                return null ;
            }
        }
    }

	/**
	 * The owner is the Application this object points to, or null when there is none; both
	 * branches return the same value.
	 */
	public BusinessObject ownedByBusinessObject() throws Exception 
	{
		BusinessObject owningBusinessObject = null;
		if ((owningBusinessObject = getApplication()) != null)
		{
			return owningBusinessObject;
		}
		return owningBusinessObject ;
	}


    /**
     * Finds the first User linked to this object through the USRINSTAPP link table; the four
     * methods that follow build the same filter and differ only in the result form their manager
     * call returns.
     */
    public nl.braravel.start.db.User getUsersReferencingInstalledAppsAsInstalledAppsObject(Query query) throws Exception
	{
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataUser.getInstance();
        // Table name of the link table between users and installed apps, resolved for the current
        // provider.
        String associatedTableName = pmd.getTableName("USRINSTAPP",provider);

		// The filter marks names with ### separators; when the provider has a non-blank prefix it
		// is also wrapped in them, otherwise a bare ### is used.
		String pp = provider.getPrefix().trim().equals("") ? "###" : "###" + provider.getPrefix() + "###";

        String preparedAssociatedTableName = pp + associatedTableName;
        // Joins the link table's user column to the User table's objId and binds its installed-app
        // column to the named parameter objId, which is set to this object's id below.
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + 
                " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId",provider) + " AND " + 
                preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = ?" + "objId";
                
        Set tables = new HashSet();
        tables.add(associatedTableName);
		// With no caller query a fresh one is created; a caller's query is changed in place, since
		// its from-tables and relation filter are replaced.
		if (query == null)
		{
			query = QueryFactory.create();
		}
		// The cast requires the query to be a QueryImplementation, as produced by QueryFactory;
		// any other Query type raises ClassCastException.
		QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);

        // getObjId() may insert this object first, so the link-table lookup runs against a stored
        // id.
        queryImpl.setParameter("objId", getObjId() );
        return (nl.braravel.start.db.User) UserManager_Impl.getInstance(dbd).getFirstObject(query);
    }

    public Collection getUsersReferencingInstalledAppsAsInstalledAppsCollection(Query query) throws Exception
	{
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataUser.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP",provider);

		String pp = provider.getPrefix().trim().equals("") ? "###" : "###" + provider.getPrefix() + "###";

        String preparedAssociatedTableName = pp + associatedTableName;
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + 
                " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId",provider) + " AND " + 
                preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = ?" + "objId";
                
        Set tables = new HashSet();
        tables.add(associatedTableName);
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);

        queryImpl.setParameter("objId", getObjId() );
        // Returns every linked User as a Collection instead of only the first one.
        return UserManager_Impl.getInstance(dbd).getCollection(query);
    }
    public Document getUsersReferencingInstalledAppsAsInstalledAppsDocument(Query query) throws Exception
	{
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataUser.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP",provider);

		String pp = provider.getPrefix().trim().equals("") ? "###" : "###" + provider.getPrefix() + "###";

        String preparedAssociatedTableName = pp + associatedTableName;
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + 
                " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId",provider) + " AND " + 
                preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = ?" + "objId";
                
        Set tables = new HashSet();
        tables.add(associatedTableName);
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);

        queryImpl.setParameter("objId", getObjId() );
        // Same filter as above, with the matching Users returned as a DOM Document.
        return UserManager_Impl.getInstance(dbd).getDocument(query);
    }
    public DocumentFragment getUsersReferencingInstalledAppsAsInstalledAppsDocumentFragment(Query query) throws Exception
	{
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataUser.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP",provider);

		String pp = provider.getPrefix().trim().equals("") ? "###" : "###" + provider.getPrefix() + "###";

        String preparedAssociatedTableName = pp + associatedTableName;
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + 
                " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId",provider) + " AND " + 
                preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = ?" + "objId";
                
        Set tables = new HashSet();
        tables.add(associatedTableName);
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);

        queryImpl.setParameter("objId", getObjId() );
        // Same filter as above, with the matching Users returned as a DocumentFragment.
        return UserManager_Impl.getInstance(dbd).getDocumentFragment(query);
    }
    public ArrayList getUsersReferencingInstalledAppsAsInstalledAppsDocumentFragmentArrayList(Query query) throws Exception
	{
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataUser.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP",provider);

		String pp = provider.getPrefix().trim().equals("") ? "###" : "###" + provider.getPrefix() + "###";

        String preparedAssociatedTableName = pp + associatedTableName;
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + 
                " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId",provider) + " AND " + 
                preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = ?" + "objId";
                
        Set tables = new HashSet();
        tables.add(associatedTableName);
		if (query == null)
		{
			query = QueryFactory.create();
		}
		QueryImplementation queryImpl = (QueryImplementation) query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);

        queryImpl.setParameter("objId", getObjId() );
        // Same filter as above, with the result returned as an ArrayList built by the User
        // manager.
        return UserManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
    }

	/**
	 * Lists the objects that refer to this one, which here are only the Users linked through
	 * USRINSTAPP.
	 */
	public Collection referencedByBusinessObjects() throws Exception 
	{
		ArrayList list = new ArrayList();
		// Copies the result into a new ArrayList, so the caller gets its own list.
		list.addAll(getUsersReferencingInstalledAppsAsInstalledAppsCollection(null));
		return list;
	}

    ///////////////////////////////////////////////////////////
	//
	// PUBLIC SET methods
	//
	///////////////////////////////////////////////////////////

    public void setURL(String _uRL) throws Exception 
	{
    	 // Null is stored as an empty string, so setURL(null) on an object whose URL is already ""
    	 // returns without preSet or any database write.
    	 if (_uRL == null)
    	 {
    	 	_uRL = "";
    	 }
    	 if (_uRL.equals(getURL())) 	return;
        // Must run before the field changes, because it snapshots the stored values that the
        // UPDATE's WHERE clause later compares against.
        preSet();
        uRL = _uRL;
        // Writes the change right away unless the object is under construction, held by set(bean),
        // or deferred to a transaction.
        autoUpdate();

	}

    /**
     * Same pattern as setURL: null becomes "", an unchanged value returns early, and otherwise
     * preSet, assign and autoUpdate run in that order.
     */
    public void setDescription(String _description) throws Exception 
	{
    	 if (_description == null)
    	 {
    	 	_description = "";
    	 }
    	 if (_description.equals(getDescription())) 	return;
        preSet();
        description = _description;
        autoUpdate();

	}

    /**
     * Same pattern as setURL for the header, with null stored as "".
     */
    public void setHeader(String _header) throws Exception 
	{
    	 if (_header == null)
    	 {
    	 	_header = "";
    	 }
    	 if (_header.equals(getHeader())) 	return;
        preSet();
        header = _header;
        autoUpdate();

	}

    /**
     * Unlike the other text setters, null here becomes the string "true", the same default that
     * initializeTheImplementationClass gives a new object.
     */
    public void setPassToken(String _passToken) throws Exception 
	{
    	 if (_passToken == null)
    	 {
    	 	// With the default "true", setPassToken(null) on a fresh object matches the current
    	 	// value and returns without a write.
    	 	_passToken = "true";
    	 }
    	 if (_passToken.equals(getPassToken())) 	return;
        preSet();
        passToken = _passToken;
        autoUpdate();

	}


	/**
	 * Changes the Application key; the cached "application" relation is not cleared here, so
	 * getApplication can still return the earlier cached object.
	 */
	public void setFKApplicationInstalledApplicationsObjId(Long _fKApplicationInstalledApplicationsObjId) throws Exception
	{
        // Null-safe equality: two nulls or two equal Longs count as no change and return before
        // preSet.
        if(_fKApplicationInstalledApplicationsObjId == null ? getFKApplicationInstalledApplicationsObjId() == null :
            _fKApplicationInstalledApplicationsObjId.equals(getFKApplicationInstalledApplicationsObjId()))
        {
            return;
        }
        preSet();
        fKApplicationInstalledApplicationsObjId = _fKApplicationInstalledApplicationsObjId;
        autoUpdate();
    }

    ///////////////////////////////////////////////////////////
    //
    // support and services methods
    //
    ///////////////////////////////////////////////////////////
    private void initializeTheImplementationClass() throws Exception 
	{

        // Defaults for a new or reloading object; the foreign key is left as it is, so a new
        // object starts with a null key.
        objId = 0;
        uRL = "";
        description = "";
        header = "";
        passToken = "true";
    }
    ///////////////////////////////////////////////////////////
    //
    // DBD backup methods
    //
    ///////////////////////////////////////////////////////////
    protected void updateDBImage() throws Exception 
	{
        // Created lazily; after the first call the same image object is reused and overwritten.
        if (currentDBImage == null)
        {
            currentDBImage = new DBImage();
        }
        // Records the values just written, which become the old values for the next UPDATE's
        // optimistic check.
        currentDBImage.objId = objId;
        currentDBImage.uRL = uRL;
        currentDBImage.description = description;
        currentDBImage.header = header;
        currentDBImage.passToken = passToken;
        currentDBImage.fKApplicationInstalledApplicationsObjId = fKApplicationInstalledApplicationsObjId;

        // Without a force flag this only fills the transaction image the first time, so that image
        // keeps the state from when this object first wrote inside the transaction.
        updateTransactionImage();
    }
    ///////////////////////////////////////////////////////////
    //
    // Persistent services
    //
    ///////////////////////////////////////////////////////////

    /** Writes a changed attribute to the database right away, unless the
     * update is held or deferred to the current transaction.
     */
    private void autoUpdate() throws Exception 
	{
        // Constructors set fields through the setters; returning here keeps those calls from
        // writing a half-built object.
        if (underConstruction)
        {
            return;
        }
        // Changes to a deleted object are rejected instead of saved.
        if (deleted) 
		{    
				throw new InvalidStateException("InstalledApps is deleted!");
    	}
        dirty = true;
        // deferUpdate() runs first and may register the object with the transaction; the save
        // happens only when the update is neither deferred nor held by set(bean).
        if (!deferUpdate() && !holdUpdate)
        {
            save() ;
        }
	}
	/**
	 * Makes sure a new object has a row before its id is used; it does nothing once stored or
	 * while the update is deferred.
	 */
	public void assureStorage() throws Exception 
	{
		if (!stored && !updateDefered)
		{
            // holdUpdate is cleared for the call and restored afterwards, so an insert is forced
            // even in the middle of set(bean) without ending that hold.
            boolean pre = holdUpdate ;
            holdUpdate = false ;
			autoUpdate();
            holdUpdate = pre ;
		}
	}

    /**
     * Removes the row of a stored object through the InstalledApps manager and marks this object
     * deleted; an object that was never stored is only marked.
     */
    public void delete() throws Exception 
	{
        if (deleted)
        {
            return;
        }
        if (stored)
        {
            ConnectionProvider provider = getConnectionProvider();
            // Registering as a listener lets the transaction call commit(), which removes a
            // deleted object from the cache, or rollback(), which can restore it.
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction) 
			{
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
				updateDefered = false ;
            }
            ((InstalledAppsManager_Impl)InstalledAppsManager_Impl.getInstance(dbd)).removeByPrimaryKey( this.getObjId() );
        }
        // Set after the removal, so if removeByPrimaryKey throws the object stays usable and not
        // deleted.
        deleted = true ;
    }

    /**
     * Reloads every attribute from the database, discarding cached relations; a row that no longer
     * exists raises DeletedException.
     */
    public void refreshData() throws Exception 
	{
        // Pending changes are written first, so a concurrent change to the row surfaces as an
        // UpdateException rather than being silently overwritten by the reload.
        save() ;
		relationalCache = null;
        ResultSet rs = null ;
        try
        {
            // getPrimaryKey() returns a Long, so the cast to Long always holds.
            rs = ((InstalledAppsManager_Impl) InstalledAppsManager_Impl.getInstance(dbd)).getResultSet((Long) getPrimaryKey());
    		loadData( rs );
        }
        catch(FinderException fe)
        {
            throw new DeletedException("Deleted by other user") ;
        }
        finally
        {
            // The result set is always closed; a failure while closing is only logged so it
            // doesn't hide the outcome of the reload.
            if(rs != null)
            {
                try
                {

                    rs.close();
                }
                catch(Exception e)
                {
                    Log.error( e.getMessage());
                }
            }

        }
    }

	/**
	 * Computed once from a fixed literal, the database id and objId and then kept, so a later
	 * change of objId doesn't alter it; a computed value of 0 is recomputed on each call.
	 */
	public int hashCode()
	{
		if (hashCode == 0)
		{
			try
			{
				// Reads objId directly instead of getObjId(), so hashing a new object doesn't
				// insert it.
				hashCode = new String("1757473677_" + dbd.getDBId() + objId).hashCode();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}


	///////////////////////////////////////////////////////////
	//
	// DataBeans
	//
	///////////////////////////////////////////////////////////
	public InstalledAppsDataBean getDataBean() throws Exception 
	{
	    // Both data-bean getters fill a new bean from the four text attributes; the id and the
	    // Application key are not copied.
	    return getDataBean((InstalledAppsDataBean)null);
	}

	public InstalledAppsDataBean getInstalledAppsDataBean() throws Exception 
	{
	    return getDataBean((InstalledAppsDataBean)null);
	}

    /**
     * A null bean is replaced by a new one; the bean is filled through its own setters.
     */
    private InstalledAppsDataBean getDataBean(InstalledAppsDataBean bean) throws Exception 
	{
        if (bean == null)
        {
            bean = new InstalledAppsDataBean();
        }

        bean.setURL(this.getURL());
        bean.setDescription(this.getDescription());
        bean.setHeader(this.getHeader());
        bean.setPassToken(this.getPassToken());
        return bean;
    }


	/**
	 * Two objects are equal when they have the same id, the same runtime class and the same
	 * database id; comparing ids goes through getObjId(), so equals can insert either object.
	 */
	public boolean equals(Object object) 
	{
		try 
		{
			if ((object == null) ||
				(!(object instanceof  InstalledApps_Impl))) 
			{
				return false;
			}
			InstalledApps_Impl bo = (InstalledApps_Impl) object;
			if (bo.getObjId() != getObjId()) 
			{
				return false;
			}
			// Compared after the id so that a subclass instance with the same id is still not
			// equal.
			if (bo.getClass() != this.getClass()) 
			{
				return false;
			}
			// Same id and class in another database is a different object, which falls through to
			// false.
			if (bo.getDBId() == getDBId())
			{
				return true ;
			}
		}
		catch (Exception e) 
		{
			throw new RuntimeException(e.getMessage());
		}
		return false ;
	}

	/**
	 * Delegates to set(bean).
	 */
	public void update(InstalledAppsDataBean bean) throws Exception 
	{
		set(bean);
	}
	
    /**
     * Applies all four bean values and writes them together: the setters run with the update held,
     * and a single autoUpdate at the end saves once instead of once per changed field.
     */
    public void set(InstalledAppsDataBean bean) throws Exception 
	{
        // Runs once before any field changes so the snapshot holds the values from before the
        // whole batch; it also marks the object dirty, so the autoUpdate below saves even when no
        // setter changed a value.
        preSet();
        boolean pre = holdUpdate ;
        try
        {
            holdUpdate = true ;
            setURL(bean.getURL());
            setDescription(bean.getDescription());
            setHeader(bean.getHeader());
            setPassToken(bean.getPassToken());
        }
        catch(Exception e)
        {
            throw e ;
        }
        finally
        {
            // Restores the caller's hold state even when a setter throws, so a nested set(bean)
            // can't leave updates held by mistake.
            holdUpdate = pre ;
        }
        // Writes the batch unless the caller still holds updates or the transaction defers them.
        autoUpdate();
    }

    /**
     * Inserts a new object, updates a stored and changed one, and does nothing to the database for
     * a stored clean one; in every successful case the deferred flag is cleared.
     */
    public void save() throws Exception 
	{
		if (deleted) 
		{
			throw new InvalidStateException(-1, "InstalledApps is deleted!");
		}

    	// Not yet stored means insert, regardless of the dirty flag.
    	if (!stored) 
		{
        	insert();
		}
		else if (dirty)
		{
			update();
		}
		// Cleared after the write so a later change can defer itself to the transaction again.
		updateDefered = false ;

    }

    /**
     * Runs an UPDATE guarded by the old values in currentDBImage, so it succeeds only if the row
     * still holds what this object last wrote.
     */
    private void update() throws Exception 
	{

        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        // Inside an AtomicDBTransaction the write uses the transaction's connection for this
        // object; otherwise a plain connection is taken.
        if (provider instanceof AtomicDBTransaction) 
       	{
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        } 
		else 
		{
            dbc = provider.getConnection();
        }

		// we require the old values to construct the key of the statement.
        DBImage image = currentDBImage ;
        
        // The cached statement key depends on the old foreign key, since the SQL differs for it: a
        // null key gives the key ending in "save0" with an IS NULL test, a set key gives the one
        // ending in "save1" with one more placeholder.
        StringBuffer key = new StringBuffer("nl.braravel.start.db.InstalledApps.save");
        // The key is chosen from the image, not the current field, because the WHERE clause tests
        // the old value.
        key.append((image.fKApplicationInstalledApplicationsObjId == null) ? "0" : "1");

		try
		{
	        // a statement with this key may be contained in the dbc already.
	        PreparedStatement prep = dbc.getPreparedStatement(key.toString());

	        // if the statement wasn't there yet, we'll have to prepare the statement first
	        if (prep == null)
	        {
	           	// Sets all six columns and matches the row on all six old values.
	           	StringBuffer sql = new StringBuffer(" UPDATE ");
	            sql.append(provider.getPrefix());
	            sql.append(pmd.getTableName(provider));
	            sql.append(" SET ");
	            sql.append(pmd.getFieldName("objId",provider));
	            sql.append(" = ? , ");
	            sql.append(pmd.getFieldName("URL",provider));
	            sql.append(" = ? , ");
	            sql.append(pmd.getFieldName("Description",provider));
	            sql.append(" = ? , ");
	            sql.append(pmd.getFieldName("Header",provider));
	            sql.append(" = ? , ");
	            sql.append(pmd.getFieldName("PassToken",provider));
	            sql.append(" = ? , ");
	            sql.append(pmd.getFieldName("FK_Application_InstalledApplications_objId",provider));
	            sql.append(" = ? ");
	            sql.append(" WHERE ");
	            sql.append(pmd.getFieldName("objId",provider));
	            sql.append(" = ? ");
	            sql.append(" AND  ");
	            sql.append(pmd.getFieldName("URL",provider));
	            sql.append(" = ? ");
	            sql.append(" AND  ");
	            sql.append(pmd.getFieldName("Description",provider));
	            sql.append(" = ? ");
	            sql.append(" AND  ");
	            sql.append(pmd.getFieldName("Header",provider));
	            sql.append(" = ? ");
	            sql.append(" AND  ");
	            sql.append(pmd.getFieldName("PassToken",provider));
	            sql.append(" = ? ");
	            sql.append(" AND  ");
	            sql.append(pmd.getFieldName("FK_Application_InstalledApplications_objId",provider));
	            // SQL "= NULL" never matches, so a null old key has to be tested with IS NULL and
	            // gets no bound parameter.
	            if(image.fKApplicationInstalledApplicationsObjId == null)
	            {
	               sql.append(" IS NULL");
	            }
	            else
	            {
	              sql.append(" = ?");
	            }
	
	            // Stores the prepared statement under the key so later updates on this connection
	            // reuse it.
	            prep = dbc.getPreparedStatement(key.toString(), sql.toString());
	        }
	
	        // in all cases first the new values that need to be saved.
	        int parmIndex = 1;
	        // Parameters 1 to 6 are the new values in the same column order as the SET list; a
	        // null key is bound with setNull and the provider's JDBC type for Long.
	        prep.setObject(parmIndex++, new Long(objId), mapping.getJDBCTypeFor("long"));
	        prep.setObject(parmIndex++, uRL, mapping.getJDBCTypeFor("String"));
	        prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
	        prep.setObject(parmIndex++, header, mapping.getJDBCTypeFor("String"));
	        prep.setObject(parmIndex++, passToken, mapping.getJDBCTypeFor("String"));
	        if(fKApplicationInstalledApplicationsObjId == null)
	        {
	           prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Long"));
	        }
	        else
	        {
	           prep.setObject(parmIndex++, fKApplicationInstalledApplicationsObjId, mapping.getJDBCTypeFor("Long"));
	        }
	
	        // optimistic lock on old values
	        prep.setObject(parmIndex++, new Long(image.objId), mapping.getJDBCTypeFor("long"));
	        // Parameters 7 to 11 are the old values; a non-null old key adds parameter 12,
	        // matching the statement selected by the key, for 11 or 12 parameters in all.
	        prep.setObject(parmIndex++, image.uRL, mapping.getJDBCTypeFor("String"));
	        prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
	        prep.setObject(parmIndex++, image.header, mapping.getJDBCTypeFor("String"));
	        prep.setObject(parmIndex++, image.passToken, mapping.getJDBCTypeFor("String"));
	        if(image.fKApplicationInstalledApplicationsObjId != null)
	        {
	           prep.setObject(parmIndex++, image.fKApplicationInstalledApplicationsObjId, mapping.getJDBCTypeFor("Long"));
	        }

	        // The number of rows changed tells whether the optimistic check passed.
	        int n = prep.executeUpdate();
	
	        // Zero rows means the row was changed or removed since this object last wrote it;
	        // local fields and images are rolled back to the transaction image and the caller gets
	        // an UpdateException.
	        if (n == 0) 
	       	{
	
	            rollback(true);
	            throw new UpdateException( "InstalledApps modified by other user!", this);
	        }
	        // Only after a successful write do the new values become the old values for the next
	        // update.
	        updateDBImage();
	        dirty = false;
	        stored = true ;
	
	        // Registers with the transaction the first time this object writes in it, so commit
	        // and rollback reach it later.
	        if (provider instanceof AtomicDBTransaction && !participatingInTransaction) 
	       	{
	            ((AtomicDBTransaction) provider).addListener(this);
	            participatingInTransaction = true;
	        }
		} 
		catch (Exception e)
		{
			// Framework exceptions such as UpdateException are rethrown without logging; other
			// failures are logged and then rethrown.
			if (!(e instanceof JSQLException))
			{
	            Log.error( e.getMessage());
			}

			throw e ;
		}
		finally 
		{
            // The connection goes back to the provider whether or not the update succeeded.
            provider.returnConnection(dbc);
        }

    }

    /**
     * Inserts a row with the current values; stored is set up front and reset to false on every
     * failure path, so a failed insert is retried as an insert later.
     */
    private void insert() throws Exception 
	{

        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();

		// Set before the write so that the images taken by updateDBImage below record the object
		// as stored.
		stored = true ;

        DBConnection dbc;
        try
        {
            // Same connection choice as update(): the transaction's connection when there is one,
            // otherwise a plain connection.
            if (provider instanceof AtomicDBTransaction)
            {
                dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
            }
            else
            {
                dbc = provider.getConnection();
            }
        }
        catch (Exception e)
        {
            // Failing to get a connection means nothing was written, so the object goes back to
            // not stored.
            stored = false;
            throw e;
        }

		try 
		{
			// a statement with key nl.braravel.start.db.InstalledApps.insert may be contained in the dbc already.
	        PreparedStatement prep = dbc.getPreparedStatement("nl.braravel.start.db.InstalledApps.insert");
	
	        // if the statement wasn't there yet, we'll have to prepare the statement first
	        if (prep == null)
	        {
	        	// Column order here fixes the parameter positions 1 to 6 bound below.
	        	StringBuffer sql = new StringBuffer("INSERT INTO ");
	            sql.append(provider.getPrefix());
	            sql.append(pmd.getTableName(provider));
	            sql.append(" ( ");
	            sql.append(pmd.getFieldName("objId",provider));
	            sql.append(", ");
	            sql.append(pmd.getFieldName("URL",provider));
	            sql.append(", ");
	            sql.append(pmd.getFieldName("Description",provider));
	            sql.append(", ");
	            sql.append(pmd.getFieldName("Header",provider));
	            sql.append(", ");
	            sql.append(pmd.getFieldName("PassToken",provider));
	            sql.append(", ");
	            sql.append(pmd.getFieldName("FK_Application_InstalledApplications_objId",provider));
	            sql.append(
	            	") VALUES (?,?,?,?,?,?)");
	
	            // Cached on the connection under a single key, since the insert SQL never varies.
	            prep = dbc.getPreparedStatement("nl.braravel.start.db.InstalledApps.insert", sql.toString());
	
	        }
			// for insertions always the current values must be stored
	        prep.setObject(1, new Long(objId), mapping.getJDBCTypeFor("long"));
	        // The same values and JDBC types as the SET part of update(); a null key is bound with
	        // setNull at position 6.
	        prep.setObject(2, uRL, mapping.getJDBCTypeFor("String"));
	        prep.setObject(3, description, mapping.getJDBCTypeFor("String"));
	        prep.setObject(4, header, mapping.getJDBCTypeFor("String"));
	        prep.setObject(5, passToken, mapping.getJDBCTypeFor("String"));
	        if(fKApplicationInstalledApplicationsObjId == null)
	        {
	           prep.setNull(6, mapping.getJDBCTypeFor("Long"));
	        }
	        else
	        {
	           prep.setObject(6, fKApplicationInstalledApplicationsObjId, mapping.getJDBCTypeFor("Long"));
	        }
	
	        // The update count is not checked; a failed insert shows up as an exception.
	        prep.executeUpdate();
		    // The inserted values become the old values that the first later UPDATE matches
		    // against.
		    updateDBImage();
	        dirty = false;
	        // Registers the newly stored object with the persistence manager's cache.
	        DBPersistenceManager.cache(this);


        	// As in update(), registration with the transaction happens only once.
        	if (provider instanceof AtomicDBTransaction && !participatingInTransaction) 
        	{
	            ((AtomicDBTransaction) provider).addListener(this);
	            participatingInTransaction = true;
        	}
		} 
		catch (CreateException e) 
		{
			// CreateException is rethrown without logging; every other failure is logged first.
			stored = false ;
			throw e ;
		} 
		catch (Exception e) 
		{
			stored = false ;
            Log.error( e.getMessage());
			throw e ;
        }  
		finally 
		{
            // Returned in every case, including when the insert failed.
            provider.returnConnection(dbc);
        }
   	}

    /**
     * Called before a value changes: validates that the current
     * transaction is active and takes a DB image of a stored object
     * that has none yet.
     */
    public void preSet() throws Exception 
	{
        if (underConstruction)
        {
            return;
        }
        // Throws if the provider is a transaction that isn't active, before anything changes.
        validateProvider() ;
        // A loaded object has no image until its first change, so the values read from the
        // database are snapshotted here before a field is overwritten.
        if(currentDBImage == null && stored)
        {
            updateDBImage() ;
        }
        // Marks the object changed even if the following assignment is skipped, as happens in
        // set(bean).
        dirty=true ;
    }

    /**
     * Refuses changes while an AtomicDBTransaction is set but not started; plain providers always
     * pass.
     */
    private void validateProvider() throws Exception 
	{
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction &&
            !((AtomicDBTransaction) provider).isActive())
        {
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }

    /**
     * Unforced form: fills the transaction image only if there is none yet.
     */
    protected void updateTransactionImage() throws Exception 
	{
        updateTransactionImage(false);
    }

    /**
     * Copies the current DB image into the transaction image, which
     * is used to roll back the object when the transaction fails.
     */
    protected void updateTransactionImage(boolean forse) throws Exception 
	{
        // Does nothing unless the provider is an AtomicDBTransaction; with force the existing
        // image is overwritten, which commit uses to move the rollback point forward.
        ConnectionProvider provider = getConnectionProvider();
        if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
        {
            if (transactionImage == null)
            {
                transactionImage = new TransactionImage();
            }
            if(transactionImage.dbImage == null)
            {
                transactionImage.dbImage = new DBImage();
            }
            // Copies field by field from currentDBImage, so that image must already exist; calls
            // from updateDBImage and commit after a write meet this.
            transactionImage.dbImage.objId = currentDBImage.objId;
            transactionImage.dbImage.uRL = currentDBImage.uRL;
            transactionImage.dbImage.description = currentDBImage.description;
            transactionImage.dbImage.header = currentDBImage.header;
            transactionImage.dbImage.passToken = currentDBImage.passToken;
            transactionImage.dbImage.fKApplicationInstalledApplicationsObjId = currentDBImage.fKApplicationInstalledApplicationsObjId;
            // Stored and deleted are kept too, so rollback can return the object to its state at
            // the start of the transaction.
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    /**
     * Called by the transaction on failure and by update() on a failed optimistic check; with
     * includeBOFields true the attribute fields are reset as well as the DB image.
     */
    public void rollback(boolean includeBOFields) throws Exception 
	{
		// Cached relations may reflect changes being undone, so they are dropped first.
		if (relationalCache !=null) 
		{
			relationalCache.clear();
		}

        updateDefered = false ;
        // An object that never wrote inside a transaction has no image, and rollback leaves the
        // rest of its state as it is.
        if (transactionImage == null)
            return;

        // Resets the old values so the next UPDATE matches the row as it stood before the
        // transaction.
        currentDBImage.objId = transactionImage.dbImage.objId;
        currentDBImage.uRL = transactionImage.dbImage.uRL;
        currentDBImage.description = transactionImage.dbImage.description;
        currentDBImage.header = transactionImage.dbImage.header;
        currentDBImage.passToken = transactionImage.dbImage.passToken;
        currentDBImage.fKApplicationInstalledApplicationsObjId = transactionImage.dbImage.fKApplicationInstalledApplicationsObjId;

        // With false, the in-memory values the caller set are kept and only the persistence
        // bookkeeping is reset.
        if (includeBOFields)
        {
            objId = transactionImage.dbImage.objId;
            uRL = transactionImage.dbImage.uRL;
            description = transactionImage.dbImage.description;
            header = transactionImage.dbImage.header;
            passToken = transactionImage.dbImage.passToken;
            fKApplicationInstalledApplicationsObjId = transactionImage.dbImage.fKApplicationInstalledApplicationsObjId;

        }

        // After rollback the object is again in its pre-transaction persistence state; a new
        // object's insert is undone in this sense.
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        // The next write in a new transaction will register the object again.
        participatingInTransaction = false;


        // Objects that count as not stored after rollback are removed from the persistence
        // manager's cache.
        if (!stored) 
		{
            DBPersistenceManager.removeFromCache(this);
        }
    }

    /**
     * Called by the transaction after a successful commit.
     */
    public void commit() throws Exception 
	{
        // A deleted object leaves the cache; otherwise the committed DB image becomes the new
        // point rollback returns to.
        if (deleted) 
		{
            DBPersistenceManager.removeFromCache(this);
        } 
		else 
		{
            updateTransactionImage(true);
        }
        // Both flags are cleared so that the next transaction registers and defers this object
        // afresh.
        participatingInTransaction = false;
		updateDefered = false ;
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

	/**
	 * Returns true when the write should wait for the transaction, registering the object with it
	 * at most once.
	 */
	protected boolean deferUpdate() throws Exception 
	{
		// With deferral disabled in the configuration every change is saved at once.
		if (!deferUpdates)
		{
			return false;
		}
		if (!updateDefered)
		{
			ConnectionProvider provider = getConnectionProvider();
			// Only a transaction can take a deferred update; with a plain provider the flag stays
			// false and autoUpdate saves right away.
			if (provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction)provider).setDeferedForUpdate( this );
				updateDefered = true;
			}
		}
		// Stays true until save, commit or rollback clears it, so later changes in the same
		// transaction are also deferred.
		return updateDefered;
	}


	/**
	 * Tells whether a key exists, even when it maps to null.
	 */
	protected boolean isCachedRelation(String relation)
	{
		return (relationalCache == null) ? false : relationalCache.containsKey(relation);
	}

	/**
	 * Returns the object passed in, so callers can cache and return in one expression.
	 */
	public Object addCachedRelationObject(String relation, Object object)
    {
		// With caching off nothing is stored, which makes every relation getter query again.
		if (!cacheRelations)
		{
			return object;
		}
		// The map is created on first use, and again after refreshData sets it to null.
		if (relationalCache == null)
		{
			relationalCache = new HashMap();
		}

		//NB: fix ArrayList, else changes by clients could change our cache!
		if (object instanceof ArrayListImpl)
		{
			((ArrayListImpl) object).fixate();
		}
		// A later put for the same relation replaces the earlier entry.
		relationalCache.put(relation, object);
		return object;
	}

	/**
	 * Returns null when the map is absent, the key is missing, or the cached single object is
	 * deleted.
	 */
	protected Object getCachedRelationObject(String relation)
	{
		if (relationalCache == null)
		{
			return null;
		}
		Object o = relationalCache.get(relation);

		// A cached object that has since been deleted is reported as null, without removing the
		// entry.
		if(o instanceof BusinessObject_Impl)
		{
		    return ((BusinessObject_Impl) o).isDeleted() ? null : o;
		}
		if(o instanceof ArrayListImpl)
		{
			// Works on a copy, so removing deleted items leaves the cached list as it is.
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();

			// Walks the copy and drops deleted objects; each item is cast to BusinessObject_Impl.
			for( int x=0; x < list.size(); x++ )
			{
				if( ((BusinessObject_Impl) list.get(x)).isDeleted() )
				{
					// Stepping x back after a removal rechecks the same index: for [a, deleted b,
					// c], b is removed at x = 1, x becomes 0, and the next pass checks c at index
					// 1.
					list.remove(x--);
				}
			}
			return list;
		}

		return o;
	}

	/**
	 * Drops one cached relation so its next lookup reads the database; a missing map or key is
	 * ignored.
	 */
	public void clearCachedRelation(String relation)
	{
		if (relationalCache != null)
		{
			relationalCache.remove(relation);
		}
	}

    ///////////////////////////////////////////////////////////
    //
    // Inner classes
    //
    ///////////////////////////////////////////////////////////

    /**
     * A copy of the values last written to the database, used for
     * optimistic locking and rollback.
     */
    private static final class DBImage implements Serializable
    {
        /**
         * The same six values as the attribute fields, in the same column order as the SQL.
         */
        private long objId;
        private String uRL;
        private String description;
        private String header;
        private String passToken;
        private Long fKApplicationInstalledApplicationsObjId;

    }

    /**
     * Snapshot used by rollback: the DB image plus the stored and deleted flags as they were when
     * this object first wrote inside the transaction or at the last commit.
     */
    private static final class TransactionImage implements Serializable
    {
        /**
         * Filled field by field from currentDBImage, so it never shares that image's object.
         */
        private DBImage dbImage;
        /**
         * Restored into the object's own flags by rollback.
         */
        boolean stored, deleted;

    }


}
