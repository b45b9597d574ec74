/*
 * Creates, finds, removes and lists SubmittedJob rows keyed by a long job number, keeping one
 * manager per DBData in a static table. Lookups by key check the DBPersistenceManager cache first,
 * then run a cached prepared statement. getBusinessObject builds and caches an object from the
 * current row, or reuses the cached one, so the same row maps to the same instance. Query-based
 * getters pass the query to QueryImplementation.execute with a mode code per result type. The
 * protected ResultSet overloads turn rows into collections, iterators or DOM nodes, each reading
 * from the cursor's current position onward.
 */
package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.braravel.start.db.SubmittedJob;
import nl.braravel.start.db.SubmittedJobDataBean;
import nl.braravel.start.db.SubmittedJobManager;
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
 * Manager for SubmittedJob_Impl. The long job number is the primary key.
 */
public class SubmittedJobManager_Impl extends BusinessObjectManager implements SubmittedJobManager
{
    /**
     * The name passed to DBData.getDefaultDBData when getInstance is called without a DBData.
     */
    private final static String APPLICATION = "start";
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();
    private static PersistenceMetaData pmd;

    static
    {
        // addBOFieldsToElement is static and reads pmd, so the metadata must be set at class load,
        // not per instance.
        pmd = PersistenceMetaDataSubmittedJob.getInstance();
    }

    /**
     * Keyed by DBData, so two DBData values that are equal share one manager.
     */
    private static Hashtable instances = new Hashtable();
    private DBData dbd;

    private SubmittedJobManager_Impl(DBData dbData)
    {
        dbd = dbData;
    }

    public static SubmittedJobManager getInstance()
    {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    public static SubmittedJobManager getInstance(DBData dbd)
    {
        if(dbd == null)
        { throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!"); }
        // A DBData seen before returns its existing manager; otherwise one is built and stored for
        // later calls.
        SubmittedJobManager_Impl inst = (SubmittedJobManager_Impl) instances.get(dbd);
        if(inst == null)
        {
            inst = new SubmittedJobManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData()
    {
        return dbd;
    }

    public SubmittedJob create(SubmittedJobDataBean bean) throws Exception
    {
        SubmittedJob_Impl impl = new SubmittedJob_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }

    public SubmittedJob create(long _jobNumber) throws Exception
    {

        SubmittedJob_Impl obj = new SubmittedJob_Impl(dbd, _jobNumber);
        obj.assureStorage();

        return obj;
    }

    private Long getPK(ResultSet rs) throws Exception
    {
        Long inst = null;
        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();

        // The column name comes from the metadata for "JobNumber", so a column renamed in the
        // mapping is still found.
        long v = rs.getLong(pmd.getFieldName("JobNumber", _provider));
        inst = new Long(v);

        return inst;
    }

    /**
     * Only a FinderException from the lookup leads to creation. Job number 0 returns null, as
     * findByPrimaryKey does.
     */
    public SubmittedJob findOrCreate(long _jobNumber) throws Exception
    {
        SubmittedJob obj;
        try
        {
            obj = findByPrimaryKey(_jobNumber);
        }
        catch(FinderException e)
        {
            // Reached only when getResultSet finds no row and throws FinderException; other
            // exceptions pass through to the caller.
            obj = create(_jobNumber);
        }
        return obj;
    }

    public void add(SubmittedJobDataBean inst) throws Exception
    {
        SubmittedJob_Impl impl = new SubmittedJob_Impl(dbd, inst);
        impl.assureStorage();
    }

    public void removeByPrimaryKey(Long _jobNumber)
            throws Exception
    {
        removeByPrimaryKey(_jobNumber.longValue());
    }

    public void removeByPrimaryKey(
            long _jobNumber)
            throws Exception
    {

        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();
        // The cached object is looked up before the delete, so it can be handed to the transaction
        // and evicted afterwards. It is null when the job is not cached.
        SubmittedJob cachedObject = getCachedObjectByPrimaryKey(_jobNumber);

        DBConnection dbc;
        if(_provider instanceof AtomicDBTransaction)
        {
            // Inside an AtomicDBTransaction, the transaction supplies the connection to use for
            // updating this object.
            dbc = ((AtomicDBTransaction) _provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        }
        else
        {
            dbc = _provider.getConnection();
        }

        // The key names a statement kept on the connection: the first call on a connection
        // prepares the SQL, and later calls reuse it.
        String pskey = "nl.braravel.start.db.SubmittedJob.removeByPrimaryKey";
        try
        {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if(prep == null)
            {
                prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + _provider.getPrefix() + pmd.getTableName(_provider) + " WHERE " + pmd.getFieldName("JobNumber", _provider) + "=?");
            }

            // The job number is the only parameter, bound to the "=?" in the WHERE clause.
            prep.setLong(1, _jobNumber);

            int x = prep.executeUpdate();
            // No deleted row means the key was absent, and the cache is left untouched because the
            // exception skips the eviction below.
            if(x == 0)
            { throw new RemoveException("Key not found"); }

            //remove the object from the cache
            if(cachedObject != null)
            {
                DBPersistenceManager.removeFromCache(cachedObject);
            }
        }
        catch(SQLException e)
        {
            // JSQLException instances are rethrown without logging; other SQL errors are logged
            // first. Both are rethrown.
            if(!(e instanceof JSQLException))
            { Log.error(e.getMessage()); }
            throw e;
        }
        finally
        {
            // The connection is returned on every path, including RemoveException and SQL
            // failures.
            _provider.returnConnection(dbc);
        }
    }

    public SubmittedJob findByPrimaryKey(Long _jobNumber)
            throws Exception
    {
        if(_jobNumber == null)
        { return null; }
        return findByPrimaryKey(_jobNumber.longValue());
    }

    public SubmittedJob findByPrimaryKey(
            long _jobNumber)
            throws Exception
    {
        // Job number 0 is treated as "no job" and returns null without touching the cache or the
        // database.
        if(_jobNumber == 0) return null;

        SubmittedJob submittedJob = getCachedObjectByPrimaryKey(_jobNumber);
        if(submittedJob != null) return submittedJob;

        ResultSet rs = null;
        try
        {
            rs = getResultSet(_jobNumber);
            // getResultSet already moved the cursor to the matching row, so getBusinessObject
            // reads that row without calling next.
            Object obj = getBusinessObject(rs);
            return (SubmittedJob) obj;
        }
        finally
        {
            if(rs != null)
                try
                { rs.close(); }
                catch(Exception e)
                {
                    Log.error(e.getMessage());
                }
        }
    }

    public ResultSet getResultSet(Long _jobNumber)
            throws Exception
    {
        if(_jobNumber == null)
        { return null; }
        return getResultSet(_jobNumber.longValue());
    }

    /**
     * Returns the result set already advanced to the first matching row, or throws FinderException
     * if there is none. The caller must close it.
     */
    public ResultSet getResultSet(
            long _jobNumber)
            throws Exception
    {
        ResultSet rs = null;
        // This statement key differs from the delete key, so each query gets its own prepared
        // statement on a connection.
        String pskey = "nl.braravel.start.db.SubmittedJob.findByPrimaryKey1";

        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();
        DBConnection dbc = _provider.getConnection();

        try
        {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);

            if(prep == null)
            {

                // SELECT * supplies every column, which SubmittedJob_Impl needs when it is built
                // from the row in createBusinessObject.
                prep = dbc.getPreparedStatement(pskey, " SELECT " + "*" + " " + " FROM " + _provider.getPrefix() + pmd.getTableName(_provider) + " WHERE " + pmd.getFieldName("JobNumber", _provider) + "=?");
            }

            prep.setLong(1, _jobNumber);
            prep.executeQuery();
            rs = prep.getResultSet();

            // Calling next positions the cursor on the first row, and callers rely on that; false
            // means no row matches the key.
            if(rs.next() == false)
            { throw new FinderException("Key not found"); }
        }
        catch(SQLException e)
        {
            if(!(e instanceof JSQLException))
            { Log.error(e.getMessage()); }
            throw e;
        }
        finally
        {
            _provider.returnConnection(dbc);
        }

        return rs;
    }

    public SubmittedJob getCachedObjectByPrimaryKey(
            long _jobNumber)
            throws Exception
    {

//First try to retrieve the object from the DB cache
        Cache cache = DBPersistenceManager.getCache();
        // Without a cache, this returns null and every lookup goes to the database.
        if(cache == null)
        {
            return null;
        }

        // Same key as SubmittedJob_Impl.hashCode and getBusinessObject: the prefix, the DB id and
        // the job number, with nothing between the last two.
        Object o = cache.get(new String("-1399046623_" + dbd.getDBId() + _jobNumber));
        // With DB id 7 and job 42, the key is "-1399046623_742". The cast holds because only
        // SubmittedJob objects are cached under this prefix.
        return (SubmittedJob) o;
    }

    public ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    public int generalUpdate(String setClause, String whereClause) throws Exception
    {
        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();
        DBConnection dbc = _provider.getConnection();
        try
        {
            // The set clause and the where clause are joined with " WHERE " and translated
            // together, so attribute names in both are mapped to columns through pmd. No cached
            // object is evicted here.
            String update = "UPDATE " + _provider.getPrefix() + pmd.getTableName(_provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, _provider);
            // Returns the number of rows the update changed.
            return dbc.executeUpdate(update);
        }
        catch(SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            _provider.returnConnection(dbc);
        }
    }

    public int generalDelete(String whereClause) throws Exception
    {
        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();
        DBConnection dbc = _provider.getConnection();
        try
        {
            // Only the where clause is translated; an empty clause leaves the SQL ending in "WHERE
            // ". Cached objects are not evicted, unlike with removeByPrimaryKey.
            String delete = "DELETE FROM " + _provider.getPrefix() + pmd.getTableName(_provider) + " WHERE " + QueryTranslator.translateObjectQuery(whereClause, pmd, _provider);
            return dbc.executeUpdate(delete);
        }
        catch(SQLException e)
        {
            Log.error(e.getMessage());
            throw e;
        }
        finally
        {
            _provider.returnConnection(dbc);
        }
    }

    public SubmittedJob getFirstObject(Query query) throws Exception
    {
        if(query == null)
        {
            // The default query here comes from QueryFactory.create() with no arguments, unlike
            // the other getters, which build one for this manager.
            query = QueryFactory.create();
        }
        int prevMax = query.getMaxObjects();
        // The limit is forced to 1 for this call and restored in the finally block, even on
        // failure, so the caller's query keeps its own limit.
        query.setMaxObjects(1);
        try
        {
            // Mode 0 asks for one object; the collection, iterator, document, fragment and
            // fragment-list getters pass -1 to -5 and cast the result to their own return type.
            return (SubmittedJob) ((QueryImplementation) query).execute(this, (short) 0);
        }
        catch(Exception e)
        {
            throw e;
        }

        finally
        {
            query.setMaxObjects(prevMax);
        }
    }

    public java.util.Collection getCollection(Query query) throws Exception
    {
        if(query == null)
        {
            // A null query is replaced by one QueryFactory builds for this manager.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (java.util.Collection) queryImpl.execute(this, (short) -1);

    }

    public ListIterator getListIterator(Query query) throws Exception
    {
        if(query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (ListIterator) queryImpl.execute(this, (short) -2);

    }

    public Document getDocument(Query query) throws Exception
    {
        if(query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (Document) queryImpl.execute(this, (short) -3);

    }

    public DocumentFragment getDocumentFragment(Query query) throws Exception
    {
        if(query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (DocumentFragment) queryImpl.execute(this, (short) -4);

    }

    public ArrayList getDocumentFragmentArrayList(Query query) throws Exception
    {
        if(query == null)
        {
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        return (ArrayList) queryImpl.execute(this, (short) -5);

    }

    protected java.util.Collection getCollection(ResultSet rs) throws Exception
    {
        ArrayListImpl impl = new ArrayListImpl();

        // Every row goes through getBusinessObject, so a job already cached is returned as that
        // same instance.
        while(rs.next() == true)
        {
            impl.add(getBusinessObject(rs));
        }


        return impl;
    }

    protected Document getDocument(ResultSet resultSet) throws Exception
    {
        // The result has a root element "data" with one "submittedjob" child per row.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
    {
        Document document = domImplementation.createDocument("", "data", null);
        // The fragment belongs to a new document but is not attached to it, so the "data" root is
        // not part of the result.
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
    {
        ConnectionProvider _provider = getConnectionProvider();
        // One owner document is shared by all fragments; each row gets its own fragment holding a
        // single "submittedjob" element.
        Document document = domImplementation.createDocument("", "data", null);
        ArrayListImpl impl = new ArrayListImpl();
        while(resultSet.next())
        {
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("submittedjob"));
            addBOFieldsToElement(resultSet, rec, _provider);
            impl.add(documentFragment);
        }
        return impl;
    }

    protected ListIterator getListIterator(ResultSet rs) throws Exception
    {
        ListIteratorImpl impl = new ListIteratorImpl();


        while(rs.next() == true)
        {
            impl.add(getBusinessObject(rs));
        }

        // Adding moves the pointer forward, so it is reset to make iteration start at the first
        // element.
        impl.pointer = 0; //Reset the pointer
        return impl;
    }

    protected Object getBusinessObject(ResultSet rs) throws Exception
    {
//First try to retrieve the object from the object cache
        Cache cache = DBPersistenceManager.getCache();
        if(cache != null)
        {
            ConnectionProvider _provider = getConnectionProvider();
            // The job number is read with getObject and joined as text. It must produce the same
            // digits as the long used in getCachedObjectByPrimaryKey, otherwise a cached job is
            // missed and built again.
            Object o = cache.get(new String("-1399046623_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("JobNumber", _provider))));
            if(o != null)
            {
                return o;
            }
        }
        //otherwise construct a new business object instance and cache it
        return DBPersistenceManager.cache(createBusinessObject(rs));
    }

    private Object createBusinessObject(ResultSet rs) throws Exception
    {

        return new SubmittedJob_Impl(dbd, rs);
    }

    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider _provider)
            throws Exception
    {

        Document doc = root.getOwnerDocument();
        Node rec;

        // Reading starts from the cursor's current position; a row already consumed by the caller
        // is not included.
        while(rs.next())
        {
            rec = root.appendChild(doc.createElement("submittedjob"));
            addBOFieldsToElement(rs, rec, _provider);
        }
    }

    /**
     * Parameters and RunSchedule are serialized binary columns and are not written.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider _provider) throws Exception
    {
        _provider.getDBMapping();
        String s = null;

        Document doc = rec.getOwnerDocument();
        Object o = null;

        // Null or blank values add no element. Numbers and the timestamp become text nodes, while
        // userid and locale become CDATA sections.
        if((o = rs.getObject(pmd.getFieldName("JobNumber", _provider))) != null)
            if((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("jobnumber")).appendChild(doc.createTextNode(s));
        if((o = rs.getObject(pmd.getFieldName("Type", _provider))) != null)
            if((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("type")).appendChild(doc.createTextNode(s));
        // String.valueOf on a Timestamp gives its standard form, such as "2000-01-31 12:00:00.0".
        if((o = rs.getTimestamp(pmd.getFieldName("RunTime", _provider))) != null)
            if((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("runtime")).appendChild(doc.createTextNode(s));
        if((s = rs.getString(pmd.getFieldName("UserId", _provider))) != null && (s = s.trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("userid")).appendChild(doc.createCDATASection(s));
        }
        if((s = rs.getString(pmd.getFieldName("Locale", _provider))) != null && (s = s.trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("locale")).appendChild(doc.createCDATASection(s));
        }
        if((o = rs.getObject(pmd.getFieldName("Blocked", _provider))) != null)
            if((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("blocked")).appendChild(doc.createTextNode(s));
    }

    public ExecutableQuery getExecutableQuery()
    {
        return QueryFactory.create(this);
    }


    /**
     * The only key name is the job number attribute.
     */
    static final String[] keys = new String[]
            {"jobNumber"};

    public String[] getKeyNames()
    {
        return keys;
    }


    /**
     * getAttribute finds entries by the first constructor argument, so "jobNumber" must match
     * exactly.
     */
    static final AttributeMeta[] attributes = {

            new FieldMetaImpl
                    ("jobNumber",
                            "txt-job-number", "txt-job-number-short",
                            "txt-job-number-description", "number", long.class,
                            15, 0, "0", "false", "false",
                            "false", "", true, false, null, null)
            , new FieldMetaImpl
            ("type",
                    "txt-type", "txt-type-short",
                    "txt-type-description", "number", int.class,
                    3, 0, "0", "false", "false",
                    "false", "", true, false, null, null)
            , new FieldMetaImpl
            ("parameters",
                    "txt-parameters", "txt-parameters-short",
                    "txt-parameters-description", "binary", byte[].class,
                    0, 0, null, "false", "false",
                    "false", "", false, false, null, null)
            , new FieldMetaImpl
            ("runSchedule",
                    "txt-run-schedule", "txt-run-schedule-short",
                    "txt-run-schedule-description", "binary", byte[].class,
                    0, 0, null, "false", "false",
                    "false", "", false, false, null, null)
            , new FieldMetaImpl
            ("runTime",
                    "txt-run-time", "txt-run-time-short",
                    "txt-run-time-description", "timestamp", Timestamp.class,
                    0, 0, "0000-00-00 00:00:00", "false", "false",
                    "false", "", false, false, null, null)
            , new FieldMetaImpl
            ("userId",
                    "txt-user-id", "txt-user-id-short",
                    "txt-user-id-description", "text", String.class,
                    10, 0, null, "false", "false",
                    "false", "mixed", false, false, null, null)
            , new FieldMetaImpl
            ("locale",
                    "txt-locale", "txt-locale-short",
                    "txt-locale-description", "text", String.class,
                    5, 0, "nl_NL", "false", "false",
                    "false", "mixed", false, false, null, null)
            , new FieldMetaImpl
            ("blocked",
                    "txt-blocked", "txt-blocked-short",
                    "txt-blocked-description", "boolean", boolean.class,
                    0, 0, "false", "false", "false",
                    "", "", false, false, null, null)
    };

    public nl.quarara.vegas.meta.AttributeMeta[] getAttributes()
    {
        return attributes;
    }

    public Class getClassType()
    {
        return nl.braravel.start.db.SubmittedJob.class;
    }

    public String getNameField()
    {
        return "jobNumber";
    }

    public String getDescriptionField()
    {
        return "jobNumber";
    }

    public String getTextKey()
    {
        return "txt-submitted-job";
    }

    public String getTextKeyShort()
    {
        return "txt-submitted-job-short";
    }

    public String getTextKeyDescription()
    {
        return "txt-submitted-job-description";
    }

    public nl.quarara.vegas.meta.AttributeMeta getAttribute(String name)
    {
        if(attributes == null || name == null)
        {
            return null;
        }
        for(int i = 0; i < attributes.length; i++)
        {
            // The search is case-sensitive: "jobNumber" finds the first entry, "JobNumber" finds
            // nothing and returns null.
            if(name.equals(attributes[i].getName()))
            {
                return attributes[i];
            }
        }
        return null;
    }
}
