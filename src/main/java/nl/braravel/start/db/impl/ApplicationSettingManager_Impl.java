/*
 * Database manager for application settings, whose primary key is the name. One manager exists per
 * DBData, kept in a static table. Lookups by name check the framework cache first and fall back to
 * a prepared SQL select. Each row becomes an object through getBusinessObject, which reuses cached
 * instances and adds new ones to the cache. The public query methods hand a Query to
 * QueryImplementation.execute with a short code; the codes line up with the protected ResultSet
 * overloads of the same names, which build a collection, a list iterator, a DOM document, a
 * fragment or a list of fragments.
 */
package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.braravel.start.db.ApplicationSetting;
import nl.braravel.start.db.ApplicationSettingDataBean;
import nl.braravel.start.db.ApplicationSettingManager;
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
 * Manager implementation for ApplicationSetting business objects. The String name is the primary
 * key.
 */
public class ApplicationSettingManager_Impl extends BusinessObjectManager implements ApplicationSettingManager {

  /**
   * Application name used to look up the default DBData when no DBData is given.
   */
  private final static String APPLICATION = "start";
  private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor = new AttributeAccessor();
  private static boolean verbose = Log.debug();
  private static PersistenceMetaData pmd = PersistenceMetaDataApplicationSetting.getInstance();
  /**
   * Managers keyed by DBData; the lookup depends on DBData's equals and hashCode.
   */
  private static Hashtable instances = new Hashtable();

  private DBData dbd;

  private ApplicationSettingManager_Impl(DBData dbData) {
    this.dbd = dbData;
  }

  public static ApplicationSettingManager getInstance() {
    return getInstance(DBData.getDefaultDBData(APPLICATION));
  }

  public static ApplicationSettingManager getInstance(DBData dbd) {
    // A null DBData is rejected before any lookup.
    if (dbd == null) {
      throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
    }
    ApplicationSettingManager_Impl inst = (ApplicationSettingManager_Impl)instances.get(dbd);
    if (inst == null) {
      inst = new ApplicationSettingManager_Impl(dbd);
      instances.put(dbd, inst);
    }
    return inst;
  }

  public DBData getDBData() {
    return dbd;
  }

  public ApplicationSetting create(ApplicationSettingDataBean bean) throws Exception {
    ApplicationSetting_Impl impl = new ApplicationSetting_Impl(dbd, bean);
    impl.assureStorage();
    return impl;
  }

  public ApplicationSetting create(String _name) throws Exception {
    ApplicationSetting_Impl obj = new ApplicationSetting_Impl(dbd, _name);
    obj.assureStorage();
    return obj;
  }

  private String getPK(ResultSet rs) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    // Reads the key column under the field name that the persistence metadata maps "name" to for
    // this provider.
    String inst = rs.getString(pmd.getFieldName("name", provider));
    return inst;
  }

  /**
   * Only a FinderException from the lookup leads to creation; any other exception propagates.
   */
  public ApplicationSetting findOrCreate(String _name) throws Exception {
    ApplicationSetting obj;
    try {
      // Only a missing row leads to create; other errors from the lookup propagate.
      obj = findByPrimaryKey(_name);
    }
    catch (FinderException e) {
      obj = create(_name);
    }
    return obj;
  }

  public void add(ApplicationSettingDataBean inst) throws Exception {
    ApplicationSetting_Impl impl = new ApplicationSetting_Impl(dbd, inst);
    impl.assureStorage();
  }

  public void removeByPrimaryKey(String _name) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    // Fetched before the delete so the object can be evicted afterwards. Under an
    // AtomicDBTransaction the cached object, which may be null, is also used to get a connection
    // for update.
    ApplicationSetting cachedObject = getCachedObjectByPrimaryKey(_name);
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
    }
    else {
      dbc = provider.getConnection();
    }
    String pskey = "nl.braravel.start.db.ApplicationSetting.removeByPrimaryKey";
    try { 
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        // The statement is cached on the connection under pskey and built only on first use, as
        // "DELETE FROM <prefix><table> WHERE <name column>=?".
        prep = dbc.getPreparedStatement(pskey, new StringBuilder(" DELETE FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ").append(pmd.getFieldName("name", provider)).append("=?").toString());
      }
      prep.setString(1, _name);
      int updated = prep.executeUpdate();
      // Deleting no rows raises RemoveException, and the cache is then left as it was.
      if (updated == 0) {
        throw new RemoveException("Key not found");
      }
      if (cachedObject != null) {
        DBPersistenceManager.removeFromCache(cachedObject);
      }
    }
    catch (SQLException e) {
      // Logs SQL errors that are not JSQLException; every SQLException is rethrown either way.
      if (!((Object)e instanceof JSQLException)) {
        Log.error(e.getMessage());
      }
      throw e;
    }
    finally {
      // The connection goes back to the provider on every path, including errors.
      provider.returnConnection(dbc);
    }
  }

  /*
   * Finds an ApplicationSetting by its name. A name that is not stored raises FinderException
   * from getResultSet.
   */
  public ApplicationSetting findByPrimaryKey(String _name) throws Exception {
    // A cached object is returned without touching the database.
    ApplicationSetting applicationSetting = getCachedObjectByPrimaryKey(_name);
    if (applicationSetting != null) {
      return applicationSetting;
    }
    ResultSet rs = null;
    try {
      rs = this.getResultSet(_name);
      return (ApplicationSetting)getBusinessObject(rs);
    }
    finally {
      // The result set is closed here even when getBusinessObject fails; a failure to close is
      // only logged.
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
   * Returns the result set already on the row with the given name, or throws FinderException. The
   * caller must close it.
   */
  public ResultSet getResultSet(String _name) throws Exception {
    ResultSet rs = null;
    String pskey = "nl.braravel.start.db.ApplicationSetting.findByPrimaryKey1";
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        // Built once per connection under pskey: a select of all columns where the mapped name
        // column equals the parameter.
        prep = dbc.getPreparedStatement(pskey, new StringBuilder(" SELECT *  FROM ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" WHERE ").append(pmd.getFieldName("name", provider)).append("=?").toString());
      }
      prep.setString(1, _name);
      prep.executeQuery();
      rs = prep.getResultSet();
      // next() moves onto the row that getBusinessObject reads; with no row the set is closed and
      // FinderException is raised.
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
    return rs;
  }

  public ApplicationSetting getCachedObjectByPrimaryKey(String _name) throws Exception {
    Cache cache = DBPersistenceManager.getCache();
    if (cache == null) {
      return null;
    }
    // Same key as ApplicationSetting_Impl.hashCode and getBusinessObject: the prefix, the DBData
    // id and the name, with no separator between the last two.
    Object o = cache.get(new String(new StringBuilder("-1483100929_").append(dbd.getDBId()).append(_name).toString()));
    return (ApplicationSetting)o;
  }

  public ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  /**
   * Joins the set and where texts with " WHERE ", translates the whole object-query text and runs
   * it as UPDATE <prefix><table> SET <translated>. Returns the affected row count.
   */
  public int generalUpdate(String setClause, String whereClause) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try {
      String update = new StringBuilder("UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ").append(QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider)).toString();

      return dbc.executeUpdate(update);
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
   * The where text is translated and appended after DELETE FROM <prefix><table> WHERE. Returns the
   * number of rows deleted.
   */
  public int generalDelete(String whereClause) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try {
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
   * A null query becomes a factory default.
   */
  public ApplicationSetting getFirstObject(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create();
    }
    int prevMax = query.getMaxObjects();
    // Caps the query at one object for this call only; the finally block restores the caller's
    // previous limit even when execute throws.
    query.setMaxObjects(1);
    try {
      return (ApplicationSetting)((QueryImplementation)query).execute(this, (short) 0);
    }
    catch (Exception e) {
      throw e;
    }
    finally {
      query.setMaxObjects(prevMax);
    }
  }

  public Collection getCollection(Query query) throws Exception {
    if (query == null) {
      // A null query becomes a default query from the factory for this manager; the same holds in
      // the four methods below.
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (Collection)queryImpl.execute(this, (short) -1);
  }

  public ListIterator getListIterator(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ListIterator)queryImpl.execute(this, (short) -2);
  }

  public org.w3c.dom.Document getDocument(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (org.w3c.dom.Document)queryImpl.execute(this, (short) -3);
  }

  public org.w3c.dom.DocumentFragment getDocumentFragment(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (org.w3c.dom.DocumentFragment)queryImpl.execute(this, (short) -4);
  }

  public ArrayList getDocumentFragmentArrayList(Query query) throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation)query;
    return (ArrayList)queryImpl.execute(this, (short) -5);
  }

  /**
   * Each row goes through getBusinessObject, so a setting already in the cache is reused rather
   * than built again.
   */
  protected Collection getCollection(ResultSet rs) throws Exception {
    ArrayListImpl impl = new ArrayListImpl();
    while (rs.next()) {
      ((java.util.ArrayList)(Object)impl).add(getBusinessObject(rs));
    }
    return (Collection)impl;
  }

  protected org.w3c.dom.Document getDocument(ResultSet resultSet) throws Exception {
    // The root element is "data", with one "applicationsetting" child per row.
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, this.getConnectionProvider());
    return document;
  }

  protected org.w3c.dom.DocumentFragment getDocumentFragment(ResultSet resultSet) throws Exception {
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, documentFragment, this.getConnectionProvider());
    return documentFragment;
  }

  /**
   * All fragments share one owner document; each row gets its own fragment holding one
   * "applicationsetting" element.
   */
  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet) throws Exception {
    ConnectionProvider provider = this.getConnectionProvider();
    org.w3c.dom.Document document = domImplementation.createDocument("", "data", null);
    ArrayListImpl impl = new ArrayListImpl();
    while (resultSet.next()) {
      org.w3c.dom.DocumentFragment documentFragment = document.createDocumentFragment();
      Node rec = documentFragment.appendChild(document.createElement("applicationsetting"));
      addBOFieldsToElement(resultSet, rec, provider);
      ((java.util.ArrayList)(Object)impl).add(documentFragment);
    }
    return (ArrayList)(Object)impl;
  }

  protected ListIterator getListIterator(ResultSet rs) throws Exception {
    ListIteratorImpl impl = new ListIteratorImpl();
    while (rs.next()) {
      ((java.util.ListIterator)impl).add(getBusinessObject(rs));
    }
    // ListIterator.add advances the cursor past each added element, so the pointer is reset to
    // make iteration start at the first element.
    impl.pointer = 0;
    return (ListIterator)impl;
  }

  protected Object getBusinessObject(ResultSet rs) throws Exception {
    Cache cache = DBPersistenceManager.getCache();
    if (cache != null) {
      ConnectionProvider provider = this.getConnectionProvider();
      // Builds the same cache key as getCachedObjectByPrimaryKey: the fixed prefix, the DBData id
      // and the row's name value.
      Object o = cache.get(new StringBuilder("-1483100929_").append(dbd.getDBId()).append(rs.getObject(pmd.getFieldName("name", provider))).toString());
      if (o != null) {
        return o;
      }
    }
    // On a cache miss the new object is built from the current row, and whatever
    // DBPersistenceManager.cache returns is handed back.
    Object object = createBusinessObject(rs);
    return DBPersistenceManager.cache(object);
  }

  private Object createBusinessObject(ResultSet rs) throws Exception {
    return new ApplicationSetting_Impl(dbd, rs);
  }

  private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) throws Exception {
    Document doc = root.getOwnerDocument();
    while (rs.next()) {
      Node rec = root.appendChild(doc.createElement("applicationsetting"));
      addBOFieldsToElement(rs, rec, provider);
    }
  }

  public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider) throws Exception {
    provider.getDBMapping();
    Document doc = rec.getOwnerDocument();
    Object o = null;
    String s = null;
    // Writes only non-blank values, trimmed, as CDATA: a value "  x " becomes <value> holding "x".
    // A null or blank column adds no element.
    if ((s = rs.getString(pmd.getFieldName("name", provider))) != null && (s = s.trim()).length() > 0) {
      rec.appendChild(doc.createElement("name")).appendChild(doc.createCDATASection(s));
    }
    if ((s = rs.getString(pmd.getFieldName("value", provider))) != null && (s = s.trim()).length() > 0) {
      rec.appendChild(doc.createElement("value")).appendChild(doc.createCDATASection(s));
    }
  }

  public ExecutableQuery getExecutableQuery() {
    return QueryFactory.create(this);
  }

  /**
   * The primary key is the single attribute "name", matching the WHERE clauses above.
   */
  final static String[] keys = {"name"};
  public String[] getKeyNames() {
    return keys;
  }

  /**
   * Metadata for the two stored attributes, name and value, both String.
   */
  final static AttributeMeta[] attributes = {
    new FieldMetaImpl("name", "txt-name", "txt-name-short", "txt-name-description", "text", String.class, 50, 0, null, "false", "false", "false", "mixed", false, false, null,null),
    new FieldMetaImpl("value", "txt-value", "txt-value-short", "txt-value-description", "text", String.class, 255, 0, null, "false", "false", "false", "mixed", false, false, null,null)
  };
  
  public AttributeMeta[] getAttributes() {
    return attributes;
  }
  
  public Class getClassType() {
    return ApplicationSetting.class;
  }
  
  public String getNameField() {
    return "name";
  }
  
  /**
   * Both the name field and the description field are "name".
   */
  public String getDescriptionField() {
    return "name";
  }
  public String getTextKey() {
    return "txt-application-setting";
  }
  public String getTextKeyShort() {
    return "txt-application-setting-short";
  }
  public String getTextKeyDescription() {
    return "txt-application-setting-description";
  }
  
  /**
   * Linear search by attribute name; a null or unknown name gives null.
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
