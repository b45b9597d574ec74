/*
 * Stores and retrieves User records for one database configuration, with one manager per DBData
 * kept in a static table. Single-record operations run prepared statements that are registered on
 * the connection under fixed string keys, and they consult the shared DBPersistenceManager cache
 * before touching the database. Query-based getters pass a short code to
 * QueryImplementation.execute to pick the result form. The protected ResultSet methods turn rows
 * into cached User objects or into DOM elements. The static attribute metadata and text keys
 * describe the user fields and the installed-apps relation.
 */
package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.braravel.start.db.InstalledAppsManagerFactory;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserDataBean;
import nl.braravel.start.db.UserManager;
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
import nl.quarara.vegas.meta.impl.CollectionRelationMetaImpl;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UserManager_Impl extends BusinessObjectManager implements UserManager
{
    /**
     * Application name that getInstance() passes to DBData.getDefaultDBData to choose the default
     * database configuration.
     */
    private final static String APPLICATION = "start";
    private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    private static AttributeAccessor generalAccessor = new AttributeAccessor();
    private static boolean verbose = Log.debug();
    /**
     * Shared by every manager instance and by the static addBOFieldsToElement; it maps logical
     * field names such as "objId" to the table and column names for a given ConnectionProvider.
     */
    private static PersistenceMetaData pmd;

    static
    {
        pmd = PersistenceMetaDataUser.getInstance();
    }

    /**
     * Maps each DBData to its single manager, so lookups depend on how DBData implements equals
     * and hashCode.
     */
    private static Hashtable instances = new Hashtable();
    private DBData dbd;

    /**
     * Private, so managers are obtained only through getInstance and stay unique per DBData.
     */
    private UserManager_Impl(DBData dbData)
    {
        dbd = dbData;
    }

    public static UserManager getInstance()
    {
        return getInstance(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * A null DBData is rejected outright; otherwise the existing manager is returned, or a new one
     * is built and registered, so repeated calls with an equal DBData give the same object.
     */
    public static UserManager getInstance(DBData dbd)
    {
        if(dbd == null)
        { throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!"); }
        UserManager_Impl inst = (UserManager_Impl) instances.get(dbd);
        if(inst == null)
        {
            inst = new UserManager_Impl(dbd);
            instances.put(dbd, inst);
        }
        return inst;
    }

    public DBData getDBData()
    {
        return dbd;
    }

    /**
     * Builds a User_Impl from the bean and returns it only after assureStorage has completed
     * without throwing.
     */
    public User create(UserDataBean bean) throws Exception
    {
        User_Impl impl = new User_Impl(dbd, bean);
        impl.assureStorage();
        return impl;
    }

    public User create() throws Exception
    {

        User_Impl obj = new User_Impl(dbd);
        obj.assureStorage();

        return obj;
    }

    /**
     * Extracts from the given ResultSet (one row) the primary
     * key of the record as an instance of Long
     *
     * @param rs ResultSet (one row) sent by this manager.
     * @return Long object with primary key value.
     */
    private Long getPK(ResultSet rs) throws Exception
    {
        Long inst = null;
        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();

        long v = rs.getLong(pmd.getFieldName("objId", _provider));
        inst = new Long(v);

        return inst;
    }

    /**
     * Same steps as create(UserDataBean), but the new object is not returned.
     */
    public void add(UserDataBean inst) throws Exception
    {
        User_Impl impl = new User_Impl(dbd, inst);
        impl.assureStorage();
    }

    /**
     * Unboxes the key, so a null key throws NullPointerException here rather than being treated as
     * absent.
     */
    public void removeByPrimaryKey(Long _objId)
            throws Exception
    {
        removeByPrimaryKey(_objId.longValue());
    }

    public void removeByPrimaryKey(
            long _objId)
            throws Exception
    {

        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();
        // The cached instance is looked up before the delete so it can be evicted afterwards, and
        // so an atomic transaction can tie its update connection to that object.
        User cachedObject = getCachedObjectByPrimaryKey(_objId);

        DBConnection dbc;
        // Inside an AtomicDBTransaction the connection comes from getConnectionForUpdate with the
        // cached object, which may be null; other providers hand out an ordinary connection.
        if(_provider instanceof AtomicDBTransaction)
        {
            dbc = ((AtomicDBTransaction) _provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
        }
        else
        {
            dbc = _provider.getConnection();
        }

        // The statement is looked up by this key first, and the SQL is supplied only when the
        // connection has none registered, so it is prepared once per connection.
        String pskey = "nl.braravel.start.db.User.removeByPrimaryKey";
        try
        {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if(prep == null)
            {
                // With prefix "x_", table "user" and key column "objid" this gives " DELETE FROM
                // x_user WHERE objid=?".
                prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + _provider.getPrefix() + pmd.getTableName(_provider) + " WHERE " + pmd.getFieldName("objId", _provider) + "=?");
            }

            prep.setLong(1, _objId);

            // When no row is affected a RemoveException is thrown before the eviction step, so a
            // missing key leaves the cache untouched.
            int x = prep.executeUpdate();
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
            // Only plain SQLExceptions are logged here; JSQLExceptions pass through unlogged, and
            // both kinds are rethrown.
            if(!(e instanceof JSQLException))
            { Log.error(e.getMessage()); }
            throw e;
        }
        finally
        {
            // The connection goes back to the provider on success and on every exception path.
            _provider.returnConnection(dbc);
        }
    }

    public User findByPrimaryKey(Long _objId)
            throws Exception
    {
        // A null key yields null instead of an exception.
        if(_objId == null)
        { return null; }
        return findByPrimaryKey(_objId.longValue());
    }

    public User findByPrimaryKey(
            long _objId)
            throws Exception
    {
        // Key 0 is treated as "no record" and returns null without a query, whereas a nonzero key
        // with no row makes getResultSet throw FinderException.
        if(_objId == 0) return null;

        User user = getCachedObjectByPrimaryKey(_objId);
        if(user != null) return user;

        ResultSet rs = null;
        try
        {
            // getResultSet has already advanced the cursor to the matching row, so
            // getBusinessObject reads that row without calling next.
            rs = getResultSet(_objId);
            Object obj = getBusinessObject(rs);
            return (User) obj;
        }
        finally
        {
            // The result set is closed even on failure; an error while closing is only logged, so
            // it cannot hide the original exception.
            if(rs != null)
                try
                { rs.close(); }
                catch(Exception e)
                {
                    Log.error(e.getMessage());
                }
        }
    }

    public ResultSet getResultSet(Long _objId)
            throws Exception
    {
        // A null key returns a null ResultSet rather than running a query.
        if(_objId == null)
        { return null; }
        return getResultSet(_objId.longValue());
    }

    public ResultSet getResultSet(
            long _objId)
            throws Exception
    {
        ResultSet rs = null;
        // A separate statement key from removeByPrimaryKey, so the SELECT and DELETE statements
        // are cached side by side on the same connection.
        String pskey = "nl.braravel.start.db.User.findByPrimaryKey1";

        User oValue = null;
        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();
        DBConnection dbc = _provider.getConnection();

        try
        {
            PreparedStatement prep = dbc.getPreparedStatement(pskey);

            if(prep == null)
            {

                prep = dbc.getPreparedStatement(pskey, " SELECT " + "*" + " " + " FROM " + _provider.getPrefix() + pmd.getTableName(_provider) + " WHERE " + pmd.getFieldName("objId", _provider) + "=?");
            }

            prep.setLong(1, _objId);
            prep.executeQuery();
            rs = prep.getResultSet();

            // On success the cursor is left on the single matching row, and the caller reads it
            // directly.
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

    public User getCachedObjectByPrimaryKey(
            long _objId)
            throws Exception
    {

//First try to retrieve the object from the DB cache
        Cache cache = DBPersistenceManager.getCache();
        if(cache == null)
        {
            return null;
        }

        // The key is the fixed number, "_", the DB id and the primary key, with no separator
        // between the last two; for DB id "db1" and key 42 it is "1983128618_db142". It must match
        // the key built in getBusinessObject.
        Object o = cache.get(new String(1983128618 + "_" + dbd.getDBId() + _objId));
        return (User) o;
    }

    public ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public PersistenceMetaData getPersistenceMetaData()
    {
        return pmd;
    }

    /**
     * Updates some records described by the query, with the static values in the setClause.
     *
     * @param setClause   query with values to set.
     * @param whereClause query to define the records to change the values in.
     * @return number of records changed.
     */
    public int generalUpdate(String setClause, String whereClause) throws Exception
    {
        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();
        DBConnection dbc = _provider.getConnection();
        try
        {
            // The set and where clauses are joined and translated together, so both are written
            // with object field names, e.g. "group=true" and "groupId=5" become one translated
            // "group=true WHERE groupId=5". This method does not evict or refresh cached User
            // objects itself.
            String update = "UPDATE " + _provider.getPrefix() + pmd.getTableName(_provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, _provider);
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

    /**
     * Remove all records defined by the query.
     *
     * @param whereClause query to define the records to remove.
     * @return returns the number of records removed.
     */
    public int generalDelete(String whereClause) throws Exception
    {
        ConnectionProvider _provider = getConnectionProvider();
        _provider.getDBMapping();
        DBConnection dbc = _provider.getConnection();
        try
        {
            // The where clause is translated from object field names into columns before
            // execution; like generalUpdate, this method does not touch cached objects itself.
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

    public User getFirstObject(Query query) throws Exception
    {
        if(query == null)
        {
            // A null query is replaced by a default query from QueryFactory.create().
            query = QueryFactory.create();
        }
        // The caller's limit is saved, then forced to 1 for this call and restored in finally, so
        // the caller's query object keeps its setting whether execution succeeds or throws.
        int prevMax = query.getMaxObjects();
        query.setMaxObjects(1);
        try
        {
            // Execution code 0 selects a single object as the result.
            return (User) ((QueryImplementation) query).execute(this, (short) 0);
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
            // With no query given, a default query built for this manager is used.
            query = QueryFactory.create(this, null, null, 1000);
        }

        QueryImplementation queryImpl = (QueryImplementation) query;

        // Each public getter passes its own code: -1 Collection, -2 ListIterator, -3 Document, -4
        // DocumentFragment, -5 ArrayList of fragments. The result is cast to the matching type.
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

    /**
     * Reads from the cursor's current position to the end; each row goes through
     * getBusinessObject, so rows already cached come back as the existing instances.
     */
    protected java.util.Collection getCollection(ResultSet rs) throws Exception
    {
        ArrayListImpl impl = new ArrayListImpl();

        while(rs.next() == true)
        {
            impl.add(getBusinessObject(rs));
        }


        return impl;
    }

    protected Document getDocument(ResultSet resultSet) throws Exception
    {
        // All matching rows become "user" children of a single "data" root element.
        Document document = domImplementation.createDocument("", "data", null);
        Element root = document.getDocumentElement();
        collectResultElements(resultSet, root, getConnectionProvider());
        return document;
    }

    protected DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
    {
        // The fragment is owned by a new document, but the "data" root of that document is not
        // filled; rows are added only to the fragment.
        Document document = domImplementation.createDocument("", "data", null);
        DocumentFragment documentFragment = document.createDocumentFragment();
        collectResultElements(resultSet, documentFragment, getConnectionProvider());
        return documentFragment;
    }

    /**
     * Every row gets its own fragment holding one "user" element, and all fragments share one
     * owner document.
     */
    protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
    {
        ConnectionProvider _provider = getConnectionProvider();
        Document document = domImplementation.createDocument("", "data", null);
        ArrayListImpl impl = new ArrayListImpl();
        while(resultSet.next())
        {
            DocumentFragment documentFragment = document.createDocumentFragment();
            Node rec = documentFragment.appendChild(document.createElement("user"));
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

        // Adding rows moves the iterator's position, so it is set back to 0 to make iteration
        // start at the first user.
        impl.pointer = 0; //Reset the pointer
        return impl;
    }

    /**
     * Uses the same cache key layout as getCachedObjectByPrimaryKey, but reads the key with
     * getObject, so its string form must match that of the long key for hits to occur.
     */
    protected Object getBusinessObject(ResultSet rs) throws Exception
    {
//First try to retrieve the object from the object cache
        Cache cache = DBPersistenceManager.getCache();
        if(cache != null)
        {
            ConnectionProvider _provider = getConnectionProvider();
            Object o = cache.get(new String(1983128618 + "_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("objId", _provider))));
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

        // Reads only the current row; the caller is responsible for cursor positioning.
        return new User_Impl(dbd, rs);
    }

    private void collectResultElements(ResultSet rs, Node root, ConnectionProvider _provider)
            throws Exception
    {

        Document doc = root.getOwnerDocument();
        Node rec;

        // Appends one "user" element per remaining row, in result-set order.
        while(rs.next())
        {
            rec = root.appendChild(doc.createElement("user"));
            addBOFieldsToElement(rs, rec, _provider);
        }
    }

    /**
     * A column becomes a child element only when it is non-null and non-blank after trimming. User
     * id and name go into CDATA sections; the other columns become text via String.valueOf. For
     * example, a Boolean true in the group column gives a "group" element with text "true", and a
     * user name of "  " is omitted.
     */
    public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider _provider) throws Exception
    {
        _provider.getDBMapping();
        String s = null;

        Document doc = rec.getOwnerDocument();
        Object o = null;

        if((o = rs.getObject(pmd.getFieldName("objId", _provider))) != null)
            if((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("objid")).appendChild(doc.createTextNode(s));
        if((s = rs.getString(pmd.getFieldName("UserID", _provider))) != null && (s = s.trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("userid")).appendChild(doc.createCDATASection(s));
        }
        if((s = rs.getString(pmd.getFieldName("UserName", _provider))) != null && (s = s.trim()).length() > 0)
        {
            rec.appendChild(doc.createElement("username")).appendChild(doc.createCDATASection(s));
        }
        if((o = rs.getObject(pmd.getFieldName("Group", _provider))) != null)
            if((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("group")).appendChild(doc.createTextNode(s));
        if((o = rs.getObject(pmd.getFieldName("GroupId", _provider))) != null)
            if((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("groupid")).appendChild(doc.createTextNode(s));
        if((o = rs.getObject(pmd.getFieldName("Shortcuts", _provider))) != null)
            if((s = String.valueOf(o).trim()).length() > 0)
                rec.appendChild(doc.createElement("shortcuts")).appendChild(doc.createTextNode(s));
    }

    public ExecutableQuery getExecutableQuery()
    {
        return QueryFactory.create(this);
    }


    /**
     * The single primary key name, matching the "objId" used for column lookups throughout this
     * class.
     */
    static final String[] keys = new String[]
            {"objId"};

    public String[] getKeyNames()
    {
        return keys;
    }


    /**
     * Metadata for five fields and one collection relation to installed apps, in the order
     * getAttributes returns them. The field names here are lower camel case, unlike the
     * "UserID"-style names used for column lookups.
     */
    static final AttributeMeta[] attributes = {

            new FieldMetaImpl
                    ("userID",
                            "txt-user-id", "txt-user-id-short",
                            "txt-user-id-description", "text", String.class,
                            50, 0, null, "false", "false",
                            "false", "mixed", false, false, null, null)
            , new FieldMetaImpl
            ("userName",
                    "txt-user-name", "txt-user-name-short",
                    "txt-user-name-description", "text", String.class,
                    255, 0, null, "false", "false",
                    "false", "mixed", false, false, null, null)
            , new FieldMetaImpl
            ("group",
                    "txt-group", "txt-group-short",
                    "txt-group-description", "boolean", boolean.class,
                    0, 0, "false", "false", "false",
                    "", "", false, false, null, null)
            , new FieldMetaImpl
            ("groupId",
                    "txt-group-id", "txt-group-id-short",
                    "txt-group-id-description", "number", long.class,
                    18, 0, "0", "false", "false",
                    "false", "", true, false, null, null)
            , new FieldMetaImpl
            ("shortcuts",
                    "txt-shortcuts", "txt-shortcuts-short",
                    "txt-shortcuts-description", "boolean", boolean.class,
                    0, 0, "true", "false", "false",
                    "", "", false, false, null, null)
            , new CollectionRelationMetaImpl
            ("installedApps",
                    "txt-installed-apps", "txt-installed-apps-short",
                    "txt-installed-apps-description", InstalledAppsManagerFactory.getInstance(), false)
    };

    public nl.quarara.vegas.meta.AttributeMeta[] getAttributes()
    {
        return attributes;
    }

    public Class getClassType()
    {
        return nl.braravel.start.db.User.class;
    }

    /**
     * Both the name field and the description field are the primary key, so a user is labelled by
     * its objId.
     */
    public String getNameField()
    {
        return "objId";
    }

    public String getDescriptionField()
    {
        return "objId";
    }

    public String getTextKey()
    {
        return "txt-user";
    }

    public String getTextKeyShort()
    {
        return "txt-user-short";
    }

    public String getTextKeyDescription()
    {
        return "txt-user-description";
    }

    /**
     * Linear, case-sensitive search on attribute names: "userID" matches but "UserID" does not,
     * and a null name or no match returns null.
     */
    public nl.quarara.vegas.meta.AttributeMeta getAttribute(String name)
    {
        if(attributes == null || name == null)
        {
            return null;
        }
        for(int i = 0; i < attributes.length; i++)
        {
            if(name.equals(attributes[i].getName()))
            {
                return attributes[i];
            }
        }
        return null;
    }
}
