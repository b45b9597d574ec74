/*
 * Keeps one submitted-job row in memory and writes it back through JDBC. Each setter compares the
 * new value, snapshots the last known database values through preSet, assigns the field, and then
 * lets autoUpdate insert or update the row at once. That write is skipped during construction,
 * while set() holds updates, or when the update is deferred to the transaction. Updates are
 * optimistic: the WHERE clause matches every column against currentDBImage, and a zero row count
 * rolls the object back and throws. Inside an AtomicDBTransaction the object registers itself as
 * listener once and keeps a TransactionImage of the committed state, from which commit and
 * rollback refresh or restore the fields, stored and deleted. Parameters and run schedule are held
 * as Java-serialized String bytes, and related objects can be cached per relation name, with
 * deleted entries filtered out on read.
 */
package nl.braravel.start.db.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import nl.braravel.start.db.SubmittedJob;
import nl.braravel.start.db.SubmittedJobDataBean;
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

public class SubmittedJob_Impl implements SubmittedJob, BusinessObject_Impl, DBTransactionListener
{

    /**
     * Application name passed to DBData.getDefaultDBData by the no-argument constructor.
     */
    private final static String APPLICATION = "start";

    /**
     * Shared metadata that maps logical attribute names such as "JobNumber" to table and column
     * names per ConnectionProvider; every SQL string and ResultSet lookup goes through it.
     */
    private static final PersistenceMetaData pmd =
            PersistenceMetaDataSubmittedJob
                    .getInstance();
    private static final AttributeAccessor generalAccessor =
            new AttributeAccessor();

    protected final static boolean verbose = Log.debug();
    protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
    /**
     * Always true, so autoUpdate saves immediately whenever no deferral or hold applies.
     */
    protected static final boolean autoUpdate = true;
    /**
     * Configuration read once at class load: cacheRelations turns addCachedRelationObject into a
     * pass-through when false, and deferUpdates lets deferUpdate hand writes to the active
     * transaction.
     */
    protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
    protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

    /**
     * True while this object is registered with the transaction through setDeferedForUpdate; it
     * stops assureStorage from inserting early and is cleared by save, commit and rollback, and
     * when delete registers a listener.
     */
    protected boolean updateDefered;
    /**
     * Raised by set() so the individual setters mark the object dirty without each saving;
     * assureStorage lifts it briefly.
     */
    protected boolean holdUpdate;
    /**
     * True when fields may differ from the stored row; set by preSet and autoUpdate and cleared
     * after a successful insert or update, and save only issues an UPDATE while it is true.
     */
    protected boolean dirty;
    /**
     * True once the row exists in the database; save chooses between INSERT and UPDATE from it.
     */
    protected boolean stored;
    protected boolean deleted;
    /**
     * While true, preSet and autoUpdate return at once, so constructors can run the setters
     * without database access or transaction checks.
     */
    protected boolean underConstruction;
    protected boolean participatingInTransaction; // Has addListener already been called? Can't call it again !
    /**
     * Lazily computed hash; 0 means not yet computed.
     */
    protected int hashCode;
    /**
     * Relation name to cached related object or list; transient so it is not serialized, and
     * cleared by refreshData and rollback.
     */
    protected transient HashMap relationalCache;

    /**
     * Copy of currentDBImage plus stored and deleted as of the start of the current transaction or
     * the last commit; rollback restores from it.
     */
    private TransactionImage transactionImage;
    /**
     * Values last written to or read from the database, used in the WHERE clause of update; null
     * means no snapshot has been taken since construction or loadData.
     */
    private DBImage currentDBImage;

    protected DBData dbd;
    protected long jobNumber;
    protected int type;
    /**
     * Java-serialized String bytes, not text; getParameters and setParameters convert in both
     * directions.
     */
    protected byte[] parameters;
    protected byte[] runSchedule;
    protected Timestamp runTime;
    protected String userId;
    protected String locale;
    protected boolean blocked;

    protected SubmittedJob_Impl() throws Exception
    {
        this(DBData.getDefaultDBData(APPLICATION));
    }

    /**
     * New, unstored object with default field values; its first save inserts it.
     */
    protected SubmittedJob_Impl(DBData _dbd) throws Exception
    {
        dbd = _dbd;
        initializeTheImplementationClass();
    }

    /**
     * The key is set under underConstruction, so neither a database write nor a transaction check
     * happens here; the row is inserted later by the first save, setter write or getJobNumber
     * call.
     */
    protected SubmittedJob_Impl(DBData _dbd, long _jobNumber) throws Exception
    {
        dbd = _dbd;
        initializeTheImplementationClass();
        try
        {
            underConstruction = true;
            setJobNumber(_jobNumber);
        }
        finally
        {
            underConstruction = false;
        }
    }

    protected SubmittedJob_Impl(DBData _dbd, SubmittedJobDataBean bean) throws Exception
    {
        dbd = _dbd;

        // The class name is compared exactly, so subclasses of the data bean are rejected even
        // though they would pass the parameter type.
        if (!bean.getClass().getName().equals("nl.braravel.start.db.SubmittedJobDataBean"))
        {
            throw new java.lang.IllegalArgumentException("JSQL: Tried to instantiate SubmittedJob with " + bean.getClass().getName() + "!! Use nl.braravel.start.db.SubmittedJobDataBean instead !");
        }

        initializeTheImplementationClass();
        try
        {
            // Copying through the setters converts parameters and runSchedule to serialized bytes
            // and applies the null defaults of setUserId and setLocale; finally clears the flag
            // even if a setter throws.
            underConstruction = true;
            setJobNumber(bean.getJobNumber());
            setType(bean.getType());
            setParameters(bean.getParameters());
            setRunSchedule(bean.getRunSchedule());
            setRunTime(bean.getRunTime());
            setUserId(bean.getUserId());
            setLocale(bean.getLocale());
            setBlocked(bean.getBlocked());
        }
        finally
        {
            underConstruction = false;
        }
    }

    /**
     * Builds an object from the current row of rs; marking it stored makes the next save an UPDATE
     * rather than an INSERT.
     */
    public SubmittedJob_Impl(DBData _dbd, ResultSet rs) throws Exception
    {
        dbd = _dbd;
        loadData(rs);
        stored = true;
    }

    /**
     * Resets the defaults, then reads each column by the name pmd gives for the active provider.
     * Setting currentDBImage to null makes the next preSet snapshot these loaded values, which
     * become the WHERE values of the next update.
     */
    public void loadData(ResultSet rs) throws Exception
    {

        initializeTheImplementationClass();

        ConnectionProvider provider = getConnectionProvider();
        jobNumber = rs.getLong(pmd.getFieldName("JobNumber", provider));

        type = rs.getInt(pmd.getFieldName("Type", provider));

        parameters = (byte[]) rs.getBytes(pmd.getFieldName("Parameters", provider));

        runSchedule = (byte[]) rs.getBytes(pmd.getFieldName("RunSchedule", provider));

        runTime = rs.getTimestamp(pmd.getFieldName("RunTime", provider));

        userId = rs.getString(pmd.getFieldName("UserId", provider));

        locale = rs.getString(pmd.getFieldName("Locale", provider));

        blocked = rs.getBoolean(pmd.getFieldName("Blocked", provider));

        currentDBImage = null;
    }

    protected ConnectionProvider getConnectionProvider() throws Exception
    {
        return DBPersistenceManager.getConnectionProvider(dbd);
    }

    /**
     * Wraps the job number; getJobNumber can insert an unstored object first.
     */
    public Object getPrimaryKey() throws Exception
    {
        return new Long(getJobNumber());
    }

    /**
     * assureStorage may insert the row first when the object is unstored and no update is
     * deferred, so this read can cause a database write.
     */
    public long getJobNumber() throws Exception
    {
        assureStorage();
        return jobNumber;
    }

    public int getType() throws Exception
    {
        return type;
    }

    /**
     * Deserializes the stored bytes on every call; null or an empty array gives null, and bytes
     * holding anything other than a String fail with ClassCastException.
     */
    public String getParameters() throws Exception
    {

        String obj = null;
        if (parameters != null && parameters.length > 0)
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(parameters);
            ObjectInputStream in = null;
            in = new ObjectInputStream(bis);
            obj = (String) in.readObject();
            in.close();
        }
        return obj;
    }

    public String getRunSchedule() throws Exception
    {

        String obj = null;
        if (runSchedule != null && runSchedule.length > 0)
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(runSchedule);
            ObjectInputStream in = null;
            in = new ObjectInputStream(bis);
            obj = (String) in.readObject();
            in.close();
        }
        return obj;
    }

    public Timestamp getRunTime() throws Exception
    {
        return runTime;
    }

    public String getUserId() throws Exception
    {
        return userId;
    }

    public String getLocale() throws Exception
    {
        return locale;
    }

    public boolean getBlocked() throws Exception
    {
        return blocked;
    }

    /**
     * The early return keeps a same-value call from marking the object dirty or saving; the
     * comparison goes through getJobNumber, which may store the object first.
     */
    public void setJobNumber(long _jobNumber) throws Exception
    {
        if (_jobNumber == getJobNumber())
        {
            return;
        }
        preSet();
        jobNumber = (long) _jobNumber;
        autoUpdate();
    }

    public void setType(int _type) throws Exception
    {
        if (_type == getType())
        {
            return;
        }
        preSet();
        type = _type;
        autoUpdate();
    }

    /**
     * Equality is checked on the deserialized value, so an unchanged string leaves the bytes and
     * the dirty flag alone. A non-null value, including an empty string, becomes serialized bytes
     * that always contain a stream header, so it stays distinct from null in getParameters.
     */
    public void setParameters(String _parameters) throws Exception
    {
        if (_parameters == null ? getParameters() == null : _parameters.equals(getParameters()))
        {
            return;
        }
        preSet();
        if (_parameters == null)
        {
            parameters = null;
        }
        else
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = null;
            out = new ObjectOutputStream(bos);
            out.writeObject(_parameters);
            out.flush();
            out.close();
            parameters = bos.toByteArray();
        }
        autoUpdate();
    }

    /**
     * Same conversion and comparison as setParameters, applied to the run schedule.
     */
    public void setRunSchedule(String _runSchedule) throws Exception
    {
        if (_runSchedule == null ? getRunSchedule() == null : _runSchedule.equals(getRunSchedule()))
        {
            return;
        }
        preSet();
        if (_runSchedule == null)
        {
            runSchedule = null;
        }
        else
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = null;
            out = new ObjectOutputStream(bos);
            out.writeObject(_runSchedule);
            out.flush();
            out.close();
            runSchedule = bos.toByteArray();
        }
        autoUpdate();
    }

    public void setRunTime(Timestamp _runTime) throws Exception
    {
        if (_runTime == null ? getRunTime() == null : _runTime.equals(getRunTime()))
        {
            return;
        }
        preSet();
        runTime = _runTime;
        autoUpdate();
    }

    /**
     * Null is replaced by an empty string before comparing, so userId is never null after this
     * setter, and null compares equal to the default set by initializeTheImplementationClass.
     */
    public void setUserId(String _userId) throws Exception
    {
        if (_userId == null)
        {
            _userId = "";
        }
        if (_userId.equals(getUserId()))
        {
            return;
        }
        preSet();
        userId = _userId;
        autoUpdate();
    }

    /**
     * Null falls back to "nl_NL", the same default that initializeTheImplementationClass uses.
     */
    public void setLocale(String _locale) throws Exception
    {
        if (_locale == null)
        {
            _locale = "nl_NL";
        }
        if (_locale.equals(getLocale()))
        {
            return;
        }
        preSet();
        locale = _locale;
        autoUpdate();
    }

    public void setBlocked(boolean _blocked) throws Exception
    {
        if (_blocked == getBlocked())
        {
            return;
        }
        preSet();
        blocked = _blocked;
        autoUpdate();
    }

    /**
     * Resets the key, type and string fields to their defaults; parameters, runSchedule and
     * runTime are not touched, so they stay null on a new object and are overwritten by loadData.
     */
    private void initializeTheImplementationClass() throws Exception
    {

        jobNumber = 0l;
        type = 0;
        userId = "";
        locale = "nl_NL";
        blocked = false;
    }

    /**
     * Copies the current fields into the snapshot, reusing an existing DBImage; byte arrays and
     * the Timestamp are shared by reference. updateTransactionImage then records the first
     * snapshot of a transaction.
     */
    protected void updateDBImage() throws Exception
    {

        if (currentDBImage == null)
        {
            currentDBImage = new DBImage();
        }

        currentDBImage.jobNumber = jobNumber;

        currentDBImage.type = type;

        currentDBImage.parameters = parameters;

        currentDBImage.runSchedule = runSchedule;

        currentDBImage.runTime = runTime;

        currentDBImage.userId = userId;

        currentDBImage.locale = locale;

        currentDBImage.blocked = blocked;

        updateTransactionImage();
    }

    /**
     * Write trigger after each setter: ignored during construction and rejected once the object is
     * deleted. Otherwise it marks the object dirty and calls save unless the update is deferred or
     * held; deferUpdate is evaluated before holdUpdate, so even a held call can register the
     * object with the transaction.
     */
    private void autoUpdate() throws Exception
    {
        if (underConstruction)
        {
            return;
        }
        if (deleted)
        {
            throw new InvalidStateException("SubmittedJob is deleted!");
        }

        dirty = true;

        if (!deferUpdate() && !holdUpdate)
        {
            if (autoUpdate)
            {
                save();
            }
        }

    }

    public void assureStorage() throws Exception
    {
        // Assures the pk is available
        if (!stored && !updateDefered)
        {
            // holdUpdate is cleared around the call so an insert still happens inside set(), then
            // restored to the caller's value.
            boolean pre = holdUpdate;
            holdUpdate = false;
            autoUpdate();
            holdUpdate = pre;
        }
    }

    /**
     * Marks the object deleted even if it was never stored; a stored row is removed through
     * SubmittedJobManager_Impl by key. The listener is registered first, under the same
     * participatingInTransaction guard as insert and update, so addListener is called at most once
     * per transaction.
     */
    public void delete() throws Exception
    {

        // Repeated delete calls do nothing.
        if (deleted)
        {
            return;
        }

        if (stored)
        {
            ConnectionProvider provider = getConnectionProvider();
            if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
                updateDefered = false;
            }

            ((SubmittedJobManager_Impl) SubmittedJobManager_Impl.getInstance(
                    dbd)).removeByPrimaryKey(getJobNumber());
        }
        deleted = true;
    }

    /**
     * Writes pending changes first, so it throws InvalidStateException on a deleted object. It
     * then drops the relation cache and reloads all columns by primary key; a missing row surfaces
     * as DeletedException, and a failure to close the ResultSet is only logged.
     */
    public void refreshData() throws Exception
    {
        save();
        relationalCache = null;
        ResultSet rs = null;
        try
        {
            rs = ((SubmittedJobManager_Impl) SubmittedJobManager_Impl
                    .getInstance(dbd)).getResultSet(
                            (Long) getPrimaryKey());
            loadData(rs);
        }
        catch (FinderException e)
        {
            throw new DeletedException("Deleted by other user");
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
     * Derived from the database id and jobNumber joined as text; for example, DB id 3 and job 42
     * hash the string "-1399046623_342". The value is kept after the first call, so later changes
     * to jobNumber do not alter it, and a result of 0 is recomputed on each call; failures become
     * RuntimeException because hashCode cannot throw checked exceptions.
     */
    public int hashCode()
    {
        if (hashCode == 0)
        {
            try
            {
                hashCode = new String(
                        "-1399046623_" + dbd.getDBId() + jobNumber).hashCode();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashCode;

    }

    /**
     * Both public variants return a fresh bean; reading the job number may insert an unstored
     * object first.
     */
    public SubmittedJobDataBean getDataBean() throws Exception
    {
        return getDataBean(null);
    }

    public SubmittedJobDataBean getSubmittedJobDataBean() throws Exception
    {
        return getDataBean(null);
    }

    /**
     * Fills the given bean or a new one; parameters and runSchedule are deserialized to strings on
     * the way.
     */
    private SubmittedJobDataBean getDataBean(SubmittedJobDataBean bean)
            throws Exception
    {
        if (bean == null)
        {
            bean = new SubmittedJobDataBean();
        }

        bean.setJobNumber(getJobNumber());
        bean.setType(getType());
        bean.setParameters(getParameters());
        bean.setRunSchedule(getRunSchedule());
        bean.setRunTime(getRunTime());
        bean.setUserId(getUserId());
        bean.setLocale(getLocale());
        bean.setBlocked(getBlocked());
        return bean;
    }

    /**
     * Equal only when both objects are of exactly the same class with the same job number and
     * database id. getJobNumber may store either object as a side effect, and checked exceptions
     * are rethrown as RuntimeException carrying only the message.
     */
    public boolean equals(Object object)
    {

        try
        {
            if (object == null || !(object instanceof SubmittedJob_Impl))
            {
                return false;
            }
            SubmittedJob_Impl bo = (SubmittedJob_Impl) object;

            if (bo.getJobNumber() != getJobNumber())
            {
                return false;
            }

            if (bo.getClass() != this.getClass())
            {
                return false;
            }

            if (bo.getDBId() == getDBId())
            {
                return true;
            }
            return false;

        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }

    }

    public void update(SubmittedJobDataBean bean) throws Exception
    {
        set(bean);
    }

    /**
     * Applies all bean values as one change: holdUpdate keeps each setter from saving on its own,
     * and the single autoUpdate afterwards writes once. Because preSet marks the object dirty up
     * front, a stored object is updated even when every value already matches.
     */
    public void set(SubmittedJobDataBean bean) throws Exception
    {

        // Called before any field changes, so an inactive transaction is rejected first and the
        // snapshot holds the old values.
        preSet();

        boolean pre = holdUpdate;
        try
        {
            holdUpdate = true;
            setJobNumber(bean.getJobNumber());
            setType(bean.getType());
            setParameters(bean.getParameters());
            setRunSchedule(bean.getRunSchedule());
            setRunTime(bean.getRunTime());
            setUserId(bean.getUserId());
            setLocale(bean.getLocale());
            setBlocked(bean.getBlocked());
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Restores the caller's hold state even when a setter throws, in which case the final
            // autoUpdate is not reached and nothing is saved.
            holdUpdate = pre;
        }
        autoUpdate();
    }

    /**
     * Chooses INSERT for a new object and UPDATE only when dirty, so saving a clean stored object
     * writes nothing; every successful path clears a pending deferred update.
     */
    public void save() throws Exception
    {

        if (deleted)
        {
            throw new InvalidStateException(-1, "SubmittedJob is deleted!");
        }

        if (!stored)
        {
            insert();
        }
        else
        {
            if (dirty)
            {
                update();
            }
        }
        updateDefered = false;
    }

    /**
     * Optimistic write: SET takes the current fields and WHERE takes the currentDBImage values, so
     * the statement only hits the row if it still holds what this object last saw.
     */
    private void update() throws Exception
    {
        DBConnection dbc = null;
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        PreparedStatement prep = null;
        if (provider instanceof AtomicDBTransaction)
        {
            dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
        }
        else
        {
            dbc = provider.getConnection();
        }

        int parmIndex = 1;
        DBImage image = currentDBImage;

        // The statement text depends on which nullable image columns are null (IS NULL versus =
        // ?), so the cache key carries one digit for each; for example, parameters null,
        // runSchedule set and runTime null give the suffix 010.
        StringBuffer key = new StringBuffer("nl.braravel.start.db.SubmittedJob.save");
        key.append(image.parameters == null ? "0" : "1");
        key.append(image.runSchedule == null ? "0" : "1");
        key.append(image.runTime == null ? "0" : "1");

        try
        {
            // Prepared statements are cached per connection under that key and are only built when
            // the lookup returns null.
            prep = dbc.getPreparedStatement(key.toString());
            if (prep == null)
            {
                prep = dbc.getPreparedStatement(key.toString(), " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET "
                                                + pmd.getFieldName("JobNumber", provider) + " = ? , "
                                                + pmd.getFieldName("Type", provider) + " = ? , "
                                                + pmd.getFieldName("Parameters", provider) + " = ? , "
                                                + pmd.getFieldName("RunSchedule", provider) + " = ? , "
                                                + pmd.getFieldName("RunTime", provider) + " = ? , "
                                                + pmd.getFieldName("UserId", provider) + " = ? , "
                                                + pmd.getFieldName("Locale", provider) + " = ? , "
                                                + pmd.getFieldName("Blocked", provider) + " = ?  WHERE "
                                                + pmd.getFieldName("JobNumber", provider) + " = ?  AND  "
                                                + pmd.getFieldName("Type", provider) + " = ?  AND  "
                                                + pmd.getFieldName("Parameters", provider)
                                                + (image.parameters == null ? " IS NULL" : " = ?") + " AND  "
                                                + pmd.getFieldName("RunSchedule", provider)
                                                + (image.runSchedule == null ? " IS NULL" : " = ?") + " AND  "
                                                + pmd.getFieldName("RunTime", provider)
                                                + (image.runTime == null ? " IS NULL" : " = ?") + " AND  "
                                                + pmd.getFieldName("UserId", provider) + " = ?  AND  "
                                                + pmd.getFieldName("Locale", provider) + " = ?  AND  "
                                                + pmd.getFieldName("Blocked", provider) + " = ? ");
            }

            // The eight SET values come first, then the WHERE values with null nullable columns
            // skipped: 16 parameters when all image columns are non-null, and 14 in the 010 case
            // above.
            parmIndex = 1;

            prep.setObject(parmIndex++, new Long(jobNumber), mapping
                           .getJDBCTypeFor("long"));

            prep.setObject(parmIndex++, new Integer(type), mapping
                           .getJDBCTypeFor("int"));

            if (parameters == null)
            {
                prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
            }
            else
            {
                prep.setObject(parmIndex++, parameters, mapping
                               .getJDBCTypeFor("byte[]"));
            }

            if (runSchedule == null)
            {
                prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
            }
            else
            {
                prep.setObject(parmIndex++, runSchedule, mapping
                               .getJDBCTypeFor("byte[]"));
            }

            if (runTime == null)
            {
                prep.setNull(parmIndex++, mapping.getJDBCTypeFor("Timestamp"));
            }
            else
            {
                prep.setObject(parmIndex++, runTime, mapping.getJDBCTypeFor("Timestamp"));
            }

            prep.setObject(parmIndex++, userId, mapping.getJDBCTypeFor("String"));

            prep.setObject(parmIndex++, locale, mapping.getJDBCTypeFor("String"));

            prep.setObject(parmIndex++, new Boolean(blocked), mapping
                           .getJDBCTypeFor("boolean"));

            // From here the old values are bound, in the same order and with the same skips as the
            // WHERE text built above.
            prep.setObject(parmIndex++, new Long(image.jobNumber), mapping
                           .getJDBCTypeFor("long"));
            prep.setObject(parmIndex++, new Integer(image.type), mapping
                           .getJDBCTypeFor("int"));
            if (image.parameters != null)
            {
                prep.setObject(parmIndex++, image.parameters, mapping
                               .getJDBCTypeFor("byte[]"));
            }
            if (image.runSchedule != null)
            {
                prep.setObject(parmIndex++, image.runSchedule, mapping
                               .getJDBCTypeFor("byte[]"));
            }
            if (image.runTime != null)
            {
                prep.setObject(parmIndex++, image.runTime, mapping
                               .getJDBCTypeFor("Timestamp"));
            }
            prep.setObject(parmIndex++, image.userId, mapping
                           .getJDBCTypeFor("String"));
            prep.setObject(parmIndex++, image.locale, mapping.getJDBCTypeFor(
                    "String"));
            prep.setObject(parmIndex++, new Boolean(image.blocked), mapping
                           .getJDBCTypeFor("boolean"));

            int n = prep.executeUpdate();

            // No matching row means the row changed or vanished since the snapshot; the object,
            // including its own fields, is rolled back before the exception is thrown.
            if (n == 0)
            {
                rollback(true);
                throw new UpdateException("SubmittedJob modified by other user!", this);
            }
            // On success the written values become the baseline for the next optimistic check.
            updateDBImage();
            dirty = false;
            stored = true;

            // participatingInTransaction guards against a second addListener call within the same
            // transaction.
            if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }

        }
        catch (Exception e)
        {
            // JSQL exceptions are rethrown without logging; any other exception is logged and then
            // rethrown.
            if (!(e instanceof JSQLException))
            {
                Log.error(e.getMessage());
            }
            throw e;
        }
        finally
        {
            // The connection is handed back on every path, including failure.
            provider.returnConnection(dbc);
        }
    }

    private void insert() throws Exception
    {

        DBConnection dbc = null;
        ConnectionProvider provider = getConnectionProvider();
        DBMapping mapping = provider.getDBMapping();
        // stored is raised before the connection is fetched and lowered again on any failure, so
        // afterwards it reflects whether the row was written.
        stored = true;

        try
        {
            if (provider instanceof AtomicDBTransaction)
            {
                dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
            }
            else
            {
                dbc = provider.getConnection();
            }
        }
        catch (Exception e)
        {
            stored = false;
            throw e;
        }
        PreparedStatement prep = null;
        try
        {

            // Unlike update, the statement text never varies, so one fixed cache key serves every
            // insert.
            prep = dbc.getPreparedStatement("nl.braravel.start.db.SubmittedJob.insert");

            if (prep == null)
            {
                prep = dbc.getPreparedStatement("nl.braravel.start.db.SubmittedJob.insert",
                                                "INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " +
                                                pmd.getFieldName("JobNumber", provider) + ", " +
                                                pmd.getFieldName("Type", provider) + ", " +
                                                pmd.getFieldName("Parameters", provider) + ", " +
                                                pmd.getFieldName("RunSchedule", provider) + ", " +
                                                pmd.getFieldName("RunTime", provider) + ", " +
                                                pmd.getFieldName("UserId", provider) + ", " +
                                                pmd.getFieldName("Locale", provider) + ", " +
                                                pmd.getFieldName("Blocked", provider) +
                                                ") VALUES (?,?,?,?,?,?,?,?)");
            }

            prep.setObject(1, new Long(jobNumber), mapping.getJDBCTypeFor(
                    "long"));

            prep.setObject(2, new Integer(type), mapping.getJDBCTypeFor("int"));

            if (parameters == null)
            {
                prep.setNull(3, mapping.getJDBCTypeFor("byte[]"));
            }
            else
            {
                prep.setObject(3, parameters, mapping.getJDBCTypeFor("byte[]"));
            }

            if (runSchedule == null)
            {
                prep.setNull(4, mapping.getJDBCTypeFor("byte[]"));
            }
            else
            {
                prep.setObject(4, runSchedule, mapping.getJDBCTypeFor("byte[]"));
            }

            if (runTime == null)
            {
                prep.setNull(5, mapping.getJDBCTypeFor("Timestamp"));
            }
            else
            {
                prep.setObject(5, runTime, mapping.getJDBCTypeFor("Timestamp"));
            }

            prep.setObject(6, userId, mapping.getJDBCTypeFor("String"));

            prep.setObject(7, locale, mapping.getJDBCTypeFor("String"));

            prep.setObject(8, new Boolean(blocked), mapping.getJDBCTypeFor(
                    "boolean"));

            prep.executeUpdate();

            // After the write the snapshot baseline is set and the object is put into the
            // persistence cache, which rollback undoes when stored reverts to false.
            updateDBImage();
            dirty = false;

            DBPersistenceManager.cache(this);

            if (provider instanceof AtomicDBTransaction && !participatingInTransaction)
            {
                ((AtomicDBTransaction) provider).addListener(this);
                participatingInTransaction = true;
            }

        }
        catch (CreateException e)
        {
            stored = false;
            throw e;
        }
        catch (Exception e)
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
     * Runs before each field change: it validates the transaction, and for a stored object without
     * a snapshot it copies the still unchanged fields into currentDBImage, so the image holds the
     * database values that the coming UPDATE must match.
     */
    public void preSet() throws Exception
    {
        if (underConstruction)
        {
            return;
        }

        validateProvider();
        if (currentDBImage == null && stored)
        {
            updateDBImage();
        }

        dirty = true;
    }

    /**
     * Changing a business object while the provider is an AtomicDBTransaction that is not active
     * is refused with a plain Exception.
     */
    private void validateProvider() throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();
        if (provider instanceof AtomicDBTransaction && !((AtomicDBTransaction) provider).isActive())
        {
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
        }

    }

    protected void updateTransactionImage() throws Exception
    {
        updateTransactionImage(false);
    }

    /**
     * Without forse only the first snapshot is recorded, so the image keeps the state from when
     * the object first joined the transaction; commit passes true to move the baseline to the
     * committed values. Nothing is recorded outside an AtomicDBTransaction.
     */
    protected void updateTransactionImage(boolean forse) throws Exception
    {
        ConnectionProvider provider = getConnectionProvider();

        if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
        {
            if (transactionImage == null)
            {
                transactionImage = new TransactionImage();
            }

            if (transactionImage.dbImage == null)
            {
                transactionImage.dbImage = new DBImage();
            }

            transactionImage.dbImage.jobNumber = currentDBImage.jobNumber;
            transactionImage.dbImage.type = currentDBImage.type;
            transactionImage.dbImage.parameters = currentDBImage.parameters;
            transactionImage.dbImage.runSchedule = currentDBImage.runSchedule;
            transactionImage.dbImage.runTime = currentDBImage.runTime;
            transactionImage.dbImage.userId = currentDBImage.userId;
            transactionImage.dbImage.locale = currentDBImage.locale;
            transactionImage.dbImage.blocked = currentDBImage.blocked;

            transactionImage.stored = stored;
            transactionImage.deleted = deleted;

        }
    }

    /**
     * Clears the relation cache and the deferred flag, then restores the snapshot from the
     * transaction image, plus the object's own fields when includeBOFields is true; without a
     * transaction image only the first two steps happen.
     */
    public void rollback(boolean includeBOFields) throws Exception
    {

        if (relationalCache != null)
        {
            relationalCache.clear();
        }
        updateDefered = false;
        if (transactionImage == null)
        {
            return;
        }

        currentDBImage.jobNumber = transactionImage.dbImage.jobNumber;
        currentDBImage.type = transactionImage.dbImage.type;
        currentDBImage.parameters = transactionImage.dbImage.parameters;
        currentDBImage.runSchedule = transactionImage.dbImage.runSchedule;
        currentDBImage.runTime = transactionImage.dbImage.runTime;
        currentDBImage.userId = transactionImage.dbImage.userId;
        currentDBImage.locale = transactionImage.dbImage.locale;
        currentDBImage.blocked = transactionImage.dbImage.blocked;

        if (includeBOFields)
        {
            jobNumber = transactionImage.dbImage.jobNumber;
            type = transactionImage.dbImage.type;
            parameters = transactionImage.dbImage.parameters;
            runSchedule = transactionImage.dbImage.runSchedule;
            runTime = transactionImage.dbImage.runTime;
            userId = transactionImage.dbImage.userId;
            locale = transactionImage.dbImage.locale;
            blocked = transactionImage.dbImage.blocked;

        }

        stored = transactionImage.stored;
        deleted = transactionImage.deleted;

        // Cleared so the object registers again with the next transaction it writes in.
        participatingInTransaction = false;

        // An insert undone by the rollback also leaves the persistence cache.
        if (!stored)
        {
            DBPersistenceManager.removeFromCache(this);
        }

    }

    /**
     * A deleted object leaves the persistence cache; any other object takes its current snapshot
     * as the new rollback baseline.
     */
    public void commit() throws Exception
    {
        if (deleted)
        {
            DBPersistenceManager.removeFromCache(this);
        }
        else
        {
            updateTransactionImage(true);
        }

        participatingInTransaction = false;
        // Reset defered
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

    /**
     * Returns true when writes should wait for the transaction, which happens only with
     * deferUpdates configured and an AtomicDBTransaction provider; the object is registered
     * through setDeferedForUpdate once per deferral. Otherwise it returns false and saves happen
     * immediately.
     */
    protected boolean deferUpdate() throws Exception
    {
        if (!deferUpdates) // Configurable
        {
            return false;
        }
        if (!updateDefered)
        {
            ConnectionProvider provider = getConnectionProvider();
            if (provider instanceof AtomicDBTransaction)
            {
                ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
                updateDefered = true;
            }
        }
        return updateDefered;
    }

    /**
     * False when no cache exists yet or the relation was never cached; a relation cached as null
     * still counts as present.
     */
    protected boolean isCachedRelation(String relation)
    {
        return (relationalCache == null) ? false : relationalCache
               .containsKey(relation);
    }

    /**
     * When caching is off the object is returned without being kept; otherwise lists are fixated
     * before storing. The same object is returned in both cases.
     */
    public Object addCachedRelationObject(String relation, Object object)
    {
        if (!cacheRelations)
        {
            return object;
        }
        if (relationalCache == null)
        {
            relationalCache = new HashMap();
        }
        if (object instanceof ArrayListImpl)
        {
            ((ArrayListImpl) object).fixate();
        }
        relationalCache.put(relation, object);
        return object;
    }

    /**
     * A deleted single object reads as null. For a list, a base copy is returned with deleted
     * entries removed, leaving the cached list itself untouched.
     */
    protected Object getCachedRelationObject(String relation)
    {
        if (relationalCache == null)
        {
            return null;
        }

        Object o = relationalCache.get(relation);

        if (o instanceof BusinessObject_Impl)
        {
            return ((BusinessObject_Impl) o).isDeleted() ? null : o;
        }

        if (o instanceof ArrayListImpl)
        {
            ArrayList list = ((ArrayListImpl) o).getBaseCopy();
            for (int x = 0; x < list.size(); x++)
            {
                if (((BusinessObject_Impl) list.get(x)).isDeleted())
                {
                    // x-- makes the loop re-check the index the next element shifts into; with
                    // [deleted a, b], removing a at 0 moves b to 0, which is checked next.
                    list.remove(x--);
                }
            }
            return list;
        }

        return (o);
    }

    public void clearCachedRelation(String relation)
    {
        if (relationalCache == null)
        {
            return;
        }
        relationalCache.remove(relation);
    }

    /**
     * Snapshot of the column values as last known in the database.
     */
    private static final class DBImage implements Serializable
    {

        private long jobNumber;

        private int type;

        private byte[] parameters;

        private byte[] runSchedule;

        private Timestamp runTime;

        private String userId;

        private String locale;

        private boolean blocked;
    }

    /**
     * Rollback baseline: the column snapshot plus the stored and deleted flags as of transaction
     * start or the last commit.
     */
    private static final class TransactionImage implements Serializable
    {
        private DBImage dbImage;
        boolean stored;
        boolean deleted;

    }

}
