package nl.braravel.start;

/**
 * This helper class owns the version of the latest applied fix.<br>
 * If the value of <tt>fixVersion</tt> is non-null, this fix version is mentioned in the 'About' box.
 */
public abstract class FixVersion
{
  private static String fixVersion = null;

  /**
   * Returns the version of the latest fix if any fix is applied, else <tt>null</tt>.<br>
   * <p>
   * If applicable (i.e. the version is non-null) the version will be mentioned in the 'About' box.
   * 
   * @return The version of the latest fix, if any.
   */
  public static String getFixVersion()
  {
    return fixVersion;
  }
}
