/*
 * Represents one row of a table whose three columns (two longs and a string) together form the
 * key, as a persistent business object. Each setter calls preSet, which snapshots the last-known
 * database values into a DBImage, and then autoUpdate, which either saves at once or registers a
 * deferred save with an atomic transaction. save inserts the row the first time and afterwards
 * issues an UPDATE whose WHERE clause uses the DBImage, so a changed key still finds the old row.
 * With an AtomicDBTransaction provider the object registers as a listener, and commit or rollback
 * use the TransactionImage snapshot to keep or restore its state. A per-object relation cache
 * hides deleted objects when it is read.
 */
package nl.braravel.start.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.braravel.start.db.MenuOption;
import nl.braravel.start.db.MenuOptionDataBean;
import nl.braravel.start.db.MenuOptionPK;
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

public class MenuOption_Impl
    implements MenuOption,
    BusinessObject_Impl,
    DBTransactionListener {

    private static final String APPLICATION = "start";
    /**
     * Shared metadata that maps the logical column names to the table and field names for a given
     * provider; every SQL statement and loadData use it.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataMenuOption.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();

    protected final static boolean verbose = Log.debug();
    protected final static DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    protected final static boolean autoUpdate = true;
    /**
     * Read once when the class loads; when false, addCachedRelationObject stores nothing.
     */
    protected final static boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * Read once when the class loads; when false, deferUpdate returns false, so every change is
     * saved at once.
     */
    protected final static boolean deferUpdates = DBConfig.getDeferUpdates();

    /**
     * Set while a deferred save is registered with the transaction; assureStorage skips storing
     * while it is set, and save, commit and rollback clear it.
     */
    protected boolean updateDefered;
    /**
     * While true, autoUpdate only marks the object dirty; set() uses it so that one save covers
     * all three fields.
     */
    protected boolean holdUpdate;
    /**
     * Set by preSet and autoUpdate and cleared after a successful insert or update; save updates a
     * stored row only when this is set.
     */
    protected boolean dirty;
    /**
     * True once the row is taken to be in the database; insert sets it before the INSERT runs and
     * resets it if the INSERT fails.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * While true, preSet and autoUpdate return at once, so constructors can fill fields without
     * touching the database.
     */
    protected boolean underConstruction;
    /**
     * Keeps the object from registering twice as a listener with the same transaction; commit and
     * rollback clear it.
     */
    protected boolean participatingInTransaction;
    /**
     * Cached result of hashCode; 0 means not yet computed.
     */
    protected int hashCode;
    /**
     * Maps a relation name to a cached object or list; transient, and dropped or cleared by
     * refreshData and rollback.
     */
    protected transient HashMap relationalCache;

    /**
     * Snapshot of the database values and the stored and deleted flags, created only under an
     * AtomicDBTransaction provider; rollback restores from it.
     */
    private TransactionImage transactionImage;
    /**
     * Column values as last written or read; update binds its WHERE clause to them. loadData sets
     * it to null, so the next preSet takes a fresh snapshot.
     */
    private DBImage currentDBImage;

    protected DBData dbd;
    protected long uSROBJID;
    protected long iNSAPOBJID;
    protected String menuOption;

    // Constructors *******************************************************************************************************************************************************
    protected MenuOption_Impl() throws Exception {
        // Uses the default DBData for the application name "start".
        this(DBData.getDefaultDBData(APPLICATION));
    }

    protected MenuOption_Impl(DBData _dbd) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * The object is not stored after construction, so the first getter call or save inserts it
     * unless a deferred save is pending.
     */
    protected MenuOption_Impl(DBData _dbd,
                              long _uSROBJID,
                              long _iNSAPOBJID,
                              String _menuOption) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
            // The setters call the getters, which run assureStorage; this flag stops that path
            // from inserting a half-filled row. The finally block resets it even when a setter
            // throws.
            underConstruction = true;
            setUSROBJID(_uSROBJID);
            setINSAPOBJID(_iNSAPOBJID);
            setMenuOption(_menuOption);
        }
        finally {
            underConstruction = false;
        }
    }

    protected MenuOption_Impl(DBData _dbd, MenuOptionDataBean bean) throws Exception {
        dbd = _dbd;
        // An exact class-name match, so subclasses of the bean are rejected as well as unrelated
        // types.
        if (!bean.getClass().getName().equals("nl.braravel.start.db.MenuOptionDataBean"))
            throw new IllegalArgumentException("JSQL: Tried to instantiate MenuOption with "+bean.getClass().getName()+"!! Use nl.braravel.start.db.MenuOptionDataBean instead !");
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            setUSROBJID(bean.getUSROBJID());
            setINSAPOBJID(bean.getINSAPOBJID());
            setMenuOption(bean.getMenuOption());
        }
        finally {
            underConstruction = false;
        }
    }

    /**
     * The row comes from the database, so it is marked stored and the getters never try to insert
     * it.
     */
    public MenuOption_Impl(DBData _dbd, ResultSet rs) throws Exception {
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    /**
     * The caller must have positioned the result set on a row. Fields are reset first, then read
     * by their provider-specific column names.
     */
    public void loadData(ResultSet rs) throws Exception {
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        uSROBJID = rs.getLong(pmd.getFieldName("USROBJID", provider));
        iNSAPOBJID = rs.getLong(pmd.getFieldName("INSAPOBJID", provider));
        menuOption = rs.getString(pmd.getFieldName("MenuOption", provider));
        // Dropping the snapshot makes the next change record the reloaded values as the database
        // state.
        this.currentDBImage = null;
    }

    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Built through the getters, so on an unstored object this can insert the row first.
     */
    public Object getPrimaryKey() throws Exception {
        MenuOptionPK key = new MenuOptionPK();
        key.setUSROBJID(getUSROBJID());
        key.setINSAPOBJID(getINSAPOBJID());
        key.setMenuOption(getMenuOption());
        return key;
    }

    public long getUSROBJID() throws Exception {
        // Inserts the row on first access when it is neither stored nor waiting on a deferred
        // save.
        assureStorage();
        return this.uSROBJID;
    }

    public long getINSAPOBJID() throws Exception {
        assureStorage();
        return this.iNSAPOBJID;
    }

    public String getMenuOption() throws Exception {
        assureStorage();
        return this.menuOption;
    }

    public void setUSROBJID(long _uSROBJID) throws Exception {
        // An unchanged value returns early, with no dirty flag and no save; the comparison itself
        // may trigger an insert through assureStorage.
        if (_uSROBJID == getUSROBJID())
            return;
        preSet();
        this.uSROBJID = _uSROBJID;
        autoUpdate();
    }

    public void setINSAPOBJID(long _iNSAPOBJID) throws Exception {
        if (_iNSAPOBJID == getINSAPOBJID())
            return;
        preSet();
        this.iNSAPOBJID = _iNSAPOBJID;
        autoUpdate();
    }

    public void setMenuOption(String _menuOption) throws Exception {
        // Null is stored as an empty string, so setting null on a fresh object matches the ""
        // default and changes nothing.
        if (_menuOption == null)
            _menuOption = "";
        if (_menuOption.equals(getMenuOption()))
            return;
        preSet();
        this.menuOption = _menuOption;
        autoUpdate();
    }


    private void initializeTheImplementationClass() throws Exception {
        // Defaults used before any value is set or loaded; loadData overwrites them.
        this.uSROBJID = 0;
        this.iNSAPOBJID = 0;
        this.menuOption = "";
    }

    /**
     * Creates the image on first use, copies the in-memory fields into it and then refreshes the
     * transaction snapshot. It runs after every successful write and before the first change to a
     * stored object.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null) {
            currentDBImage = new DBImage();
        }
        currentDBImage.uSROBJID = this.uSROBJID;
        currentDBImage.iNSAPOBJID = this.iNSAPOBJID;
        currentDBImage.menuOption = this.menuOption;
        updateTransactionImage();
    }

    private void autoUpdate() throws Exception {
        // Checks run in a fixed order: construction, then deleted, then mark dirty, then save only
        // when neither deferred nor held. During set(), the three setters only mark the object
        // dirty.
        if (underConstruction){ //startup
            return;
        }

        if (deleted)
            throw new InvalidStateException("MenuOption is deleted!");

        dirty = true;
        // deferUpdate runs first and may register with the transaction even when holdUpdate is
        // true.
        if (!deferUpdate() && !holdUpdate)
                save();
    }

    public void assureStorage() throws Exception {
        // A pending deferred save counts as storage, so reading a field does not force an early
        // insert.
        if (stored || updateDefered)
            return;

        // holdUpdate is cleared for this call so a hold from set() cannot block the first insert,
        // then restored.
        boolean pre = holdUpdate;
        holdUpdate = false;
        autoUpdate();
        holdUpdate = pre;
    }

    public void delete() throws Exception {
        // Repeated calls do nothing; an object that was never stored is only flagged.
        if (deleted) {
            return;
        }
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            // The snapshot and listener registration come before the removal, so rollback can
            // restore the object if the transaction aborts.
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
                if (currentDBImage == null)
                    updateDBImage();
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }

            // The key comes from the current field values through the getters.
            MenuOptionPK key = new MenuOptionPK();
            key.setUSROBJID(getUSROBJID());
            key.setINSAPOBJID(getINSAPOBJID());
            key.setMenuOption(getMenuOption());

            ((MenuOptionManager_Impl) MenuOptionManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
        }
        // Set only after a successful removal; from then on setters and save throw
        // InvalidStateException.
        deleted = true;
    }


    public void refreshData() throws Exception {

        // Writes pending changes first so the reload sees this object's own writes; it throws if
        // the object is deleted.
        save(); //defered updates

        relationalCache = null;

        ResultSet rs = null;

        try {
            // Looks the row up by the current field values; a missing row surfaces as
            // DeletedException.
            rs = ((MenuOptionManager_Impl) MenuOptionManager_Impl.getInstance(dbd)).getResultSet((MenuOptionPK) getPrimaryKey());
            loadData(rs);
        }
        catch (FinderException e) {
            throw new DeletedException("Deleted by other user");
        }
        finally {
            // Close failures are logged, not thrown, so they cannot hide the load result or its
            // exception.
            if (rs != null){
                try {
                    rs.close();
                }
                catch (Exception e) {
                    Log.error(e.getMessage());
                }
            }
        }

    }

    /**
     * Cached after the first call, so later key changes do not alter it. A string whose hash is 0
     * is recomputed on every call. The key values are joined with separators: DB id 1 with 12 and 3
     * gives "571603923_112_3_" followed by the menu option, and 1 and 23 give another.
     */
    public int hashCode() {
        if (hashCode != 0) {
            return hashCode;
        }
        try {
            // Reads the fields directly rather than through the getters, so hashing never triggers
            // an insert.
            hashCode = new String("571603923_"+
            dbd.getDBId() +
            this.uSROBJID + "_" +
            this.iNSAPOBJID + "_" +
            this.menuOption).hashCode();
        }
        catch (Exception e) {
            // hashCode cannot throw checked exceptions, so a failure from getDBId is wrapped.
            throw new RuntimeException(e.getMessage());
        }
        return hashCode;
    }

    public MenuOptionDataBean getDataBean()
        throws Exception {
            // Always fills a new bean; the getters insert an unstored object first.
            return getDataBean(null);
    }

    public MenuOptionDataBean getMenuOptionDataBean()
        throws Exception {
            return getDataBean(null);
    }

    private MenuOptionDataBean getDataBean(MenuOptionDataBean bean)
        throws Exception {
            // Fills the given bean, or a new one when none is given.
            if (bean == null)
                bean = new MenuOptionDataBean();
            bean.setUSROBJID(getUSROBJID());
            bean.setINSAPOBJID(getINSAPOBJID());
            bean.setMenuOption(getMenuOption());
            return bean;
    }

    /**
     * Compares the three key fields, then the exact class, then the database id; any exception
     * becomes a RuntimeException. Objects with equal fields in databases 1 and 2 are not equal.
     */
    public boolean equals(Object object) {
        try {
            if (object == null
                || !(object instanceof MenuOption_Impl))
                return false;

            MenuOption_Impl bo = (MenuOption_Impl) object;
            if (bo.getUSROBJID() !=getUSROBJID())
                return false;
            if (bo.getINSAPOBJID() !=getINSAPOBJID())
                return false;
            if (bo.getMenuOption() == null) {
                if (getMenuOption() != null)
                    return false;
            }
            else if (!bo.getMenuOption().equals(getMenuOption()))
                return false;

            if (bo.getClass() !=this.getClass())
                return false;

            if (bo.getDBId() ==getDBId()) {
                return true;
            }
            else
                return false;
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public void update(MenuOptionDataBean bean)
        throws Exception {
            set(bean);
    }

    public void set(MenuOptionDataBean bean)
        throws Exception {
            // Checks the transaction and snapshots the database image once before any field
            // changes.
            preSet();
            boolean pre = holdUpdate;
            try {
                // Holding updates makes the three setters only mark the object dirty. Changing all
                // three fields of a stored object then gives one UPDATE instead of three.
                holdUpdate = true;
                setUSROBJID(bean.getUSROBJID());
                setINSAPOBJID(bean.getINSAPOBJID());
                setMenuOption(bean.getMenuOption());
            }
            catch (Exception e) {
                throw e;
            }
            finally {
                // Restored even when a setter fails, so a failed set() cannot leave later changes
                // held.
                holdUpdate = pre;
            }
            // Saves once, unless deferred or held by an enclosing hold.
            autoUpdate();
    }



    ////////////////////////////////////////////////////////////////////
    //////////////              Insert / Update           /////////////
    ////////////////////////////////////////////////////////////////////

    public void save() throws Exception {
        // Inserts when not stored, updates when stored and dirty, and otherwise writes nothing; in
        // every case that does not throw, the pending deferred save counts as done.
        if (deleted) {
            throw new InvalidStateException(-1, "MenuOption is deleted!");
        }
        if (!stored) {
            insert();
        }
        else if (dirty) {
            update();
        }
        updateDefered = false; 
    }

    private void update() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        // Uses the transaction's connection when there is one, so the UPDATE joins that
        // transaction.
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else {
            dbc = provider.getConnection();
        }
        // The old values bind the WHERE clause, so a changed key field still matches the stored
        // row. Renaming menu option "a" to "b" runs SET ... = 'b' WHERE ... = 'a'.
        DBImage image = this.currentDBImage;
        StringBuffer key = new StringBuffer("nl.braravel.start.db.MenuOption.save");

        try {
            // The statement is cached on the connection under a fixed key and is only built the
            // first time.
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {
                prep = dbc.getPreparedStatement(key.toString(),
                                              new StringBuilder(" UPDATE ")
                                              .append(provider.getPrefix())
                                              .append(pmd.getTableName(provider))
                                              .append(" SET ")
                                              .append(pmd.getFieldName("USROBJID", provider))
                                              .append(" = ? ")
                                              .append(", ")
                                              .append(pmd.getFieldName("INSAPOBJID", provider))
                                              .append(" = ? ")
                                              .append(", ")
                                              .append(pmd.getFieldName("MenuOption", provider))
                                              .append(" = ? ")
                                              .append(" WHERE ")
                                              .append(pmd.getFieldName("USROBJID", provider))
                                              .append(" = ? ")
                                              .append(" AND  ")
                                              .append(pmd.getFieldName("INSAPOBJID", provider))
                                              .append(" = ? ")
                                              .append(" AND  ")
                                              .append(pmd.getFieldName("MenuOption", provider))
                                              .append(" = ? ")
                                              .toString());
            }
            // Parameters 1–3 are the new values in SET order and 4–6 the old values in WHERE
            // order; they must follow the order of the SQL text.
            int parmIndex = 1;
        prep.setObject(parmIndex++, new Long(this.uSROBJID), mapping.getJDBCTypeFor("long"));
        prep.setObject(parmIndex++, new Long(this.iNSAPOBJID), mapping.getJDBCTypeFor("long"));
        prep.setObject(parmIndex++, this.menuOption, mapping.getJDBCTypeFor("String"));
        prep.setObject(parmIndex++, new Long(image.uSROBJID), mapping.getJDBCTypeFor("long"));
        prep.setObject(parmIndex++, new Long(image.iNSAPOBJID), mapping.getJDBCTypeFor("long"));
        prep.setObject(parmIndex++, image.menuOption, mapping.getJDBCTypeFor("String"));

            int n = prep.executeUpdate();

            // No row matched, so it changed or was removed since it was last read. rollback(true)
            // restores the fields from the transaction snapshot before the exception is thrown.
            if (n == 0)  {
                rollback(true);
                throw new UpdateException("MenuOption modified by other user!", this);
            }
            // The image takes the new values so the next update's WHERE clause finds the row.
            updateDBImage();
            dirty = false;
            stored = true;
            // Registers only once, so commit and rollback are each called once per transaction.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        }
        catch (Exception e) {
            // Framework exceptions such as UpdateException are rethrown without logging; the
            // others are logged and rethrown.
            if (! (e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally {
            // The connection goes back to the provider on both success and failure.
            provider.returnConnection(dbc);
        }
    }

    private void insert() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        // Set before the statement runs; both catch blocks reset it so a failed insert leaves the
        // object unstored.
        stored = true;
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else {
            dbc = provider.getConnection();
        }
        try {
            // Cached under its own fixed key, separate from the update statement.
            PreparedStatement prep = dbc.getPreparedStatement("nl.braravel.start.db.MenuOption.insert");

            if (prep == null) {
                prep = dbc.getPreparedStatement("nl.braravel.start.db.MenuOption.insert",
                                              new StringBuilder("INSERT INTO ")
                                              .append(provider.getPrefix())
                                              .append(pmd.getTableName(provider))
                                              .append(" ( ")
                                              .append(pmd.getFieldName("USROBJID", provider))
                                              .append(", ")
                                              .append(pmd.getFieldName("INSAPOBJID", provider))
                                              .append(", ")
                                              .append(pmd.getFieldName("MenuOption", provider))
                                              .append(") VALUES (?,?,?)")
                                              .toString());
            }


        // Bound in the column order of the INSERT text.
        prep.setObject(1, new Long(this.uSROBJID), mapping.getJDBCTypeFor("long"));
        prep.setObject(2, new Long(this.iNSAPOBJID), mapping.getJDBCTypeFor("long"));
        prep.setObject(3, this.menuOption, mapping.getJDBCTypeFor("String"));

            prep.executeUpdate();

            updateDBImage();
            // A new snapshot holds stored=true; setting it false makes a rollback of this
            // transaction treat the object as never stored and remove it from the cache.
            if (transactionImage != null && !participatingInTransaction)
                transactionImage.stored = false;
            dirty = false;
            // Only a successful insert reaches the cache.
            DBPersistenceManager.cache(this);

            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                    ((AtomicDBTransaction) provider).addListener(this);
                    participatingInTransaction = true;
            }
        }
        catch (CreateException e) {
            stored = false;
            throw e;
        }
        catch (Exception e) {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        }
        finally {
            provider.returnConnection(dbc);
        }

    }

    public void preSet() throws Exception {
        // Does nothing during construction. Otherwise it checks the transaction and snapshots a
        // stored object's values before the first change, keeping the snapshot for later changes.
        if (underConstruction){ //startup
            return;
        }
        validateProvider();
        if (currentDBImage == null && stored)
            updateDBImage();
        dirty = true;
    }

    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        // Under an AtomicDBTransaction that has not begun, any change is refused before a field is
        // touched.
        if (provider instanceof AtomicDBTransaction
            && ! ((AtomicDBTransaction) provider).isActive())
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }

    ////////////////////////////////////////////////////////////////////////
    //////////////// DBTransactionListener implementation //////////////////
    ////////////////////////////////////////////////////////////////////////
    private final static class DBImage
        implements Serializable {

        /**
         * Column values as the database holds them, mirroring the three fields.
         */
        private long uSROBJID;
        private long iNSAPOBJID;
        private String menuOption;

    }

    private final static class TransactionImage
        implements Serializable {

        /**
         * Database values and flags captured when the transaction first wrote this object.
         */
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }

    /**
     * Acts only with an atomic provider. Without force it keeps the first snapshot, so the values
     * from before the transaction survive later writes; commit forces a refresh. currentDBImage
     * must already be set.
     */
    protected void updateTransactionImage(boolean forse) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if ( (transactionImage == null || forse)
            && provider instanceof AtomicDBTransaction) {
            if (transactionImage == null){
                transactionImage = new TransactionImage();
            }
            if (transactionImage.dbImage == null) {
                transactionImage.dbImage = new DBImage();
            }
        transactionImage.dbImage.uSROBJID = this.currentDBImage.uSROBJID;
        transactionImage.dbImage.iNSAPOBJID = this.currentDBImage.iNSAPOBJID;
        transactionImage.dbImage.menuOption = this.currentDBImage.menuOption;
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }
    }

    public void rollback(boolean includeBOFields) throws Exception {
        // The relation cache and deferred flag are cleared even when there is no snapshot to
        // restore.
        if (relationalCache != null) {
            relationalCache.clear();
        }
        updateDefered = false;
        if (this.transactionImage == null) {
            return;
        }
        this.currentDBImage.uSROBJID = this.transactionImage.dbImage.uSROBJID;
        this.currentDBImage.iNSAPOBJID = this.transactionImage.dbImage.iNSAPOBJID;
        this.currentDBImage.menuOption = this.transactionImage.dbImage.menuOption;
        // With true, in-memory edits are discarded as well; with false, only the database image is
        // restored.
        if (includeBOFields) {
        this.uSROBJID = this.transactionImage.dbImage.uSROBJID;
        this.iNSAPOBJID = this.transactionImage.dbImage.iNSAPOBJID;
        this.menuOption = this.transactionImage.dbImage.menuOption;
        }
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        // Cleared so the next write in a new transaction registers again.
        participatingInTransaction = false;
        // An object restored as unstored, such as one inserted in the aborted transaction, leaves
        // the cache.
        if (!stored)
            DBPersistenceManager.removeFromCache(this);
    }


    public void commit() throws Exception {
        // Deleted objects leave the cache; all others take the committed values as the snapshot
        // for the next transaction.
        if (deleted) {
            DBPersistenceManager.removeFromCache(this);
        }
        else { //update variables
            if (currentDBImage == null)
                updateDBImage();
            updateTransactionImage(true);
        }

        participatingInTransaction = false;
        updateDefered = false;
    }

    ////////////////////////////////////////////////////////////////////
    //////////////              Various                  /////////////
    ////////////////////////////////////////////////////////////////////
    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getDBId() {
        return dbd.getDBId();
    }

    public DBData getDBData() {
        return dbd;
    }

    protected boolean deferUpdate() throws Exception {
        // Returns false when deferral is disabled or no atomic transaction exists, so save runs at
        // once. Otherwise it registers with the transaction once while a save is pending.
        if (!deferUpdates) // no defered updates
            return false;
        // Register with the current transaction for a deferred update, once
        if(! updateDefered){
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction ){
                ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    protected boolean isCachedRelation(String relation){
        // Tests key presence, so a relation cached as null still counts as cached.
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    public Object addCachedRelationObject(String relation, Object object){
        // With caching off the object is returned unstored, so callers can always use the return
        // value.
        if (!cacheRelations){
            return object;
        }
        if (relationalCache == null) {
            relationalCache = new HashMap();
        }
        // Lists are fixated before they are cached.
        if (object instanceof ArrayListImpl) {
            ((ArrayListImpl)object).fixate();
        }
        relationalCache.put(relation, object);
        return object;
    }

    protected Object getCachedRelationObject(String relation){
        if (relationalCache == null) {
            return null;
        }
        Object o = relationalCache.get(relation);
        // A cached single object that has since been deleted is reported as absent.
        if (o instanceof BusinessObject_Impl) {
            return ((BusinessObject_Impl)o).isDeleted() ? null : o;
        }
        if (o instanceof ArrayListImpl) {
            // Every element is cast to BusinessObject_Impl; deleted ones are dropped from the list
            // from getBaseCopy.
            ArrayList list = ((ArrayListImpl)o).getBaseCopy();
            for (int x= 0; x<list.size(); x++){
                if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
                    // Stepping back keeps the next element from being skipped: for [A, B(deleted),
                    // C], B is removed at 1, then C is checked at 1.
                    list.remove(x--);
                }
            }
            return list;
        }
        return o;
    }

    public void clearCachedRelation(String relation) {
        if (relationalCache != null)
            relationalCache.remove(relation);
    }

}
