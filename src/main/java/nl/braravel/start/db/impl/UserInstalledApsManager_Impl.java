package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ListIterator;

import nl.braravel.start.db.UserInstalledAps;
import nl.braravel.start.db.UserInstalledApsDataBean;
import nl.braravel.start.db.UserInstalledApsManager;
import nl.braravel.start.db.UserInstalledApsPK;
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
 *  This is the main helper part of the persistent object. It is the actual
 *  Manager class. Contains the methods which you can invoke on the persistent object.
 *
 *  <p><b>Fields:</b>
 *  <table cellpadding="2" cellspacing="0" border="1" style="text-align: left; width:100%;">
 *    <thead>
 *    <tr>
 *      <th width="35%" align="left">Type</th>
 *      <th width="65%" align="left">Name</th>
 *    </tr>
 *    </thead>
 *    <tbody>
 *    <tr>
 *      <td width="35%" align="left" valign="top">long</td>
 *      <td width="65%" align="left" valign="top">uSEROBJID</td>
 *    </tr>
 *    <tr>
 *      <td width="35%" align="left" valign="top">long</td>
 *      <td width="65%" align="left" valign="top">iNSAPOBJID</td>
 *    </tr>
 *    <tr>
 *      <td width="35%" align="left" valign="top">String</td>
 *      <td width="65%" align="left" valign="top">userID</td>
 *    </tr>
 *    </tbody>
 *  </table>
 *
 */

public class UserInstalledApsManager_Impl extends BusinessObjectManager
  implements UserInstalledApsManager
{
  private final static String APPLICATION = "start";
  private static DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  private static AttributeAccessor generalAccessor = new AttributeAccessor();
  private static boolean verbose = Log.debug();
  private static PersistenceMetaData pmd = PersistenceMetaDataUserInstalledAps.getInstance();
  private static Hashtable instances = new Hashtable();
  private DBData dbd;

  // Private Constructor
  private UserInstalledApsManager_Impl(DBData dbData)
  {
    this.dbd = dbData;
  }

  /**
   * Get the manager for the persistent object using the default DBData
   * for the user's application.
   */
  public static UserInstalledApsManager getInstance()
  {
    return UserInstalledApsManager_Impl.getInstance(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Get the manager for the persistent object using a specific DBData.
   *
   * @param dbd specifying the name of the db, driver, url etc.
   *
   * @return the associated manager object
   */
  public static UserInstalledApsManager getInstance(DBData dbd)
  {
    if (dbd == null)
    {
      throw new IllegalArgumentException("Tried to instantiate a Manager it DBData = null!");
    }
    
    // There is one manager per DBData, looked up through the DBData's equals and hashCode. A null
    // DBData is rejected before the lookup.
    UserInstalledApsManager_Impl inst = (UserInstalledApsManager_Impl)instances.get(dbd);

    if (inst == null)
    {
      inst = new UserInstalledApsManager_Impl(dbd);
      instances.put(dbd, inst);
    }

    return inst;
  }

  /* Get the current DBData
   */
  public DBData getDBData()
  {
    return dbd;
  }

  /**
   * Create a new persistent object from a specified data bean
   *
   * @param bean the data bean containing the values for all parameters
   *
   * @return the newly created persistent object
   */
  public UserInstalledAps create(UserInstalledApsDataBean bean)
    throws Exception
  {
    UserInstalledAps_Impl impl = new UserInstalledAps_Impl(dbd, bean);
    // Both create variants and add go through assureStorage before returning. add differs only in
    // discarding the object.
    impl.assureStorage();

    return impl;
  }

  /**
   * Create a new persistent object.
   *
   * @param _uSEROBJID
   * @param _iNSAPOBJID
   *
   * @return the newly created persistent object
   */
  public UserInstalledAps create(long _uSEROBJID, long _iNSAPOBJID)
    throws Exception
  {
    UserInstalledAps_Impl obj = new UserInstalledAps_Impl(dbd, _uSEROBJID, _iNSAPOBJID);
    obj.assureStorage();

    return obj;
  }

  private UserInstalledApsPK getPK(ResultSet rs)
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    UserInstalledApsPK inst = new UserInstalledApsPK();
    // Both key columns are read under their mapped field names, so this follows any column
    // renaming made in the metadata.
    inst.setUSEROBJID(rs.getLong(this.pmd.getFieldName("USEROBJID", provider)));
    inst.setINSAPOBJID(rs.getLong(this.pmd.getFieldName("INSAPOBJID", provider)));

    return inst;
  }

  /**
   * Find a persistent object via its Primary Key. If it doesn't exist
   * in the database, then a new persistent instance is created.
   */
  public UserInstalledAps findOrCreate(UserInstalledApsPK key)
    throws Exception
  {
    UserInstalledAps obj = null;

    try
    {
      // findByPrimaryKey throws FinderException when no row matches, and only that case leads to
      // create. Any other exception propagates.
      obj = this.findByPrimaryKey(key);
    }
    catch (FinderException e)
    {
      obj = create(key.getUSEROBJID(), key.getINSAPOBJID());
    }

    return obj;
  }

  /**
   * Adds an instance of the persistent object to the database,
   * using the data provided by the DataBean.
   *
   * @param inst the data bean <i>DataBean</i> which contains the initial
   * values of the object
   */
  public void add(UserInstalledApsDataBean inst)
    throws Exception
  {
    UserInstalledAps_Impl impl = new UserInstalledAps_Impl(dbd, inst);
    impl.assureStorage();
  }

  /**
   * Remove the persistent object via its PrimaryKey from the database.
   *
   * @param key the PrimaryKey which must be removed.
   */
  public void removeByPrimaryKey(UserInstalledApsPK key)
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    // The cached object is looked up before a connection is chosen, because an AtomicDBTransaction
    // picks its update connection for that object. It may be null when nothing is cached.
    UserInstalledAps cachedObject = getCachedObjectByPrimaryKey(key);
    DBConnection dbc;

    if (provider instanceof AtomicDBTransaction)
    {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate((BusinessObject_Impl)cachedObject);
    }
    else
    {
      dbc = provider.getConnection();
    }

    String pskey = "nl.braravel.start.db.UserInstalledAps.removeByPrimaryKey";

    try
    {
      // Prepared statements are kept per connection under pskey. The SQL text is built only when
      // that connection has none yet, so each key must map to one SQL text.
      PreparedStatement prep = dbc.getPreparedStatement(pskey);

      if (prep == null)
      {
        prep = dbc.getPreparedStatement(pskey
            , " DELETE FROM "
            + provider.getPrefix() + pmd.getTableName(provider)
            + " WHERE " + pmd.getFieldName("USEROBJID", provider) + "=?"
            + " AND " + pmd.getFieldName("INSAPOBJID", provider) + "=?");
      }

      prep.setLong(1, key.getUSEROBJID());
      prep.setLong(2, key.getINSAPOBJID());

      int x = prep.executeUpdate();

      // Zero affected rows means no such key. The RemoveException is thrown before the cache is
      // touched, so a cached copy survives a failed removal.
      if (x == 0)
      {
        throw new RemoveException("Key not found");
      }

      // The object leaves the cache only after the row is actually deleted.
      if (cachedObject != null)
      {
        DBPersistenceManager.removeFromCache(cachedObject);
      }
    }
    catch (SQLException e)
    {
      // JSQLException is rethrown without being logged here. Any other SQLException is logged,
      // then rethrown.
      if (!(e instanceof JSQLException))
      {
        Log.error(e.getMessage());
      }

      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Find the persistent object via its PrimaryKey.
   *
   * @param key the PrimaryKey to look up.
   */
  public UserInstalledAps findByPrimaryKey(UserInstalledApsPK key)
    throws Exception
  {
    UserInstalledAps userInstalledAps = null;
    ResultSet rs = null;
    userInstalledAps = getCachedObjectByPrimaryKey(key);

    if (userInstalledAps != null)
    {
      return userInstalledAps;
    }

    // A cache hit skips the database entirely. On a miss, the result set is closed here, and a
    // failure to close is logged rather than thrown.
    try
    {
      rs = getResultSet(key);

      return (UserInstalledAps)getBusinessObject(rs);
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception e)
        {
          Log.error(e.getMessage());
        }
      }
    }
  }

  /**
   * Return the record as a ResultSet which is identified by the given PrimaryKey.
   *
   * @param key the PrimaryKey specified.
   */
  public ResultSet getResultSet(UserInstalledApsPK key)
    throws Exception
  {
    ResultSet rs = null;
    String pskey = "nl.braravel.start.db.UserInstalledAps.findByPrimaryKey1";
    Object inst = null;
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try
    {
      PreparedStatement prep = dbc.getPreparedStatement(pskey);

      if (prep == null)
      {
        prep = dbc.getPreparedStatement(pskey
            , " SELECT * "
            + " FROM " + provider.getPrefix() + pmd.getTableName(provider)
            + " WHERE " + pmd.getFieldName("USEROBJID", provider) + "=?"
            + " AND " + pmd.getFieldName("INSAPOBJID", provider) + "=?");
      }

      prep.setLong(1, key.getUSEROBJID());
      prep.setLong(2, key.getINSAPOBJID());
      prep.executeQuery();
      rs = prep.getResultSet();

      // If a row is found, the returned result set already sits on it. Callers read the row
      // without calling next() again.
      if (!rs.next())
      {
        throw new FinderException("Key not found");
      }
    }
    catch (SQLException e)
    {
      if (!(e instanceof JSQLException))
      {
        Log.error(e.getMessage());
      }

      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }

    return rs;
  }

  /**
   * Return a cached persistent object which is identified by the given primary key.
   *
   * @param key the specified primary key, whose corresponding persistent object
   * must be returned.
   */
  public UserInstalledAps getCachedObjectByPrimaryKey(UserInstalledApsPK key)
    throws Exception
  {
    Cache cache = DBPersistenceManager.getCache();

    if (cache == null)
    {
      return null;
    }

    // The key is the fixed number, an underscore, the DB id, then USEROBJID and INSAPOBJID with an
    // underscore between them. For example, DB id "A" with keys 12 and 345 gives "-637113964_A12_345".
    // getBusinessObject builds the same string from result-set values, so both builders must stay
    // in step or cached objects are never found.
    Object o = cache.get(new String(-637113964 + "_"
          + dbd.getDBId() 
            + key.getUSEROBJID() + "_"
            + key.getINSAPOBJID()));

    return (UserInstalledAps)o;
  }

  /**
   * Return the actual ConnectionProvider for this persistent object.
   */
  public ConnectionProvider getConnectionProvider()
    throws Exception
  {
    return DBPersistenceManager.getConnectionProvider(this.dbd);
  }

  /**
   * Return the actual PersistenceMetaData for this persistent object.
   */
  public PersistenceMetaData getPersistenceMetaData()
  {
    return pmd;
  }

  /**
   * Executes a custom SQL Query.
   * @param setClause the set part of the Query
   * @param whereClause the where part of the Query
   */
  public int generalUpdate(String setClause, String whereClause)
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try
    {
      // The set clause and where clause are joined with " WHERE " and then translated together.
      // whereClause is always appended, so it must not be empty. The result is the affected row
      // count.
      String update = "UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + QueryTranslator.translateObjectQuery(setClause + " WHERE " + whereClause, pmd, provider);

      return dbc.executeUpdate(update);
    }
    catch (SQLException e)
    {
      Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Executes a custom SQL Query.
   *
   * @param whereClause the where part of the Query
   */
  public int generalDelete(String whereClause)
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    provider.getDBMapping();
    DBConnection dbc = provider.getConnection();

    try
    {
      // The where clause is always required here. The translated text is executed directly, and
      // the count of deleted rows is returned.
      String delete = "DELETE FROM " + provider.getPrefix() + pmd.getTableName(provider) + " WHERE " + 
		QueryTranslator.translateObjectQuery(whereClause, pmd, provider);

      return dbc.executeUpdate(delete);
    }
    catch (SQLException e)
    {
      Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }
  }

  public UserInstalledAps getFirstObject(Query query)
    throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create();
    }
    // The caller's query is changed to fetch one object for this call only. The finally block
    // restores its previous limit even when execution fails.
    int prevMax = query.getMaxObjects();
    query.setMaxObjects(1);
    try{
        QueryImplementation qi = (QueryImplementation)query;
        // Each mode code passed to execute is paired with the cast applied to its result: 0 gives
        // one object, -1 Collection, -2 ListIterator, -3 Document, -4 DocumentFragment, -5
        // ArrayList.
        return (UserInstalledAps)qi.execute(this, (short) 0);
    }catch(Exception e){
        throw e;
    }finally{
        query.setMaxObjects(prevMax);
    }
  }

  public Collection getCollection(Query query)
    throws Exception
  {
    // A null query is replaced by a default one built for this manager.
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }

      QueryImplementation qi = (QueryImplementation) query;
      return (Collection) qi.execute(this, (short) -1);
  }

  public ListIterator getListIterator(Query query)
    throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }

    QueryImplementation qi = (QueryImplementation)query;

    return (ListIterator)qi.execute(this, (short) -2);
  }

  public Document getDocument(Query query)
    throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }

    QueryImplementation qi = (QueryImplementation)query;

    return (Document)qi.execute(this, (short) -3);
  }

  public DocumentFragment getDocumentFragment(Query query)
    throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }

    QueryImplementation qi = (QueryImplementation)query;

    return (DocumentFragment)qi.execute(this, (short) -4);
  }

  public ArrayList getDocumentFragmentArrayList(Query query)
    throws Exception
  {
    if (query == null)
    {
      query = QueryFactory.create(this, null, null, 1000);
    }

    QueryImplementation qi = (QueryImplementation)query;

    return (ArrayList)qi.execute(this, (short) -5);
  }

  protected Collection getCollection(ResultSet rs)
    throws Exception
  {
    ArrayListImpl impl = new ArrayListImpl();

    while (rs.next())
    {
      Object o = getBusinessObject(rs);
      impl.add(o);
    }

    return impl;
  }

  protected Document getDocument(ResultSet resultSet)
    throws Exception
  {
    // The document has no namespace and a root element named "data". Each row becomes a
    // "userinstalledaps" child of that root.
    Document document = domImplementation.createDocument( "", "data", null);
    Element root = document.getDocumentElement();
    collectResultElements(resultSet, root, getConnectionProvider());

    return document;
  }

  protected DocumentFragment getDocumentFragment(ResultSet resultSet)
    throws Exception
  {
    Document document = domImplementation.createDocument( "", "data", null);
    DocumentFragment documentFragment = document.createDocumentFragment();
    collectResultElements(resultSet, documentFragment, getConnectionProvider());

    return documentFragment;
  }

  protected ArrayList getDocumentFragmentArrayList(ResultSet resultSet)
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    Document document = domImplementation.createDocument( "", "data", null);
    ArrayListImpl impl = new ArrayListImpl();

    while (resultSet.next())
    {
      // Each row gets its own fragment, but all fragments share one owner document. They can be
      // moved together into that document.
      DocumentFragment documentFragment = document.createDocumentFragment();
      Node rec = documentFragment.appendChild(document.createElement("userinstalledaps"));
      addBOFieldsToElement(resultSet, rec, provider);
      impl.add(documentFragment);
    }

    return impl;
  }

  protected ListIterator getListIterator(ResultSet rs)
    throws Exception
  {
    ListIteratorImpl impl = new ListIteratorImpl();

    while (rs.next())
    {
      Object o = getBusinessObject(rs);
      impl.add(o);
    }

    // The rows are all loaded first, then the pointer is set to 0, so iteration starts at the
    // first row.
    impl.pointer = 0;

    return impl;
  }

  protected Object getBusinessObject(ResultSet rs)
    throws Exception
  {
    Cache cache = DBPersistenceManager.getCache();

    if (cache != null)
    {
      ConnectionProvider provider = getConnectionProvider();
      // This must produce exactly the same key text as getCachedObjectByPrimaryKey. The values
      // come from rs.getObject here, so their string form must match the long values used there.
      Object o = cache.get(new String( -637113964 + "_"
          + dbd.getDBId()
            + rs.getObject( pmd.getFieldName("USEROBJID",  provider)) + "_"
            + rs.getObject( pmd.getFieldName("INSAPOBJID",  provider))));

      if (o != null)
      {
        return o;
      }
    }

    // On a cache miss, a new object is built from the current row and handed to the cache. With no
    // cache at all, every call builds a fresh object.
    return DBPersistenceManager.cache(createBusinessObject(rs));
  }

  private Object createBusinessObject(ResultSet rs)
    throws Exception
  {
    return new UserInstalledAps_Impl(dbd, rs);
  }

  private void collectResultElements(ResultSet rs, Node root, ConnectionProvider provider)
    throws Exception
  {
    Document doc = root.getOwnerDocument();

    while (rs.next())
    {
      Node rec = root.appendChild(doc.createElement("userinstalledaps"));
      addBOFieldsToElement(rs, rec, provider);
    }
  }

  public static void addBOFieldsToElement(ResultSet rs, Node rec, ConnectionProvider provider)
    throws Exception
  {
    provider.getDBMapping();
    Document doc = rec.getOwnerDocument();
    Object o = null;
    String s = null;

    // Null or blank values produce no element, and values are trimmed before they are written. A
    // record can therefore lack any of its child elements.
    if ((o = rs.getObject(pmd.getFieldName("USEROBJID", provider))) != null)
        if ((s = String.valueOf(o).trim()).length() > 0){
            rec.appendChild(doc.createElement("userobjid")).appendChild(doc.createTextNode(s));
        }

    if ((o = rs.getObject(pmd.getFieldName("INSAPOBJID", provider))) != null)
        if ((s = String.valueOf(o).trim()).length() > 0){
            rec.appendChild(doc.createElement("insapobjid")).appendChild(doc.createTextNode(s));
        }

    if ((s = rs.getString(pmd.getFieldName("UserID", provider))) != null)
        if ((s = s.trim()).length() > 0){
            // userid goes into a CDATA section, so markup characters in it stay literal text
            // instead of being escaped as in the numeric fields.
            rec.appendChild(doc.createElement("userid")).appendChild(doc.createCDATASection(s));
  }
    }

    public ExecutableQuery getExecutableQuery(){
        return QueryFactory.create(this);
    }

    /**
     * The key names are listed in the same order as the primary key columns used in every WHERE
     * clause.
     */
    final static String [] keys = new String [] {
    "uSEROBJID"
    , "iNSAPOBJID"
    };

    public String [] getKeyNames(){
        return keys;
    }
    
    /**
     * The two key fields are mandatory longs with default "0". userID is an optional text field.
     */
    final static AttributeMeta [] attributes = new AttributeMeta [] {

        // UserInstalledApsManager field meta configuration uSEROBJID.
        new FieldMetaImpl(
                    "uSEROBJID", // name
                    "txt-u-s-e-r-o-b-j-id", // textKey
                    "txt-u-s-e-r-o-b-j-id-short", // short description
                    "txt-u-s-e-r-o-b-j-id-description", // long description
                    "number", // for example text, number, date, money, password (with *****), etc.
                    Long.TYPE, // primitive type
                    15,    // visibleLength
                    0, // importance
                    "0", // defaultValue
                    "", // regular expression
                    "", // status
                    "", // upper lowercase etc.
                    "", // usageinfo (for example max length of commentfield, font, html allowed etc.)
                    true, // mandatory
                    false, // readonly
                    null, null),


        // UserInstalledApsManager field meta configuration iNSAPOBJID.
        new FieldMetaImpl(
                    "iNSAPOBJID", // name
                    "txt-i-n-s-a-p-o-b-j-id", // textKey
                    "txt-i-n-s-a-p-o-b-j-id-short", // short description
                    "txt-i-n-s-a-p-o-b-j-id-description", // long description
                    "number", // for example text, number, date, money, password (with *****), etc.
                    Long.TYPE, // primitive type
                    15,    // visibleLength
                    0, // importance
                    "0", // defaultValue
                    "", // regular expression
                    "", // status
                    "", // upper lowercase etc.
                    "", // usageinfo (for example max length of commentfield, font, html allowed etc.)
                    true, // mandatory
                    false, // readonly
                    null, null),


        // UserInstalledApsManager field meta configuration userID.
        new FieldMetaImpl(
                    "userID", // name
                    "txt-user-id", // textKey
                    "txt-user-id-short", // short description
                    "txt-user-id-description", // long description
                    "text", // for example text, number, date, money, password (with *****), etc.
                    String.class, // type
                    50,    // visibleLength
                    0, // importance
                    null, // defaultValue
                    "false", // regular expression
                    "false", // status
                    "false", // upper lowercase etc.
                    "mixed", // usageinfo (for example max length of commentfield, font, html allowed etc.)
                    false, // mandatory
                    false, // readonly
                    null, null)


    };
    
    

    public AttributeMeta [] getAttributes(){
        return attributes;
    }

    public Class getClassType(){
        return UserInstalledAps.class;
    }

    public String getNameField(){
        return "INSAPOBJID";
    }

    public String getDescriptionField(){
        return "INSAPOBJID";
    }

    public String getTextKey(){
        return "txt-user-installed-aps";
    }

    public String getTextKeyShort(){
        return "txt-user-installed-aps-short";
    }

    public String getTextKeyDescription(){
        return "txt-user-installed-aps-description";
    }

    public AttributeMeta getAttribute(String name){
        // The lookup compares exact, case-sensitive names. A null name, or a name not listed,
        // gives null.
        if(attributes == null || name == null) return null;
        
        for(int i=0; i < attributes.length ; i++)
            if(name.equals(attributes[i].getName())) return attributes[i];
            
        return null;
    }


}
