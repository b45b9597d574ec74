/*
 * Persists one MenuLog row: it holds seven column values and writes them with an INSERT or with an
 * UPDATE that matches the row's old values. Setters call preSet, which snapshots the last known
 * database values into currentDBImage, then autoUpdate, which marks the object dirty and saves at
 * once unless the save is deferred to the transaction or held back by set(bean). save picks insert
 * for an unstored object and update for a dirty stored one; an UPDATE that matches no row raises
 * UpdateException. With an AtomicDBTransaction provider the object registers as a listener, commit
 * copies the database image into transactionImage, and rollback restores fields and flags from it.
 */
package nl.braravel.start.db.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import nl.braravel.start.db.MenuLog;
import nl.braravel.start.db.MenuLogDataBean;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;

import org.w3c.dom.DOMImplementation;

public class MenuLog_Impl
  implements MenuLog,BusinessObject_Impl,DBTransactionListener
{

  private static final String APPLICATION = "start";
  /**
   * Maps logical attribute names such as "objId" or "MenuOption" to table and column names per
   * provider; every SQL string and every ResultSet read goes through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataMenuLog.getInstance();

  private static final AttributeAccessor generalAccessor = new AttributeAccessor();

  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * When false, addCachedRelationObject hands the object back without storing it, so relation
   * lookups always miss.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When true, autoUpdate asks deferUpdate, which may hand the save to the transaction instead of
   * writing immediately.
   */
  protected static final boolean deferUpdates   = DBConfig.getDeferUpdates();

  /**
   * True once this object is registered with the transaction for a later save; assureStorage
   * returns early while it is set, and save, commit and rollback clear it.
   */
  protected boolean updateDefered;
  /**
   * Suppresses the save in autoUpdate so set(bean) can apply all fields and then save once.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  /**
   * Decides between insert and update in save; insert sets it before executing and resets it on
   * failure.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * Makes preSet and autoUpdate return at once, so constructor assignments neither check the
   * transaction nor write to the database.
   */
  protected boolean underConstruction;
  /**
   * Prevents registering as a transaction listener twice; commit and rollback clear it.
   */
  protected boolean participatingInTransaction;
  /**
   * Cached by hashCode(); 0 means not yet computed.
   */
  protected int hashCode;

  /**
   * Keyed by relation name, created on the first add, and transient, so it is not serialized.
   */
  protected transient HashMap relationalCache;

  /**
   * Values and stored/deleted flags as of the last commit or first save in a transaction; rollback
   * restores from it. It is only filled when the provider is an AtomicDBTransaction.
   */
  private TransactionImage transactionImage;
  /**
   * Column values the row holds in the database as far as this object knows; update's WHERE clause
   * matches on them. loadData sets it to null until the next preSet or save.
   */
  private DBImage currentDBImage;

  /**
   * Selects the database: the provider, the DB id used by equals and hashCode, and the manager
   * instance all come from it.
   */
  protected DBData dbd;
  // BO fields
  protected long objId;
  protected long uSROBJID;
  protected long iNSAPOBJID;
  /**
   * Setters and initialization turn null strings into "", while dateChanged alone may stay null;
   * update and insert handle that case separately.
   */
  protected String menuOption;
  protected String user;
  protected java.sql.Timestamp dateChanged;
  protected String bewerking;

  /**
   * This constructor should not be used. Use constructor with DBData as parameter.
   */
  protected MenuLog_Impl()
    throws Exception
  {
    // Delegates with the default DBData for application "start".
    this(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Used to instantiate a new MenuLog object with default values.
   */
  protected MenuLog_Impl(DBData _dbd)
    throws Exception
  {
    dbd = _dbd;
    // Resets fields to their defaults; objId stays 0 unless the class check below draws a new ID.
    initializeTheImplementationClass();
    // If root class, create objId
    try
    {
      underConstruction = true;
      // Retrieve new ID for all classes not extending the MenuLog class
      if(getClass() == MenuLog_Impl.class)
        objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.MenuLog",getConnectionProvider());
    }
    finally
    {
      underConstruction = false;
    }
  }

  /**
   * Constructor used to instantiate a new object with initial values from bean.
   */
  protected MenuLog_Impl(DBData _dbd,MenuLogDataBean bean)
    throws Exception
  {
    dbd = _dbd;
    // The bean's class must be exactly MenuLogDataBean by name; a subclass is rejected with
    // IllegalArgumentException.
    if(!bean.getClass().getName().equals("nl.braravel.start.db.MenuLogDataBean"))
      throw new IllegalArgumentException("JSQL: Tried to instantiate MenuLog with "+bean.getClass().getName()+"!! Use nl.braravel.start.db.MenuLogDataBean instead !");
    initializeTheImplementationClass();
    if(getClass() == MenuLog_Impl.class)
      objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.MenuLog",getConnectionProvider());
    try
    {
      // With underConstruction set, each setter only assigns its field, so no row is written; the
      // object stays unstored until save or assureStorage. A bean with user null becomes "", equal
      // to the default, so that setter returns early.
      underConstruction = true;
	    setUSROBJID(bean.getUSROBJID());
	    setINSAPOBJID(bean.getINSAPOBJID());
	    setMenuOption(bean.getMenuOption());
	    setUser(bean.getUser());
	    setDateChanged(bean.getDateChanged());
	    setBewerking(bean.getBewerking());
    }
    finally
    {
      underConstruction = false;
    }
  }

  /**
   * Constructor used to create a new instance with initial values from resultset
   */
  public MenuLog_Impl(DBData _dbd,ResultSet rs)
    throws Exception
  {
    dbd = _dbd;
    // Marking the object stored makes the next save issue an UPDATE rather than an INSERT.
    loadData(rs);
    stored = true;
  }

  /**
   * Used by the ResultSet constructor and by refreshData; it resets fields to defaults and then
   * reads each column by its mapped name. Clearing currentDBImage at the end makes the next preSet
   * snapshot these freshly loaded values as the database state.
   */
  public void loadData(ResultSet rs)
    throws Exception
  {
    // Initialize implementation class for superclass retrieval
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();

    // Get values for all attributes of MenuLog
    objId = rs.getLong(pmd.getFieldName("objId",provider));
    // Per JDBC, getLong yields 0 for SQL NULL and getString yields null, so strings read here can
    // be null although setters never store null.
    uSROBJID = rs.getLong(pmd.getFieldName("USROBJID",provider));
    iNSAPOBJID = rs.getLong(pmd.getFieldName("INSAPOBJID",provider));
    menuOption = rs.getString(pmd.getFieldName("MenuOption",provider));
    user = rs.getString(pmd.getFieldName("User",provider));
    dateChanged = rs.getTimestamp(pmd.getFieldName("DateChanged",provider));
    bewerking = rs.getString(pmd.getFieldName("Bewerking",provider));
    // Ready with retrieving data so reset dbimage
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider()
    throws Exception
  {
    // Resolved on every call from dbd; when a transaction is set it can be an AtomicDBTransaction,
    // which changes how connections are taken and whether saves are deferred.
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public Object getPrimaryKey()
    throws Exception
  {
    // Goes through getObjId, so asking for the key of a new object can trigger its insert.
    return new Long(getObjId());
  }

  public long getObjId()
    throws Exception
  {
    // For a new, not deferred object this saves the row first, so reading the ID can write to the
    // database.
    assureStorage();
    return this.objId;
  }

  public long getUSROBJID()
    throws Exception
  {
    return this.uSROBJID;
  }

  public long getINSAPOBJID()
    throws Exception
  {
    return this.iNSAPOBJID;
  }

  public String getMenuOption()
    throws Exception
  {
    return this.menuOption;
  }

  public String getUser()
    throws Exception
  {
    return this.user;
  }

  public java.sql.Timestamp getDateChanged()
    throws Exception
  {
    return this.dateChanged;
  }

  public String getBewerking()
    throws Exception
  {
    return this.bewerking;
  }

  public void setUSROBJID(long _uSROBJID)
    throws Exception
  {
    // An unchanged value returns before preSet, so the object is not marked dirty, not saved and
    // the transaction is not checked.
    if(_uSROBJID == getUSROBJID())
      return;
    preSet();
    this.uSROBJID = _uSROBJID;
    autoUpdate();
  }

  public void setINSAPOBJID(long _iNSAPOBJID)
    throws Exception
  {
    if(_iNSAPOBJID == getINSAPOBJID())
      return;
    preSet();
    this.iNSAPOBJID = _iNSAPOBJID;
    autoUpdate();
  }

  public void setMenuOption(String _menuOption)
    throws Exception
  {
    // Null becomes "" before the comparison, so setting null on a field that holds "" does
    // nothing.
    if(_menuOption == null)
      _menuOption = "";
    if(_menuOption.equals(getMenuOption()))
      return;
    preSet();
    this.menuOption = _menuOption;
    autoUpdate();
  }

  public void setUser(String _user)
    throws Exception
  {
    if(_user == null)
      _user = "";
    if(_user.equals(getUser()))
      return;
    preSet();
    this.user = _user;
    autoUpdate();
  }

  public void setDateChanged(java.sql.Timestamp _dateChanged)
    throws Exception
  {
    // Null-safe comparison: null onto null is a no-op, and any other pair is compared with
    // Timestamp.equals.
    if(_dateChanged == null ? getDateChanged() == null : _dateChanged.equals(getDateChanged()))
      return;
    preSet();
    this.dateChanged = _dateChanged;
    autoUpdate();
  }

  public void setBewerking(String _bewerking)
    throws Exception
  {
    if(_bewerking == null)
      _bewerking = "";
    if(_bewerking.equals(getBewerking()))
      return;
    preSet();
    this.bewerking = _bewerking;
    autoUpdate();
  }

  /**
   * dateChanged is not reset here; in a new object it starts null and loadData always overwrites
   * it.
   */
  private void initializeTheImplementationClass()
    throws Exception
  {
    objId = 0;
    uSROBJID = 0;
    iNSAPOBJID = 0;
    menuOption = "";
    user = "";
    bewerking = "";
  }

  /**
   * Keep dbimage aligned with 'this'-object
   */
  protected void updateDBImage()
    throws Exception
  {
    // Created lazily; a new object first gets one when insert succeeds.
    if(currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.objId = this.objId;
    currentDBImage.uSROBJID = this.uSROBJID;
    currentDBImage.iNSAPOBJID = this.iNSAPOBJID;
    currentDBImage.menuOption = this.menuOption;
    currentDBImage.user = this.user;
    currentDBImage.dateChanged = this.dateChanged;
    currentDBImage.bewerking = this.bewerking;
    // The transaction image is only filled here when none exists yet, so during a transaction it
    // keeps the values from before the first change.
    updateTransactionImage();
  }

  /**
   * The construction check comes first so constructors never fail on the deleted flag. In the save
   * condition deferUpdate is evaluated before holdUpdate, so registration for deferral happens
   * even while set(bean) holds the save.
   */
  private void autoUpdate()
    throws Exception
  {
    if(underConstruction)
      return;
    if(deleted)
      throw new InvalidStateException("MenuLog is deleted!");
    dirty = true;
    if(!deferUpdate() && !holdUpdate)
      save();
  }

  /**
   * Returns if the row exists or its save is already deferred; otherwise it clears holdUpdate
   * briefly so autoUpdate can save even inside set(bean), then restores the previous value.
   * autoUpdate may still defer instead of saving.
   */
  public void assureStorage()
    throws Exception
  {
    if(stored || updateDefered)
      return;
    boolean pre = holdUpdate;
    holdUpdate = false;
    autoUpdate();
    holdUpdate = pre;
  }

  /**
   * A stored object joins the transaction and is removed through the manager by primary key; an
   * unstored one is only flagged. Afterwards setters and save throw InvalidStateException.
   */
  public void delete()
    throws Exception
  {
    if(deleted)
      return;
    if(stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      // forcefully remove from cache by removing by primary key
      ((MenuLogManager_Impl)MenuLogManager_Impl.getInstance(dbd)).removeByPrimaryKey(this.getObjId());
    }
    deleted = true;
  }

  public void refreshData()
    throws Exception
  {
    // Saving first writes pending changes, or throws if deleted, before the reload overwrites the
    // fields; the relation cache is dropped because it may be stale.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try
    {
      // A FinderException means no row has this key anymore, so it is reported as
      // DeletedException.
      rs = ((MenuLogManager_Impl)MenuLogManager_Impl.getInstance(dbd)).getResultSet((Long)getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e)
    {
      throw new DeletedException("Deleted by other user");
    }
    finally
    {
      // Close failures are only logged, so they cannot replace an exception from loading.
      if(rs != null)
        try
        {
          rs.close();
        }
        catch(Exception e)
        {
          Log.error(e.getMessage());
        }
    }
  }

  public int hashCode()
  {
    // Computed once from a constant prefix, the DB id and objId, and cached; DB id 3 with objId 42
    // hashes the string "-1087890266_342". objId is read directly, so no save is forced, and later
    // changes to objId do not change the cached value.
    if(hashCode == 0)
    {
      try
      {
        hashCode =  new String("-1087890266_" + dbd.getDBId() + objId).hashCode();
      }
      catch(Exception e)
      {
        // can't change interface signature
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;

  }

  public MenuLogDataBean getDataBean()
    throws Exception
  {
    return getDataBean(null);
  }

  public MenuLogDataBean getMenuLogDataBean()
    throws Exception
  {
    return getDataBean(null);
  }

  /**
   * Copies the six data columns through the getters into a fresh bean; objId is not part of the
   * bean.
   */
  private MenuLogDataBean getDataBean(MenuLogDataBean bean)
    throws Exception
  {
    if(bean == null)
      bean = new MenuLogDataBean();
	  bean.setUSROBJID(getUSROBJID());
	  bean.setINSAPOBJID(getINSAPOBJID());
	  bean.setMenuOption(getMenuOption());
	  bean.setUser(getUser());
	  bean.setDateChanged(getDateChanged());
	  bean.setBewerking(getBewerking());
    return bean;
  }

  public boolean equals(Object object)
  {
    try
    {
      // Equal means same objId, exactly the same class and same DB id; getObjId may save either
      // object first if it is new.
      if(object == null || !(object instanceof MenuLog_Impl))
        return false;
      MenuLog_Impl bo = (MenuLog_Impl)object;
      if(bo.getObjId() != getObjId())
        return false;
      if(bo.getClass() != this.getClass())
        return false;
      if(bo.getDBId() != getDBId())
        return false;
      return true;
    }
    catch(Exception e)
    {
      // can't change interface signature
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(MenuLogDataBean bean)
    throws Exception
  {
    set(bean);
    // autoUpdate called from set.
  }

  /**
   * preSet runs once to check the transaction and mark the object dirty, the six setters then
   * apply with saving held, and one autoUpdate saves at the end. A bean changing two fields gives
   * one UPDATE instead of two; a bean changing nothing still saves, because preSet already marked
   * the object dirty.
   */
  public void set(MenuLogDataBean bean)
    throws Exception
  {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
	    setUSROBJID(bean.getUSROBJID());
	    setINSAPOBJID(bean.getINSAPOBJID());
	    setMenuOption(bean.getMenuOption());
	    setUser(bean.getUser());
	    setDateChanged(bean.getDateChanged());
	    setBewerking(bean.getBewerking());
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      // Restoring the previous value, not false, keeps an outer hold in force.
      holdUpdate = pre;
    }
    // Not reached if a setter threw, so a partly applied bean is left unsaved.
    autoUpdate();
  }

  /**
   * A stored object that is not dirty causes no SQL; in every non-throwing case the deferral flag
   * is cleared.
   */
  public void save()
    throws Exception
  {
    if (this.deleted)
    {
      throw new InvalidStateException(-1,"MenuLog is deleted!");
    }
    if (!this.stored)
    {
      insert();
    }
    else if (this.dirty)
    {
      update();
    }
    updateDefered = false;
  }

  private void update()
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if(provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    // Holds the values the row had before these changes; preSet fills it before the first change
    // of a loaded object.
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.braravel.start.db.MenuLog.save");
    // The key ends in "0" or "1" because the SQL differs: a null old dateChanged uses IS NULL and
    // binds 14 parameters, otherwise "= ?" binds 15. Old dateChanged null gives key "...save0".
    key.append(image.dateChanged == null ? "0" : "1");
    try
    {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      // Built only once per connection and key; later calls reuse the cached statement.
      if (prep == null)
      {
        prep = dbc.getPreparedStatement(key.toString(),
        new StringBuilder(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ").
        append(pmd.getFieldName("objId",provider)).append(" = ? ").
        append(", ").append(pmd.getFieldName("USROBJID",provider)).append(" = ? ").
        append(", ").append(pmd.getFieldName("INSAPOBJID",provider)).append(" = ? ").
        append(", ").append(pmd.getFieldName("MenuOption",provider)).append(" = ? ").
        append(", ").append(pmd.getFieldName("User",provider)).append(" = ? ").
        append(", ").append(pmd.getFieldName("DateChanged",provider)).append(" = ? ").
        append(", ").append(pmd.getFieldName("Bewerking",provider)).append(" = ? ").
        append(" WHERE ").append(pmd.getFieldName("objId",provider)).append(" = ? ").
        append(" AND  ").append(pmd.getFieldName("USROBJID",provider)).append(" = ? ").
        append(" AND  ").append(pmd.getFieldName("INSAPOBJID",provider)).append(" = ? ").
        append(" AND  ").append(pmd.getFieldName("MenuOption",provider)).append(" = ? ").
        append(" AND  ").append(pmd.getFieldName("User",provider)).append(" = ? ").
        append(" AND  ").append(pmd.getFieldName("DateChanged",provider)).append(image.dateChanged == null ? " IS NULL" : " = ?").
        append(" AND  ").append(pmd.getFieldName("Bewerking",provider)).append(" = ? ").
        toString());
      }
      // Parameters 1 to 7 are the new values for SET, in column order; the following ones are the
      // old image values for WHERE, in the same order.
      int parmIndex = 1;
      prep.setObject(parmIndex++,new Long(objId),mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++,new Long(uSROBJID),mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++,new Long(iNSAPOBJID),mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++,menuOption,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,user,mapping.getJDBCTypeFor("String"));
      if (dateChanged == null)
        prep.setNull(parmIndex++,mapping.getJDBCTypeFor("Timestamp"));
      else
        prep.setObject(parmIndex++,dateChanged,mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(parmIndex++,bewerking,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,new Long(image.objId),mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++,new Long(image.uSROBJID),mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++,new Long(image.iNSAPOBJID),mapping.getJDBCTypeFor("long"));
      prep.setObject(parmIndex++,image.menuOption,mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++,image.user,mapping.getJDBCTypeFor("String"));
      // Skipping the bind when the old value is null keeps the parameter count in line with the IS
      // NULL form chosen above.
      if(image.dateChanged != null)
        prep.setObject(parmIndex++,image.dateChanged,mapping.getJDBCTypeFor("Timestamp"));
      prep.setObject(parmIndex++,image.bewerking,mapping.getJDBCTypeFor("String"));
      int n = prep.executeUpdate();
      // No matched row means some old value no longer matches, because another writer changed or
      // deleted the row; rollback(true) restores fields and flags from transactionImage before
      // UpdateException is thrown.
      if (n == 0)
      {
        rollback(true);
        throw new UpdateException("MenuLog modified by other user!",this);
      }
      // The image now holds the written values, so the next UPDATE matches against them.
      updateDBImage();
      dirty = false;
      stored = true;
      // Registering lets the transaction call commit or rollback on this object later.
      if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch(Exception e)
    {
      // JSQLExceptions are rethrown without logging; all others are logged and then rethrown.
      if(!(e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      // The connection is returned whether the update succeeded or failed.
      provider.returnConnection(dbc);
    }
  }

  private void insert()
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    //stored = true so subsequent updates will be called properly and recursive INSERTS will be avoided.
    //we reset the flag if it fails
    stored = true;
    DBConnection dbc;
    try
    {
    if(provider instanceof AtomicDBTransaction)
    {
        dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    }
    else
    {
      dbc = provider.getConnection();
    }
    }
    catch(Exception e)
    {
      // If no connection could be had, stored is reset so a later save retries the insert.
      stored = false;
      throw e;
    }
    try
    {
      // Cached per connection under a fixed key, since the INSERT text never varies.
      PreparedStatement prep = dbc.getPreparedStatement("nl.braravel.start.db.MenuLog.insert");
      if (prep == null)
      {
        prep = dbc.getPreparedStatement("nl.braravel.start.db.MenuLog.insert",
        new StringBuilder("INSERT INTO ").append(provider.getPrefix()).
        append(pmd.getTableName(provider)).
        append( " ( ").
        append(pmd.getFieldName("objId",provider)).
        append(", ").
        append(pmd.getFieldName("USROBJID",provider)).
        append(", ").
        append(pmd.getFieldName("INSAPOBJID",provider)).
        append(", ").
        append(pmd.getFieldName("MenuOption",provider)).
        append(", ").
        append(pmd.getFieldName("User",provider)).
        append(", ").
        append(pmd.getFieldName("DateChanged",provider)).
        append(", ").
        append(pmd.getFieldName("Bewerking",provider)).
        append(") VALUES (?,?,?,?,?,?,?)").toString());

      }
      // Insert objId
      prep.setObject(1, new Long(objId),mapping.getJDBCTypeFor("long"));
      // Insert uSROBJID
      prep.setObject(2, new Long(uSROBJID),mapping.getJDBCTypeFor("long"));
      // Insert iNSAPOBJID
      prep.setObject(3, new Long(iNSAPOBJID),mapping.getJDBCTypeFor("long"));
      // Insert menuOption
      prep.setObject(4, menuOption,mapping.getJDBCTypeFor("String"));
      // Insert user
      prep.setObject(5, user,mapping.getJDBCTypeFor("String"));
      // Insert dateChanged
      if(dateChanged == null)
        prep.setNull(6,mapping.getJDBCTypeFor("Timestamp"));
      else
        prep.setObject(6,dateChanged,mapping.getJDBCTypeFor("Timestamp"));
      // Insert bewerking
      prep.setObject(7, bewerking,mapping.getJDBCTypeFor("String"));
      // The affected row count is not checked here.
      prep.executeUpdate();
      // Synchronize DBImage with 'this'-object
      updateDBImage();
      dirty = false;
      // Entered in the persistence manager's cache only after the INSERT succeeded.
      DBPersistenceManager.cache(this);
      if(provider instanceof AtomicDBTransaction && !participatingInTransaction)
      {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch(CreateException e)
    {
      // stored is reset so the next save retries the insert; CreateException is rethrown without
      // logging, other exceptions are logged.
      stored = false;
      throw e;
    }
    catch(Exception e)
    {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    }
    finally
    {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Called by entity mutators before allowing a set operation
   */
  public void preSet()
    throws Exception
  {
    // Skipped during construction. Otherwise it fails if a transaction is set but not active,
    // snapshots the database values of a stored object whose image is null, and marks it dirty.
    if(underConstruction)
      return;
    validateProvider();
    // Taking the snapshot here, before the field changes, gives update the pre-change values for
    // its WHERE clause; an unstored object has no row to snapshot.
    if(currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  private void validateProvider()
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    if(provider instanceof AtomicDBTransaction)
    {
      // Modifying an object while its transaction is inactive throws a plain Exception.
      if(!((AtomicDBTransaction)provider).isActive())
        throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }
  }

  protected void updateTransactionImage()
    throws Exception
  {
    updateTransactionImage(false);
  }

  /**
   * Works only with an AtomicDBTransaction provider, and without force only fills the image when
   * none exists, so it keeps the state from before the first change until commit forces a refresh.
   * currentDBImage must be non-null; updateDBImage and commit ensure that before calling.
   */
  protected void updateTransactionImage(boolean forse)
    throws Exception
  {
    ConnectionProvider provider = getConnectionProvider();
    // Only update if not already done so for the successful previous transaction
    if((transactionImage == null || forse) && (provider instanceof AtomicDBTransaction))
    {
      if(transactionImage == null)
        transactionImage = new TransactionImage();
      if(transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      // Synchronize with current DB image
      transactionImage.dbImage.objId = currentDBImage.objId;
      transactionImage.dbImage.uSROBJID = currentDBImage.uSROBJID;
      transactionImage.dbImage.iNSAPOBJID = currentDBImage.iNSAPOBJID;
      transactionImage.dbImage.menuOption = currentDBImage.menuOption;
      transactionImage.dbImage.user = currentDBImage.user;
      transactionImage.dbImage.dateChanged = currentDBImage.dateChanged;
      transactionImage.dbImage.bewerking = currentDBImage.bewerking;
      transactionImage.stored = this.stored;
      transactionImage.deleted = this.deleted;
    }
  }

  /**
   * Clears cached relations and the deferral flag; with no transaction image it returns with
   * fields untouched. Otherwise it restores the database image, the fields when includeBOFields is
   * set, and the stored and deleted flags.
   */
  public void rollback(boolean includeBOFields)
    throws Exception
  {
    if(relationalCache != null)
      relationalCache.clear();
    // Reset updateDeferred
    updateDefered = false;
    if(transactionImage == null)
      return;
    // Restore DB image from transaction image
    if(currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.objId = transactionImage.dbImage.objId;
    currentDBImage.uSROBJID = transactionImage.dbImage.uSROBJID;
    currentDBImage.iNSAPOBJID = transactionImage.dbImage.iNSAPOBJID;
    currentDBImage.menuOption = transactionImage.dbImage.menuOption;
    currentDBImage.user = transactionImage.dbImage.user;
    currentDBImage.dateChanged = transactionImage.dbImage.dateChanged;
    currentDBImage.bewerking = transactionImage.dbImage.bewerking;
    // Only change BO field values if explicitly told to do so.
    if(includeBOFields)
    {
      this.objId = transactionImage.dbImage.objId;
      this.uSROBJID = transactionImage.dbImage.uSROBJID;
      this.iNSAPOBJID = transactionImage.dbImage.iNSAPOBJID;
      this.menuOption = transactionImage.dbImage.menuOption;
      this.user = transactionImage.dbImage.user;
      this.dateChanged = transactionImage.dbImage.dateChanged;
      this.bewerking = transactionImage.dbImage.bewerking;
    }
    this.stored = transactionImage.stored;
    this.deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object whose insert is rolled back has no row, so it is dropped from the persistence
    // cache.
    if(this.stored == false)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the persistence cache; any other is made the new rollback point by
   * forcing the transaction image to the current database values.
   */
  public void commit()
    throws Exception
  {
    if(deleted)
      DBPersistenceManager.removeFromCache(this);
    else
    {
      // A loaded but never changed object has no image yet, and updateTransactionImage reads it.
      if(currentDBImage == null)
        updateDBImage();
      updateTransactionImage(true);
    }
    participatingInTransaction = false;
    updateDefered = false;
  }

  /**
   * Returns the PersistenceMetaData which provides access to meta info for this BusinessObject
   */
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
   * Returns false when deferring is off or the provider is not an AtomicDBTransaction, so the
   * caller saves now. Otherwise it registers with the transaction once and keeps returning true
   * until the flag is cleared by save, commit or rollback.
   */
  protected boolean deferUpdate()
    throws Exception
  {
    if(!deferUpdates)
      return false;
    if(!updateDefered)
    {
      ConnectionProvider provider = getConnectionProvider();
      if(provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  protected boolean isCachedRelation(String relation)
  {
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  public Object addCachedRelationObject(String relation,Object object)
  {
    if(!cacheRelations)
      return object;
    if(relationalCache == null)
      relationalCache = new HashMap();
    // ArrayListImpl values are fixated before caching; the object is returned so callers can
    // chain.
    if(object instanceof ArrayListImpl)
      ((ArrayListImpl)object).fixate();
    relationalCache.put(relation,object);
    return object;
  }

  /**
   * A cached single object that has been deleted reads as null. For an ArrayListImpl, the list
   * from getBaseCopy is returned with deleted members removed.
   */
  protected Object getCachedRelationObject(String relation)
  {
    if(relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    if(o instanceof BusinessObject_Impl)
      return ((BusinessObject_Impl)o).isDeleted() ? null : o;
    if(o instanceof ArrayListImpl)
    {
      // if deleted remove object from relationsship list
      java.util.ArrayList list = ((ArrayListImpl)o).getBaseCopy();
      for(int x=0;x<list.size();x++)
      {
        if(((BusinessObject_Impl)list.get(x)).isDeleted())
          list.remove(x--);
      }
      return list;
    }
    return o;
  }

  public void clearCachedRelation(String relation)
  {
    if(relationalCache != null)
      relationalCache.remove(relation);
  }

  /**
   * Inner classes private BO placeholder.
   */
  private static final class DBImage
    implements java.io.Serializable
  {
    // private copy for internal use
    private long objId;
    private long uSROBJID;
    private long iNSAPOBJID;
    private String menuOption;
    private String user;
    private java.sql.Timestamp dateChanged;
    private String bewerking;
  }

  /**
   * Inner classes private transaction backup.
   */
  private static final class TransactionImage
    implements java.io.Serializable
  {
    /**
     * Set on the first updateTransactionImage; rollback reads it only when transactionImage
     * exists, and by then it has been set.
     */
    private DBImage dbImage;
    /**
     * The stored and deleted flags as they were when this snapshot was taken; rollback restores
     * them.
     */
    boolean stored;
    boolean deleted;
  }
}
