/*
 * Maps one row of the user table to a persistent object whose fields start from defaults, a data
 * bean or a JDBC result set. Each setter writes straight through to the database by way of
 * autoUpdate and save, unless the write is held or deferred to an active transaction. save either
 * inserts the row or runs an optimistic update whose WHERE clause matches every column against
 * currentDBImage, the values last known to be in the row. When the connection provider is an
 * AtomicDBTransaction, the object registers as its listener and keeps a TransactionImage that
 * rollback restores from and commit refreshes. The many-to-many link to InstalledApps goes through
 * a join table: the get methods narrow a Query with a filter on that table, add and remove write
 * join rows, and a per-object cache holds the unfiltered collection.
 */
package nl.braravel.start.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nl.braravel.start.db.InstalledApps;
import nl.braravel.start.db.User;
import nl.braravel.start.db.UserDataBean;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * The transaction this object registers with in delete, insert and update calls back commit and
 * rollback through the listener interface; everything else about its state is carried by the flags
 * and images below.
 */
public class User_Impl
    implements User, BusinessObject_Impl, DBTransactionListener
{
    // BEGIN MODIFY APPLICATION NAME
    private static final String APPLICATION = "start";
    // END MODIFY
    
    private static final PersistenceMetaData pmd = PersistenceMetaDataUser.getInstance();
    
    /**
     * Reads the objId attribute of an InstalledApps object by name when its id is bound into a
     * join-table row.
     */
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();
    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    /**
     * When false, addCachedRelationObject stores nothing, so every unfiltered collection call
     * queries the database again.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * When true and the provider is a transaction, autoUpdate queues the object with the
     * transaction through deferUpdate instead of saving on each change.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
    
    /**
     * stored means the row has been written or loaded, and dirty means the fields may differ from
     * currentDBImage. underConstruction makes preSet and autoUpdate return at once, holdUpdate
     * stops autoUpdate from saving, updateDefered means the object is queued for a deferred save,
     * and participatingInTransaction means it is registered as a transaction listener.
     */
    protected boolean updateDefered, holdUpdate, dirty, stored, deleted, underConstruction,
        participatingInTransaction;
    
    /**
     * Cached result of hashCode; zero means it has not been computed yet, so it is rebuilt on the
     * next call.
     */
    protected int hashCode;
    /**
     * Relation name to cached result; transient, so it is left out of any serialized form, and it
     * is dropped by refreshData and emptied by rollback.
     */
    protected transient HashMap relationalCache;
    
    /**
     * Snapshot of the database image plus the stored and deleted flags, taken the first time the
     * object is touched inside an AtomicDBTransaction; rollback restores from it.
     */
    private TransactionImage transactionImage;
    /**
     * Column values as last written or read, used as the WHERE values of the optimistic update. It
     * stays null after loadData until the first preSet or write fills it.
     */
    private DBImage currentDBImage;
    protected DBData dbd;
    
    protected long objId;
    protected String userID;
    protected String userName;
    protected boolean isAdministrator;
    protected boolean group;
    protected long groupId;
    protected boolean shortcuts;
    protected String email;
    
    // BEGIN MODIFY CONSTRUCTORS
    protected User_Impl()
        throws Exception
    {
        // Uses the default DBData registered for the APPLICATION name.
        this(DBData.getDefaultDBData(APPLICATION));
    }
    
    protected User_Impl(DBData _dbd)
        throws Exception
    {
        dbd = _dbd;
        // Must run before the id is generated, because it resets objId to zero.
        initializeTheImplementationClass();
        
        try {
            underConstruction = true;
            // Only an exact User_Impl gets a generated id here; a subclass instance keeps the
            // objId of zero set by initializeTheImplementationClass.
            if(this.getClass() == User_Impl.class){
                objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.User", getConnectionProvider());
            }
        }
        finally {
            underConstruction = false;
        }
    }
    
    protected User_Impl(DBData _dbd, UserDataBean bean)
        throws Exception
    {
        dbd = _dbd;
        
        // The check compares the exact class name, so a subclass of UserDataBean is rejected as
        // well.
        if(!bean.getClass().getName().equals("nl.braravel.start.db.UserDataBean")){
            throw new IllegalArgumentException("JSQL: Tried to instantiate User with " + bean.getClass().getName() + "!! Use nl.braravel.start.db.UserDataBean instead !");
        }
        
        initializeTheImplementationClass();
        if(this.getClass() == User_Impl.class){
            objId = DBObjectIDGenerator.getNewID("nl.braravel.start.db.User", getConnectionProvider());
        }
        try{
            // While underConstruction is set, every setter's preSet and autoUpdate return at once.
            // Copying the bean therefore marks nothing dirty and writes nothing, and the row is
            // inserted by a later save or assureStorage. Null strings from the bean still become
            // "" in the setters.
            underConstruction = true;
            
            setUserID(bean.getUserID());
            setUserName(bean.getUserName());
            setIsAdministrator(bean.getIsAdministrator());
            setGroup(bean.getGroup());
            setGroupId(bean.getGroupId());
            setShortcuts(bean.getShortcuts());
            setEmail(bean.getEmail());

        }
        finally{
            underConstruction = false;
        }
    }
    
    // END MODIFY
    
    public User_Impl(DBData _dbd, ResultSet rs)
        throws Exception
    {
        dbd = _dbd;
        // The row was read from the database, so stored is set and the next save takes the update
        // path. dirty stays false and currentDBImage stays null.
        loadData(rs);
        stored = true;
    }
    
    /**
     * Reads the current row of rs and does not call next, so the caller must have positioned the
     * cursor. Fields are reset to defaults first, then each column is read by the name the
     * metadata maps for this provider.
     */
    public void loadData(ResultSet rs)
        throws Exception
    {
        // BEGIN MODIFY initialize the implementation class
        initializeTheImplementationClass();
        // END MODIFY
        ConnectionProvider provider = getConnectionProvider();
        objId = rs.getLong(pmd.getFieldName("objId", provider));
        // JDBC getString returns null for SQL NULL, unlike getBoolean and getLong, which return
        // false and 0, so string fields can be null after a load even though the setters never
        // store null.
        userID = rs.getString(pmd.getFieldName("UserID", provider));
        userName = rs.getString(pmd.getFieldName("UserName", provider));
        isAdministrator = rs.getBoolean(pmd.getFieldName("isAdministrator", provider));
        group = rs.getBoolean(pmd.getFieldName("Group", provider));
        groupId = rs.getLong(pmd.getFieldName("GroupId", provider));
        shortcuts = rs.getBoolean(pmd.getFieldName("Shortcuts", provider));
        email = rs.getString(pmd.getFieldName("email", provider));
        
        // Clearing the image makes the next preSet snapshot these freshly loaded values as the old
        // row.
        currentDBImage = null;
    }
    
    protected ConnectionProvider getConnectionProvider()
        throws Exception
    {
        // The provider is looked up on every call; throughout the class an AtomicDBTransaction
        // result switches on listener registration, snapshots, update connections and deferral.
        return DBPersistenceManager.getConnectionProvider(dbd);
    }
    
    // BEGIN MODIFY METHODS
    public Object getPrimaryKey()
        throws Exception
    {
        // Goes through getObjId, so asking an unsaved user for its key can insert its row first.
        return new Long(getObjId());
    }
    
    public long getObjId()
        throws Exception
    {
        // Reading the id of a user that is neither stored nor deferred triggers autoUpdate, which
        // inserts the row unless the save is deferred to the transaction.
        assureStorage();
        return objId;
    }
    
    public String getUserID()
        throws Exception
    {
        return userID;
    }
    
    public String getUserName()
        throws Exception
    {
        return userName;
    }
    
    public boolean getIsAdministrator()
        throws Exception
    {
        return isAdministrator;
    }
    
    public boolean getGroup()
        throws Exception
    {
        return group;
    }
    
    public long getGroupId()
        throws Exception
    {
        return groupId;
    }
    
    public boolean getShortcuts()
        throws Exception
    {
        return shortcuts;
    }
    
    public String getEmail()
        throws Exception
    {
        return email;
    }
    
    // END MODIFY
    
    public InstalledApps getInstalledAppsObject(Query query)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP", provider);
        // With a blank provider prefix, names are preceded only by the ### marker. With prefix
        // app_ the marker becomes ###app_### and the join table name is appended after it.
        String pp = provider.getPrefix().trim().equals("") ? "###" : ("###" + provider.getPrefix() + "###");
        String preparedAssociatedTableName = pp + associatedTableName;
        // The filter joins the target table's objId to the join table's INSAPOBJID column and
        // keeps only join rows whose USEROBJID equals the objId parameter.
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId", provider)
            + " AND " + preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + " = ?objId";
        
        Set tables = new HashSet();
        tables.add(associatedTableName);
        
        // A null query is replaced by a new one; otherwise the caller's query is modified in
        // place, and it must be a QueryImplementation or the cast fails.
        if(query==null)query=QueryFactory.create();
        QueryImplementation queryImpl = (QueryImplementation)query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);
        queryImpl.setParameter("objId", getObjId());
        // Returns the first match that the InstalledApps manager finds for the narrowed query.
        return (InstalledApps)((InstalledAppsManager_Impl)InstalledAppsManager_Impl.getInstance(dbd)).getFirstObject(query);
    }
    
    public Collection getInstalledAppsCollection(Query query)
        throws Exception
    {
        boolean nullQuery = (query == null);
        // Only the unfiltered call uses the cache; any caller-supplied query always goes to the
        // database.
        if(nullQuery && isCachedRelation("InstalledAppsCollection")){
            return (Collection)getCachedRelationObject("InstalledAppsCollection");
        }
        
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP", provider);
        String pp = provider.getPrefix().trim().equals("") ? "###" : ("###" + provider.getPrefix() + "###");
        String preparedAssociatedTableName = pp + associatedTableName;
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId", provider)
            + " AND " + preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + " = ?objId";
        
        Set tables = new HashSet();
        tables.add(associatedTableName);
        
        if(query==null)query=QueryFactory.create();
        QueryImplementation queryImpl = (QueryImplementation)query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);
        queryImpl.setParameter("objId", getObjId());
        if(nullQuery){
            // The result is stored under the relation name, and add or remove of a link clears it
            // again.
            return (Collection)addCachedRelationObject("InstalledAppsCollection", ((InstalledAppsManager_Impl)InstalledAppsManager_Impl.getInstance(dbd)).getCollection(query));
        }
        else{
            return (Collection)((InstalledAppsManager_Impl)InstalledAppsManager_Impl.getInstance(dbd)).getCollection(query);
        }
    }
    
    public Document getInstalledAppsDocument(Query query)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP", provider);
        String pp = provider.getPrefix().trim().equals("") ? "###" : ("###" + provider.getPrefix() + "###");
        String preparedAssociatedTableName = pp + associatedTableName;
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId", provider)
            + " AND " + preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + " = ?objId";
        
        Set tables = new HashSet();
        tables.add(associatedTableName);
        
        if(query==null)query=QueryFactory.create();
        QueryImplementation queryImpl = (QueryImplementation)query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);
        queryImpl.setParameter("objId", getObjId());
        // Same filter as the collection variant; the manager returns the matches as a DOM
        // Document.
        return ((InstalledAppsManager_Impl)InstalledAppsManager_Impl.getInstance(dbd)).getDocument(query);
    }
    
    public DocumentFragment getInstalledAppsDocumentFragment(Query query)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP", provider);
        String pp = provider.getPrefix().trim().equals("") ? "###" : ("###" + provider.getPrefix() + "###");
        String preparedAssociatedTableName = pp + associatedTableName;
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId", provider)
            + " AND " + preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + " = ?objId";
        
        Set tables = new HashSet();
        tables.add(associatedTableName);
        
        if(query==null)query=QueryFactory.create();
        QueryImplementation queryImpl = (QueryImplementation)query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);
        queryImpl.setParameter("objId", getObjId());
        // Same filter; the manager returns the matches as a DocumentFragment.
        return ((InstalledAppsManager_Impl)InstalledAppsManager_Impl.getInstance(dbd)).getDocumentFragment(query);
    }
    
    public java.util.ArrayList getInstalledAppsDocumentFragmentArrayList(Query query)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        PersistenceMetaData targetPMD = PersistenceMetaDataInstalledApps.getInstance();
        String associatedTableName = pmd.getTableName("USRINSTAPP", provider);
        String pp = provider.getPrefix().trim().equals("") ? "###" : ("###" + provider.getPrefix() + "###");
        String preparedAssociatedTableName = pp + associatedTableName;
        String relationFilter = preparedAssociatedTableName + ".###" + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = " + pp + targetPMD.getTableName(provider) + ".###" + targetPMD.getFieldName("objId", provider)
            + " AND " + preparedAssociatedTableName + ".###" + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + " = ?objId";
        
        Set tables = new HashSet();
        tables.add(associatedTableName);
        
        if(query==null)query=QueryFactory.create();
        QueryImplementation queryImpl = (QueryImplementation)query;
        queryImpl.setFromTables(tables);
        queryImpl.setRelationFilter(relationFilter);
        queryImpl.setParameter("objId", getObjId());
        // Same filter; the manager returns an ArrayList of DocumentFragments.
        return ((InstalledAppsManager_Impl)InstalledAppsManager_Impl.getInstance(dbd)).getDocumentFragmentArrayList(query);
    }
    
    // BEGIN MODIFY SET METHODS
    public void setUserID(String _userID)
        throws Exception
    {
        // Null is stored as "", so a string field set through this method never holds null.
        if(_userID == null)_userID = "";
        // An unchanged value returns before preSet, so setting the same value neither marks the
        // object dirty nor writes.
        if(_userID.equals(getUserID()))return;
        // preSet must run before the assignment, because it snapshots the old values into
        // currentDBImage for the update's WHERE clause.
        preSet();
        userID = _userID;
        // Saves at once unless the update is held by set or deferred to a transaction.
        autoUpdate();
    }
    
    public void setUserName(String _userName)
        throws Exception
    {
        if(_userName == null)_userName = "";
        if(_userName.equals(getUserName()))return;
        preSet();
        userName = _userName;
        autoUpdate();
    }
    
    public void setIsAdministrator(boolean _isAdministrator)
        throws Exception
    {
        // Primitive fields compare by value, so there is no null handling here.
        if(_isAdministrator == getIsAdministrator())return;
        preSet();
        isAdministrator = _isAdministrator;
        autoUpdate();
    }
    
    public void setGroup(boolean _group)
        throws Exception
    {
        if(_group == getGroup())return;
        preSet();
        group = _group;
        autoUpdate();
    }
    
    public void setGroupId(long _groupId)
        throws Exception
    {
        if(_groupId == getGroupId())return;
        preSet();
        groupId = _groupId;
        autoUpdate();
    }
    
    public void setShortcuts(boolean _shortcuts)
        throws Exception
    {
        if(_shortcuts == getShortcuts())return;
        preSet();
        shortcuts = _shortcuts;
        autoUpdate();
    }
    
    public void setEmail(String _email)
        throws Exception
    {
        if(_email == null)_email = "";
        if(_email.equals(getEmail()))return;
        preSet();
        email = _email;
        autoUpdate();
    }
    
    // END MODIFY
    
    public void addInstalledApps(Collection collection)
        throws Exception
    {
        // Links are inserted one at a time; if one fails, the rows already inserted stay unless
        // the surrounding transaction is rolled back.
        Iterator it = collection.iterator();
        while(it.hasNext()){
            addInstalledApps((InstalledApps)it.next());
        }
    }
    
    public void addInstalledApps(InstalledApps object)
        throws Exception
    {
        // Rejects objects whose class the InstalledApps metadata does not accept as persistable.
        if(!PersistenceMetaDataInstalledApps.getInstance().isPersistable(object))
        {
            throw new Exception("Tried to reference from a User an InstalledApps that is not valid implementation class!!");
        }
        
        // Both rows must exist before a join row can reference their ids, so each side is inserted
        // first if it is not yet stored.
        assureStorage();
        ((BusinessObject)object).assureStorage();
        
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        // Inside a transaction the connection comes from the transaction; otherwise a plain
        // connection is taken, and either way it is returned in the finally block.
        if(provider instanceof AtomicDBTransaction){
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate();
        }
        else{
            dbc = provider.getConnection();
        }
        
        PreparedStatement prep;
        try{
            // The prepared statement is cached on the connection under this key; the SQL text is
            // built only when that connection has no statement for it yet.
            prep = dbc.getPreparedStatement("nl.braravel.start.db.User_InstalledApps.insert");
            if(prep == null){
                prep = dbc.getPreparedStatement("nl.braravel.start.db.User_InstalledApps.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName("USRINSTAPP", provider) + " ( " + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + ", " + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + ") VALUES (?,?)");
            }
            // The first parameter is this user's id, and the second is the app's id read by
            // attribute name. No duplicate check is made, so a second add for the same pair
            // inserts another row unless a table constraint rejects it.
            prep.setObject(1, new Long(this.objId), mapping.getJDBCTypeFor("long"));
            prep.setObject(2, generalAccessor.getObjectAttribute(object, "objId"), mapping.getJDBCTypeFor("long"));
            prep.executeUpdate();
        }
        catch(Exception e){
            if(!(e instanceof JSQLException))Log.error(e.getMessage());
            throw e;
        }
        finally{
            provider.returnConnection(dbc);
        }

        // Clears the cached collection, so the next unfiltered get queries again.
        clearCachedRelation("InstalledAppsCollection");
                
    }
    
    public void removeInstalledApps(Collection collection)
        throws Exception
    {
        Iterator it = collection.iterator();
        while(it.hasNext()){
            removeInstalledApps((InstalledApps)it.next());
        }
    }
    
    public void removeInstalledApps(InstalledApps object)
        throws Exception
    {
        // Unlike add, neither side is stored first; a delete that matches no join row raises no
        // error.
        if(!PersistenceMetaDataInstalledApps.getInstance().isPersistable(object))
        {
            throw new Exception("Tried to remove from a User an InstalledApps that is not valid implementation class!!");
        }
        
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if(provider instanceof AtomicDBTransaction){
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate();
        }
        else{
            dbc = provider.getConnection();
        }
        
        PreparedStatement prep;
        try{
            prep = dbc.getPreparedStatement("nl.braravel.start.db.User_InstalledApps.delete");
            if(prep == null){
                prep = dbc.getPreparedStatement("nl.braravel.start.db.User_InstalledApps.delete", "DELETE FROM " + provider.getPrefix() + pmd.getTableName("USRINSTAPP", provider) + " WHERE " + pmd.getFieldName("USEROBJID", "USRINSTAPP", provider) + " = ?  AND " + pmd.getFieldName("INSAPOBJID", "USRINSTAPP", provider) + " = ? ");
            }
            prep.setObject(1, new Long(this.objId), mapping.getJDBCTypeFor("long"));
            prep.setObject(2, generalAccessor.getObjectAttribute(object, "objId"), mapping.getJDBCTypeFor("long"));
            prep.executeUpdate();
        }
        catch(Exception e){
            if(!(e instanceof JSQLException))Log.error(e.getMessage());
            throw e;
        }
        finally{
            provider.returnConnection(dbc);
        }

        clearCachedRelation("InstalledAppsCollection");
        
    }
    
    // BEGIN MODIFY INITIALIZE IMPLEMENTATION CLASS
    private void initializeTheImplementationClass()
        throws Exception
    {
        // Defaults for a new user: empty strings, false flags, zero ids, and shortcuts switched
        // on.
        objId = 0l;
        userID = "";
        userName = "";
        isAdministrator = false;
        group = false;
        groupId = 0l;
        shortcuts = true;
        email = "";
    }
    
    // END MODIFY
    protected void updateDBImage()
        throws Exception
    {
        // Copies the current fields into the image, creating it on first use, then lets
        // updateTransactionImage snapshot it if this is the first change inside a transaction.
        if(currentDBImage == null)currentDBImage = new DBImage();
        currentDBImage.objId = objId;
        currentDBImage.userID = userID;
        currentDBImage.userName = userName;
        currentDBImage.isAdministrator = isAdministrator;
        currentDBImage.group = group;
        currentDBImage.groupId = groupId;
        currentDBImage.shortcuts = shortcuts;
        currentDBImage.email = email;
        updateTransactionImage();
    }
    
    private void autoUpdate()
        throws Exception
    {
        // During construction nothing is marked or written.
        if(underConstruction)return;
        // Any change to a deleted user fails here.
        if(deleted)throw new InvalidStateException("User is deleted!");
        dirty = true;
        // Saves only when no deferral applies and no set call is holding updates.
        if(!deferUpdate() && !holdUpdate){
            save();
        }
    }
    
    public void assureStorage()
        throws Exception
    {
        // A user that is already stored, or already queued for a deferred save, needs nothing.
        if(stored || updateDefered)return;
        boolean pre = holdUpdate;
        // Clears the hold for this one call so a pending set does not stop the row from being
        // written, then restores it.
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
    }
    
    public void delete()
        throws Exception
    {
        // A second delete returns without doing anything.
        if(deleted)return;
        if(stored){
            ConnectionProvider provider = getConnectionProvider();
            // On the first delete inside a transaction the object registers as a listener and is
            // snapshotted while deleted is still false, so a rollback restores it as not deleted.
            if(!participatingInTransaction && provider instanceof AtomicDBTransaction){
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
                updateTransactionImage();
            }
            // BEGIN MODIFY DELETE
            ((UserManager_Impl)UserManager_Impl.getInstance(dbd)).removeByPrimaryKey(getObjId());
            // END MODIFY
        }
        // An unstored user is only flagged; no database call is made.
        deleted = true;
    }
    
    public void refreshData()
        throws Exception
    {
        // Pending changes are written before the reload; on a deleted user save throws instead.
        save();
        // Cached relations are dropped because they may no longer match the reloaded row.
        relationalCache = null;
        
        ResultSet rs = null;
        try {
            rs = ((UserManager_Impl)UserManager_Impl.getInstance(dbd)).getResultSet((java.lang.Long)getPrimaryKey());
            loadData(rs);
        }
        catch(FinderException e){
            // A missing row means another session removed it, so the lookup failure becomes
            // DeletedException.
            throw new DeletedException("Deleted by other user");
        }
        finally {
            // The result set is closed even when loading fails; a failed close is only logged.
            if(rs != null){
                try {
                    rs.close();
                }
                catch(Exception e) {
                    Log.error(e.getMessage());
                }
            }
        }
    }
    
    public int hashCode()
    {
        if(hashCode == 0){
            try{
                // Joins a fixed prefix, an underscore, the database id and objId as text. For
                // example, database id 3 and objId 42 end the string with _342, and the Java
                // string hash of the whole string is cached.
                hashCode = new String("1983128618" + "_" + dbd.getDBId() + objId).hashCode();
            }
            catch(Exception e){
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }
    
    public nl.braravel.start.db.UserDataBean getDataBean()
        throws Exception
    {
        return getDataBean(null);
    }
    
    public nl.braravel.start.db.UserDataBean getUserDataBean()
        throws Exception
    {
        return getDataBean(null);
    }

    /**
     * Copies each field through its getter into a fresh bean when none is given; the bean does not
     * carry objId.
     */
    private nl.braravel.start.db.UserDataBean getDataBean(nl.braravel.start.db.UserDataBean bean)
        throws Exception
    {
        if(bean == null)bean = new nl.braravel.start.db.UserDataBean();
        bean.setUserID(getUserID());
        bean.setUserName(getUserName());
        bean.setIsAdministrator(getIsAdministrator());
        bean.setGroup(getGroup());
        bean.setGroupId(getGroupId());
        bean.setShortcuts(getShortcuts());
        bean.setEmail(getEmail());
        return bean;
    }
    
    public boolean equals(Object object)
    {
        try{
            if(object == null)return false;
            if(!(object instanceof User_Impl))return false;
            User_Impl bo = (User_Impl)object;
            // getObjId on either object can insert its row first, so comparing unsaved users may
            // write to the database.
            if(bo.getObjId() != getObjId())return false;
            if(bo.getClass() != this.getClass())return false;
            // Equal only when the id, the exact class and the database id all match.
            if(bo.getDBId() == this.getDBId())return true;
            return false;
        }
        catch(Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }
    
    public void update(nl.braravel.start.db.UserDataBean bean)
        throws Exception
    {
        set(bean);
    }
    
    // BEGIN MODIFY SET DATABEAN
    public void set(nl.braravel.start.db.UserDataBean bean)
        throws Exception {
        // Validates the transaction and snapshots the old image before any field changes. It also
        // marks the object dirty, so the final autoUpdate saves even when the bean matches every
        // field.
        preSet();
        boolean pre = holdUpdate;
        try {
            // Holding updates makes the seven setters only mark the object dirty; the single
            // autoUpdate after the finally block then saves once instead of once per changed
            // field. The previous hold value is restored even when a setter throws.
            holdUpdate = true;
            setUserID(bean.getUserID());
            setUserName(bean.getUserName());
            setIsAdministrator(bean.getIsAdministrator());
            setGroup(bean.getGroup());
            setGroupId(bean.getGroupId());
            setShortcuts(bean.getShortcuts());
            setEmail(bean.getEmail());
        } catch (Exception e) {
            throw e;
        } finally {
            holdUpdate = pre;
        }
        autoUpdate();
    }
    // END MODIFY

    public void save()
        throws Exception
    {
        // A deleted user can never be saved.
        if(deleted)throw new InvalidStateException(-1, "User is deleted!");
        // An unstored user is inserted; a stored one is updated only when dirty.
        if(!stored){
            insert();
        }
        else if(dirty){
            update();
        }
        // Once saved, the object is no longer queued for a deferred save.
        updateDefered = false;
    }
    
    private void update()
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if(provider instanceof AtomicDBTransaction){
            // Passes this object so the transaction can hand out its update connection for it.
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        }
        else{
            dbc = provider.getConnection();
        }
        int parmIndex;
        // The image holds the values preSet snapshotted before the changes; those values form the
        // WHERE half of the statement.
        DBImage image = currentDBImage;
        PreparedStatement prep;
        int n;
        StringBuffer key = new StringBuffer();
        key.append("nl.braravel.start.db.User");
        key.append(".save");
        
        try{
            // BEGIN MODIFY UPDATE STRING
            prep = dbc.getPreparedStatement(key.toString());
            if(prep == null){
                prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("objId", provider) + " = ? , " + pmd.getFieldName("UserID", provider) + " = ? , " + pmd.getFieldName("UserName", provider) + " = ? , " + pmd.getFieldName("isAdministrator", provider) + " = ? , " + pmd.getFieldName("Group", provider) + " = ? , " + pmd.getFieldName("GroupId", provider) + " = ? , " + pmd.getFieldName("Shortcuts", provider) + " = ? , " + pmd.getFieldName("email", provider) + " = ?  WHERE " + pmd.getFieldName("objId", provider) + " = ?  AND  " + pmd.getFieldName("UserID", provider) + " = ?  AND  " + pmd.getFieldName("UserName", provider) + " = ?  AND  " + pmd.getFieldName("isAdministrator", provider) + " = ?  AND  " + pmd.getFieldName("Group", provider) + " = ?  AND  " + pmd.getFieldName("GroupId", provider) + " = ?  AND  " + pmd.getFieldName("Shortcuts", provider) + " = ?  AND  " + pmd.getFieldName("email", provider) + " = ? ");
            }
            // Sixteen parameters in SQL order: the eight new values for SET first, then the eight
            // image values for WHERE. Adding a column means adding it in both halves, at the same
            // position.
            parmIndex = 1;
            prep.setObject(parmIndex++, new Long(this.objId), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, this.userID, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, this.userName, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Boolean(this.isAdministrator), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Boolean(this.group), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Long(this.groupId), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Boolean(this.shortcuts), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, this.email, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Long(image.objId), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.userID, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.userName, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Boolean(image.isAdministrator), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Boolean(image.group), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, new Long(image.groupId), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Boolean(image.shortcuts), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(parmIndex++, image.email, mapping.getJDBCTypeFor("String"));
            n = prep.executeUpdate();
            // END MODIFY
            if(n == 0){
                rollback(true);
                throw new UpdateException("User modified by other user!", this);
            }
            // The new values become the image, so the next update matches on them.
            updateDBImage();
            dirty = false;
            stored = true;
            // Registering once per transaction makes commit or rollback reach this object.
            if((provider instanceof AtomicDBTransaction) && !participatingInTransaction){
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch(Exception e){
            if(!(e instanceof JSQLException))Log.error(e.getMessage());
            throw e;
        }
        finally{
            provider.returnConnection(dbc);
        }
    }

    private void insert()
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        
        // stored is set once the row is written and is reset to false in both catch blocks, so a
        // failed insert leaves the object unstored and the next save tries the insert again.
        DBConnection dbc;
        if(provider instanceof AtomicDBTransaction){
            dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
        }
        else{
            dbc = provider.getConnection();
        }
        
        PreparedStatement prep;
        try{
            prep = dbc.getPreparedStatement("nl.braravel.start.db.User.insert");
            if(prep == null){
                prep = dbc.getPreparedStatement("nl.braravel.start.db.User.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("objId", provider) + ", " + pmd.getFieldName("UserID", provider) + ", " + pmd.getFieldName("UserName", provider) + ", " + pmd.getFieldName("isAdministrator", provider) + ", " + pmd.getFieldName("Group", provider) + ", " + pmd.getFieldName("GroupId", provider) + ", " + pmd.getFieldName("Shortcuts", provider) + ", " + pmd.getFieldName("email", provider) + ") VALUES (?,?,?,?,?,?,?,?)");
            }
            // BEGIN MODIFY INSERT STRING
            prep.setObject(1, new Long(this.objId), mapping.getJDBCTypeFor("long"));
            prep.setObject(2, this.userID, mapping.getJDBCTypeFor("String"));
            prep.setObject(3, this.userName, mapping.getJDBCTypeFor("String"));
            prep.setObject(4, new Boolean(this.isAdministrator), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(5, new Boolean(this.group), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(6, new Long(this.groupId), mapping.getJDBCTypeFor("long"));
            prep.setObject(7, new Boolean(this.shortcuts), mapping.getJDBCTypeFor("boolean"));
            prep.setObject(8, this.email, mapping.getJDBCTypeFor("String"));
            // END MODIFY
            prep.executeUpdate();
            // updateDBImage runs before stored is set, so a first transaction snapshot taken here
            // records stored as false; a rollback then marks the user unstored again and drops it
            // from the cache.
            updateDBImage();
            stored = true;
            dirty = false;
            // Only a successful insert adds the object to the persistence manager's cache.
            DBPersistenceManager.cache(this);
            if((provider instanceof AtomicDBTransaction) && !participatingInTransaction){
                ((AtomicDBTransaction)provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch(CreateException e){
            // CreateException is passed on without logging; other failures are logged first.
            stored = false;
            throw e;
        }
        catch(Exception e){
            stored = false;
            Log.error(e.getMessage());
            throw e;
        }
        finally{
            provider.returnConnection(dbc);
        }
    }
    
    public void preSet()
        throws Exception
    {
        // Construction copies values without touching the transaction or the image.
        if(underConstruction)return;
        validateProvider();
        // A stored object with no image yet gets one now, holding the values before the coming
        // change.
        if(currentDBImage == null && stored){
            updateDBImage();
        }
        dirty = true;
    }
    
    private void validateProvider()
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        // Changes are refused while a transaction is attached to the provider but not started.
        if((provider instanceof AtomicDBTransaction) && !((AtomicDBTransaction)provider).isActive()){
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }
    }
    
    protected void updateTransactionImage()
        throws Exception
    {
        updateTransactionImage(false);
    }
    
    protected void updateTransactionImage(boolean forse)
        throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        // Without force, only the first call in a transaction takes the snapshot, so later changes
        // keep the state from the transaction's start; commit forces a fresh one.
        if((transactionImage == null || forse) && (provider instanceof AtomicDBTransaction)){
            // Builds the image from the current fields if none exists yet.
            if(currentDBImage == null)updateDBImage();
            if(this.transactionImage == null)transactionImage = new TransactionImage();
            if(transactionImage.dbImage == null)transactionImage.dbImage = new DBImage();
            transactionImage.dbImage.objId = currentDBImage.objId;
            transactionImage.dbImage.userID = currentDBImage.userID;
            transactionImage.dbImage.userName = currentDBImage.userName;
            transactionImage.dbImage.isAdministrator = currentDBImage.isAdministrator;
            transactionImage.dbImage.group = currentDBImage.group;
            transactionImage.dbImage.groupId = currentDBImage.groupId;
            transactionImage.dbImage.shortcuts = currentDBImage.shortcuts;
            transactionImage.dbImage.email = currentDBImage.email;
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }
    
    public void rollback(boolean includeBOFields)
        throws Exception
    {
        // Cached relations may reflect rolled-back changes, so they are dropped first.
        if(relationalCache != null){
            relationalCache.clear();
        }
        updateDefered = false;
        // With no snapshot there is nothing to restore.
        if(this.transactionImage == null)return;
        
        currentDBImage.objId = this.transactionImage.dbImage.objId;
        currentDBImage.userID = this.transactionImage.dbImage.userID;
        currentDBImage.userName = this.transactionImage.dbImage.userName;
        currentDBImage.isAdministrator = this.transactionImage.dbImage.isAdministrator;
        currentDBImage.group = this.transactionImage.dbImage.group;
        currentDBImage.groupId = this.transactionImage.dbImage.groupId;
        currentDBImage.shortcuts = this.transactionImage.dbImage.shortcuts;
        currentDBImage.email = this.transactionImage.dbImage.email;
        // With true the fields are restored too; false resets only the image used for the next
        // WHERE clause.
        if(includeBOFields){
            this.objId = this.transactionImage.dbImage.objId;
            this.userID = this.transactionImage.dbImage.userID;
            this.userName = this.transactionImage.dbImage.userName;
            this.isAdministrator = this.transactionImage.dbImage.isAdministrator;
            this.group = this.transactionImage.dbImage.group;
            this.groupId = this.transactionImage.dbImage.groupId;
            this.shortcuts = this.transactionImage.dbImage.shortcuts;
            this.email = this.transactionImage.dbImage.email;
        }
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        // A user inserted during the rolled-back transaction ends up unstored and is removed from
        // the persistence manager's cache.
        if(!stored){
            DBPersistenceManager.removeFromCache(this);
        }
    }
    
    public void commit()
        throws Exception
    {
        // A committed delete removes the object from the cache; otherwise the committed values
        // become the new rollback snapshot.
        if(this.deleted){
            DBPersistenceManager.removeFromCache(this);
        }
        else{
            updateTransactionImage(true);
        }
        participatingInTransaction = false;
        updateDefered = false;
    }
    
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
    
    protected boolean deferUpdate()
        throws Exception
    {
        // Deferral happens only when enabled in the configuration and the provider is a
        // transaction.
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
    
    protected boolean isCachedRelation(String relation)
    {
        return(relationalCache == null ? false : relationalCache.containsKey(relation));
    }
    
    public Object addCachedRelationObject(String relation, Object object)
    {
        // When relation caching is off, the object is passed through unstored.
        if(!cacheRelations)return object;
        if(relationalCache == null){
            relationalCache = new HashMap();
        }
        // Lists are fixated before caching; reads return a filtered copy, not the cached list
        // itself.
        if(object instanceof ArrayListImpl)((ArrayListImpl)object).fixate();
        relationalCache.put(relation, object);
        return object;
    }
    
    protected Object getCachedRelationObject(String relation)
    {
        if(relationalCache == null){
            return null;
        }
        Object o = relationalCache.get(relation);
        if(o instanceof BusinessObject_Impl){
            // A cached single object that has since been deleted reads as null.
            return((BusinessObject_Impl)o).isDeleted() ? null : o;
        }
        else if(o instanceof ArrayListImpl){
            ArrayList list = ((ArrayListImpl)o).getBaseCopy();
            for(int x = 0;x < list.size();x++)
                if(((BusinessObject_Impl)list.get(x)).isDeleted())list.remove(x--);
            return list;
        }
        return o;
    }
    
    public void clearCachedRelation(String relation)
    {
        // A relation that was never cached is ignored.
        if(relationalCache != null){
            relationalCache.remove(relation);
        }
    }
    
    /**
     * Column values last known to be in the database row, used as the optimistic-update WHERE
     * values.
     */
    private static final class DBImage implements Serializable
    {
        // BEGIN MODIFY DBIMAGE FIELDS
        private long objId;
        private String userID;
        private String userName;
        private boolean isAdministrator;
        private boolean group;
        private long groupId;
        private boolean shortcuts;
        private String email;
        // END MODIFY
    }
    /**
     * State at the start of the current transaction, including the stored and deleted flags that
     * rollback restores.
     */
    private static final class TransactionImage implements Serializable
    {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }
    
}
