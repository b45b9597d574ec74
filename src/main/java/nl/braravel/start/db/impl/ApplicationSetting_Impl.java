/*
 * Persists one application setting, a name/value pair keyed by name, as a row in a table whose
 * name and columns come from the persistence metadata. Setters compare the new value with the
 * current one, snapshot the last stored column values, assign, and then save at once, defer the
 * save to the active transaction, or hold it while `set` applies several fields. `save` chooses
 * between an insert and an update. The update matches the row on its old values, so a row changed
 * elsewhere updates nothing and raises an error. Transaction callbacks `commit` and `rollback` use
 * a second snapshot to restore fields, stored and deleted flags and the cache.
 */
package nl.braravel.start.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.braravel.start.db.ApplicationSetting;
import nl.braravel.start.db.ApplicationSettingDataBean;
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

public class ApplicationSetting_Impl implements ApplicationSetting, BusinessObject_Impl, DBTransactionListener {
    private static final String APPLICATION = "start";
    private static final PersistenceMetaData pmd = PersistenceMetaDataApplicationSetting.getInstance();

    private static final AttributeAccessor generalAccessor = new AttributeAccessor();

    protected static final boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    protected static final boolean autoUpdate = true;
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    /**
     * Lifecycle flags: updateDefered means a transaction will save later, holdUpdate stops
     * autoUpdate from saving, stored means a row exists, and underConstruction makes preSet and
     * autoUpdate do nothing while constructors fill fields.
     */
    protected boolean updateDefered;
    protected boolean holdUpdate;
    protected boolean dirty;
    protected boolean stored;
    protected boolean deleted;
    protected boolean underConstruction;
    protected boolean participatingInTransaction;

    protected int hashCode;

    /**
     * Per-relation results kept by addCachedRelationObject; transient, so a deserialized copy
     * starts with no cache.
     */
    protected transient HashMap relationalCache;
    /**
     * Column values and stored/deleted flags as they were when the current transaction began;
     * rollback restores them.
     */
    private TransactionImage transactionImage;
    /**
     * Column values last written to or read from the row; update uses them in its WHERE clause.
     */
    private DBImage currentDBImage;

    protected DBData dbd;
    protected String name;
    protected String value;

    protected ApplicationSetting_Impl() throws Exception {
        this(DBData.getDefaultDBData(APPLICATION));
    }


    protected ApplicationSetting_Impl(DBData _dbd) throws Exception {
        this.dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * The name is set while underConstruction is true, so nothing is saved here; the first getName
     * or save inserts the row.
     */
    protected ApplicationSetting_Impl(DBData _dbd, String _name) throws Exception {
        this.dbd = _dbd;
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            this.setName(_name);

        } finally {
            underConstruction = false;
        }

    }

    protected ApplicationSetting_Impl(DBData _dbd, ApplicationSettingDataBean bean) throws Exception {
        this.dbd = _dbd;
        // The class name must match exactly, so subclasses of the data bean are rejected.
        if (!bean.getClass().getName().equals("nl.braravel.start.db.ApplicationSettingDataBean")) {
            throw new IllegalArgumentException("JSQL: Tried to instantiate ApplicationSetting with " + bean.getClass().getName() + "!! Use nl.braravel.start.db.ApplicationSettingDataBean instead !");
        }
        initializeTheImplementationClass();
        try {
            underConstruction = true;
            this.setName(bean.getName());
            this.setValue(bean.getValue());
        } finally {
            underConstruction = false;
        }
    }

    /**
     * Builds an object for a row already in the database, so stored is set and no insert follows.
     */
    public ApplicationSetting_Impl(DBData _dbd, ResultSet rs) throws Exception {
        this.dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    public void loadData(ResultSet rs) throws Exception {
        initializeTheImplementationClass();
        ConnectionProvider provider = getConnectionProvider();
        this.name = rs.getString(pmd.getFieldName("name", provider));

        this.value = rs.getString(pmd.getFieldName("value", provider));

        // The snapshot is cleared; preSet rebuilds it from these loaded values before the first
        // change.
        this.currentDBImage = null;
    }

    protected ConnectionProvider getConnectionProvider() throws Exception {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    public Object getPrimaryKey() throws Exception {
        return getName();
    }

    @Override
    public String getName() throws Exception {
        // Reading the name of an unsaved, non-deferred object inserts its row first, through
        // assureStorage.
        assureStorage();
        return name;
    }

    @Override
    public String getValue() throws Exception {
        return value;
    }

    /**
     * Null becomes "", and an equal name returns before preSet, so no save is triggered. The call
     * to getName can itself insert an unsaved object outside construction.
     */
    public void setName(String _name) throws Exception {
        if (_name == null) {
            _name = "";
        }

        if (_name.equals(this.getName())) {
            return;
        }

        preSet();
        this.name = _name;

        autoUpdate();
    }

    @Override
    public void setValue(String _value) throws Exception {
        if (_value == null) {
            _value = "";
        }

        if (_value.equals(this.getValue())) {
            return;
        }

        preSet();
        this.value = _value;

        autoUpdate();
    }

    /**
     * Fields start as "" so setters never compare against null.
     */
    private void initializeTheImplementationClass() throws Exception {
        name = "";
        value = "";

    }

    /**
     * Copies the field values into the DB snapshot, creating it on first use, then seeds the
     * transaction snapshot if none exists yet.
     */
    protected void updateDBImage() throws Exception {
        if (currentDBImage == null) {
            currentDBImage = new DBImage();
        }
        currentDBImage.name = this.name;

        currentDBImage.value = this.value;

        updateTransactionImage();
    }

    /**
     * Saves immediately only when no transaction took the deferred update and no caller holds
     * updates; in every case except construction the object is marked dirty.
     */
    private void autoUpdate() throws Exception {
        if (underConstruction) {
            return;
        }

        if (deleted) {
            throw new InvalidStateException("ApplicationSetting is deleted!");
        }

        dirty = true;
        if (!deferUpdate()) {
            if (!holdUpdate) {
                this.save();
            }
        }
    }

    @Override
    public void assureStorage() throws Exception {
        // holdUpdate is cleared for the call and restored afterwards, so the pending row is
        // written even inside `set`.
        if (!stored && !updateDefered) {
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
        }

    }

    @Override
    public void delete() throws Exception {
        if (deleted) {
            return;
        }

        // Only a stored object needs a delete statement; an unsaved one is just flagged. The
        // object joins the transaction first so a rollback can restore its deleted flag.
        if (stored) {
            ConnectionProvider provider = getConnectionProvider();
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }
            ((ApplicationSettingManager_Impl) ApplicationSettingManager_Impl.getInstance(this.dbd)).removeByPrimaryKey(getName());
        }
        deleted = true;
    }

    /**
     * Pending changes are written first; then the relation cache is dropped and the fields are
     * reloaded from the row for the primary key. A FinderException means the row no longer exists.
     */
    public void refreshData() throws Exception {
        save();
        relationalCache = null;
        ResultSet rs = null;
        try {
            rs = ((ApplicationSettingManager_Impl) ApplicationSettingManager_Impl.getInstance(this.dbd)).getResultSet((String) getPrimaryKey());
            this.loadData(rs);
        } catch (FinderException e) {
            throw new DeletedException("Deleted by other user");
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

    @Override
    public int hashCode() {
        // The hash is computed from the DB id and name on first use and then reused; a result of 0
        // is recomputed on each call.
        if (hashCode == 0)
            try {
                hashCode = new String("-1483100929_" + dbd.getDBId() + name).hashCode();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        return hashCode;
    }

    @Override
    public ApplicationSettingDataBean getDataBean() throws Exception {
        return getDataBean(null);
    }

    @Override
    public ApplicationSettingDataBean getApplicationSettingDataBean() throws Exception {
        return getDataBean(null);
    }

    private ApplicationSettingDataBean getDataBean(ApplicationSettingDataBean bean) throws Exception {
        if (bean == null) {
            bean = new ApplicationSettingDataBean();
        }
        bean.setName(this.getName());
        bean.setValue(this.getValue());
        return bean;
    }

    @Override
    public boolean equals(Object object) {
        try {
            if (object == null || !(object instanceof ApplicationSetting_Impl))
                return false;

            ApplicationSetting_Impl bo = (ApplicationSetting_Impl) object;

            if (bo.getName() == null) {
                if (this.getName() != null)
                    return false;
            } else if (!bo.getName().equals(this.getName()))
                return false;

            if (bo.getClass() != this.getClass())
                return false;

            if (bo.getDBId() == this.getDBId())
                return true;
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    // Start of Value Object Implementation

    @Override
    public void update(ApplicationSettingDataBean bean) throws Exception {
        this.set(bean);
    }

    /**
     * Both setters run with holdUpdate true, so neither saves on its own; a single autoUpdate
     * afterwards writes both changes in one save. The previous hold state is restored even if a
     * setter throws.
     */
    public void set(ApplicationSettingDataBean bean) throws Exception {
        preSet();
        boolean pre = holdUpdate;
        try {
            holdUpdate = true;
            this.setName(bean.getName());
            this.setValue(bean.getValue());
        } catch (Exception e) {
            throw e;
        } finally {
            holdUpdate = pre;
        }
        autoUpdate();
    }

    @Override
    public void save() throws Exception {
        if (deleted) {
            throw new InvalidStateException(-1, "ApplicationSetting is deleted!");
        }

        // An unsaved object is inserted even when not dirty; a stored one is only updated if
        // something changed.
        if (!stored) {
            insert();
        } else if (dirty) {
            update();
        }
        updateDefered = false;
    }

    private void update() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        DBConnection dbc;
        if (provider instanceof AtomicDBTransaction) {
            // Inside a transaction the connection comes from it, so the update takes part in that
            // transaction.
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        } else {
            dbc = provider.getConnection();
        }

        // Old values from the snapshot taken by preSet, used for an optimistic match on both
        // columns.
        DBImage image = this.currentDBImage;
        StringBuffer key = new StringBuffer("nl.braravel.start.db.ApplicationSetting.save");
        try {

            PreparedStatement prep = dbc.getPreparedStatement(key.toString());
            // The statement is prepared once per connection under this key and reused after that.
            if (prep == null) {
                prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " + pmd.getFieldName("name", provider) + " = ? , " + pmd.getFieldName("value", provider) + " = ?  WHERE " + pmd.getFieldName("name", provider) + " = ?  AND  " + pmd.getFieldName("value", provider) + " = ? ");
            }

            int parmIndex = 1;

            // Example: stored (n, "a"), setValue("b") binds n, "b", n, "a"; if another session
            // changed the value to "c", no row matches.
            prep.setObject(parmIndex++, this.name, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, this.value, mapping.getJDBCTypeFor("String"));

            prep.setObject(parmIndex++, image.name, mapping.getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.value, mapping.getJDBCTypeFor("String"));

            int n = prep.executeUpdate();
            // No row matched, so the fields are restored from the transaction snapshot before the
            // error is raised.
            if (n == 0) {
                rollback(true);
                throw new UpdateException("ApplicationSetting modified by other user!", this);
            }

            updateDBImage();

            dirty = false;
            stored = true;
            // The first write inside a transaction registers this object for its commit or
            // rollback callback.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (Exception e) {
            if (!(e instanceof JSQLException)) {
                Log.error(e.getMessage());
            }
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    private void insert() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        // stored is set before the statement runs and reset on each failure path, so a failed
        // insert leaves the object unsaved.
        stored = true;
        DBConnection dbc;

        try {
            if (provider instanceof AtomicDBTransaction) {
                dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
            } else {
                dbc = provider.getConnection();
            }
        } catch (Exception e) {
            stored = false;
            throw e;
        }

        try {
            PreparedStatement prep = dbc.getPreparedStatement("nl.braravel.start.db.ApplicationSetting.insert");
            if (prep == null) {
                prep = dbc.getPreparedStatement("nl.braravel.start.db.ApplicationSetting.insert", "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " + pmd.getFieldName("name", provider) + ", " + pmd.getFieldName("value", provider) + ") VALUES (?,?)");
            }

            prep.setObject(1, this.name, mapping.getJDBCTypeFor("String"));
            prep.setObject(2, this.value, mapping.getJDBCTypeFor("String"));

            prep.executeUpdate();

            updateDBImage();
            dirty = false;
            //we insert object therefore we cache it at this point
            DBPersistenceManager.cache(this);
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
                // The transaction snapshot was just created with stored true; it is reset to false
                // so a rollback treats the object as never inserted and removes it from the cache.
                transactionImage.stored = false;
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }
        } catch (CreateException e) {
            stored = false;
            throw e;
        } catch (Exception e) {
            stored = false;
            Log.error(e.getMessage());
            throw e;
        } finally {
            provider.returnConnection(dbc);
        }
    }

    @Override
    public void preSet() throws Exception {
        if (underConstruction) {
            return;
        }

        validateProvider();
        if (currentDBImage == null) {
            if (stored) {
                updateDBImage();
            }
        }
        dirty = true;
    }

    /**
     * Modifying inside a transaction provider is only allowed while that transaction is active.
     */
    private void validateProvider() throws Exception {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction) {
            if (!((AtomicDBTransaction) provider).isActive()) {
                throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
            }
        }
    }

    protected void updateTransactionImage() throws Exception {
        updateTransactionImage(false);
    }

    /**
     * Without forse the transaction snapshot is written only once, at the first change in a
     * transaction; commit passes true to move it to the committed values.
     */
    protected void updateTransactionImage(boolean forse) throws Exception { //forse if it's called from commit
        ConnectionProvider provider = getConnectionProvider();
        if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction) {
            if (transactionImage == null) {
                transactionImage = new TransactionImage();
            }
            if (transactionImage.dbImage == null) {
                transactionImage.dbImage = new DBImage();
            }
            transactionImage.dbImage.name = this.currentDBImage.name;

            transactionImage.dbImage.value = this.currentDBImage.value;

            transactionImage.stored = stored;
            transactionImage.deleted = deleted;
        }

    }

    /**
     * With includeBOFields false only the snapshots and flags revert, and the field values keep
     * their uncommitted contents.
     */
    public void rollback(boolean includeBOFields) throws Exception {
        if (relationalCache != null) {
            relationalCache.clear();
        }

        updateDefered = false;
        if (transactionImage == null) {
            return;
        }

        currentDBImage.name = transactionImage.dbImage.name;

        currentDBImage.value = transactionImage.dbImage.value;


        if (includeBOFields) {
            this.name = transactionImage.dbImage.name;

            this.value = transactionImage.dbImage.value;


        }

        stored = transactionImage.stored;
        deleted = transactionImage.deleted;

        participatingInTransaction = false;
        // An insert that was rolled back leaves the object unsaved, so it is dropped from the
        // persistence cache.
        if (!stored) {
            DBPersistenceManager.removeFromCache(this);
        }

    }

    /**
     * A deleted object leaves the cache; otherwise the committed values become the new starting
     * point for the next transaction.
     */
    public void commit() throws Exception {
        if (deleted) {
            DBPersistenceManager.removeFromCache(this);
        } else {
            updateTransactionImage(true);
        }
        participatingInTransaction = false;
        updateDefered = false;
    }

    public PersistenceMetaData getPersistenceMetaData() {
        return pmd;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    public int getDBId() {
        return this.dbd.getDBId();
    }

    public DBData getDBData() {
        return this.dbd;
    }

    /**
     * Deferral happens only when configured and when the provider is a transaction; the object
     * registers with it once, and later calls return the flag already set.
     */
    protected boolean deferUpdate() throws Exception {
        if (!deferUpdates) {
            return false;
        }

        if (!updateDefered) {
            ConnectionProvider provider = getConnectionProvider();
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

    @Override
    public Object addCachedRelationObject(String relation, Object object) {
        if (!cacheRelations) {
            return object;
        }

        if (relationalCache == null) {
            relationalCache = new HashMap();
        }

        if (object instanceof ArrayListImpl) {
            ((ArrayListImpl) object).fixate();
        }

        relationalCache.put(relation, object);
        return object;

    }

    /**
     * Deleted objects are filtered out on read: a single deleted object yields null, and a list
     * yields a copy without deleted entries.
     */
    protected Object getCachedRelationObject(String relation) {
        if (relationalCache == null) {
            return null;
        }

        Object o = relationalCache.get(relation);
        if (o instanceof BusinessObject_Impl) {
            return ((BusinessObject_Impl) o).isDeleted() ? null : o;
        } else if (o instanceof ArrayListImpl) {
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++) {
                if (((BusinessObject_Impl) list.get(x)).isDeleted()) {
                    // The index is stepped back after removal so the element that shifted into
                    // this slot is checked too.
                    list.remove(x--);
                }
            }
            return list;
        }

        return o;
    }

    @Override
    public void clearCachedRelation(String relation) {
        if (relationalCache != null) {
            relationalCache.remove(relation);
        }
    }

    /**
     * Snapshot of the column values as they are stored in the row.
     */
    private static final class DBImage implements Serializable {
        private String name;
        private String value;

    }

    /**
     * State at the start of a transaction: column values plus the stored and deleted flags that
     * rollback restores.
     */
    private static final class TransactionImage implements Serializable {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;
    }
}
