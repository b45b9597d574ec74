package nl.braravel.start.databeans;

import java.io.Serializable;

/**
 * Description: Bean-class which models an installed application
 * 
 */
public class InstAppsBean implements Serializable {

    /**
     * Changing this value makes instances serialized under the current value fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = -7103025503782466759L;
    private long objId;
    private String abbreviation;
    private String name;
    private String icon;
    private String header;
    private String description;
    private String url;
    /**
     * passToken is stored and returned exactly as given, with no check or conversion in this
     * class.
     */
    private String passToken;
    
    /**
     * Returns the objId.
     * @return long
     */
    public long getObjId() {
        return objId;
    }
    /**
     * Sets the objId.
     * @param objid The objId to set
     */
    public void setObjId(long objid) {
        this.objId = objid;
    }
    /**
     * Returns the abbreviation.
     * @return String
     */
    public String getAbbreviation() {
        return abbreviation;
    }
    /**
     * Sets the abbreviation.
     * @param applAbbrev The abbreviation to set
     */
    public void setAbbreviation(String applAbbrev) {
        this.abbreviation = applAbbrev;
    }
    /**
     * Returns the name.
     * @return String
     */
    public String getName() {
        return name;
    }
    /**
     * Sets the name.
     * @param applName The name to set
     */
    public void setName(String applName) {
        this.name = applName;
    }
	/**
	 * Sets the icon.
	 * @param icon The icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * Returns the icon.
	 * @return icon
	 */
	public String getIcon() {
		return icon;
	}
	
    /**
     * Returns the url.
     * @return String
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the url.
     * @param url The url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString() {
    	// Produces objId:abbreviation-name-url(icon). For example, objId 7, abbreviation "AB",
    	// name "Mail", url "/mail" and icon "m.gif" give "7:AB-Mail-/mail(m.gif)". Null fields
    	// print as "null". Header, description and passToken are left out.
    	return new StringBuilder(String.valueOf(this.getObjId())).append(":")
        .append(this.getAbbreviation()).append('-')
        .append(this.getName()).append('-')
        .append(this.getUrl()).append("(")
        .append(this.getIcon()).append(")").toString();
    }

	/**
	 * Sets the description.
	 * @param description The description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the description.
	 * @return String
	 */
	public String getDescription() {
		return description;
	}
	
    /**
     * Sets the Header.
     * @param headerCol The Header to set
     */
    public void setHeader(String headerCol) {
        this.header = headerCol;
    }

    /**
     * Returns the Header.
     * @return String
     */
    public String getHeader() {
        return header;
    }

	public String getPassToken() {
		return passToken;
	}

	public void setPassToken(String passToken) {
		this.passToken = passToken;
	}

}
