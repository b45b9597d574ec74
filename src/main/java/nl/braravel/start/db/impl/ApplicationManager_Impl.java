package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.braravel.start.db.Application;
import nl.braravel.start.db.ApplicationDataBean;
import nl.braravel.start.db.ApplicationManager;
import nl.braravel.start.db.InstalledAppsManagerFactory;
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

/**
 * Manager implementation for Application business objects.
 */
public class ApplicationManager_Impl extends BusinessObjectManager implements ApplicationManager {

  private final static String APPLICATION = "start";
  private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor = new AttributeAccessor();
  private static boolean verbose = Log.debug();
  private static PersistenceMetaData pmd = PersistenceMetaDataApplication.getInstance();
  private static Hashtable instances = new Hashtable();

  private DBData dbd;

  /**
   * Private constructor: use getInstance() to obtain a handle.
   */
  private ApplicationManager_Impl(DBData dbData) {
    this.dbd = dbData;
  }

  /**
   * Static method to retrieve an instance of this class.
   * @return an instance of this class
   */
  public static ApplicationManager getInstance() {
    // Uses the default DBData registered for the "start" application.
    return getInstance(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Static method to retrieve an instance of this class.
   * @return an instance of this class
   */
  public static ApplicationManager getInstance(DBData dbd) {
    if (dbd == null) {
      throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
    }
    // There is one manager per DBData, and DBData is used as the Hashtable key. The same DBData
    // passed again yields the same instance.
    ApplicationManager_Impl inst = (ApplicationManager_Impl)instances.get(dbd);
    if (inst == null) {
      inst = new ApplicationManager_Impl(dbd);
      instances.put(dbd, inst);
    }
    return inst;
  }

  /**
   * Returns the DBData object that provide this DBBO with database access.
   * @return the DBData object that provide this DBBO with database access
   */
  public DBData getDBData() {
    return dbd;
  }

  /**
   * Create an instance of the Application class.
   * @param bean an Application_DataBean instance that contains all data to assign
   * @return A reference to a Application instance
   * @throws Exception when creation fails
   */
  public Application create(ApplicationDataBean bean) throws Exception {
    Application_Impl impl = new Application_Impl(dbd, bean);
    impl.assureStorage();
    return impl;
  }

  /**
   * Create an instance of the Application class.
   * @return A reference to an instance of the Application class
   * @throws Exception when creation fails
   */
  public Application create() throws Exception {
    Application_Impl obj = new Application_Impl(dbd);
    obj.assureStorage();
    return obj;
  }

  /**
   * Returns the primary key of the ResultSet into a Long.
   * @param rs the current ResultSet
   * @return A primary key value representing the current row in the resultset.
   * @throws Exception when creation fails
   */
  private Long getPK(ResultSet rs) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    Long inst = new Long(rs.getLong(pmd.getFieldName("objId", provider)));
    return inst;
  }

  /**
   * Create an instance of the Application class.
   * @param inst an ApplicationDataBean instance
   * @throws Exception when creation fails
   */
  public void add(ApplicationDataBean inst) throws Exception {
    Application_Impl impl = new Application_Impl(dbd, inst);
    impl.assureStorage();
  }

  /*
   * Removes a Application from the storage by Long of its object id.
   * @throws Exception when removeByPrimaryKey fails
   */
  public void removeByPrimaryKey(Long _objId) throws Exception {
    // A null Long throws NullPointerException here when unboxed, whereas findByPrimaryKey(Long)
    // returns null for null.
    removeByPrimaryKey(_objId.longValue());
  }

  /*
   * Removes a Application from the storage by long of its object id.
   * @throws Exception when removeByPrimaryKey fails
   */
  public void removeByPrimaryKey(long _objId) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    // The cached instance is looked up before a connection is chosen, so an AtomicDBTransaction
    // can hand out the connection tied to that object. It may be null if the object is not in
    // memory.
    Application cachedObject = getCachedObjectByPrimaryKey(_objId);
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
    }
    else {
      dbc = provider.getConnection();
    }
    String pskey = "nl.braravel.start.db.Application.removeByPrimaryKey";
    try { 
      // The statement is kept on the connection under pskey and its SQL is only built on first
      // use. Each distinct statement therefore needs its own key string.
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        prep = dbc.getPreparedStatement(pskey, new StringBuilder(" DELETE FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ").append(pmd.getFieldName("objId", provider)).append("=?").toString());
      }
      prep.setLong(1, _objId);
      int updated = prep.executeUpdate();
      // Zero deleted rows means the key does not exist. The cache is left untouched in that case.
      if (updated == 0) {
        throw new RemoveException("Key not found");
      }
      // The cached copy is evicted only after the row is actually deleted.
      if (cachedObject != null) {
        DBPersistenceManager.removeFromCache(cachedObject);
      }
    }
    catch (SQLException e) {
      // Only SQLExceptions that are not JSQLException are logged, but every one is rethrown.
      if (!((Object)e instanceof JSQLException)) {
        Log.error(e.getMessage());
      }
      throw e;
    }
    finally {
      // The connection goes back to the provider on every path, including the RemoveException.
      provider.returnConnection(dbc);
    }
  }

  /*
   * Finds a Application from the storage by Long of its object id.
   * @throws Exception when findByPrimaryKey fails
   */
  public Application findByPrimaryKey(Long _objId) throws Exception {
    if (_objId == null) {
      return null;
    }
    return findByPrimaryKey(_objId.longValue());
  }

  /*
   * Finds a Application from the storage by long of its object id.
   * @throws Exception when findByPrimaryKey fails
   */
  public Application findByPrimaryKey(long _objId) throws Exception {
    // An id of 0 is treated as "no object" and returns null without querying. Any other id that is
    // not stored raises FinderException from getResultSet.
    if (_objId == 0) {
      return null;
    }
    Application application = getCachedObjectByPrimaryKey(_objId);
    if (application != null) {
      return application;
    }
    ResultSet rs = null;
    try {
      rs = this.getResultSet(_objId);
      return (Application)getBusinessObject(rs);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e) {
          Log.error(e.getMessage());
        }
      }
    }
  }

  /*
   * Returns a ResultSet containing results based on the given _objId.
   * @param _objId the primary key of the Application in the storage
   * @throws Exception when getResultSet fails
   */
  public ResultSet getResultSet(Long _objId) throws Exception {
    if (_objId == null) {
      return null;
    }
    return getResultSet(_objId.longValue());
  }

  /*
   * Returns a ResultSet containing results based on the given _objId.
   * @param _objId the primary key of the Application in the storage
   * @throws Exception when getResultSet fails
   */
  public ResultSet getResultSet(long _objId) throws Exception {
    ResultSet rs = null;
    String pskey = "nl.braravel.start.db.Application.findByPrimaryKey1";
    Object inst = null;
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        prep = dbc.getPreparedStatement(pskey, new StringBuilder(" SELECT *  FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ").append(pmd.getFieldName("objId", provider)).append("=?").toString());
      }
      prep.setLong(1, _objId);
      prep.executeQuery();
      rs = prep.getResultSet();
      // The cursor is left on the found row and is not advanced again, so getBusinessObject reads
      // that row directly. A missing key throws FinderException instead of returning null.
      if (!rs.next()) {
        rs.close();
        throw new FinderException("Key not found");
      }
    }
    catch (SQLException e) {
      if (!((Object)e instanceof JSQLException)) {
        Log.error(e.getMessage());
      }
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
    // The connection has already been returned to the provider, but the ResultSet is still open.
    // The caller must close it, as findByPrimaryKey does.
    return rs;
  }

  /** 
    * Returns a cached Application or null if absent from the first level cache.
    * @return the cached Application
    * @throws Exception when getCachedObjectByPrimaryKey fails
    */
  public Application getCachedObjectByPrimaryKey(long _objId) throws Exception {
    // get it from the cache, if it was already in memory...
    Cache cache = DBPersistenceManager.getCache();
    if (cache == null) {
      return null;
    }
    // The cache key is this fixed prefix, then the DBData id, then the object id, with no
    // separator between them. getBusinessObject builds the same key from the row, so both places
    // must change together or cached lookups will stop matching.
    Object o = cache.get(new String(new StringBuilder("1852273681_").append(dbd.getDBId()).append(_objId).toString()));
    return (Application)o;
  }

  /*
   * Returns the ConnectionProvider to use for the current request.
   */
  public ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /*
   * Returns the PersistenceMetaData for the Application class.
   */
  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  /*
   * Performs an update on the storage. Use with care!
   * @param setClause the object-based query part following SET
   * @param whereClause the object-based query part following WHERE
   * @throws Exception when the update fails
   */
  public int generalUpdate(String setClause, String whereClause) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try {
      // The set and where parts are joined with " WHERE " and translated as one object query, so
      // whereClause must be a non-empty condition. Cached Application instances are not updated
      // here.
      String update = new StringBuilder("UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ").append(QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider)).toString();

      return dbc.executeUpdate(update);
    }
    catch (SQLException e) {
      // Here every SQLException is logged, including JSQLException, before it is rethrown.
      Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

  /*
   * Performs an delete on the storage. Use with care!
   * @param whereClause the object-based query part following WHERE
   * @throws Exception when the delete fails
   */
  public int generalDelete(String whereClause) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try {
      // Deletes every row matching the translated condition without evicting anything from the
      // cache, unlike removeByPrimaryKey.
      String delete = new StringBuilder("DELETE FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ").append(QueryTranslator.translateObjectQuery(whereClause, pmd, provider)).toString();

      return dbc.executeUpdate(delete);
    }
    catch (SQLException e) {
      Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Gets a Application by parsing the query.
   * @param query null or a query object, or no where-clause to take all elements
   * @throws Exception when getting the first object fails
   */
  public Application getFirstObject(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create();
    }
    int prevMax = query.getMaxObjects();
    // The limit is forced to one row for this call only. The finally block restores the caller's
    // limit so the same Query can be reused for lists afterwards.
    query.setMaxObjects(1);
    try {
      // The short selects the result shape: 0 one object, -1 Collection, -2 ListIterator, -3
      // Document, -4 DocumentFragment, -5 ArrayList of fragments. The casts in these methods
      // depend on that mapping.
      return (Application)((QueryImplementation)query).execute(this, (short) 0);
    }
    catch (Exception e) {
      throw e;
    }
    finally {
      query.setMaxObjects(prevMax);
    }
  }

  /**
   * Gets a Collection by parsing the query.
   * @param query null or a query object, or no where-clause to take all elements
   * @throws Exception when getting the collection of object fails
   */
  public Collection getCollection(Query query) throws Exception {
    if (query == null) {
      // A null query is replaced by a default query on this manager with no where clause, so all
      // rows are eligible.
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (Collection)queryImpl.execute(this, (short) -1);
  }

  /**
   * Gets a ListIterator by parsing the query.
   * @param query null or a query object, or no where-clause to take all elements
   * @throws Exception when getting the ListIterator fails
   */
  public ListIterator getListIterator(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ListIterator)queryImpl.execute(this, (short) -2);
  }

  /**
   * Returns a full document by parsing the query.
   * @param query null or a query object, or no where-clause to take all elements
   * @throws Exception when getting the document fails
   */
  public org.w3c.dom.Document getDocument(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (org.w3c.dom.Document)queryImpl.execute(this, (short) -3);
  }

  /**
   * Returns a DocumentFragment based on the query.
   * @param query null or a query object, or no where-clause to take all elements
   * @throws Exception when getting the DocumentFragment fails
   */
  public org.w3c.dom.DocumentFragment getDocumentFragment(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (org.w3c.dom.DocumentFragment)queryImpl.execute(this, (short) -4);
  }

  /**
   * Returns an ArrayList with DocumentFragment's based on the query.
   * @param query null or a query object, or no where-clause to take all elements
   * @throws Exception when getting the ArrayList fails
   */
  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ArrayList)queryImpl.execute(this, (short) -5);
  }

  /**
   * Returns a list of business objects by parsing the ResultSet.
   * @param rs the ResultSet to be parsed
   * @throws Exception when getting the business objects fails
   */
  protected Collection getCollection(ResultSet rs) throws Exception {
    // Rows are read from the current cursor position to the end. Any rows already consumed by the
    // caller are not included.
    ArrayListImpl impl = new ArrayListImpl();
    while (rs.next()) {
      ((java.util.ArrayList)(Object)impl).add(getBusinessObject(rs));
    }
    return (Collection)impl;
  }

  /*
   * Returns a Document by parsing the ResultSet.
   * @param resultSet the ResultSet to be parsed
   * @throws Exception when getting the Document fails
   */
  protected org.w3c.dom.Document getDocument(ResultSet resultSet) throws Exception {
    // Every call builds a fresh Document with root element "data". Each row becomes an
    // "application" child of that root.
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, this.getConnectionProvider());
    return document;
  }

  /*
   * Returns a DocumentFragment based on the ResultSet passed.
   * @param resultSet the ResultSet to be parsed
   * @throws Exception when getting the DocumentFragment fails
   */
  protected org.w3c.dom.DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    // The fragment is owned by the new document but not attached to its root, so the caller can
    // import or append it elsewhere.
    org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, documentFragment, this.getConnectionProvider());
    return documentFragment;
  }

  /*
   * Returns an ArrayList with DocumentFragment's based on the ResultSet passed.
   * @param resultSet the ResultSet to be parsed
   * @throws Exception when getting the ArrayList fails
   */
  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    // All fragments in the returned list share this one owner document. Each fragment holds
    // exactly one "application" element.
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    ArrayListImpl impl = new ArrayListImpl();
    while (resultSet.next()) {
      org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
      Node rec = documentFragment.appendChild(document.createElement("application"));
      addBOFieldsToElement(resultSet, rec, provider);
      ((java.util.ArrayList)(Object)impl).add(documentFragment);
    }
    return (ArrayList)(Object)impl;
  }

  /*
   * Returns a ListIterator based on the ResultSet passed. 
   * @param rs the ResultSet to be parsed
   * @throws Exception when getting the ListIterator fails
   */
  protected ListIterator getListIterator(ResultSet rs) throws Exception {
    ListIteratorImpl impl = new ListIteratorImpl();
    while (rs.next()) {
      ((java.util.ListIterator)impl).add(getBusinessObject(rs));
    }
    // Each add leaves the cursor after the inserted element. Resetting it to 0 makes iteration
    // start at the first row instead of at the end.
    impl.pointer = 0;
    return (ListIterator)impl;
  }

  /*
   * Returns one business object instance based on the current ResultSet row.
   * @param rs the current ResultSet holding a row with data
   * @throws Exception when getting the businessobject fails
   */
  protected Object getBusinessObject(ResultSet rs) throws Exception {
    Cache cache = DBPersistenceManager.getCache();
    if (cache != null) {
      ConnectionProvider provider = this.getConnectionProvider();
      // Same key layout as getCachedObjectByPrimaryKey, with the id taken from the row. The row
      // value's string form must equal the long's form, or the lookup misses and a second instance
      // is created for the same row.
      Object o = cache.get(new StringBuilder("1852273681_").append(dbd.getDBId()).append(rs.getObject(pmd.getFieldName("objId", provider))).toString());
      if (o != null) {
        return o;
      }
    }
    Object object = createBusinessObject(rs);
    // On a miss the row becomes a new object and is registered in the cache. The value returned by
    // cache() is what callers get, not the freshly built object.
    return DBPersistenceManager.cache(object);
  }

  /*
   * Returns an instance based on the current ResultSet row.
   * @param rs the current ResultSet holding a row with data
   * @throws Exception when creating the businessobject fails
   */
  private Object createBusinessObject(ResultSet rs) throws Exception {
    return new Application_Impl(dbd, rs);
  }

  /*
   * Collects all result rows and appends them to the root Node passed.
   * @param rs the current ResultSet holding a row with data
   * @param root the root node to append data to
   * @param provider the ConnectionProvider to use
   * @throws Exception when collecting the elements fails
   */
  private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
    Document doc = root.getOwnerDocument();
    while (rs.next()) {
      Node rec = root.appendChild(doc.createElement("application"));
      addBOFieldsToElement(rs, rec, provider);
    }
  }

  /*
   * Process the current row of the ResultSet and creates corresponding nodes in the Document Object Model.
   * @param rs the ResultSet to been read
   * @param rec the recordNode to append everything to
   * @param provider the ConnectionProvider to use
   * @throws Exception when adding the BusinessObject fields fails
   */
  public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
    provider.getDBMapping();
    Document doc = rec.getOwnerDocument();
    Object o = null;
    String s = null;
    // A child element is written only when the column is non-null and not blank after trimming.
    // For example, Name "  Foo " gives <name><![CDATA[Foo]]></name>, and Name "   " gives no name
    // element at all.
    if ((o = rs.getObject(pmd.getFieldName("objId", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
      rec.appendChild(doc.createElement("objid")).appendChild(doc.createTextNode(s));
    }
    if ((s = rs.getString(pmd.getFieldName("Abbreviation", provider))) != null && (s = s.trim()).length() > 0) {
      // String columns go into CDATA sections, while objId, Consist and OrderId are written as
      // plain text nodes from String.valueOf.
      rec.appendChild(doc.createElement("abbreviation")).appendChild(doc.createCDATASection(s));
    }
    if ((s = rs.getString(pmd.getFieldName("Name", provider))) != null && (s = s.trim()).length() > 0) {
      rec.appendChild(doc.createElement("name")).appendChild(doc.createCDATASection(s));
    }
    if ((s = rs.getString(pmd.getFieldName("Icon", provider))) != null && (s = s.trim()).length() > 0) {
      rec.appendChild(doc.createElement("icon")).appendChild(doc.createCDATASection(s));
    }
    if ((o = rs.getObject(pmd.getFieldName("Consist", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
      rec.appendChild(doc.createElement("consist")).appendChild(doc.createTextNode(s));
    }
    if ((o = rs.getObject(pmd.getFieldName("OrderId", provider))) != null && (s = String.valueOf(o).trim()).length() > 0) {
      rec.appendChild(doc.createElement("orderid")).appendChild(doc.createTextNode(s));
    }
  }

  /*
   * Create a query object on the Application
   */
  public ExecutableQuery getExecutableQuery() {
    return QueryFactory.create(this);
  }

  final static String[] keys = {"objId"};
  public String[] getKeyNames() {
    return keys;
  }

  /*
    * Returns all AttributeMeta info for the attributes of this DBBO.
    * @return an array of AttributeMeta instances for this DBBO
    */
  final static AttributeMeta[] attributes = {
    new FieldMetaImpl("abbreviation", "txt-abbreviation", "txt-abbreviation-short", "txt-abbreviation-description", "text", String.class, 6, 0, null, "false", "false", "false", "mixed", false, false, null,null),
    new FieldMetaImpl("name", "txt-name", "txt-name-short", "txt-name-description", "text", String.class, 50, 0, null, "false", "false", "false", "mixed", false, false, null,null),
    new FieldMetaImpl("icon", "txt-icon", "txt-icon-short", "txt-icon-description", "text", String.class, 30, 0, null, "false", "false", "false", "mixed", false, false, null,null),
    new FieldMetaImpl("consist", "txt-consist", "txt-consist-short", "txt-consist-description", "boolean", boolean.class, 0, 0, "false", "false", "false", "", "", false, false, null,null),
    new FieldMetaImpl("orderId", "txt-order-id", "txt-order-id-short", "txt-order-id-description", "number", int.class, 2, 0, "0", "false", "false", "false", "", true, false, null,null),
    new CollectionRelationMetaImpl("installedApplications", "txt-installed-applications", "txt-installed-applications-short", "txt-installed-applications-description", InstalledAppsManagerFactory.getInstance(), true)
  };
  
  public AttributeMeta[] getAttributes() {
    return attributes;
  }
  
  public Class getClassType() {
    return Application.class;
  }
  
  public String getNameField() {
    // The name and description fields are both the object id, since attributes holds no other
    // identifying text field.
    return "objId";
  }
  
  public String getDescriptionField() {
    return "objId";
  }
  public String getTextKey() {
    return "txt-application";
  }
  public String getTextKeyShort() {
    return "txt-application-short";
  }
  public String getTextKeyDescription() {
    return "txt-application-description";
  }
  
  /**
   * Matching is exact and case-sensitive against the names in attributes, so "orderId" matches but
   * "OrderId" does not. "objId", although used as the key and name field, is not among the
   * attributes and yields null.
   */
  public AttributeMeta getAttribute(String name) {
    if (attributes == null || name == null) {
      return null;
    }
    for (int i = 0; i < attributes.length; i++) {
      if (name.equals(attributes[i].getName())) {
        return attributes[i];
      }
    }
    return null;
  }

}
