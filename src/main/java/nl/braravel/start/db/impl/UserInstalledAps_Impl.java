/*
 * Persists one row made of two long key columns, USEROBJID and INSAPOBJID, plus a UserID string.
 * It keeps the live field values, a DBImage of the values last written, and a TransactionImage
 * taken at transaction start. Each setter runs preSet, which snapshots the stored values before
 * the first change, then autoUpdate, which marks the object dirty and either saves at once, defers
 * the save to the transaction, or waits while holdUpdate is set. save inserts unstored objects and
 * otherwise runs an optimistic UPDATE whose WHERE clause matches the snapshot. When the provider
 * is an AtomicDBTransaction, the object registers as a listener so that commit and rollback can
 * refresh or restore its state.
 */
package nl.braravel.start.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.braravel.start.db.UserInstalledAps;
import nl.braravel.start.db.UserInstalledApsDataBean;
import nl.braravel.start.db.UserInstalledApsPK;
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
import nl.quarara.jsql.sql.PersistenceMetaData;

import org.w3c.dom.DOMImplementation;

public class UserInstalledAps_Impl implements UserInstalledAps, BusinessObject_Impl, DBTransactionListener{

  private static final String APPLICATION = "start"; 
  /**
   * Supplies the table and column names for each connection provider; every SQL string and
   * ResultSet lookup here goes through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataUserInstalledAps.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  /**
   * Set once the object is registered with the transaction for a deferred save. assureStorage and
   * deferUpdate then skip, and save, commit and rollback clear it.
   */
  protected boolean updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save, so set(bean) can change
   * several fields and still issue one statement.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  protected boolean stored;
  protected boolean deleted;
  /**
   * Makes preSet and autoUpdate return early, so values assigned in constructors are neither
   * snapshotted nor saved.
   */
  protected boolean underConstruction;
  protected boolean participatingInTransaction;
  /**
   * Zero means not yet computed; hashCode() fills it on first use.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  private TransactionImage transactionImage;
  private DBImage currentDBImage;
  protected DBData dbd;
  protected long uSEROBJID;
  protected long iNSAPOBJID;
  protected String userID;

  
  /**
   * Uses the default DBData registered for the "start" application.
   */
  protected UserInstalledAps_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected UserInstalledAps_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }
  
  /**
   * The keys are assigned under construction, so the object stays unstored. Its first key read
   * outside construction goes through assureStorage and saves it, unless saving is deferred or
   * held.
   */
  protected UserInstalledAps_Impl(DBData _dbd,long _uSEROBJID,long _iNSAPOBJID) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try{
      underConstruction = true;
    setUSEROBJID(_uSEROBJID);
    setINSAPOBJID(_iNSAPOBJID);
    }finally{underConstruction = false;}
  }
  
  protected UserInstalledAps_Impl(DBData _dbd,UserInstalledApsDataBean bean) throws Exception {
    dbd = _dbd;
    // Compares the exact class name, so subclasses of the data bean are rejected as well as other
    // types.
    if(!bean.getClass().getName().equals("nl.braravel.start.db.UserInstalledApsDataBean"))throw new IllegalArgumentException("JSQL: Tried to instantiate UserInstalledAps with "+ bean.getClass().getName()+"!! Use nl.braravel.start.db.UserInstalledApsDataBean instead !");
    initializeTheImplementationClass();
    try{
      underConstruction = true;
    setUSEROBJID(bean.getUSEROBJID());
    setINSAPOBJID(bean.getINSAPOBJID());
    setUserID(bean.getUserID());
    }finally{underConstruction = false;}
  }

  /**
   * Marks the row as stored without building a DBImage; the first preSet or update builds one from
   * the loaded values.
   */
  public UserInstalledAps_Impl(DBData _dbd,ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }
  
  
  /**
   * Reads the ResultSet's current row, so the caller must have positioned it. Fields are reset to
   * defaults first, then read by the provider's column names.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    this.uSEROBJID = rs.getLong(pmd.getFieldName("USEROBJID",provider));
    this.iNSAPOBJID = rs.getLong(pmd.getFieldName("INSAPOBJID",provider));
    this.userID = rs.getString(pmd.getFieldName("UserID",provider));
    // An existing image takes the values just loaded; without one, the next preSet captures them.
    if(currentDBImage != null){
      currentDBImage.uSEROBJID = uSEROBJID;
      currentDBImage.iNSAPOBJID = iNSAPOBJID;
      currentDBImage.userID = userID;
    }
  }
  
  protected ConnectionProvider getConnectionProvider() throws Exception{
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Built through the key getters, so asking an unstored object for its key can trigger its
   * insert.
   */
  public Object getPrimaryKey() throws Exception {
    UserInstalledApsPK key =new UserInstalledApsPK();
    key.setUSEROBJID(getUSEROBJID() );
    key.setINSAPOBJID(getINSAPOBJID() );
    return key;
  }
  
  public long getUSEROBJID()throws Exception{
    assureStorage();
    return uSEROBJID;
  }
  public long getINSAPOBJID()throws Exception{
    assureStorage();
    return iNSAPOBJID;
  }
  /**
   * Unlike the key getters, this does not call assureStorage and never triggers a save.
   */
  public String getUserID()throws Exception{
    return userID;
  }
  
  public void setUSEROBJID(long _uSEROBJID)throws Exception{
    // The comparison goes through the getter, which may insert an unstored object before the new
    // value is applied. An unchanged value returns without marking the object dirty.
    if(_uSEROBJID == getUSEROBJID())return;
    preSet();
    uSEROBJID = _uSEROBJID;
    autoUpdate();
  }
  public void setINSAPOBJID(long _iNSAPOBJID)throws Exception{
    if(_iNSAPOBJID == getINSAPOBJID())return;
    preSet();
    iNSAPOBJID = _iNSAPOBJID;
    autoUpdate();
  }
  public void setUserID(String _userID)throws Exception{
    // Null is stored as an empty string, so the equals check below cannot fail on null and this
    // setter never writes a null UserID.
    if(_userID == null)_userID = "";
    if(_userID.equals(getUserID()))return;
    preSet();
    userID = _userID;
    autoUpdate();
  }
  
  
  private void initializeTheImplementationClass() throws Exception{
    uSEROBJID = 0;
    iNSAPOBJID = 0;
    userID = "";
  }
  
  /**
   * Records the current fields as the last written values; update() uses them as its WHERE values.
   * The transaction image is seeded only if none exists yet.
   */
  protected void updateDBImage() throws Exception{
    if(currentDBImage == null)currentDBImage = new DBImage();
    currentDBImage.uSEROBJID = uSEROBJID;
    currentDBImage.iNSAPOBJID = iNSAPOBJID;
    currentDBImage.userID = userID;
    updateTransactionImage();
  }
  
  /**
   * The order matters: construction is ignored first, then changes to a deleted object are
   * rejected, and only then does the object become dirty and get saved, deferred or held.
   */
  private void autoUpdate() throws Exception {
    if(underConstruction)return;
    if(deleted)throw new InvalidStateException("UserInstalledAps is deleted!");
    dirty = true;
    if(!deferUpdate()){
      if(!holdUpdate){
        save();
      }
    }
  }
  
 /**
  * Clears holdUpdate for this one call, so an unstored object gets inserted even inside set(bean).
  * The caller's hold flag is then put back.
  */
 public void assureStorage() throws Exception {
    if(stored || updateDefered)return;
    boolean pre = holdUpdate;
    holdUpdate = false;
    autoUpdate();
    holdUpdate = pre;
  }
  
  /**
   * Registers with the transaction before removing the row, so a rollback can restore deleted and
   * stored from the transaction image. An object that was never stored is only flagged as deleted.
   */
  public void delete() throws Exception {
    if(deleted)return;
    if(stored){
      ConnectionProvider provider = getConnectionProvider();
      if(!participatingInTransaction && (provider instanceof AtomicDBTransaction)){
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      UserInstalledApsPK key = new UserInstalledApsPK();
      key.setUSEROBJID(getUSEROBJID());
      key.setINSAPOBJID(getINSAPOBJID());
      ((UserInstalledApsManager_Impl)(UserInstalledApsManager_Impl.getInstance(dbd))).removeByPrimaryKey(key);
    }
    deleted = true;
  }

  /**
   * Saves pending changes first, so they are written before the row is reloaded from the database.
   * If the finder no longer finds the row, a DeletedException is thrown. The relation cache is
   * dropped because related objects may have changed.
   */
  public void refreshData() throws Exception{
    save();
    relationalCache = null;
    ResultSet rs = null;
    try{
      rs = ((UserInstalledApsManager_Impl)(UserInstalledApsManager_Impl.getInstance(dbd))).getResultSet((UserInstalledApsPK)getPrimaryKey());
      loadData(rs);
    }catch(FinderException e){
       throw new DeletedException("Deleted by other user");
    }finally{
        if(rs != null){
          try{
            rs.close();
          } catch (Exception e){
            Log.error(e.getMessage());
          }
        }
    }
  }
  
  /**
   * Computed once from the keys at its first call; later key changes leave the cached value as it
   * is.
   */
  public int hashCode(){
    if(hashCode == 0){
      try{
        // Example: DBId 3 with keys 12 and 5 gives "-637113964_312_5". Keys 1 and 25 give another
        // string.
        hashCode = new String("-637113964_"+dbd.getDBId()+ uSEROBJID + "_" + iNSAPOBJID).hashCode();
      }catch(Exception e){
        // Wrapped because hashCode cannot declare checked exceptions; the same applies in equals.
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }
  
  public UserInstalledApsDataBean getDataBean() throws Exception{
    return getDataBean(null);
  }
  
  public UserInstalledApsDataBean getUserInstalledApsDataBean()throws Exception{
    return getDataBean(null);
  }
  
  /**
   * Uses the getters, so building a bean from an unstored object may save it first.
   */
  private UserInstalledApsDataBean getDataBean(UserInstalledApsDataBean bean) throws Exception{
    if(bean == null)bean = new UserInstalledApsDataBean();
    bean.setUSEROBJID(getUSEROBJID());
    bean.setINSAPOBJID(getINSAPOBJID());
    bean.setUserID(getUserID());
    return bean;
  }
  
  
  /**
   * Two objects are equal when both keys, the exact runtime class and the database id match;
   * UserID is not compared.
   */
  public boolean equals(Object object) {
    try {
      if (object == null || !(object instanceof UserInstalledAps_Impl))return false;
      UserInstalledAps_Impl bo = (UserInstalledAps_Impl) object;
      if (bo.getUSEROBJID()  !=  getUSEROBJID() )return false;
      if (bo.getINSAPOBJID()  !=  getINSAPOBJID() )return false;
      if (bo.getClass()  != getClass())return false;
      if (bo.getDBId()  == getDBId())return true;
      return false;
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }
  
  public void update(UserInstalledApsDataBean bean) throws Exception{
    set(bean);
  }
  
  /**
   * preSet runs once up front. Each setter then only marks the object dirty, because holdUpdate is
   * true, and the final autoUpdate saves once. For example, a bean that changes all three fields
   * yields one UPDATE instead of three. The previous hold value is restored in finally, so an
   * outer hold still applies.
   */
  public void set(UserInstalledApsDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try{
      this.holdUpdate = true;
      setUSEROBJID(bean.getUSEROBJID());
      setINSAPOBJID(bean.getINSAPOBJID());
      setUserID(bean.getUserID());
    }catch(Exception e){
      throw e;
    }finally{
      holdUpdate = pre;
    }
    autoUpdate();
  }

  
  /**
   * An unstored object is inserted. A stored object is updated only if dirty, so a clean stored
   * object issues no SQL.
   */
  public void save() throws Exception {
    if(deleted)throw new InvalidStateException(-1,"UserInstalledAps is deleted!");
    if(!stored){
      insert();
    }else if(dirty){
      update();
    }
    updateDefered = false;
  }

  /**
   * Optimistic update. Parameters 1 to 3 carry the new values and 4 to 6 the snapshot values, so
   * the row is matched only if it is unchanged since it was last read or written.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;

      if(provider instanceof AtomicDBTransaction){
        dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
      }else{
        dbc = provider.getConnection();
      }
        DBImage image = currentDBImage;
        // The prepared statement is cached on the connection under this key and is built only the
        // first time.
        StringBuffer key = new StringBuffer("nl.braravel.start.db.UserInstalledAps.save");
        try{
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if(prep == null){
                prep = dbc.getPreparedStatement(key.toString()," UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "+ pmd.getFieldName("USEROBJID",provider)+" = ? , "+ pmd.getFieldName("INSAPOBJID",provider)+" = ? , "+ pmd.getFieldName("UserID",provider)+" = ?  WHERE "+ pmd.getFieldName("USEROBJID",provider)+" = ?  AND  "+ pmd.getFieldName("INSAPOBJID",provider)+" = ?  AND  "+ pmd.getFieldName("UserID",provider)+" = ? ");
            }
            int parmIndex = 1;
            prep.setObject(parmIndex++,new Long(uSEROBJID),mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++,new Long(iNSAPOBJID),mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++,userID,mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++,new Long(image.uSEROBJID),mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++,new Long(image.iNSAPOBJID),mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++,image.userID,mapping.getJDBCTypeFor("String"));
            int n = prep.executeUpdate();
            // No matching row means the row was changed or removed elsewhere. rollback(true)
            // resets the fields and the snapshot to the transaction image before the exception is
            // thrown.
            if(n == 0){
              rollback(true);
              throw new UpdateException("UserInstalledAps modified by other user!",this);
            }
            // After a successful write, the snapshot becomes the new values, so the next update
            // matches on them.
            updateDBImage();
            dirty = false;
            stored = true;
            if((provider instanceof AtomicDBTransaction) && !participatingInTransaction){
              ((AtomicDBTransaction)provider).addListener(this);
              participatingInTransaction = true;
            }
        } catch (Exception e){
            if(!(e instanceof JSQLException))Log.error(e.getMessage());
            throw e;
        } finally{
            // The connection is returned on success and on failure alike.
            provider.returnConnection(dbc);
        }
    }


  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    stored = true;
    DBConnection dbc;
    try{
      if(provider instanceof AtomicDBTransaction){
          dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
      }else{
        dbc = provider.getConnection();
      }
    }catch(Exception e){
      // If no connection is obtained, stored is reset so a later save tries the insert again.
      stored = false;
      throw e;
    }
    try{
        PreparedStatement prep = dbc.getPreparedStatement("nl.braravel.start.db.UserInstalledAps.insert");
        if( prep == null){
          prep = dbc.getPreparedStatement("nl.braravel.start.db.UserInstalledAps.insert","INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+" ( "+ pmd.getFieldName("USEROBJID",provider)+", "+ pmd.getFieldName("INSAPOBJID",provider)+", "+ pmd.getFieldName("UserID",provider)+ ") VALUES (?,?,?)");
        }
        prep.setObject(1,new Long(uSEROBJID),mapping.getJDBCTypeFor("long"));
        prep.setObject(2,new Long(iNSAPOBJID),mapping.getJDBCTypeFor("long"));
        prep.setObject(3,userID,mapping.getJDBCTypeFor("String"));
        prep.executeUpdate();
        updateDBImage();
        dirty = false;
        // Registers the new object with the persistence manager's cache; rollback removes it again
        // if the insert is undone.
        DBPersistenceManager.cache(this);
        if((provider instanceof AtomicDBTransaction) && !participatingInTransaction){
          ((AtomicDBTransaction)provider).addListener(this);
          participatingInTransaction = true;
        }
        
    } catch(CreateException e){
      // Any failure during the insert resets stored. Only exceptions that are not CreateException
      // are logged.
      stored = false;
      throw e;
    }catch (Exception e){
      stored = false;
      Log.error(e.getMessage());
      throw e;
    } finally{
      provider.returnConnection(dbc);
    }
  }

 /**
  * Fails if the provider is an inactive transaction. Before the first change to a stored object it
  * captures the database values, which update() later uses in its WHERE clause.
  */
 public void preSet() throws Exception {
    if(underConstruction)return;
    validateProvider();
    if(currentDBImage == null && stored)updateDBImage();
    dirty = true;
  }


 private void validateProvider() throws Exception {
   ConnectionProvider provider = getConnectionProvider();
   if(provider instanceof AtomicDBTransaction){
   if(!((AtomicDBTransaction)provider).isActive())throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
   }
  }
  
  
  protected void updateTransactionImage() throws Exception{
    updateTransactionImage(false);
  }
  
  /**
   * Only a transactional provider keeps an image. Without forse it is filled only once, so it
   * keeps the state from the start of the transaction; commit forces a refresh. It reads
   * currentDBImage, which must already exist.
   */
  protected void updateTransactionImage(boolean forse) throws Exception{
    ConnectionProvider provider = getConnectionProvider();
    if((transactionImage == null || forse) && (provider instanceof AtomicDBTransaction)){
      if(transactionImage == null)transactionImage = new TransactionImage();
      if(transactionImage.dbImage == null)transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.uSEROBJID = currentDBImage.uSEROBJID;
      transactionImage.dbImage.iNSAPOBJID = currentDBImage.iNSAPOBJID;
      transactionImage.dbImage.userID = currentDBImage.userID;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }
  
  /**
   * With no transaction image, only the cache and the deferral flag are reset. Otherwise the
   * snapshot, and with includeBOFields also the live fields, revert to the transaction image. An
   * object that ends up unstored is dropped from the persistence cache.
   */
  public void rollback(boolean includeBOFields) throws Exception{
      if(relationalCache != null)relationalCache.clear();
      updateDefered = false;
      if(transactionImage == null)return;
      currentDBImage.uSEROBJID = transactionImage.dbImage.uSEROBJID;
      currentDBImage.iNSAPOBJID = transactionImage.dbImage.iNSAPOBJID;
      currentDBImage.userID = transactionImage.dbImage.userID;
      if(includeBOFields){
        uSEROBJID = transactionImage.dbImage.uSEROBJID;
        iNSAPOBJID = transactionImage.dbImage.iNSAPOBJID;
        userID = transactionImage.dbImage.userID;
      }
      stored = transactionImage.stored;
      deleted = transactionImage.deleted;
      participatingInTransaction = false;
      if(!stored)DBPersistenceManager.removeFromCache(this);
  }
  
  /**
   * A committed delete leaves the cache. Otherwise the transaction image is refreshed to the
   * committed state, so a later rollback returns to it.
   */
  public void commit() throws Exception{
    if(deleted){
      DBPersistenceManager.removeFromCache(this);
    } else {
      updateTransactionImage(true);
    }
    participatingInTransaction = false;
    updateDefered = false;
  }
  
  public PersistenceMetaData getPersistenceMetaData(){
    return pmd;
  }
  
  public boolean isDeleted(){
    return deleted;
  }
  
  public int getDBId(){
    return dbd.getDBId();
  }
  
  public DBData getDBData(){
    return dbd;
  }
  
  
  /**
   * Returns false when deferral is disabled or the provider is not transactional, which makes
   * autoUpdate save at once. Otherwise the object registers once and reports the save as deferred.
   */
  protected boolean deferUpdate() throws Exception {
    if(!deferUpdates)return false;
    if(!updateDefered){
      ConnectionProvider provider = getConnectionProvider();
      if(provider instanceof AtomicDBTransaction){
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }
  
  
  
  protected boolean isCachedRelation(String relation){
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }
  
  /**
   * When relation caching is disabled, the object is returned without being stored. Lists are
   * fixated before caching.
   */
  public Object addCachedRelationObject(String relation, Object object){
    if(!cacheRelations)return object;
    if(relationalCache == null)relationalCache = new HashMap();
    if(object instanceof ArrayListImpl)((ArrayListImpl)object).fixate();
    relationalCache.put(relation,object);
    return object;
  }
  
  /**
   * Deleted objects are hidden. For lists, a copy is filtered, and x-- keeps the index on the
   * element that moved into the removed slot; for example, with entries A, B(deleted), C, removing
   * B at 1 rechecks index 1, now C.
   */
  protected Object getCachedRelationObject(String relation){
    if(relationalCache == null)return null;
    Object o = relationalCache.get(relation);
    if(o instanceof BusinessObject_Impl){
      return ((BusinessObject_Impl)o).isDeleted() ? null : o;
    }else if(o instanceof ArrayListImpl){
      ArrayList list = ((ArrayListImpl)o).getBaseCopy();
      for(int x = 0;x < list.size();x++){
        if(((BusinessObject_Impl)list.get(x)).isDeleted()){
          list.remove(x--);
        }
      }
      return list;
    }
    return o;
  }
  
  public void clearCachedRelation(String relation){
    if(relationalCache != null)relationalCache.remove(relation);
  }
  
  
  /**
   * Holds the column values last read from or written to the database.
   */
  private static final class DBImage implements Serializable{ 
    
    private long uSEROBJID;
    private long iNSAPOBJID;
    private String userID;
  }
  
  
  /**
   * Holds the database values and the stored and deleted flags captured for the current
   * transaction, which rollback restores.
   */
  private static final class TransactionImage implements Serializable{
      private DBImage dbImage;
      boolean stored;
      boolean deleted;
  }
  
}
