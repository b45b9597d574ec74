package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.braravel.start.db.MenuLog;
import nl.braravel.start.db.MenuLogDataBean;
import nl.braravel.start.db.MenuLogManager;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.RemoveException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.ListIteratorImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.meta.impl.FieldMetaImpl;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Manager for MenuLog rows, with one instance per DBData. SQL is built from pmd table and column
 * names plus the provider's prefix, and loaded objects are shared through the DBPersistenceManager
 * cache.
 */
public class MenuLogManager_Impl extends nl.quarara.jsql.sql.BusinessObjectManager implements nl.braravel.start.db.MenuLogManager
{
  private static final String APPLICATION = "start";
  private static org.w3c.dom.DOMImplementation domImplementation = nl.quarara.jsql.DBConfig.getDOMImplementation();
  private static nl.quarara.jsql.sql.AttributeAccessor generalAccessor = new nl.quarara.jsql.sql.AttributeAccessor();
  private static boolean verbose = nl.quarara.jeelog.Log.debug();
  /**
   * The metadata is shared by all managers, and names are resolved per ConnectionProvider at each
   * use.
   */
  private static nl.quarara.jsql.sql.PersistenceMetaData pmd = PersistenceMetaDataMenuLog.getInstance();
  private static Hashtable instances = new Hashtable();
  private nl.quarara.jsql.DBData dbd;

/**
 * Private constructor responsible for the instantiation of the Manager for one DBData.
 *
 * @param dbData  DBData, takes over the database data from DBData.
 * @see DBData
 */
  private MenuLogManager_Impl(DBData dbData)
  {
    dbd = dbData;
  }

/**
 * Static method to get a Manager for this class which is using
 * the default database.
 * @return
 *	A unique(singleton) Manager instance for this class using the default database.
 * @see nl.quarara.jsql.DBPersistenceManager
 */
  public static MenuLogManager getInstance()
  {
    // This uses the default DBData of the "start" application, and so shares the singleton cached
    // for that DBData.
    return getInstance(nl.quarara.jsql.DBData.getDefaultDBData(APPLICATION));
  }

/**
 * Static method to get a Manager for this class which is using
 * the supplied <code>DBData</code> object.
 * @param   dbd  DBData, contains database data.
 * @return
 *	A unique Manager instance for this class which is using the supplied <code>DBData</code> object.
 * @see nl.quarara.jsql.DBPersistenceManager
 */
  public static MenuLogManager getInstance(nl.quarara.jsql.DBData dbd)
  {
    // A null DBData is rejected here, before any Hashtable call can fail on it.
    if (dbd == null)
    {
      throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
    }
    // There is one manager per DBData key, so the lookup relies on DBData's equals and hashCode. A
    // Hashtable cannot take a null key, which is why null is rejected above with a clearer
    // message.
    MenuLogManager_Impl inst = (MenuLogManager_Impl) instances.get(dbd);
    if (inst == null)
    {
      inst = new MenuLogManager_Impl(dbd);
      instances.put(dbd, inst);
    }
    return inst;
  }

/**
 * Gets the DBData object.
 * @return
 *	The DBData object.
 */
  public nl.quarara.jsql.DBData getDBData()
  {
    return dbd;
  }

/**
 *This method is responsible for the creation of a <code>MenuLog</code> object.
 * @param data
 *	All needed data.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	A <code>MenuLog</code> object.
 */
  @Override
  public MenuLog create(MenuLogDataBean data) throws Exception
  {
    // assureStorage is called before the object is returned, so callers always receive an object
    // whose storage was ensured.
    MenuLog_Impl inst = new MenuLog_Impl(dbd, data);
    inst.assureStorage();
    return (MenuLog) inst;
  }

/**
 *This method is responsible for the creation of a <code>MenuLog</code> object.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	A <code>MenuLog</code> object.
  */
  @Override
  public MenuLog create() throws Exception
  {
    MenuLog_Impl obj = new MenuLog_Impl(this.dbd);
    obj.assureStorage();
    return obj;
  }

  private Long getPK(ResultSet rs) throws Exception {
    nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    // getLong yields 0 when the objId column is SQL NULL.
    Long inst = new Long(rs.getLong(pmd.getFieldName("objId", provider)));
    return inst;
  }

  /**
 * This method is responsible for the creation of a <code>MenuLog</code> object.
 *
 * @param   inst  MenuLogDataBean, contains needed data.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 */
  @Override
  public void add(MenuLogDataBean inst) throws Exception
  {
    // This does the same as create(data) but discards the new object.
    MenuLog_Impl impl = new MenuLog_Impl(dbd, inst);
    impl.assureStorage();
  }


/**
 *This method is responsible for the removal of a <code>MenuLog</code> object.
 *
 * @param _objId  Long, the primary key.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @throws RemoveException
 *	If no record with the given key exists.
 * @see RemoveException
 * @see SQLException
 */
  public void removeByPrimaryKey(Long _objId) throws Exception
  {
    // A null Long fails on unboxing with a NullPointerException. This differs from
    // findByPrimaryKey(Long), which returns null.
    this.removeByPrimaryKey(_objId.longValue());
  }

  /**
     * This method is responsible for the removal of a <code>MenuLog</code> object.
 *
 * @param _objId  long, the primary key.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @throws RemoveException
 *	If no record with the given key exists.
 * @see RemoveException
 * @see SQLException
 */
    @Override
    public void removeByPrimaryKey(long _objId) throws Exception
    {
        nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();

        // The cached object is looked up before the delete so it can be evicted once the row is
        // gone. It may be null when the object was never loaded.
        MenuLog cachedObject = (MenuLog) this.getCachedObjectByPrimaryKey(_objId);

        nl.quarara.jsql.sql.DBConnection dbc;
        // Inside an AtomicDBTransaction the delete runs on the transaction's update connection, so
        // it commits or rolls back with the rest of that transaction. Otherwise a plain pooled
        // connection is used.
        if (provider instanceof nl.quarara.jsql.AtomicDBTransaction) {
                 dbc = ((nl.quarara.jsql.AtomicDBTransaction) provider)
                .getConnectionForUpdate((nl.quarara.jsql.BusinessObject_Impl) cachedObject);
        } else {
            dbc = provider.getConnection();
        }

        String pskey = "nl.braravel.start.db.MenuLog.removeByPrimaryKey";
        try {

            // pskey names the statement in the connection's prepared-statement cache, and the SQL
            // is only built the first time. Each distinct SQL text therefore needs its own key.
            PreparedStatement prep = dbc.getPreparedStatement(pskey);
            if (prep == null) {
                prep = dbc.getPreparedStatement(pskey, " DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) +
                                                " WHERE " + pmd.getFieldName("objId", provider) + "=?");
            }

            prep.setLong(1,  _objId);

            int x = prep.executeUpdate();
            // Zero affected rows means the key did not exist. RemoveException is thrown before the
            // cache is touched.
            if (x == 0) {
                throw new RemoveException("Key not found");
            }

            // The cache entry is dropped only after the row was actually deleted. A failed delete
            // leaves the cached object in place.
            if (cachedObject != null)
                nl.quarara.jsql.DBPersistenceManager.removeFromCache(cachedObject);

        } catch (SQLException e) {
            // JSQLExceptions are rethrown without logging here, while other SQLExceptions are
            // logged first. Both kinds propagate to the caller.
            if (! (e instanceof nl.quarara.jsql.exception.JSQLException)) {
                nl.quarara.jeelog.Log.error(e.getMessage());
            }
            throw e;
        } finally {
            // The connection goes back to the provider on every path, including RemoveException.
            provider.returnConnection(dbc);
        }
    }


/**
 * This method tries to obtain a <code>MenuLog</code> object by its primary key.
 * It first tries to use its cached counterpart, if this fails
 * it tries to retrieve the object from the database.
 *
 * @param _objId  Long, the primary key.
 * @throws FinderException
 *	Indicates that a finder (a create( ) method or a find<METHOD>( ) method)
 *	has failed for a normal application-level reason (e.g. object not found).
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	The <code>MenuLog</code> object, or null if the key is null.
 * @see FinderException
 * @see SQLException
 */
  @Override
  public MenuLog findByPrimaryKey(Long _objId) throws Exception
  {
    // A null key returns null without touching the cache or the database.
    if (_objId == null) {
      return null;
    }
    return findByPrimaryKey(_objId.longValue());
  }

/**
 * This method tries to obtain a <code>MenuLog</code> object by its primary key.
 * It first tries to use its cached counterpart, if this fails
 * it tries to retrieve the object from the database.
 *
 * @param _objId  long, the primary key.
 * @throws FinderException
 *	Indicates that a finder (a create( ) method or a find<METHOD>( ) method)
 *	has failed for a normal application-level reason (e.g. object not found).
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	The <code>MenuLog</code> object, or null if the key is 0.
 * @see FinderException
 * @see SQLException
 */
  @Override
  public MenuLog findByPrimaryKey(long _objId) throws Exception
  {
    // A key of 0 is treated as "no object" and returns null without a query.
    if (_objId == 0) {
      return null;
    }

    // The cache is tried first, and the database is queried only on a miss.
    MenuLog menuLog = (MenuLog) getCachedObjectByPrimaryKey(_objId);
    if (menuLog != null) {
       return menuLog;
    }

    ResultSet rs = null;
    try {
      rs = getResultSet(_objId);
      return (MenuLog) getBusinessObject(rs);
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
   * A null key gives a null ResultSet instead of an exception.
   */
  public ResultSet getResultSet(Long _objId) throws Exception {
    if (_objId == null) {
      return null;
    }
    return getResultSet(_objId.longValue());
  }
  public ResultSet getResultSet(long _objId) throws Exception
  {
    ResultSet rs = null;
    String pskey = "nl.braravel.start.db.MenuLog.findByPrimaryKey1";
    Object inst = null;
    nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();

    nl.quarara.jsql.sql.DBConnection dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        prep = dbc.getPreparedStatement(pskey, " SELECT *  FROM " + provider.getPrefix() + pmd.getTableName(provider) +
                                        " WHERE " + pmd.getFieldName("objId", provider) + "=?");
      }

      prep.setLong(1,  _objId);
      prep.executeQuery();

      rs = prep.getResultSet();
      // Moving the cursor onto the found row here is required: findByPrimaryKey passes this
      // ResultSet straight to getBusinessObject, which reads the current row without calling
      // next() itself. A missing key raises FinderException instead of returning an empty
      // ResultSet.
      if (!rs.next()) {
        throw new FinderException("Key not found");
      }
    } catch (SQLException e) {
      if (! (e instanceof nl.quarara.jsql.exception.JSQLException)) {
        nl.quarara.jeelog.Log.error(e.getMessage());
      }
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
    // The ResultSet is returned already on its single row, and the caller must close it.
    // findByPrimaryKey closes it in its finally block.
    return rs;
  }



/**
 * Gets the <code>MenuLog</code> object from the cache.
 * @param _objId
 *	Primary key, unique identifier.
 * @return
 *	The <code>MenuLog</code> object from the cache.
 * @exception Exception
 *	General exception.
 */
  public MenuLog getCachedObjectByPrimaryKey(long _objId) throws Exception
  {
    nl.quarara.jsql.Cache cache = nl.quarara.jsql.DBPersistenceManager.getCache();
    if (cache == null) {
      return null;
    }
    // This key format must stay identical to the one built in getBusinessObject, so that lookups
    // by primary key and by result row find the same cached object. For example, a DBId of "A" and
    // an _objId of 42 give "-1087890266_A42".
    Object o = cache.get(new String("-1087890266_" + dbd.getDBId() + _objId));
    return (MenuLog) o;
  }

/**
 * Gets a <code>ConnectionProvider</code> object
 * which is responsible for obtaining a database connection.
 * @return
 *	A <code>ConnectionProvider</code> object.
 * @exception Exception
 *	General exception.
* @see nl.quarara.jsql.sql.ConnectionProvider
 */
  public nl.quarara.jsql.sql.ConnectionProvider getConnectionProvider() throws Exception
  {
    return nl.quarara.jsql.DBPersistenceManager.getConnectionProvider(dbd);
  }

/**
 * Gets the PersisteceMetaData.
 * @return  PersistenceMetaData.
 * @see nl.quarara.jsql.sql.PersistenceMetaData
 */
  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }

/**
 *This method enables a general update, possibly on a field other than the primary
 * key. Derived from this method this may result in a range of possibly updated
 * records.
 * @param setClause
 *	SET-Clause of the SQL related parameter.
 * @param whereClause
 *	WHERE-Clause of the SQL related parameter.
 * @throws SQLException
 *	Method returns an SQL/Database element.
 * @return
 *	The number of updated records.
 */
  @Override
  public int generalUpdate(String setClause, String whereClause) throws Exception
  {
    nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    nl.quarara.jsql.sql.DBConnection dbc = provider.getConnection();
    try {
      // The set and where clauses are translated together as one object query, so attribute names
      // in both become column names. The statement always contains WHERE followed by the
      // translated whereClause, so whereClause must not be empty.
      String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) +
          " SET " + nl.quarara.jsql.sql.QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd,
          provider);
      return dbc.executeUpdate(update);
    } catch (SQLException e) {
      nl.quarara.jeelog.Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

/**
 * Executes a general delete, possibly on a field other than the primary key.
 * Derived from this method this may result in multiple records being deleted.
 * @param whereClause
 *	Conditions of the SQL related record.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	Int value. If multiple records are deleted the return value
 *	will be greater than one, otherwise 0 or 1.
 */
  @Override
  public int generalDelete(String whereClause) throws Exception
  {
    nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    nl.quarara.jsql.sql.DBConnection dbc = provider.getConnection();
    try {
      // The whereClause is translated from attribute names to columns and always follows WHERE, so
      // it must not be empty. The return value is the number of deleted rows.
      String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) +
          " WHERE " + nl.quarara.jsql.sql.QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
      return dbc.executeUpdate(delete);
    } catch (SQLException e) {
      nl.quarara.jeelog.Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

/**
 * Gets a <code>MenuLog</code> object which is obtained by executing a given query.
 * If the fetch query contains multiple results, then only the first result is returned,
 * the other records are discarded.
 * @param query
 *	Query which is used to execute the database query.
 * @throws Exception
 *	General exception.
 * @return
 *	A <code>MenuLog</code> object which is obtained by executing a given query.
 */
  @Override
  public MenuLog getFirstObject(Query query) throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create();
    }
    // The caller's limit is saved, because the same Query object is changed in place to fetch at
    // most one object.
    int prevMax = query.getMaxObjects();
    query.setMaxObjects(1);

    try {
      // The short passed to execute selects the result shape. Here 0 gives a single object, and
      // the other finders use -1 for a Collection, -2 for a ListIterator, -3 for a Document, -4
      // for a DocumentFragment and -5 for an ArrayList of fragments, matching their casts.
      return (MenuLog) ((QueryImplementation) query).execute(this, (short) 0);
    } catch (Exception e) {
      throw e;
    } finally {
      // The limit is restored in finally, so a reused Query is not left capped at one object even
      // when execute throws.
      query.setMaxObjects(prevMax);
    }
  }

/**
 * Gets a <code>Collection</code> of <code>MenuLog</code>
 * objects defined by the supplied <code>Query</code> object.
 *
 * @param query  Query contains conditions.
 * @throws Exception
 *	General exception.
 * @return
 *      Collection of <code>MenuLog</code> objects.
 * @see Query
 */
  @Override
  public java.util.Collection getCollection(Query query) throws Exception
  {
    if (query == null)
    {
      // A null query is replaced by a default query built for this manager. The same default is
      // used by the other Query-based getters below.
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (java.util.Collection) queryImpl.execute(this, (short) -1);
  }

/**
 * Gets a <code>ListIterator</code> of <code>MenuLog</code>
 * objects defined by the supplied <code>Query</code> object.
 *
 * @param query  Query contains conditions.
 * @throws Exception
 *	General exception.
 * @return
 *	ListIterator of <code>MenuLog</code> objects.
 * @see Query
 * @see java.util.ListIterator
 */
  public java.util.ListIterator getListIterator(Query query) throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (java.util.ListIterator) queryImpl.execute(this, (short) -2);
  }

/**
 * Gets a <code>Document</code> of <code>MenuLog</code>
 * objects defined by the supplied <code>Query</code> object.
 *
 * @param query  Query contains conditions.
 * @throws Exception
 *	General exception.
 * @return
 *	Document of <code>MenuLog</code> objects.
 * @see Query
 * @see org.w3c.dom.Document
 */
  @Override
  public org.w3c.dom.Document getDocument(Query query) throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (org.w3c.dom.Document) queryImpl.execute(this, (short) -3);
  }

/**
 * Gets a DocumentFragment of <code>MenuLog</code> objects defined by
 * the supplied <code>Query</code> object.
 *
 * @param query  Query contains conditions.
 * @throws Exception
 *	General exception.
 * @return
 *	DocumentFragment of <code>MenuLog</code> objects.
 * @see Query
 * @see org.w3c.dom.DocumentFragment
 */
  @Override
  public org.w3c.dom.DocumentFragment getDocumentFragment(Query query) throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (org.w3c.dom.DocumentFragment) queryImpl.execute(this, (short) -4);
  }

/**
 * Gets a DocumentFragmentArrayList of <code>MenuLog</code> objects defined by
 * the supplied <code>Query</code> object.
 *
 * @param query  Query contains conditions.
 * @throws Exception
 *	General exception.
 * @return
 *	DocumentFragmentArrayList of <code>MenuLog</code> objects.
 * @see Query
 * @see org.w3c.dom.DocumentFragment
 */
  @Override
  public java.util.ArrayList getDocumentFragmentArrayList(Query query) throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (java.util.ArrayList) queryImpl.execute(this, (short) -5);
  }

/**
 * Gets a <code>Collection</code> (<code>ArrayList</code>) of
 * <code>MenuLog</code> objects defined by
 * the supplied <code>ResultSet</code> object.
 * @param rs  ResultSet, result to be converted into a Collection.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	Collection (ArrayList) of <code>MenuLog</code> objects.
 * @see java.util.Collection
 * @see java.util.ArrayList
 */
  protected Collection getCollection(ResultSet rs) throws Exception
  {
    ArrayList impl = new ArrayListImpl();
    while (rs.next()) {
      impl.add(getBusinessObject(rs));
    }
    return impl;
  }

/**
 * Creates an XML document from a <code>ResultSet</code>
 * for a certain query.
 * @param resultSet
 *	ResultSet, that contains data.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	<code>Document</code> object that represents the XML document.
 * @see java.sql.ResultSet
 * @see org.w3c.dom.Document
 */
  protected org.w3c.dom.Document getDocument(ResultSet resultSet) throws Exception
  {
    // Each row becomes a "menulog" child of a single "data" root element.
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, getConnectionProvider());
    return document;
  }

/**
 * Creates a DocumentFragment from a <code>ResultSet</code>
 * for a certain query.
 * @param resultSet
 *	ResultSet, that contains data.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	<code>DocumentFragment</code> object that represents the DocumentFragment.
 * @see java.sql.ResultSet
 * @see org.w3c.dom.DocumentFragment
 */
  protected org.w3c.dom.DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception
  {
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    // The fragment is owned by a throwaway document whose "data" root is not part of the result.
    org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, (Node) documentFragment, getConnectionProvider());
    return documentFragment;
  }

/**
 * Creates a DocumentFragmentArrayList from a <code>ResultSet</code>
 * for a certain query.
 * @param resultSet
 *	ResultSet, that contains data.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	<code>ArrayList</code> object that represents the DocumentFragmentArrayList.
 * @see java.sql.ResultSet
 * @see java.util.ArrayList
 * @see org.w3c.dom.DocumentFragment
 */
  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception
  {
    nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
    // All fragments in the list share this one owner document, and each fragment holds exactly one
    // "menulog" element.
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    ArrayList impl = new ArrayListImpl();
    while (resultSet.next()) {
      DocumentFragment documentFragment = document.createDocumentFragment();
      Node rec = documentFragment.appendChild(document.createElement("menulog"));
      addBOFieldsToElement(resultSet, rec, provider);
      impl.add(documentFragment);
    }
    return impl;
  }

/**
 * Creates a <code>ListIterator</code> of <code>MenuLog</code> objects from a
 * <code>ResultSet</code> for a certain query.
 *
 * @param rs  ResultSet, that contains record(s).
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @return
 *	<code>ListIterator</code> of MenuLog objects.
 * @see java.sql.ResultSet
 * @see java.util.ListIterator
 */
  protected ListIterator getListIterator(ResultSet rs) throws Exception
  {
    // add() advances the iterator position as it inserts, so the pointer is reset to 0 after
    // filling. That way iteration starts at the first object.
    ListIterator impl = new ListIteratorImpl();
    while (rs.next()) {
      impl.add(getBusinessObject(rs));
    }
    ((ListIteratorImpl) impl).pointer = 0;
    return impl;
  }

/**
 * Gets the <code>MenuLog</code> object for the current record of a
 * ResultSet, taken from the cache if it is present there.
 *
 * @param rs  ResultSet, that contains the record.
 * @throws Exception
 *	General exception.
 * @return
 *	A <code>MenuLog</code> object for the current record.
 * @see nl.quarara.jsql.Cache
 */
  protected Object getBusinessObject(ResultSet rs) throws Exception
  {
    nl.quarara.jsql.Cache cache = DBPersistenceManager.getCache();
    if (cache != null) {
      nl.quarara.jsql.sql.ConnectionProvider provider = getConnectionProvider();
      // The objId column value is turned into text by string concatenation. It has to yield the
      // same digits as the long used in getCachedObjectByPrimaryKey, or the cached instance is
      // missed.
      Object o = cache.get(new String("-1087890266_" + dbd.getDBId() + rs.getObject(pmd.getFieldName("objId",
          provider))));
      if (o != null) {
        return o;
      }
    }
    // On a cache miss, a new MenuLog_Impl is built from the current row, and whatever cache()
    // returns is handed back. When no cache is configured, every call builds a fresh object.
    return DBPersistenceManager.cache(createBusinessObject(rs));
  }

/**
 * Creates a BusinessObject_Impl object from a
 * ResultSet object for a certain query.
 *
 * @param rs  ResultSet, that contains the records.
 * @throws Exception
 *	General exception.
 * @return
 *	A BusinessObject_Impl object from a
 *	ResultSet object for a certain query.
 */
  private Object createBusinessObject(ResultSet rs) throws Exception
  {
    return new nl.braravel.start.db.impl.MenuLog_Impl(dbd, rs);
  }

/**
 * Creates a representation of a DocumentFragment from a
 * <code>ResultSet</code> object for a certain query.
 * @param rs  ResultSet, that contains the record.
 * @param root  Node.
 * @param provider  ConnectionProvider.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 */
  private void collectResultElements(ResultSet rs, Node root,nl.quarara.jsql.sql.ConnectionProvider provider) throws Exception
  {
    org.w3c.dom.Document doc = root.getOwnerDocument();
    while (rs.next())
    {
      Node rec = root.appendChild(doc.createElement("menulog"));
      addBOFieldsToElement(rs, rec, provider);
    }
  }

/**
 * Creates a representation of a DocumentFragment and his elements from a
 * <code>ResultSet</code> object for a certain query.
 * @param rs  ResultSet, that contains the record.
 * @param rec  Node, represents the XML document.
 * @param provider  ConnectionProvider.
 * @throws SQLException
 *	Method returns a SQL/Database element.
 * @see PersistenceMetaData
* @see nl.quarara.jsql.sql.ConnectionProvider
 */
  public static void addBOFieldsToElement(ResultSet rs, Node rec,nl.quarara.jsql.sql.ConnectionProvider provider) throws Exception
  {
    provider.getDBMapping();
    org.w3c.dom.Document doc = rec.getOwnerDocument();
    Object o = null;
    String s = null;

    // A column is written only when it is non-null and not blank after trimming, so empty elements
    // never appear. Numeric and timestamp values become text nodes, while string columns become
    // CDATA sections.
    if ((o = rs.getObject(pmd.getFieldName("objId", provider))) != null) {
      if ( (s = String.valueOf(o).trim()).length() > 0) {
        rec.appendChild(doc.createElement("objid")).appendChild(doc.createTextNode(s));
      }
    }

    if ((o = rs.getObject(pmd.getFieldName("USROBJID", provider))) != null) {
      if ( (s = String.valueOf(o).trim()).length() > 0) {
        rec.appendChild(doc.createElement("usrobjid")).appendChild(doc.createTextNode(s));
      }
    }

    if ((o = rs.getObject(pmd.getFieldName("INSAPOBJID", provider))) != null) {
      if ( (s = String.valueOf(o).trim()).length() > 0) {
        rec.appendChild(doc.createElement("insapobjid")).appendChild(doc.createTextNode(s));
      }
    }

    if ((s = rs.getString(pmd.getFieldName("MenuOption", provider))) != null) {
      if ( (s = s.trim()).length() > 0) {
        rec.appendChild(doc.createElement("menuoption")).appendChild(doc.createCDATASection(s));
      }
    }

    if ((s = rs.getString(pmd.getFieldName("User", provider))) != null) {
      if ( (s = s.trim()).length() > 0) {
        rec.appendChild(doc.createElement("user")).appendChild(doc.createCDATASection(s));
      }
    }

    // The timestamp is written in java.sql.Timestamp.toString() form, including fractional
    // seconds.
    if ((o = rs.getTimestamp(pmd.getFieldName("DateChanged", provider))) != null && String.valueOf(o).trim().length() >
        0) {
      if ( (s = String.valueOf(o).trim()).length() > 0) {
        rec.appendChild(doc.createElement("datechanged")).appendChild(doc.createTextNode(s));
      }
    }

    if ((s = rs.getString(pmd.getFieldName("Bewerking", provider))) != null) {
      if ( (s = s.trim()).length() > 0) {
        rec.appendChild(doc.createElement("bewerking")).appendChild(doc.createCDATASection(s));
      }
    }
  }

  public ExecutableQuery getExecutableQuery(){
    return QueryFactory.create(this);
  }

  /**
   * objId is the only key column, and it is the column every primary-key statement in this class
   * binds.
   */
  static final String[] keys = {
    "objId"
  };

  public String[] getKeyNames() {
    return keys;
  }

  static final AttributeMeta[] attributes = {
    new FieldMetaImpl("uSROBJID", "txt-u-s-r-o-b-j-id", "txt-u-s-r-o-b-j-id-short", "txt-u-s-r-o-b-j-id-description", "number", long.class, 15, 0, "0","false", "false", "false", "", true, false, null, null),
    new FieldMetaImpl("iNSAPOBJID", "txt-i-n-s-a-p-o-b-j-id", "txt-i-n-s-a-p-o-b-j-id-short", "txt-i-n-s-a-p-o-b-j-id-description", "number", long.class, 15, 0, "0","false", "false", "false", "", true, false, null, null),
    new FieldMetaImpl("menuOption", "txt-menu-option", "txt-menu-option-short", "txt-menu-option-description", "text", String.class, 50, 0, null,"false", "false", "false", "mixed", false, false, null, null),
    new FieldMetaImpl("user", "txt-user", "txt-user-short", "txt-user-description", "text", String.class, 50, 0, null,"false", "false", "false", "mixed", false, false, null, null),
    new FieldMetaImpl("dateChanged", "txt-date-changed", "txt-date-changed-short", "txt-date-changed-description", "timestamp", Timestamp.class, 0, 0, "0000-00-00 00:00:00","false", "false", "false", "", false, false, null, null),
    new FieldMetaImpl("bewerking", "txt-bewerking", "txt-bewerking-short", "txt-bewerking-description", "text", String.class, 10, 0, null,"false", "false", "false", "mixed", false, false, null, null)
  };

  public AttributeMeta[] getAttributes() {
    return attributes;
  }

  public Class getClassType() {
    return MenuLog.class;
  }

  /**
   * Both the name and the description field are objId, so displays of a MenuLog show its key.
   */
  public String getNameField()
  {
    return "objId";
  }

  public String getDescriptionField()
  {
    return "objId";
  }

  
  public String getTextKey(){
    return "txt-menu-log";
  }
  public String getTextKeyShort(){
    return "txt-menu-log-short";
  }
  public String getTextKeyDescription(){
    return "txt-menu-log-description";
  }


  /**
   * Matching is exact and case-sensitive against the names in the attributes array. A null name
   * returns null.
   */
  public AttributeMeta getAttribute(String name) {
    if (attributes==null || name==null) return null;
    for (int i=0;i<attributes.length;i++) {
      if (name.equals(attributes[i].getName()))
        return attributes[i];
    }
    return null;
  }


}
