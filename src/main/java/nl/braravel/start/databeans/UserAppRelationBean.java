/*
 * Holds one row of a user-to-application assignment: the identity of a user or group plus fifty
 * numbered slots, each pairing an application name with a TriState value. setUser reads
 * identifier, name, group flag and group id from a User once and keeps them in fields of their
 * own, while the group name arrives only through setGroupName. Slots are filled by their numbered
 * setters or, for TriState values 1 to 30, by the indexed setAppBoo(int, TriState). Nothing ties
 * appNameN to appBooN except the shared number, so callers must keep each pair in step themselves.
 */
package nl.braravel.start.databeans;

import java.io.Serializable;

import nl.braravel.start.boadapters.TriState;
import nl.braravel.start.db.User;

/**
 * Description: Bean-class which relates a user or group to applications
 *
 */
public class UserAppRelationBean implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 4118836261746915648L;

    /**
     * Kept as a non-transient field, so serializing a bean with a non-null user requires User to
     * be Serializable as well, otherwise writing it throws NotSerializableException.
     */
    private User user;
    /**
     * These four fields are filled only by setUser and have no setters of their own; on a bean
     * where setUser was never called they stay null, false and 0.
     */
    private String userId;
    private String userName;
    /**
     * Copied from User.getGroup at setUser time; the bean keeps the row's group flag here rather
     * than asking the User again.
     */
    private boolean group;
    private long groupId;
    /**
     * Not filled by setUser; a caller has to supply it through setGroupName, so it can be null
     * even when groupId is set.
     */
    private String groupName;
    /**
     * Slot 1 of fifty: appNameN holds a name and appBooN holds the matching TriState for the same
     * number N, from 1 up to 50.
     */
    private String appName1;
    /**
     * Left null until a setter assigns it, so readers of any appBooN field must be ready for null.
     */
    private TriState appBoo1;
    private String appName2;
    private TriState appBoo2;
    private String appName3;
    private TriState appBoo3;
    private String appName4;
    private TriState appBoo4;
    private String appName5;
    private TriState appBoo5;
    private String appName6;
    private TriState appBoo6;
    private String appName7;
    private TriState appBoo7;
    private String appName8;
    private TriState appBoo8;
    private String appName9;
    private TriState appBoo9;
    private String appName10;
    private TriState appBoo10;
    private String appName11;
    private TriState appBoo11;
    private String appName12;
    private TriState appBoo12;
    private String appName13;
    private TriState appBoo13;
    private String appName14;
    private TriState appBoo14;
    private String appName15;
    private TriState appBoo15;
    private String appName16;
    private TriState appBoo16;
    private String appName17;
    private TriState appBoo17;
    private String appName18;
    private TriState appBoo18;
    private String appName19;
    private TriState appBoo19;
    private String appName20;
    private TriState appBoo20;
    private String appName21;
    private TriState appBoo21;
    private String appName22;
    private TriState appBoo22;
    private String appName23;
    private TriState appBoo23;
    private String appName24;
    private TriState appBoo24;
    private String appName25;
    private TriState appBoo25;
    private String appName26;
    private TriState appBoo26;
    private String appName27;
    private TriState appBoo27;
    private String appName28;
    private TriState appBoo28;
    private String appName29;
    private TriState appBoo29;
    private String appName30;
    private TriState appBoo30;
    private String appName31;
    private TriState appBoo31;
    private String appName32;
    private TriState appBoo32;
    private String appName33;
    private TriState appBoo33;
    private String appName34;
    private TriState appBoo34;
    private String appName35;
    private TriState appBoo35;
    private String appName36;
    private TriState appBoo36;
    private String appName37;
    private TriState appBoo37;
    private String appName38;
    private TriState appBoo38;
    private String appName39;
    private TriState appBoo39;
    private String appName40;
    private TriState appBoo40;
    private String appName41;
    private TriState appBoo41;
    private String appName42;
    private TriState appBoo42;
    private String appName43;
    private TriState appBoo43;
    private String appName44;
    private TriState appBoo44;
    private String appName45;
    private TriState appBoo45;
    private String appName46;
    private TriState appBoo46;
    private String appName47;
    private TriState appBoo47;
    private String appName48;
    private TriState appBoo48;
    private String appName49;
    private TriState appBoo49;
    private String appName50;
    private TriState appBoo50;



	/**
	 * Setters for TriState slots 1 to 30; each stores the given reference as is, null included,
	 * just like the indexed setAppBoo for the same number.
	 */
	public void setAppBoo1(TriState appBoo1) {
		this.appBoo1 = appBoo1;
	}

	public void setAppBoo2(TriState appBoo2) {
		this.appBoo2 = appBoo2;
	}

	public void setAppBoo3(TriState appBoo3) {
		this.appBoo3 = appBoo3;
	}

	public void setAppBoo4(TriState appBoo4) {
		this.appBoo4 = appBoo4;
	}

	public void setAppBoo5(TriState appBoo5) {
		this.appBoo5 = appBoo5;
	}

	public void setAppBoo6(TriState appBoo6) {
		this.appBoo6 = appBoo6;
	}

	public void setAppBoo7(TriState appBoo7) {
		this.appBoo7 = appBoo7;
	}

	public void setAppBoo8(TriState appBoo8) {
		this.appBoo8 = appBoo8;
	}

	public void setAppBoo9(TriState appBoo9) {
		this.appBoo9 = appBoo9;
	}

	/**
	 * Same effect as setAppBoo(10, tri); both paths write the same field.
	 */
	public void setAppBoo10(TriState appBoo10) {
		this.appBoo10 = appBoo10;
	}

	public void setAppBoo11(TriState appBoo11) {
		this.appBoo11 = appBoo11;
	}

	public void setAppBoo12(TriState appBoo12) {
		this.appBoo12 = appBoo12;
	}

	public void setAppBoo13(TriState appBoo13) {
		this.appBoo13 = appBoo13;
	}

	public void setAppBoo14(TriState appBoo14) {
		this.appBoo14 = appBoo14;
	}

	public void setAppBoo15(TriState appBoo15) {
		this.appBoo15 = appBoo15;
	}

	public void setAppBoo16(TriState appBoo16) {
		this.appBoo16 = appBoo16;
	}

	public void setAppBoo17(TriState appBoo17) {
		this.appBoo17 = appBoo17;
	}

	public void setAppBoo18(TriState appBoo18) {
		this.appBoo18 = appBoo18;
	}

	public void setAppBoo19(TriState appBoo19) {
		this.appBoo19 = appBoo19;
	}

	public void setAppBoo20(TriState appBoo20) {
		this.appBoo20 = appBoo20;
	}

	public void setAppBoo21(TriState appBoo21) {
		this.appBoo21 = appBoo21;
	}

	public void setAppBoo22(TriState appBoo22) {
		this.appBoo22 = appBoo22;
	}

	public void setAppBoo23(TriState appBoo23) {
		this.appBoo23 = appBoo23;
	}

	public void setAppBoo24(TriState appBoo24) {
		this.appBoo24 = appBoo24;
	}

	public void setAppBoo25(TriState appBoo25) {
		this.appBoo25 = appBoo25;
	}

	public void setAppBoo26(TriState appBoo26) {
		this.appBoo26 = appBoo26;
	}

	public void setAppBoo27(TriState appBoo27) {
		this.appBoo27 = appBoo27;
	}

	public void setAppBoo28(TriState appBoo28) {
		this.appBoo28 = appBoo28;
	}

	public void setAppBoo29(TriState appBoo29) {
		this.appBoo29 = appBoo29;
	}

	public void setAppBoo30(TriState appBoo30) {
		this.appBoo30 = appBoo30;
	}

	/**
	 * Only constructor; every field starts at the Java default, meaning null references, false for
	 * group and 0 for groupId, until the setters run.
	 */
	public UserAppRelationBean(){}

    /**
     * Reads the five identity values in this order; a null user is first stored in this.user and
     * the next line then throws NullPointerException, leaving the other four fields unchanged.
     */
    public void setUser(User user) throws Exception {
        this.user = user;
        // The values are read once here, so later changes made through the same User object do not
        // show in userId, userName, group or groupId until setUser is called again.
        this.userId = user.getUserID();
        this.userName = user.getUserName();
        this.group = user.getGroup();
        // groupName is not touched here; the caller must set it separately, before or after this
        // call.
        this.groupId = user.getGroupId();
    }

    /**
     * Returns the stored reference itself, so changes made through it reach the same object this
     * bean holds.
     */
    public User getUser() {
        return user;
    }

    /**
     * Returns the value cached by setUser; the throws clause still forces callers to catch or
     * declare Exception.
     */
    public String getUserId() throws Exception {
        return userId;
    }

    public String getUserName() throws Exception {
        return userName;
    }

    /**
     * Uses the get prefix rather than is for a boolean, so bean tools that look up the property by
     * its getter find it as getGroup.
     */
    public boolean getGroup() throws Exception {
        return group;
    }

    /**
     * Returns 0 when setUser has never been called, which a caller cannot tell apart from a real
     * group id of 0.
     */
    public long getGroupId() throws Exception {
        return groupId;
    }

    /**
     * Independent of setUser; calling setUser afterwards leaves this value in place.
     */
    public void setGroupName(String groupName) {
    	this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

	/**
	 * Getter and setter pairs for TriState slots 31 to 50; for these numbers the named setters are
	 * the only way to write the field.
	 */
	public TriState getAppBoo31() {
		return appBoo31;
	}

	public void setAppBoo31(TriState appBoo31) {
		this.appBoo31 = appBoo31;
	}

	public TriState getAppBoo32() {
		return appBoo32;
	}

	public void setAppBoo32(TriState appBoo32) {
		this.appBoo32 = appBoo32;
	}

	public TriState getAppBoo33() {
		return appBoo33;
	}

	public void setAppBoo33(TriState appBoo33) {
		this.appBoo33 = appBoo33;
	}

	public TriState getAppBoo34() {
		return appBoo34;
	}

	public void setAppBoo34(TriState appBoo34) {
		this.appBoo34 = appBoo34;
	}

	public TriState getAppBoo35() {
		return appBoo35;
	}

	public void setAppBoo35(TriState appBoo35) {
		this.appBoo35 = appBoo35;
	}

	public TriState getAppBoo36() {
		return appBoo36;
	}

	public void setAppBoo36(TriState appBoo36) {
		this.appBoo36 = appBoo36;
	}

	public TriState getAppBoo37() {
		return appBoo37;
	}

	public void setAppBoo37(TriState appBoo37) {
		this.appBoo37 = appBoo37;
	}

	public TriState getAppBoo38() {
		return appBoo38;
	}

	public void setAppBoo38(TriState appBoo38) {
		this.appBoo38 = appBoo38;
	}

	public TriState getAppBoo39() {
		return appBoo39;
	}

	public void setAppBoo39(TriState appBoo39) {
		this.appBoo39 = appBoo39;
	}

	public TriState getAppBoo40() {
		return appBoo40;
	}

	public void setAppBoo40(TriState appBoo40) {
		this.appBoo40 = appBoo40;
	}

	public TriState getAppBoo41() {
		return appBoo41;
	}

	public void setAppBoo41(TriState appBoo41) {
		this.appBoo41 = appBoo41;
	}

	public TriState getAppBoo42() {
		return appBoo42;
	}

	public void setAppBoo42(TriState appBoo42) {
		this.appBoo42 = appBoo42;
	}

	public TriState getAppBoo43() {
		return appBoo43;
	}

	public void setAppBoo43(TriState appBoo43) {
		this.appBoo43 = appBoo43;
	}

	public TriState getAppBoo44() {
		return appBoo44;
	}

	public void setAppBoo44(TriState appBoo44) {
		this.appBoo44 = appBoo44;
	}

	public TriState getAppBoo45() {
		return appBoo45;
	}

	public void setAppBoo45(TriState appBoo45) {
		this.appBoo45 = appBoo45;
	}

	public TriState getAppBoo46() {
		return appBoo46;
	}

	public void setAppBoo46(TriState appBoo46) {
		this.appBoo46 = appBoo46;
	}

	public TriState getAppBoo47() {
		return appBoo47;
	}

	public void setAppBoo47(TriState appBoo47) {
		this.appBoo47 = appBoo47;
	}

	public TriState getAppBoo48() {
		return appBoo48;
	}

	public void setAppBoo48(TriState appBoo48) {
		this.appBoo48 = appBoo48;
	}

	public TriState getAppBoo49() {
		return appBoo49;
	}

	public void setAppBoo49(TriState appBoo49) {
		this.appBoo49 = appBoo49;
	}

	public TriState getAppBoo50() {
		return appBoo50;
	}

	public void setAppBoo50(TriState appBoo50) {
		this.appBoo50 = appBoo50;
	}

	/**
	 * Routes a numbered TriState into the matching field, so a loop over application columns can
	 * fill slots by index. Example: setAppBoo(7, t) assigns appBoo7 and leaves every other slot
	 * alone.
	 */
	public void setAppBoo(int idx, TriState tri) {
		// Only idx 1 to 30 have a case; any other value, such as 0, a negative number or 31,
		// reaches default and the call changes no field.
		switch (idx) {
			case 1:
				this.appBoo1 = tri;
				break;
			case 2:
				this.appBoo2 = tri;
				break;
			case 3:
				this.appBoo3 = tri;
				break;
			case 4:
				this.appBoo4 = tri;
				break;
			case 5:
				this.appBoo5 = tri;
				break;
			case 6:
				this.appBoo6 = tri;
				break;
			case 7:
				this.appBoo7 = tri;
				break;
			case 8:
				this.appBoo8 = tri;
				break;
			case 9:
				this.appBoo9 = tri;
				break;
			case 10:
				this.appBoo10 = tri;
				break;
			case 11:
				this.appBoo11 = tri;
				break;
			case 12:
				this.appBoo12 = tri;
				break;
			case 13:
				this.appBoo13 = tri;
				break;
			case 14:
				this.appBoo14 = tri;
				break;
			case 15:
				this.appBoo15 = tri;
				break;
			case 16:
				this.appBoo16 = tri;
				break;
			case 17:
				this.appBoo17 = tri;
				break;
			case 18:
				this.appBoo18 = tri;
				break;
			case 19:
				this.appBoo19 = tri;
				break;
			case 20:
				this.appBoo20 = tri;
				break;
			case 21:
				this.appBoo21 = tri;
				break;
			case 22:
				this.appBoo22 = tri;
				break;
			case 23:
				this.appBoo23 = tri;
				break;
			case 24:
				this.appBoo24 = tri;
				break;
			case 25:
				this.appBoo25 = tri;
				break;
			case 26:
				this.appBoo26 = tri;
				break;
			case 27:
				this.appBoo27 = tri;
				break;
			case 28:
				this.appBoo28 = tri;
				break;
			case 29:
				this.appBoo29 = tri;
				break;
			case 30:
				this.appBoo30 = tri;
				break;
			// No exception is raised for an unmatched index, so a caller that passes a wrong
			// number gets no signal that nothing was stored.
			default :
				break;
		}
	}

	/**
	 * Stores the name for slot 1; pairs with appBoo1, which is written separately.
	 */
	public void setAppName1(String name){
        this.appName1 = name;
    }

	public String getAppName1(){
        return appName1;
    }

    /**
     * Returns null until slot 1 has been set by setAppBoo1 or setAppBoo(1, tri).
     */
    public TriState getAppBoo1(){
            return appBoo1;
    }

	public void setAppName2(String name){
        this.appName2 = name;
    }

	public String getAppName2(){
        return appName2;
    }

    public TriState getAppBoo2(){
            return appBoo2;
    }

	/**
	 * From slot 3 onward each slot is written as getter, setter, then the TriState getter; the
	 * behaviour matches slots 1 and 2.
	 */
	public String getAppName3() {
		return appName3;
	}

	public void setAppName3(String appName3) {
		this.appName3 = appName3;
	}

	public TriState getAppBoo3() {
		return appBoo3;
	}

	public String getAppName4() {
		return appName4;
	}

	public void setAppName4(String appName4) {
		this.appName4 = appName4;
	}

	public TriState getAppBoo4() {
		return appBoo4;
	}

	public String getAppName5() {
		return appName5;
	}

	public void setAppName5(String appName5) {
		this.appName5 = appName5;
	}

	public TriState getAppBoo5() {
		return appBoo5;
	}

	public String getAppName6() {
		return appName6;
	}

	public void setAppName6(String appName6) {
		this.appName6 = appName6;
	}

	public TriState getAppBoo6() {
		return appBoo6;
	}

	public String getAppName7() {
		return appName7;
	}

	public void setAppName7(String appName7) {
		this.appName7 = appName7;
	}

	public TriState getAppBoo7() {
		return appBoo7;
	}

	public String getAppName8() {
		return appName8;
	}

	public void setAppName8(String appName8) {
		this.appName8 = appName8;
	}

	public TriState getAppBoo8() {
		return appBoo8;
	}

	public String getAppName9() {
		return appName9;
	}

	public void setAppName9(String appName9) {
		this.appName9 = appName9;
	}

	public TriState getAppBoo9() {
		return appBoo9;
	}

	public String getAppName10() {
		return appName10;
	}

	public void setAppName10(String appName10) {
		this.appName10 = appName10;
	}

	public TriState getAppBoo10() {
		return appBoo10;
	}

	public String getAppName11() {
		return appName11;
	}

	public void setAppName11(String appName11) {
		this.appName11 = appName11;
	}

	public TriState getAppBoo11() {
		return appBoo11;
	}

	public String getAppName12() {
		return appName12;
	}

	public void setAppName12(String appName12) {
		this.appName12 = appName12;
	}

	public TriState getAppBoo12() {
		return appBoo12;
	}

	public String getAppName13() {
		return appName13;
	}

	public void setAppName13(String appName13) {
		this.appName13 = appName13;
	}

	public TriState getAppBoo13() {
		return appBoo13;
	}

	public String getAppName14() {
		return appName14;
	}

	public void setAppName14(String appName14) {
		this.appName14 = appName14;
	}

	public TriState getAppBoo14() {
		return appBoo14;
	}

	public String getAppName15() {
		return appName15;
	}

	public void setAppName15(String appName15) {
		this.appName15 = appName15;
	}

	public TriState getAppBoo15() {
		return appBoo15;
	}

	public String getAppName16() {
		return appName16;
	}

	public void setAppName16(String appName16) {
		this.appName16 = appName16;
	}

	public TriState getAppBoo16() {
		return appBoo16;
	}

	public String getAppName17() {
		return appName17;
	}

	public void setAppName17(String appName17) {
		this.appName17 = appName17;
	}

	public TriState getAppBoo17() {
		return appBoo17;
	}

	public String getAppName18() {
		return appName18;
	}

	public void setAppName18(String appName18) {
		this.appName18 = appName18;
	}

	public TriState getAppBoo18() {
		return appBoo18;
	}

	public String getAppName19() {
		return appName19;
	}

	public void setAppName19(String appName19) {
		this.appName19 = appName19;
	}

	public TriState getAppBoo19() {
		return appBoo19;
	}

	public String getAppName20() {
		return appName20;
	}

	public void setAppName20(String appName20) {
		this.appName20 = appName20;
	}

	public TriState getAppBoo20() {
		return appBoo20;
	}

	public String getAppName21() {
		return appName21;
	}

	public void setAppName21(String appName21) {
		this.appName21 = appName21;
	}

	public TriState getAppBoo21() {
		return appBoo21;
	}

	public String getAppName22() {
		return appName22;
	}

	public void setAppName22(String appName22) {
		this.appName22 = appName22;
	}

	public TriState getAppBoo22() {
		return appBoo22;
	}

	public String getAppName23() {
		return appName23;
	}

	public void setAppName23(String appName23) {
		this.appName23 = appName23;
	}

	public TriState getAppBoo23() {
		return appBoo23;
	}

	public String getAppName24() {
		return appName24;
	}

	public void setAppName24(String appName24) {
		this.appName24 = appName24;
	}

	public TriState getAppBoo24() {
		return appBoo24;
	}

	public String getAppName25() {
		return appName25;
	}

	public void setAppName25(String appName25) {
		this.appName25 = appName25;
	}

	public TriState getAppBoo25() {
		return appBoo25;
	}

	public String getAppName26() {
		return appName26;
	}

	public void setAppName26(String appName26) {
		this.appName26 = appName26;
	}

	public TriState getAppBoo26() {
		return appBoo26;
	}

	public String getAppName27() {
		return appName27;
	}

	public void setAppName27(String appName27) {
		this.appName27 = appName27;
	}

	public TriState getAppBoo27() {
		return appBoo27;
	}

	public String getAppName28() {
		return appName28;
	}

	public void setAppName28(String appName28) {
		this.appName28 = appName28;
	}

	public TriState getAppBoo28() {
		return appBoo28;
	}

	public String getAppName29() {
		return appName29;
	}

	public void setAppName29(String appName29) {
		this.appName29 = appName29;
	}

	public TriState getAppBoo29() {
		return appBoo29;
	}

	/**
	 * Slot 30 is the last one reachable through the indexed setAppBoo; its TriState getter follows
	 * below.
	 */
	public String getAppName30() {
		return appName30;
	}

	public void setAppName30(String appName30) {
		this.appName30 = appName30;
	}

	public TriState getAppBoo30() {
		return appBoo30;
	}

	/**
	 * Name accessors for slots 31 to 50; their TriState accessors are earlier in the class, next
	 * to getGroupName.
	 */
	public String getAppName31() {
		return appName31;
	}

	public void setAppName31(String appName31) {
		this.appName31 = appName31;
	}

	public String getAppName32() {
		return appName32;
	}

	public void setAppName32(String appName32) {
		this.appName32 = appName32;
	}

	public String getAppName33() {
		return appName33;
	}

	public void setAppName33(String appName33) {
		this.appName33 = appName33;
	}

	public String getAppName34() {
		return appName34;
	}

	public void setAppName34(String appName34) {
		this.appName34 = appName34;
	}

	public String getAppName35() {
		return appName35;
	}

	public void setAppName35(String appName35) {
		this.appName35 = appName35;
	}

	public String getAppName36() {
		return appName36;
	}

	public void setAppName36(String appName36) {
		this.appName36 = appName36;
	}

	public String getAppName37() {
		return appName37;
	}

	public void setAppName37(String appName37) {
		this.appName37 = appName37;
	}

	public String getAppName38() {
		return appName38;
	}

	public void setAppName38(String appName38) {
		this.appName38 = appName38;
	}

	public String getAppName39() {
		return appName39;
	}

	public void setAppName39(String appName39) {
		this.appName39 = appName39;
	}

	public String getAppName40() {
		return appName40;
	}

	public void setAppName40(String appName40) {
		this.appName40 = appName40;
	}

	public String getAppName41() {
		return appName41;
	}

	public void setAppName41(String appName41) {
		this.appName41 = appName41;
	}

	public String getAppName42() {
		return appName42;
	}

	public void setAppName42(String appName42) {
		this.appName42 = appName42;
	}

	public String getAppName43() {
		return appName43;
	}

	public void setAppName43(String appName43) {
		this.appName43 = appName43;
	}

	public String getAppName44() {
		return appName44;
	}

	public void setAppName44(String appName44) {
		this.appName44 = appName44;
	}

	public String getAppName45() {
		return appName45;
	}

	public void setAppName45(String appName45) {
		this.appName45 = appName45;
	}

	public String getAppName46() {
		return appName46;
	}

	public void setAppName46(String appName46) {
		this.appName46 = appName46;
	}

	public String getAppName47() {
		return appName47;
	}

	public void setAppName47(String appName47) {
		this.appName47 = appName47;
	}

	public String getAppName48() {
		return appName48;
	}

	public void setAppName48(String appName48) {
		this.appName48 = appName48;
	}

	public String getAppName49() {
		return appName49;
	}

	public void setAppName49(String appName49) {
		this.appName49 = appName49;
	}

	/**
	 * Slot 50 is the highest number the bean offers; no field exists beyond it.
	 */
	public String getAppName50() {
		return appName50;
	}

	/**
	 * Stores the name for slot 50, whose TriState is written only through setAppBoo50.
	 */
	public void setAppName50(String appName50) {
		this.appName50 = appName50;
	}
}
