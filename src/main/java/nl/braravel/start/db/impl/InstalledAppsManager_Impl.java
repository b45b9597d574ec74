package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.InstalledAppsDataBean;
import nl.braravel.start.db.InstalledAppsManager;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.Cache;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.RemoveException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.ListIteratorImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Manager for InstalledApps_Impl
 */
public class InstalledAppsManager_Impl extends BusinessObjectManager implements InstalledAppsManager {
    // Application this Component belongs to
    private static final String APPLICATION = "start";
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();
    private static PersistenceMetaData pmd = PersistenceMetaDataInstalledApps.getInstance();
    
    //
    // The Static "Factory Method" for this Manager
    //
    
    /**
     * Manager instances, one per DBData
     */
    private static Hashtable instances = new Hashtable();
    private DBData dbd;
    //
    // The Constructor  
    //
    /**
     * InstalledAppsManager Constructor, can only be called by itself
     * through getInstance()
     */
    private InstalledAppsManager_Impl(DBData dbd) {
        this.dbd = dbd;
    }
    
    /**
     * Get the Singleton instance of InstalledAppsManager
     * @return The Singleton instance of this Manager
     */
    public static InstalledAppsManager getInstance() {
        // Uses the default DBData of the "start" application.
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }
    
    /**
     * Get the Singleton instance of InstalledAppsManager
     * @return The Singleton instance of this Manager
     */
    public static InstalledAppsManager getInstance(DBData dbd) {
        // A null DBData is rejected before lookup, because Hashtable does not accept null keys.
        if (dbd == null) {
            throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
        }
        // There is one manager per DBData, looked up through the DBData's equals and hashCode.
        InstalledAppsManager_Impl inst = (InstalledAppsManager_Impl) instances.get(dbd);
        if (inst == null) {
            inst = new InstalledAppsManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData() {
        return dbd;
    }
    
    /**
     * Creates a new InstalledApps_Impl. The object is made persistent at once<br>
     * with the values provided by the UserDataBean.
     * @param The UserDataBean for this business object.
     */
    @Override
    public InstalledApps create(InstalledAppsDataBean bean) throws Exception {
        InstalledApps_Impl impl = new InstalledApps_Impl(dbd, bean);
        // assureStorage persists the object at once, so the row exists before create returns.
        impl.assureStorage();
        return impl;
    } // create
    
    //
    //-- Create-method
    //
    /**
     * Creates a new InstalledApps_Impl. The object is made persistent at once.
     * (Only possible if InstalledApps_Impl has a generated PK or no PK)<br>
     */
    @Override
    public InstalledApps create() throws Exception {
        InstalledApps_Impl obj = null;
        
        obj = new InstalledApps_Impl(dbd);
        obj.assureStorage();
        return obj;
    } // create
    
    private Long getPK(ResultSet rs) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        
        // getLong returns 0 for SQL NULL, so a row without a key yields 0.
        Long inst = new Long(rs.getLong(pmd.getFieldName("objId", provider)));
        return inst;
    }
    
    
    // Stores a new InstalledApps_Impl with the values of the given bean
    @Override
    public void add(InstalledAppsDataBean inst) throws Exception {
        InstalledApps_Impl impl = new InstalledApps_Impl(dbd, inst);
        // Same as create(bean) but the new object is not returned.
        impl.assureStorage();
    }

    /**
     * Remove a InstalledApps_Impl from the database
     * @param _objId
     */
    public void removeByPrimaryKey(Long _objId) throws Exception {
        // A null key fails on unboxing here, unlike findByPrimaryKey(Long), which returns null for
        // it.
        removeByPrimaryKey(_objId.longValue());
    } // removeByPrimaryKey()
    
    //
    // The remove method
    //
    /** Remove a InstalledApps_Impl from the database by its key.
     * @param _objId The key attribute
     */
    @Override
    public void removeByPrimaryKey(long _objId) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        
        // look up the cached object, if present
        InstalledApps cachedObject = getCachedObjectByPrimaryKey(_objId);
        DBConnection dbc;
        
        // Inside an AtomicDBTransaction the connection is taken for this object, which is null
        // when it is not cached. Otherwise a plain connection from the provider is used.
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        } else {
            dbc = provider.getConnection();
        }
        
        String pskey = "nl.braravel.start.db.InstalledApps.removeByPrimaryKey";
        try {
            // Prepared statements are kept per connection under pskey. The SQL is built only the
            // first time, so each distinct SQL text needs its own key string.
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep==null) {
                StringBuffer sqlBuffer = new StringBuffer(100);
                sqlBuffer
                .append(" DELETE FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider))
                .append(" WHERE ")
                .append(pmd.getFieldName("objId", provider)).append("=?");
                
                prep = dbc.getPreparedStatement(pskey, sqlBuffer.toString());
            }
            // JDBC parameters are numbered from 1.
            int i = 1;
            prep.setLong(i++, _objId);
            
            /* execute delete */
            int x = prep.executeUpdate();
            // Zero affected rows means no row had this key. This is reported as RemoveException,
            // not as a silent no-op.
            if(x==0) {
                throw new RemoveException("Key not found");
            }
            // remove this object from cache
            if (cachedObject != null) {
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        } catch (SQLException e) {
            // Casting to Object keeps this instanceof test compiling whatever the relation between
            // JSQLException and SQLException. Either way the exception is rethrown.
            if (!((Object) e instanceof JSQLException)) { // do not log exception if it was
                Log.error(e.getMessage()); // called with a wrong primarykey, else log exception
            }
            throw e;
        } finally {
            // The connection goes back to the provider on every path, including "Key not found".
            provider.returnConnection(dbc);
        }
    } // removeByPrimaryKey()
    
    /**
     * Find InstalledApps_Impl by primary key
     * @return The InstalledApps_Impl or null if the key is null
     */
    @Override
    public InstalledApps findByPrimaryKey(Long _objId) throws Exception {
        if (_objId == null) {
            return null;
        } else {
            return findByPrimaryKey(_objId.longValue());
        }
    } // findByPrimaryKey()
    
    //
    // The key get method
    //
    /**
     * All Finder methods can call this method.
     * @param _objId The key attribute
     * @return The InstalledApps object, or null if the key is 0
     */
    @Override
    public InstalledApps findByPrimaryKey(long _objId) throws Exception {
        // Key 0 is treated as no key: it returns null without touching the cache or the database.
        if (_objId == 0) {
            return null;
        }
        
        // See if there is an object in the cache
        InstalledApps installedApps = getCachedObjectByPrimaryKey(_objId);
        if (installedApps != null) {    // This object was cached, return the object
            return installedApps;
        }
        
        ResultSet rs = null;
        try {
            // An unknown non-zero key makes getResultSet throw FinderException, so this method
            // throws instead of returning null. Only 0 and a null Long give null.
            rs = getResultSet(_objId);      // Get a ResultSet containing the object
            return (InstalledApps) getBusinessObject(rs);
        } finally {
            // Errors from closing are only logged. They do not replace the returned object or an
            // exception already in flight.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    Log.error(e.getMessage());
                }
            }
        }
    } // findByPrimaryKey()
    
    
    //
    // Get a ResultSet containg the object with key = _objId
    //
    /**
     * All Finder methods can call this method.<br>
     * If you decide to call this method yourself, you must close the
     * ResultSet after use.
     * @param _objId The key attribute
     * @return The resultset for the specified key, or null if the key is null
     */
    public ResultSet getResultSet(Long _objId) throws Exception {
        if (_objId == null) {
            return null;
        } else {
            return getResultSet(_objId.longValue());
        }
    } // getResultSet()
    
    public ResultSet getResultSet(long _objId) throws Exception {
        ResultSet rs = null;
        String pskey = "nl.braravel.start.db.InstalledApps.findByPrimaryKey1";
        InstalledApps inst = null;
        
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        
        try {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep==null) {
                StringBuffer sqlBuffer = new StringBuffer(100);
                // select whole object
                sqlBuffer
                .append(" SELECT * ")
                .append(" FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider))
                .append(" WHERE ")
                .append(pmd.getFieldName("objId", provider)).append("=?");
                
                prep = dbc.getPreparedStatement(pskey, sqlBuffer.toString());
            }
            int i = 1;
            
            prep.setLong(i++, _objId);
            /* execute query */
            
            prep.executeQuery();
            
            rs = prep.getResultSet();
            
            // check if we have a result
            if (!rs.next()) {
                rs.close();
                throw new FinderException("Key not found");
            }
            
        } catch (SQLException e) {
            if (!((Object) e instanceof JSQLException)) { // do not log exception if it was
                Log.error(e.getMessage()); // called with a wrong primarykey, else log exception
            }
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
        // The cursor is already on the first row because of the next() call above. Callers read
        // that row directly and must not call next() first. The caller owns the ResultSet and must
        // close it.
        return rs;
    } // getResultSet()
    
    /**
     * Get the cached object if it is cached.
     */
    public InstalledApps getCachedObjectByPrimaryKey(long _objId) throws Exception {
        Cache cache = DBPersistenceManager.getCache();
        if (cache == null) {
            return null;
        } // Caching disabled
        
        // The cache key joins the fixed prefix, dbd.getDBId() and the key with no separator. For
        // DB id "A" and key 42 it is "1757473677_A42". getBusinessObject builds the same form, so
        // both places must change together.
        Object o = cache.get(new String("1757473677_" + dbd.getDBId() + _objId));
        return (InstalledApps) o;
    } // getCachedObjectByPrimaryKey()
    
    // ** Get a connection provider
    public ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }
    
    // ** Get the PersistenceMetaData object
    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }
    
    /**
     * Perform a direct update on the InstalledApps_Impl table. Caching will
     * not work properly if this method is used
     * @param setClause The sql SET
     * @param whereClause The sql WHERE
     * @return Number of updated rows
     */
    @Override
    public int generalUpdate(String setClause, String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        
        try {
            // setClause and whereClause are translated together with " WHERE " between them, so
            // whereClause must hold a condition. Cached objects do not see the change.
            String update = new StringBuilder()
            .append("UPDATE ")
            .append(provider.getPrefix()).append(pmd.getTableName(provider))
            .append(" SET ")
            .append(QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider))
            .toString();
            
            return dbc.executeUpdate(update);
            
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    } // generalUpdate()
    
    /** Perform a direct delete on the InstalledApps_Impl table. Caching will
     * not work properly if this method is used
     * @param whereClause The sql WHERE.
     * @return Number of deleted rows.
     */
    @Override
    public int generalDelete(String whereClause) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        
        try {
            // Every row matching the translated whereClause is deleted, and the count is returned.
            String delete = new StringBuilder()
            .append("DELETE FROM ")
            .append(provider.getPrefix()).append(pmd.getTableName(provider))
            .append(" WHERE ")
            .append(QueryTranslator.translateObjectQuery(whereClause, pmd, provider))
            .toString();
            
            return dbc.executeUpdate(delete);
            
        } catch (SQLException e) {
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    } // generalDelete()
    
    /**
     * Compose and execute a query against InstalledApps_Impl. Only one
     * object will be retrieved.
     * @param query The query, without the SELECT clause.
     * @return The first object found for this query
     */
    @Override
    public InstalledApps getFirstObject(Query query) throws Exception {
        // A null query is replaced with a fresh one, which returns the first row with no
        // condition.
        if (query == null) {
            query = QueryFactory.create();
        }
        // The caller's limit is saved so it can be restored in finally. The query object passed in
        // is left as it was, even when execution throws.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try {
            // The short code picks the result shape, and each cast must match it. 0 gives one
            // object, -1 a Collection, -2 a ListIterator, -3 a Document, -4 a DocumentFragment and
            // -5 an ArrayList of fragments.
            return (InstalledApps) ((QueryImplementation) query).execute(this, (short) 0);
        } catch (Exception e) {
            throw e;
        } finally {
            query.setMaxObjects(prevMax);
        }
    } // getFirstObject()
    
    /**
     * Compose and execute a query against InstalledApps_Impl.
     * @param query The query, without the SELECT clause.
     * @return Resulting collection of objects
     */
    @Override
    public Collection getCollection(Query query) throws Exception {
        if (query == null) {
            // A null query is replaced with a default one built for this manager.
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Collection) queryImpl.execute(this, (short) -1);
    } // getCollection()
    
    /** Compose and execute a query against InstalledApps_Impl. Return a ListIterator which
     * points to the first object
     * @param query The query, without the SELECT clause.
     * @return Resulting ListIterator of objects
     */
    public ListIterator getListIterator(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ListIterator) queryImpl.execute(this, (short) -2);
    } // getListIterator()
    
    /** Compose and execute a query against InstalledApps_Impl.
     * @param query The query, without the SELECT clause.
     * @return DOM Document with resulting objects as <code>installedapps</code>
     *         Element Instances in Document
     */
    @Override
    public Document getDocument(Query query) throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (Document) queryImpl.execute(this, (short) -3);
    } // getDocument()
    
    /** Compose and execute a query against InstalledApps_Impl.
     * @param query The query, without the SELECT clause.
     * @return DOM DocumentFragment. Each resulting objects as <code>installedapps</code>
     *         Element Instances are children of the DocumentFragment Object
     */
    @Override
    public DocumentFragment getDocumentFragment(Query query)
    throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (DocumentFragment) queryImpl.execute(this,
        (short) -4);
    } // getDocumentFragment()
    
    /** Compose and execute a query against InstalledApps_Impl.
     * @param query The query, without the SELECT clause.
     * @return ArrayList with DocumentFragment Objects in the list.
     *         Each ArrayList Object contains a DocumentFragment
     *         with a single Element per <code>installedapps</code>
     */
    @Override
    public ArrayList getDocumentFragmentArrayList(Query query)
    throws Exception {
        if (query == null) {
            query = QueryFactory.create(this, null, null, 1000);
        }
        
        QueryImplementation queryImpl = (QueryImplementation) query;
        return (ArrayList) queryImpl.execute(this,
        (short) -5);
    } // getDocumentFragmentArrayList()
    
    // I return an ArrayList based on a resultset
    protected Collection getCollection(ResultSet rs) throws Exception {
        ArrayListImpl impl = new ArrayListImpl();
        // Every remaining row becomes a business object, with cached instances reused, so this
        // consumes the ResultSet.
        while (rs.next()) {
            impl.add(this.getBusinessObject(rs));
        } // while
        return (Collection) impl;
    } // getCollection()
    
    // I return a filled DOM Document based on a resultset
    protected Document getDocument(ResultSet resultSet) throws Exception {
        // The document root is a "data" element, and each row is appended beneath it as an
        // installedapps element.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    } // getDocument()
    
    // I return a filled DOM DocumentFragment based on a resultset
    protected DocumentFragment getDocumentFragment(ResultSet resultSet)
    throws Exception {
        // The fragment belongs to a new "data" document, but rows are added to the fragment, not
        // to that document's root.
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment =
        document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment,
        getConnectionProvider());
        return documentFragment;
    } // getDocumentFragment()
    
    // I return an ArrayList containing a DocumentFragment per row
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet)
    throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // All fragments share one owner document, and each fragment holds exactly one
        // installedapps element for one row.
        Document document = domImplementation.createDocument("", "data", null);
        ArrayListImpl impl = new ArrayListImpl();
        while (resultSet.next()) {
            DocumentFragment documentFragment =
            document.createDocumentFragment();
            Node rec =
            documentFragment.appendChild(document.createElement("installedapps"));
            InstalledAppsManager_Impl.addBOFieldsToElement(resultSet, rec, provider);
            impl.add(documentFragment);
        } // while
        return (ArrayList) impl;
    } // getDocumentFragmentArrayList()
    
    // I return a ListIterator based on a resultset
    protected ListIterator getListIterator(ResultSet rs) throws Exception {
        ListIteratorImpl impl = new ListIteratorImpl();
        
        while (rs.next()) {
            impl.add(getBusinessObject(rs));
        } // while
        // The pointer is reset after filling so iteration starts at the first element.
        impl.pointer = 0;
        return (ListIterator) impl;
    } // getListIterator()
    
    protected Object getBusinessObject(ResultSet rs) throws Exception {
        // See if we have a cache entry, if so, we are done
        Cache cache = DBPersistenceManager.getCache();
        if (cache != null) { // Caching enabled
            ConnectionProvider provider = getConnectionProvider();
            // The key column is read through getObject and turned into text. This must give the
            // same digits as the long used in getCachedObjectByPrimaryKey, or a cached object is
            // never found here.
            Object o = cache.get(new String("1757473677_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("objId", provider))));
            if (o != null) {
                return o;
            }
        }
        
        // A freshly built object is put into the cache, and the value returned by cache() is what
        // the caller gets.
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }
    
    private Object createBusinessObject(ResultSet rs) throws Exception {
        return new InstalledApps_Impl(dbd, rs);
    } // createBusinessObject() 
    
    // I collect InstalledApps_Impl objects and write them into the DOM Node
    private void collectResultElements
    (ResultSet rs, Node root, ConnectionProvider provider)
    throws Exception {
        Node rec;
        
        Document doc = root.getOwnerDocument();
        while (rs.next()) {
            rec = root.appendChild(doc
            .createElement("installedapps"));
            addBOFieldsToElement(rs, rec, provider);
        } // while
    } // collectResultElements()
    
    // I add all the fields of the given ResultSet to the Parent
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider)
    throws Exception {
        provider.getDBMapping();
        Document doc = rec.getOwnerDocument();
        Object o = null;
        String s = null;
        
        
        // Columns that are null, or empty after trimming, get no element at all. Key values become
        // plain text nodes, while string columns go into CDATA sections so markup characters
        // survive.
        if(((o = rs.getObject(pmd.getFieldName("objId", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0)) {
            rec.appendChild(doc.createElement("objid"))
            .appendChild(doc.createTextNode(s));
        }
        if(((s = rs.getString(pmd.getFieldName("URL", provider))) != null) && ((s = s.trim()).length() > 0)) {
            rec.appendChild(doc.createElement("url"))
            .appendChild(doc.createCDATASection(s));
        }
        if(((s = rs.getString(pmd.getFieldName("Description", provider))) != null) && ((s = s.trim()).length() > 0)) {
            rec.appendChild(doc.createElement("description"))
            .appendChild(doc.createCDATASection(s));
        }
        if(((s = rs.getString(pmd.getFieldName("Header", provider))) != null) && ((s = s.trim()).length() > 0)) {
            rec.appendChild(doc.createElement("header"))
            .appendChild(doc.createCDATASection(s));
        }
        if(((s = rs.getString(pmd.getFieldName("PassToken", provider))) != null) && ((s = s.trim()).length() > 0)) {
            rec.appendChild(doc.createElement("passtoken"))
            .appendChild(doc.createCDATASection(s));
        }
        if(((o = rs.getObject(pmd.getFieldName("FK_Application_InstalledApplications_objId", provider))) != null) && ((s = String.valueOf(o).trim()).length() > 0)) {
            rec.appendChild(doc.createElement("fk_application_installedapplications_objid"))
            .appendChild(doc.createTextNode(s));
        }
    } // addBOFieldsToElement()
    
    //
    // Vegas methods
    //
    
    /**
     * vegas. Return an ExecutableQuery object for applications built with Vegas.
     */
    public ExecutableQuery getExecutableQuery() {
        return QueryFactory.create(this);
    } // getExecutableQuery()
    
    /**
     * The same array is handed to every caller, so changing it affects all of them.
     */
    static final String[] keys =
    { "objId" };
    public String[] getKeyNames() {
        return keys;
    } // getKeyNames()
    
    /**
     * Only these four fields are described. objId is exposed through getKeyNames, getNameField and
     * getDescriptionField instead.
     */
    static final AttributeMeta[] attributes = {
        new FieldMetaImpl(
        "uRL", /* name */
        "txt-u-rl", /* TextKey */
        "txt-u-rl-short", /* ShortTextKey */
        "txt-u-rl-description", /* DescriptionTextKey */
        "text", /* ObjType */
        String.class, /* For cast */
        255, /* maximum characters */
        0, /* scale */
        null, /* defaultvalue */
        "false", /* sortable */
        "false", /* searchable*/
        "false", /* rangeSearchable */
        "mixed", /* entrymode */
        false, /* filter */
        false, /* isKey */
        null, /* Ends in */
        null /* Classtype */
        ),
        new FieldMetaImpl(
        "description", /* name */
        "txt-description", /* TextKey */
        "txt-description-short", /* ShortTextKey */
        "txt-description-description", /* DescriptionTextKey */
        "text", /* ObjType */
        String.class, /* For cast */
        50, /* maximum characters */
        0, /* scale */
        null, /* defaultvalue */
        "false", /* sortable */
        "false", /* searchable*/
        "false", /* rangeSearchable */
        "mixed", /* entrymode */
        false, /* filter */
        false, /* isKey */
        null, /* Ends in */
        null /* Classtype */
        ),
        new FieldMetaImpl(
        "header", /* name */
        "txt-header", /* TextKey */
        "txt-header-short", /* ShortTextKey */
        "txt-header-description", /* DescriptionTextKey */
        "text", /* ObjType */
        String.class, /* For cast */
        6, /* maximum characters */
        0, /* scale */
        null, /* defaultvalue */
        "false", /* sortable */
        "false", /* searchable*/
        "false", /* rangeSearchable */
        "mixed", /* entrymode */
        false, /* filter */
        false, /* isKey */
        null, /* Ends in */
        null /* Classtype */
        ),
        new FieldMetaImpl(
        "passToken", /* name */
        "txt-pass-token", /* TextKey */
        "txt-pass-token-short", /* ShortTextKey */
        "txt-pass-token-description", /* DescriptionTextKey */
        "text", /* ObjType */
        String.class, /* For cast */
        5, /* maximum characters */
        0, /* scale */
        "true", /* defaultvalue */
        "false", /* sortable */
        "false", /* searchable*/
        "false", /* rangeSearchable */
        "mixed", /* entrymode */
        false, /* filter */
        false, /* isKey */
        null, /* Ends in */
        null /* Classtype */
        )
    };
    
    public AttributeMeta[] getAttributes() {
        return attributes;
    } // getAttributes()
    
    public Class getClassType() {
        return InstalledApps.class;
    }
    
    // The name attribute for this class
    public String getNameField() {
        return "objId";
    }
    // The description attribute for this class
    public String getDescriptionField() {
        return "objId";
    }
    public String getTextKey() {
        return "txt-installed-apps";
    }
    public String getTextKeyShort() {
        return "txt-installed-apps-short";
    }
    public String getTextKeyDescription() {
        return "txt-installed-apps-description";
    }
    
    /**
     * The match is exact and case-sensitive against the names in attributes. For example
     * getAttribute("uRL") finds the first entry, but "URL", the name used for column lookup,
     * returns null.
     */
    public AttributeMeta getAttribute(String name) {
        if (attributes == null || name == null) {
            return null;
        } /* Shortcut */
        for (int i = 0; i < attributes.length; i++) {
            if (name.equals(attributes[i].getName())) {
                return attributes[i];
            }
        }
        return null;
    } // getAttribute()
} // InstalledAppsManager_Impl
