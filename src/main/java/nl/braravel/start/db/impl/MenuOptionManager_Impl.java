/*
 * Stores, finds and removes menu-option rows whose key has three parts: two long ids and a text
 * value. There is one manager per DBData. Lookups check the shared persistence cache before
 * running a prepared SELECT, and a removal runs a prepared DELETE and then evicts the cached
 * object. Query-based getters pass the query to QueryImplementation.execute with a per-method code
 * and cast the result, while the protected ResultSet overloads build business objects, DOM
 * documents or fragments row by row. Every object read from a result set goes through
 * getBusinessObject, so a row whose key is already cached yields the cached instance.
 */
package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.braravel.start.db.MenuOption;
import nl.braravel.start.db.MenuOptionDataBean;
import nl.braravel.start.db.MenuOptionManager;
import nl.braravel.start.db.MenuOptionPK;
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
 * Instances are made only through getInstance, and dbd is the only per-instance state. Every other
 * field is static and shared by all managers.
 */
public class MenuOptionManager_Impl extends BusinessObjectManager 
            implements MenuOptionManager {


  private static final String APPLICATION = "start";

  private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor = new AttributeAccessor();
  
  private static boolean verbose = Log.debug();

  /**
   * Maps the logical attribute names USROBJID, INSAPOBJID and MenuOption to the table and column
   * names of the current provider. Every SQL string built here and the static addBOFieldsToElement
   * rely on it.
   */
  private static PersistenceMetaData pmd = PersistenceMetaDataMenuOption.getInstance();

  /**
   * Maps each DBData to its manager, so two calls with the same DBData get the same instance.
   */
  private static Hashtable instances = new Hashtable();
  private DBData dbd;

  private MenuOptionManager_Impl(DBData dbData) {
    this.dbd = dbData;
  }

  public static MenuOptionManager getInstance() {
    // Uses the default DBData registered for the "start" application.
    return getInstance(DBData.getDefaultDBData(APPLICATION));
  }

  public static MenuOptionManager getInstance(DBData dbd) {
    // Rejected before the lookup because Hashtable does not accept null keys and would throw a
    // NullPointerException instead.
    if (dbd == null) 
      throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
    MenuOptionManager_Impl inst = 
      (MenuOptionManager_Impl) instances.get(dbd);
    if (inst == null) {
      inst = new MenuOptionManager_Impl(dbd);
      instances.put(dbd, inst);
    }
    return inst;
  }

  /**
   *
   * @return The <code>DBData</code> object for this manager 
   */
  public DBData getDBData() {
    return dbd;
  }

  /**
   * Creates a new <code>MenuOption</code>.
   */
  public MenuOption create(MenuOptionDataBean bean)
      throws Exception {
    // The new object is returned only after assureStorage completes; any exception from it
    // propagates and the caller gets no object.
    MenuOption_Impl impl = new MenuOption_Impl(dbd, bean);
    impl.assureStorage();
    return impl;
  }

  /** 
   * Creates a new <code>MenuOption</code>.
   * @parm _uSROBJID <code>uSROBJID</code> (PK)
   * @parm _iNSAPOBJID <code>iNSAPOBJID</code> (PK)
   * @parm _menuOption <code>menuOption</code> (PK)
   */
  public MenuOption create(long _uSROBJID, long _iNSAPOBJID, String _menuOption)
      throws Exception {
    MenuOption_Impl obj = new MenuOption_Impl(dbd, _uSROBJID, _iNSAPOBJID, _menuOption); 
    obj.assureStorage();
    return obj;
  }

  /**
   *
   * @param rs
   * @return primary key
   * @throws Exception
   */
  private MenuOptionPK getPK(ResultSet rs) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();

    MenuOptionPK inst = new MenuOptionPK();
    inst.setUSROBJID(rs.getLong(pmd.getFieldName("USROBJID", provider)));
    inst.setINSAPOBJID(rs.getLong(pmd.getFieldName("INSAPOBJID", provider)));
    inst.setMenuOption(
      rs.getString(pmd.getFieldName("MenuOption", provider)));
    return inst;
  }

  /** 
   * Find or create a <code>MenuOption</code>.
   * Looks the <code>MenuOption</code> up by primary key and creates it when it cannot be found.
   * @param key
   * @return a <code>MenuOption</code>
   * @throws Exception
   */
  public MenuOption findOrCreate(MenuOptionPK key)
      throws Exception {
    MenuOption obj;
    try {
      // A FinderException is thrown by getResultSet when no row matches, and only that case falls
      // through to create. Any other exception propagates unchanged.
      obj = findByPrimaryKey(key);
    } catch (FinderException e) {
      obj = create(key.getUSROBJID(), key.getINSAPOBJID(), key.getMenuOption());
    }
    return obj;
  }

  /**
   * Inserts a <code>MenuOptionDataBean</code>.
   * Does not return a <code>MenuOption</code> object.
   */
  public void add(MenuOptionDataBean inst) throws Exception {
    MenuOption_Impl impl = new MenuOption_Impl(dbd, inst);
    impl.assureStorage();
  } 

  /**
   * Removes a <code>MenuOption</code> using primary key.
   * @param keyMenuOptionPK (PK)
   * @throws Exception
   */
  public void removeByPrimaryKey(MenuOptionPK key)
      throws Exception {
    ConnectionProvider provider = getConnectionProvider();

    provider.getDBMapping();
    // Fetched before the delete so the same object can be evicted afterwards and, inside an atomic
    // transaction, handed to getConnectionForUpdate.
    MenuOption cachedObject = getCachedObjectByPrimaryKey(key);

    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl) cachedObject);
    } else {
      dbc = provider.getConnection();
    }

    String pskey = "nl.braravel.start.db.MenuOption.removeByPrimaryKey";
    try {
      // The prepared statement is cached on the connection under pskey, so the DELETE text is
      // built only the first time a connection sees this key.
      PreparedStatement prep = dbc.getPreparedStatement(pskey);
      if (prep == null) {
        prep = dbc.getPreparedStatement(pskey,
          " DELETE FROM "
          + provider.getPrefix()
          + pmd.getTableName(provider)
          + " WHERE " 
          + pmd.getFieldName("USROBJID", provider) + "=?"
          + " AND " 
          + pmd.getFieldName("INSAPOBJID", provider) + "=?"
          + " AND " 
          + pmd.getFieldName("MenuOption", provider) + "=?");
      }
      // The parameter indexes follow the order of the WHERE clause: both long ids first, then the
      // text value.
      prep.setLong(1, key.getUSROBJID());
      prep.setLong(2, key.getINSAPOBJID());
      prep.setString(3, key.getMenuOption());
      int x = prep.executeUpdate();
      // Zero affected rows means no row matched all three key parts. The exception is thrown
      // before the eviction step, so the cache is left as it was.
      if (x == 0) {
        throw new RemoveException("Key not found");
      }
      if (cachedObject != null) {
        DBPersistenceManager.removeFromCache(cachedObject);
      }
    } catch (SQLException e) {
      // A JSQLException is rethrown without logging here, while any other SQLException is logged
      // first and then rethrown.
      if (! (e instanceof JSQLException)) Log.error(e.getMessage());
      throw e;
    } finally {
      // Runs on success and on failure, so the connection always goes back to the provider.
      provider.returnConnection(dbc);
    }
  }

  /**
   * Finds a <code>MenuOption</code> using primary key.
   * This method returns the persistent <code>MenuOption</code>
   * that is internally represented by the specified MenuOptionPK.
   *
   * @param key of <code>MenuOption</code> to find
   * @throws FinderException when <code>MenuOption</code> could not be found.
   */
  public MenuOption findByPrimaryKey(MenuOptionPK key) throws Exception {
    MenuOption menuOption = (MenuOption) getCachedObjectByPrimaryKey(key);
    // A cache hit returns without touching the database.
    if (menuOption != null) return menuOption;
    ResultSet rs = null;
    try {
      rs = getResultSet(key);
      // getResultSet has already moved the cursor to the first matching row, so getBusinessObject
      // reads that row.
      return (MenuOption) getBusinessObject(rs);
    } finally {
      if (rs != null) 
        try { rs.close(); } catch (Exception e) { Log.error(e.getMessage()); }
    }
  }

  public ResultSet getResultSet(MenuOptionPK key) throws Exception {
    ResultSet rs = null;
    String pskey = "nl.braravel.start.db.MenuOption.findByPrimaryKey";
    PreparedStatement prep = null;
    
    {
      // The "1" suffix gives this SELECT its own statement key, distinct from the removal key, on
      // a shared connection.
      pskey = pskey + "1";
      {
        ConnectionProvider provider = getConnectionProvider();
        provider.getDBMapping();
        DBConnection dbc = provider.getConnection();
        try {
          prep = dbc.getPreparedStatement(pskey);
          if (prep == null) {
            prep = dbc.getPreparedStatement(pskey,
              " SELECT * " 
              + " FROM " + provider.getPrefix() + pmd.getTableName(provider)
              + " WHERE " 
              + pmd.getFieldName("USROBJID", provider) + "=?"
              + " AND " 
              + pmd.getFieldName("INSAPOBJID", provider) + "=?"
              + " AND " 
              + pmd.getFieldName("MenuOption", provider) + "=?");
          }
          prep.setLong(1, key.getUSROBJID());
          prep.setLong(2, key.getINSAPOBJID());
          prep.setString(3, key.getMenuOption());
          prep.executeQuery();
          rs = prep.getResultSet();
          // next() both tests for a match and positions the cursor on the first row, which callers
          // read without advancing.
          if (rs.next()) {
            // FOUND ONE OR MORE!
          } else {
            throw new FinderException("Key not found");
          }
        } catch (SQLException e) {
          if (!(e instanceof JSQLException)) Log.error(e.getMessage());
          throw e;
        } finally {
          provider.returnConnection(dbc);
        }
      }
    }
    return rs;
  }

  public MenuOption getCachedObjectByPrimaryKey(MenuOptionPK key) throws Exception {
    Cache cache = DBPersistenceManager.getCache();
    // Without a configured cache this returns null, and findByPrimaryKey then goes to the
    // database.
    if (cache == null) return null;
    // The cache key is a fixed prefix, the DB id, then USROBJID, INSAPOBJID and MenuOption
    // appended with a separator between them. getBusinessObject builds the same key from a result row, and
    // both must produce the same string to reach the same cache entry.
    Object o = cache.get(new String(new StringBuilder("571603923_").append(dbd.getDBId()).append(key.getUSROBJID()).append("_").append(key.getINSAPOBJID()).append("_").append(key.getMenuOption())));
    return (MenuOption) o;
  }

  /**
   * Method to get the ConnectionProvider
   * @return The <code>ConnectionProvider</code> for this object
   */
  public ConnectionProvider getConnectionProvider() 
      throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  // ------------------------ GENERAL DATA METHODS --------------------------

  public int generalUpdate(String setClause, String whereClause) 
      throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      // The set and where clauses are joined with " WHERE " and translated as one string. For
      // example, "menuOption='x'" and "uSROBJID=5" become "UPDATE " plus the prefixed table plus "
      // SET " plus the translation of "menuOption='x' WHERE uSROBJID=5".
      String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " +
        QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);
      // Returns the number of rows the database reports as updated.
      return dbc.executeUpdate(update);
    } catch (SQLException e) {
      Log.error(e.getMessage());
      throw e;          
    } finally {
      provider.returnConnection(dbc);
    }
  }

  public int generalDelete(String whereClause)
      throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();
    try {
      // Only the where clause passes through QueryTranslator; the DELETE prefix and table come
      // from the provider and pmd. The returned count is the number of rows deleted.
      String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " +
        QueryTranslator.translateObjectQuery(whereClause, pmd, provider);
      return dbc.executeUpdate(delete);
    } catch (SQLException e) {
      Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  // ------------------------ QUERY METHODS -------------------------------


  /**
   * Returns the first <code>MenuOption</code>.
   * @param query
   */
  public MenuOption getFirstObject(Query query)
      throws Exception {
    if (query == null) {
      // A null query is replaced by a default one from QueryFactory.create().
      query = QueryFactory.create();
    } 
    int prevMax = query.getMaxObjects();
    // The limit is forced to one row for this call only. For example, a query with a maximum of 50
    // runs with 1 and is set back to 50 in the finally block, even when execute throws.
    query.setMaxObjects(1);
    try {
      return (MenuOption) ((QueryImplementation) query).execute(this, (short) 0);
    } catch (Exception e) {
      throw e;
    } finally {
      query.setMaxObjects(prevMax);
    }
  }    
  
  /**
   * Returns a collection with the <code>MenuOption</code>'s
   * @param query
   */
  public Collection getCollection(Query query) throws Exception {
    if (query == null) {
      // A null query becomes a default query for this manager, built with the arguments shown.
      query = QueryFactory.create(this, null, null, 1000); 
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    // Each query-based getter passes its own code (0, -1, -2, -3, -4 or -5) and casts the result
    // to its return type, so the code and the cast must stay paired.
    return (Collection) queryImpl.execute(this, (short) -1);
  }

  public ListIterator getListIterator(Query query)
      throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000); 
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (ListIterator) queryImpl.execute(this, (short) -2);
  }

  public Document getDocument(Query query)
      throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (Document) queryImpl.execute(this, (short) -3);
  }

  public DocumentFragment getDocumentFragment(Query query)
      throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (DocumentFragment) queryImpl.execute(this, (short) -4);
  }

  public ArrayList getDocumentFragmentArrayList(Query query)
      throws Exception {
    if (query == null) {
      query = QueryFactory.create(this, null, null, 1000);
    }
    QueryImplementation queryImpl = (QueryImplementation) query;
    return (ArrayList) queryImpl.execute(this, (short) -5);
  }

  /** 
   * Method with callback function to get a collection with the <code>MenuOption</code>'s 
   * that is constructed from a resultset.
   *
   * <code>getCollection(ResultSet)</code> is called by <code>getCollection(Query)</code>.
   * <code>getCollection(ResultSet)</code> calls in its turn 
   * <code>getBusinessObject(ResultSet)</code>.
   *
   * @param rs the resultset
   * @return a collection with objects
   * @throws Exception
   */
  protected Collection getCollection(ResultSet rs)
      throws Exception {
    ArrayListImpl impl = new ArrayListImpl();
    // Reads from the cursor's current position to the end. Each row goes through
    // getBusinessObject, so cached instances are reused.
    while (rs.next()) {
      impl.add(getBusinessObject(rs));
    }
    return (Collection) impl;    
  }

  protected Document getDocument(ResultSet resultSet)
      throws Exception {
    // Every document built here has an empty namespace and a root element named "data".
    Document document = domImplementation.createDocument("", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, getConnectionProvider());
    return document;
  }

  protected DocumentFragment getDocumentFragment(ResultSet resultSet)
      throws Exception {
    Document document = domImplementation.createDocument("", "data", null);
    // The fragment belongs to a fresh document but is never attached to it, so callers can import
    // it into their own document.
    DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, documentFragment, getConnectionProvider());
    return documentFragment;
  }

  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet)
      throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    Document document = domImplementation.createDocument("", "data", null);
    ArrayListImpl impl = new ArrayListImpl();
    while (resultSet.next()) {
      // Each row gets its own fragment holding one "menuoption" element, and all fragments share
      // one owner document.
      DocumentFragment documentFragment = document.createDocumentFragment();
      Node rec = documentFragment.appendChild(document.createElement("menuoption"));
      addBOFieldsToElement(resultSet, rec, provider);
      impl.add(documentFragment);
    }
    return (ArrayList) impl;
  }


  /** 
   * Method with callback function to get a ListIterator with the <code>MenuOption</code>'s 
   * that is constructed from a resultset.
   * 
   * <code>getListIterator(ResultSet)</code> is called by <code>getListIterator(Query)</code>.
   * <code>getListIterator(ResultSet)</code> calls in its turn 
   * <code>getBusinessObject(ResultSet)</code>.
   *
   * @param rs the resultset
   * @return a listiterator with objects
   * @throws Exception
   */
  protected ListIterator getListIterator(ResultSet rs)
      throws Exception {
    ListIteratorImpl impl = new ListIteratorImpl();
    while (rs.next()) {
      impl.add(getBusinessObject(rs));
    }
    // rewind the iterator to the first element
    impl.pointer = 0;
    return (ListIterator) impl;
  }

  protected Object getBusinessObject(ResultSet rs) throws Exception {   
    Cache cache = DBPersistenceManager.getCache();
    if (cache != null) {
      ConnectionProvider provider = getConnectionProvider();
      // Builds the same cache key as getCachedObjectByPrimaryKey, but reads the three parts from
      // the current row with getObject instead of from a key object.
      Object o = cache.get(new String(new StringBuilder("571603923_").append(dbd.getDBId()).append(rs.getObject(pmd.getFieldName("USROBJID", provider))).append("_").append(rs.getObject(pmd.getFieldName("INSAPOBJID", provider))).append("_").append(rs.getObject(pmd.getFieldName("MenuOption", provider)))));
      if (o != null) return o;
    }
    // On a miss, or when there is no cache, a new MenuOption_Impl is built from the current row
    // and passed through DBPersistenceManager.cache, and its result is returned.
    return DBPersistenceManager.cache(createBusinessObject(rs));
  }

  /** 
   * Constructor for MenuOption_Impl object based on a resultset.
   *
   * @param rs
   * @return <code>MenuOption_Impl</code> object
   * @throws Exception
   */
  private Object createBusinessObject(ResultSet rs) 
      throws Exception {
    return new MenuOption_Impl(dbd, rs);
  }

  private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider) 
      throws Exception {
    Node rec;
    Document doc = root.getOwnerDocument();
    while (rs.next()) {
      // Appends one "menuoption" element per remaining row directly under root, which is either
      // the document element or a fragment.
      rec = root.appendChild(doc.createElement("menuoption"));
      addBOFieldsToElement(rs, rec, provider);
    }
  }

  public static void addBOFieldsToElement(
      ResultSet rs, Node rec, ConnectionProvider provider) 
      throws Exception {
    provider.getDBMapping();
    Document doc = rec.getOwnerDocument();
    // Each column is skipped when it is null or empty after trimming, so a record element may have
    // fewer than three children.
    Object o = null; String s = null; 

    // usrobjid [numeric] 
    if ((o = rs.getObject(pmd.getFieldName("USROBJID", provider))) != null) {
      // Numbers are written with String.valueOf on the column object. For example, a USROBJID of
      // 42 becomes a usrobjid element holding the text "42".
      if ((s = String.valueOf(o).trim()).length() > 0)
        rec.appendChild(doc.createElement("usrobjid")).appendChild(doc.createTextNode(s));
    }
    
    // insapobjid [numeric] 
    if ((o = rs.getObject(pmd.getFieldName("INSAPOBJID", provider))) != null) {
      if ((s = String.valueOf(o).trim()).length() > 0)
        rec.appendChild(doc.createElement("insapobjid")).appendChild(doc.createTextNode(s));
    }
    
    // menuoption [text] 
    if ((s = rs.getString(pmd.getFieldName("MenuOption", provider)))!=null) {
      if ((s = s.trim()).length() > 0)
        rec.appendChild(doc.createElement("menuoption")).appendChild(doc.createCDATASection(s));
    }
    
  }    


    public ExecutableQuery getExecutableQuery() {
        return QueryFactory.create(this);
    }

    /**
     * Key attribute names in the same order as the key parts used by create, the SELECT and the
     * DELETE.
     */
    static final String[] keys = {
    "uSROBJID" , 
    "iNSAPOBJID" , 
    "menuOption"};

    public String[] getKeyNames() {
        return keys;
    }

    /**
     * One metadata entry per attribute: the two ids are described as "number" of type long, and
     * menuOption as "text" of type String. The names must match the keys array for getAttribute to
     * find them.
     */
    static final nl.quarara.vegas.meta.AttributeMeta[] attributes = {
        new FieldMetaImpl("uSROBJID","txt-u-s-r-o-b-j-id","txt-u-s-r-o-b-j-id-short","txt-u-s-r-o-b-j-id-description","number",long.class,15,0,"0","false","false","false","",true,false,null,null),
        new FieldMetaImpl("iNSAPOBJID","txt-i-n-s-a-p-o-b-j-id","txt-i-n-s-a-p-o-b-j-id-short","txt-i-n-s-a-p-o-b-j-id-description","number",long.class,15,0,"0","false","false","false","",true,false,null,null),
        new FieldMetaImpl("menuOption","txt-menu-option","txt-menu-option-short","txt-menu-option-description","text",String.class,50,0,null,"false","false","false","mixed",false,false,null,null),
    };

    public nl.quarara.vegas.meta.AttributeMeta[] getAttributes() {
        return attributes;
    }
    
    public Class getClassType() {
        return nl.braravel.start.db.MenuOption.class;
    } 

    /**
     * Both the name field and the description field are the menuOption text key part.
     */
    public String getNameField() {
        return "menuOption";
    }

    public String getDescriptionField() {
        return "menuOption";
    }

    public String getTextKey() {
        return "txt-menu-option";
    }
    
    public String getTextKeyShort() {
        return "txt-menu-option-short";
    }
    
    public String getTextKeyDescription() {
        return "txt-menu-option-description";
    }

  public nl.quarara.vegas.meta.AttributeMeta getAttribute(String name) {
    if (attributes == null || name == null)
      return null;
    // A linear, case-sensitive search on the attribute name. For example, "uSROBJID" returns the
    // first entry, while "USROBJID" finds nothing and returns null.
    for (int i=0; i<attributes.length;i++)
      if (name.equals(attributes[i].getName()))
        return attributes[i];
    return null;
  }



}
