/*
 * Represents one row of a three-column keyed table (two longs and a string) as a business object
 * that writes itself to the database. Setters go through preSet, which snapshots the last database
 * values, and then autoUpdate, which saves at once unless construction, a hold or a deferral
 * suppresses it. save inserts the row when it is not yet stored and otherwise updates it, using
 * that snapshot in the WHERE clause. With an AtomicDBTransaction provider the object registers as
 * a listener and keeps a transaction image, so rollback can restore fields and flags and commit
 * can re-snapshot them. A per-object map caches related objects.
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

public class MenuOption_Impl implements MenuOption, BusinessObject_Impl, DBTransactionListener {
    /**
     * Application key that the no-argument constructor passes to DBData to pick the default
     * database.
     */
    private static final String APPLICATION = "start";
    /**
     * Maps logical field names to the table and column names of each provider; every SQL statement
     * and loadData resolve names through it.
     */
    private static final PersistenceMetaData pmd = PersistenceMetaDataMenuOption.getInstance();
    private static final AttributeAccessor generalAccessor = new AttributeAccessor();

    protected final static boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

    protected static final boolean autoUpdate = true;
    /**
     * Read once at class load; when false, addCachedRelationObject returns its argument without
     * storing it.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    /**
     * When true, autoUpdate may hand the save to the current transaction through deferUpdate
     * instead of writing at once.
     */
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    /**
     * True once the object is registered with a transaction for a later save; save, rollback and
     * commit clear it, and while it is set assureStorage does nothing.
     */
    protected boolean updateDefered;
    /**
     * While true, autoUpdate marks the object dirty but does not save; set() raises it so several
     * setters lead to a single save.
     */
    protected boolean holdUpdate;
    /**
     * Set by preSet and autoUpdate and cleared after a successful write; save issues an UPDATE
     * only for a stored object that is dirty.
     */
    protected boolean dirty;
    /**
     * True once the row exists in the database; insert sets it before writing and resets it to
     * false on any failure.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * Set by the value constructors so preSet and autoUpdate return at once and the initial values
     * cause no write.
     */
    protected boolean underConstruction;
    protected boolean participatingInTransaction;
    /**
     * Zero means not yet computed; hashCode() fills it on first use and keeps it.
     */
    protected int hashCode;

    protected transient HashMap relationalCache;

    /**
     * Snapshot of database values and flags taken the first time the object changes inside an
     * AtomicDBTransaction; rollback restores from it.
     */
    private TransactionImage transactionImage;
    /**
     * Values last read from or written to the row; update() uses them to find the row. loadData
     * clears it so the next preSet snapshots freshly loaded values.
     */
    private DBImage currentDBImage;

    protected DBData dbd;

    protected long uSROBJID;
    protected long iNSAPOBJID;
    protected String menuOption;


    protected MenuOption_Impl() throws Exception {
        this(DBData.getDefaultDBData(APPLICATION));
    }

    protected MenuOption_Impl(DBData _dbd) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * Fields start at 0, 0 and "" from initialization, so a setter given the same value returns
     * early. Nothing is written here; the first getter called later runs assureStorage, which
     * inserts the unstored object.
     */
    protected MenuOption_Impl(DBData _dbd, long _uSROBJID, long _iNSAPOBJID, String _menuOption) throws Exception {
        dbd = _dbd;
        initializeTheImplementationClass();
        try {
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
        // Compares the exact class name, so a subclass of the data bean is rejected as well.
        if (!bean.getClass().getName().equals("nl.braravel.start.db.MenuOptionDataBean")) {
            throw new IllegalArgumentException("JSQL: Tried to instantiate MenuOption with " +
                bean.getClass().getName() +
                "!! Use nl.braravel.start.db.MenuOptionDataBean instead !");
        }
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
     * Assigns the fields straight from the row, so no setter runs; the object counts as stored
     * without any write.
     */
    public MenuOption_Impl(DBData _dbd, java.sql.ResultSet rs) throws Exception {
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }


    /**
     * Resets the fields to defaults, then reads the three columns by their provider-specific
     * names. The dirty flag is left as it is.
     */
    public void loadData(final java.sql.ResultSet rs) throws Exception {
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();

        uSROBJID = rs.getLong(pmd.getFieldName("USROBJID", provider));

        iNSAPOBJID = rs.getLong(pmd.getFieldName("INSAPOBJID", provider));

        menuOption = rs.getString(pmd.getFieldName("MenuOption", provider));
        currentDBImage = null;
    }

    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Reads through the getters, so an unstored object is saved before its key is built.
     */
    public Object getPrimaryKey() throws Exception {
        final MenuOptionPK primaryKey = new MenuOptionPK();

        primaryKey.setUSROBJID(getUSROBJID());
        primaryKey.setINSAPOBJID(getINSAPOBJID());
        primaryKey.setMenuOption(getMenuOption());
        return primaryKey;
    }

    /**
     * On an object that is neither stored nor deferred, assureStorage saves it, so reading a field
     * of a new object can run an INSERT.
     */
    public long getUSROBJID() throws Exception {

        assureStorage();
        return uSROBJID;
    }

    public long getINSAPOBJID() throws Exception {

        assureStorage();
        return iNSAPOBJID;
    }

    public java.lang.String getMenuOption() throws Exception {
        assureStorage();
        return menuOption;
    }


    /**
     * Compares through the getter, which may insert first, and returns without marking dirty when
     * the value is unchanged; otherwise preSet snapshots the old values before the assignment.
     */
    public void setUSROBJID(long _uSROBJID) throws Exception {
        if (_uSROBJID == getUSROBJID())
            return;
        preSet();
        uSROBJID = _uSROBJID;
        autoUpdate();
    }

    public void setINSAPOBJID(long _iNSAPOBJID) throws Exception {
        if (_iNSAPOBJID == getINSAPOBJID())
            return;
        preSet();
        iNSAPOBJID = _iNSAPOBJID;
        autoUpdate();
    }

    public void setMenuOption(String _menuOption) throws Exception {
        // A null becomes "", so this setter never stores null; on a fresh object
        // setMenuOption(null) matches "" and changes nothing.
        if (_menuOption == null)
            _menuOption = "";
        if (_menuOption.equals(getMenuOption()))
            return;
        preSet();
        menuOption = _menuOption;
        autoUpdate();
    }


    private void initializeTheImplementationClass() throws Exception {

        uSROBJID = 0;

        iNSAPOBJID = 0;
        menuOption = "";
    }

    /**
     * Copies the fields into the database image, then takes the transaction snapshot only if none
     * exists yet, because the call is not forced.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null)
            currentDBImage = new DBImage();
        currentDBImage.uSROBJID = uSROBJID;
        currentDBImage.iNSAPOBJID = iNSAPOBJID;
        currentDBImage.menuOption = menuOption;
        updateTransactionImage();
    }

    /**
     * deferUpdate() is evaluated first and may register the object with the transaction even when
     * holdUpdate is set.
     */
    private void autoUpdate() throws Exception {
        if (underConstruction)
            return;
        else if (deleted) throw new InvalidStateException("MenuOption is deleted!");
        dirty = true;
        if (!deferUpdate() && !holdUpdate) save();
    }

    /**
     * Clears holdUpdate for the call so that a getter used inside set() still saves an unstored
     * object, then restores the earlier hold.
     */
    public void assureStorage() throws Exception {
        if (stored || updateDefered) return;
        else {
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
        }
    }

    /**
     * Repeated calls do nothing. An object that was never stored is only flagged deleted, and no
     * SQL runs.
     */
    public void delete() throws Exception {
        if (deleted)
            return;
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            // Registers once so the transaction later calls commit or rollback on this object, and
            // drops any pending deferred save.
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            // The snapshot is taken while deleted is still false, so a rollback restores
            // stored=true and deleted=false and the object becomes usable again.
            if (currentDBImage == null) updateDBImage();
            else updateTransactionImage();
            MenuOptionPK pk = new MenuOptionPK();
            pk.setUSROBJID(getUSROBJID());
            pk.setINSAPOBJID(getINSAPOBJID());
            pk.setMenuOption(getMenuOption());

            ((MenuOptionManager_Impl) MenuOptionManager_Impl.getInstance(dbd)).removeByPrimaryKey(pk);

        }

        // Set even without a row, after which autoUpdate and save throw InvalidStateException.
        deleted = true;
    }

    /**
     * Writes pending changes first so the reload reflects them, drops cached relations, then
     * rereads the row by primary key; a FinderException means the row is gone and becomes
     * DeletedException.
     */
    public void refreshData() throws Exception {
        save();
        relationalCache = null;

        java.sql.ResultSet rs = null;
        try {
            MenuOptionManager_Impl implMgr = (MenuOptionManager_Impl) MenuOptionManager_Impl.getInstance(dbd);
            rs = implMgr.getResultSet((MenuOptionPK) getPrimaryKey());
            loadData(rs);
        }
        catch (FinderException e) {
            throw new DeletedException("Deleted by other user");
        }
        finally {
            // A failure while closing is only logged, so it cannot hide an exception from the
            // load.
            if (rs != null)
                try {
                    rs.close();
                }
                catch (Exception e) {
                    Log.error(e.getMessage());
                }
        }
    }

    public int hashCode() {
        if (hashCode == 0) {
            try {
                // The key parts are joined with separators. With DB id 2, USROBJID 1, INSAPOBJID 23
                // and option "A", the string is "571603923_21_23_A", and USROBJID 12 with
                // INSAPOBJID 3 gives another.
                hashCode = new String(String.valueOf(571603923) + "_" + dbd.getDBId() + uSROBJID
                    + "_" + iNSAPOBJID
                    + "_" + menuOption).hashCode();
            }
            catch (Exception e) {
                // Wraps the checked exception because hashCode cannot declare one.
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;
    }

    public MenuOptionDataBean getDataBean() throws Exception {
        return getDataBean(null);
    }

    public MenuOptionDataBean getMenuOptionDataBean() throws Exception {
        return getDataBean(null);
    }


    /**
     * Fills the bean through the getters, so an unstored object is saved first.
     */
    private MenuOptionDataBean getDataBean(MenuOptionDataBean bean) throws Exception {
        if (bean == null)
            bean = new MenuOptionDataBean();


        bean.setUSROBJID(getUSROBJID());

        bean.setINSAPOBJID(getINSAPOBJID());

        bean.setMenuOption(getMenuOption());
        return bean;
    }


    /**
     * Compares the three fields first, then the exact runtime class, then the database id. Getter
     * exceptions surface as RuntimeException because equals cannot throw checked exceptions.
     */
    public boolean equals(Object object) {
        try {
            if (object == null || !(object instanceof MenuOption_Impl))
                return false;
            final MenuOption_Impl bo = (MenuOption_Impl) object;

            if (bo.getUSROBJID() != getUSROBJID())
                return false;
            if (bo.getINSAPOBJID() != getINSAPOBJID())
                return false;
            // The null branch matters for values from loadData, which can read a SQL NULL, unlike
            // the setter.
            if (bo.getMenuOption() == null) {
                if (getMenuOption() != null)
                    return false;
            }
            else if (!bo.getMenuOption().equals(getMenuOption()))
                return false;
            if (bo.getClass() != this.getClass())
                return false;
            if (bo.getDBId() == getDBId())
                return true;
            else
                return false;
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }



    public void update(MenuOptionDataBean bean) throws Exception {
        set(bean);
    }

    /**
     * With holdUpdate raised, each setter only marks the object dirty. The single autoUpdate at
     * the end saves once, so a bean that differs in all three fields causes one UPDATE instead of
     * three.
     */
    public void set(MenuOptionDataBean bean) throws Exception {
        preSet();
        boolean pre = holdUpdate;
        try {
            holdUpdate = true;

            setUSROBJID(bean.getUSROBJID());
            setINSAPOBJID(bean.getINSAPOBJID());
            setMenuOption(bean.getMenuOption());

        }
        catch (Exception e) {
            throw e;
        }
        finally {
            // Restores the caller's hold even when a setter throws, so a surrounding set() keeps
            // its hold.
            holdUpdate = pre;
        }
        autoUpdate();
    }

    public void save() throws Exception {
        if (deleted)
            throw new InvalidStateException(-1, "MenuOption is deleted!");
        if (!stored)
            insert();
        else if (dirty)
            update();
        // Any pending deferred save has now been written.
        updateDefered = false;

    }

    /**
     * Uses the transaction's update connection when there is one. The statement is prepared once
     * per connection under a fixed key, and it sets the new values only where the row still holds
     * the old ones.
     */
    private void update() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        final DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else dbc = provider.getConnection();
        DBImage image = currentDBImage;
        StringBuffer key = new StringBuffer("nl.braravel.start.db.MenuOption.save");
        try {
            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            if (prep == null) {

                prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " +
                    pmd.getFieldName("USROBJID", provider) + " = ? , " + pmd.getFieldName("INSAPOBJID", provider) + " = ? , "
                    + pmd.getFieldName("MenuOption", provider) + " = ?  WHERE "
                    + pmd.getFieldName("USROBJID", provider) + " = ?  AND  "
                    + pmd.getFieldName("INSAPOBJID", provider) + " = ?  AND  "
                    + pmd.getFieldName("MenuOption", provider) + " = ? ");
            }
            // Parameters 1 to 3 bind the new field values, and 4 to 6 bind the last known database
            // values for the WHERE clause.
            int parmIndex = 1;

            prep.setObject(parmIndex++, new Long(uSROBJID), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Long(iNSAPOBJID), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, menuOption, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, new Long(image.uSROBJID), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Long(image.iNSAPOBJID), mapping.getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, image.menuOption, mapping.getJDBCTypeFor("String"));
            final int n = prep.executeUpdate();
            // No matching row means it was changed or removed since the snapshot. rollback(true)
            // resets the fields to the transaction snapshot before the exception is thrown.
            if (n == 0) {
                rollback(true);
                throw new UpdateException("MenuOption modified by other user!", this);
            }
            // The image now holds the values just written, so the next update's WHERE clause
            // matches this row.
            updateDBImage();
            dirty = false;
            stored = true;
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }

        }
        catch (Exception e) {
            // All exceptions are rethrown, but only those that are not JSQLException are logged.
            if (!(e instanceof JSQLException))
                Log.error(e.getMessage());
            throw e;
        }
        finally {
            // Returns the connection on success and on failure alike.
            provider.returnConnection(dbc);
        }
    }

    private void insert() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        // Set before the write and reset to false on every failure, so an insert that fails leaves
        // the object unstored and the next save tries INSERT again.
        stored = true;
        final DBConnection dbc;
        try {
            if (provider instanceof AtomicDBTransaction) {
                dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
            }
            else dbc = provider.getConnection();
        }
        catch (Exception e) {
            stored = false;
            throw e;
        }

        try {
            PreparedStatement prep = dbc.getPreparedStatement("nl.braravel.start.db.MenuOption.insert");
            if (prep == null) {

                prep = dbc.getPreparedStatement("nl.braravel.start.db.MenuOption.insert", "INSERT INTO "
                    + provider.getPrefix() + pmd.getTableName(provider) + " ( "
                    + pmd.getFieldName("USROBJID", provider) + ", "
                    + pmd.getFieldName("INSAPOBJID", provider) + ", "
                    + pmd.getFieldName("MenuOption", provider) + ") VALUES (?,?,?)");
            }
            prep.setObject(1, new Long(uSROBJID), mapping.getJDBCTypeFor("long"));
            prep.setObject(2, new Long(iNSAPOBJID), mapping.getJDBCTypeFor("long"));
            prep.setObject(3, menuOption, mapping.getJDBCTypeFor("String"));
            prep.executeUpdate();
            updateDBImage();
            dirty = false;
            // Registers the new object with the persistence cache; rollback and commit remove it
            // again when it ends up unstored or deleted.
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

    /**
     * Checks that a transaction provider is active. On the first change to a stored object it
     * captures the current database values before a field is overwritten, so update() can still
     * find the row.
     */
    public void preSet() throws Exception {
        if (underConstruction) return;
        validateProvider();
        if (currentDBImage == null && stored) {
            updateDBImage();
        }
        dirty = true;
    }

    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction) {
            if (!((AtomicDBTransaction) provider).isActive()) {
                throw new Exception("Current transaction set but not active! " +
                    "Start transaction before modifying BusinessObjects!");
            }
        }
    }


    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }

    /**
     * Without forse, only the first call takes the snapshot, and nothing is done unless the
     * provider is an AtomicDBTransaction. Callers must make sure currentDBImage is set, because it
     * is copied.
     */
    protected void updateTransactionImage(boolean forse) throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
            if (transactionImage == null) {
                transactionImage = new TransactionImage();
            }
            if (transactionImage.dbImage == null) {
                transactionImage.dbImage = new DBImage();
            }
            transactionImage.dbImage.uSROBJID = currentDBImage.uSROBJID;
            transactionImage.dbImage.iNSAPOBJID = currentDBImage.iNSAPOBJID;
            transactionImage.dbImage.menuOption = currentDBImage.menuOption;
            transactionImage.stored = stored;
            transactionImage.deleted = deleted;

        }
    }

    /**
     * Restores the database image, and the fields too when includeBOFields is true, along with the
     * stored and deleted flags from the snapshot. An object that ends up unstored is removed from
     * the persistence cache.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        if (relationalCache != null)
            relationalCache.clear();
        updateDefered = false;
        // Without a snapshot, only the relation cache and the deferred flag are reset.
        if (transactionImage == null) return;
        if (currentDBImage == null) currentDBImage = new DBImage();
        currentDBImage.uSROBJID = transactionImage.dbImage.uSROBJID;
        currentDBImage.iNSAPOBJID = transactionImage.dbImage.iNSAPOBJID;
        currentDBImage.menuOption = transactionImage.dbImage.menuOption;
        if (includeBOFields) {
            uSROBJID = transactionImage.dbImage.uSROBJID;
            iNSAPOBJID = transactionImage.dbImage.iNSAPOBJID;
            menuOption = transactionImage.dbImage.menuOption;
        }
        stored = transactionImage.stored;
        deleted = transactionImage.deleted;
        participatingInTransaction = false;
        if (!stored) DBPersistenceManager.removeFromCache(this);
    }

    /**
     * A deleted object leaves the persistence cache. Otherwise the forced call overwrites the
     * snapshot with the committed values, so a later rollback returns to them.
     */
    public void commit() throws Exception {
        if (deleted)
            DBPersistenceManager.removeFromCache(this);
        else {
            if (currentDBImage == null) updateDBImage();
            updateTransactionImage(true);
        }
        participatingInTransaction = false;
        updateDefered = false;
    }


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


    private static final class DBImage implements Serializable {

        private long uSROBJID;
        private long iNSAPOBJID;
        private String menuOption;
    }

    private static final class TransactionImage implements Serializable {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }

    /**
     * Returns false, meaning save now, when deferral is off or the provider is not transactional.
     * Otherwise the first call registers with the transaction, and later calls return true without
     * registering again.
     */
    protected boolean deferUpdate() throws Exception {
        if (!deferUpdates) return false;
        if (!updateDefered) {
            final ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }


    protected boolean isCachedRelation(String relation) {
        return relationalCache == null ? false : relationalCache.containsKey(relation);
    }

    /**
     * Lists are fixated before they are stored. Nothing is cached, and the object is still
     * returned, when relation caching is off.
     */
    public Object addCachedRelationObject(String relation, Object object) {
        if (!cacheRelations) return object;
        if (relationalCache == null)
            relationalCache = new HashMap();
        if (object instanceof ArrayListImpl)
            ((ArrayListImpl) object).fixate();
        relationalCache.put(relation, object);
        return object;
    }

    /**
     * A cached object that has been deleted is returned as null.
     */
    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) return null;
        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl) {
            return ((BusinessObject_Impl) o).isDeleted() ? null : o;
        }
        else if (o instanceof ArrayListImpl) {
            // Works on a copy, removing deleted entries; x-- keeps the index on the element that
            // moved up. For [A, B(deleted), C], B is removed at x=1, x falls to 0, and C is then
            // checked at x=1.
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++) {
                if (((BusinessObject_Impl) list.get(x)).isDeleted())
                    list.remove(x--);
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
