/*
 * Wraps the PCML call document for the EKYPXFR program so callers fill and read its parameters
 * through typed accessors instead of raw path strings. Each accessor reads or writes the inherited
 * pcml object at a dotted name under EKYPXFR. ReturnCode sits directly below the program, and
 * every other field sits under the P1PARM structure. Text fields are cast to String and numeric
 * ones to BigDecimal, so a field whose PCML type differs throws ClassCastException on read.
 * initialize resets every field to an empty string or zero, and the two name overrides supply the
 * document and program names to the PcmlAdapter base.
 */
package nl.quarara.api.fms;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.PcmlException;

import java.math.BigDecimal;

import nl.quarara.util.PcmlAdapter;

/* 
 * Met deze PCML wordt Ekypxfr aangeroepen
*/
public class EKYPXFRAdapter extends PcmlAdapter
{
	/**
	 * Resource name of the PCML document, package-qualified and without extension; it equals the
	 * name CreateSerializedPcml derives from ekypxfr.pcml in the pcml directory.
	 */
	static final String PCMLNAME = "nl.quarara.api.fms.pcml.ekypxfr";

	/**
	 * Every path used by the accessors starts with this same text, so renaming it here alone would
	 * leave those paths out of step.
	 */
	static final String PGMNAME = "EKYPXFR";
	
	/**
	 * Een instatie van ekypxfrAdapter maken
	 * @param asCon
	 * @throws PcmlException
	 */
	public EKYPXFRAdapter(AS400 asCon) throws PcmlException{
		// Connection and document handling stay in the PcmlAdapter base; this class adds only
		// field accessors, the reset and the two names.
		super(asCon);
	}

	/**
	 * ReturnCode is addressed directly under EKYPXFR, not under P1PARM, so it is a separate
	 * program parameter from the version data.
	 */
	public String getReturnCode() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.ReturnCode");
	}

	public void setReturnCode(String _ReturnCode) throws PcmlException{
		pcml.setValue("EKYPXFR.ReturnCode",_ReturnCode);
	}

	public String getVersieIndicatie() throws PcmlException {
		// The cast assumes VersieIndicatie is declared as character data in the PCML; any other
		// declared type fails here at run time.
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieIndicatie");
	}

	public void setVersieIndicatie(String _VersieIndicatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieIndicatie",_VersieIndicatie);
	}

	/**
	 * Has the same effect as setVersieIndicatie: it delegates to it, sets the same P1PARM field
	 * and adds no check of its own.
	 */
	public void setVersieIndicatieAsRestrictor(String _VersieIndicatie) throws PcmlException{
		setVersieIndicatie(_VersieIndicatie);
	}

	public String getVersieProgrammaBibl() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieProgrammaBibl");
	}

	public void setVersieProgrammaBibl(String _VersieProgrammaBibl) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieProgrammaBibl",_VersieProgrammaBibl);
	}

	/**
	 * Locatie values are numeric in the document and come back as BigDecimal; each Bibl and
	 * Locatie pair below repeats this String-then-BigDecimal pattern for the AlgBest, Runtime and
	 * Entry1 to Entry5 groups.
	 */
	public BigDecimal getVersieProgrammaLocatie() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieProgrammaLocatie");
	}

	public void setVersieProgrammaLocatie(BigDecimal _VersieProgrammaLocatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieProgrammaLocatie",_VersieProgrammaLocatie);
	}

	public String getVersieAlgBestBibl() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieAlgBestBibl");
	}

	public void setVersieAlgBestBibl(String _VersieAlgBestBibl) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieAlgBestBibl",_VersieAlgBestBibl);
	}

	public BigDecimal getVersieAlgBestLocatie() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieAlgBestLocatie");
	}

	public void setVersieAlgBestLocatie(BigDecimal _VersieAlgBestLocatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieAlgBestLocatie",_VersieAlgBestLocatie);
	}

	public String getVersieRuntimeBibl() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieRuntimeBibl");
	}

	public void setVersieRuntimeBibl(String _VersieRuntimeBibl) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieRuntimeBibl",_VersieRuntimeBibl);
	}

	public BigDecimal getVersieRuntimeLocatie() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieRuntimeLocatie");
	}

	public void setVersieRuntimeLocatie(BigDecimal _VersieRuntimeLocatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieRuntimeLocatie",_VersieRuntimeLocatie);
	}

	public String getVersieEntry1Bibl() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieEntry1Bibl");
	}

	public void setVersieEntry1Bibl(String _VersieEntry1Bibl) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry1Bibl",_VersieEntry1Bibl);
	}

	public BigDecimal getVersieEntry1Locatie() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieEntry1Locatie");
	}

	public void setVersieEntry1Locatie(BigDecimal _VersieEntry1Locatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry1Locatie",_VersieEntry1Locatie);
	}

	public String getVersieEntry2Bibl() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieEntry2Bibl");
	}

	public void setVersieEntry2Bibl(String _VersieEntry2Bibl) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry2Bibl",_VersieEntry2Bibl);
	}

	public BigDecimal getVersieEntry2Locatie() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieEntry2Locatie");
	}

	public void setVersieEntry2Locatie(BigDecimal _VersieEntry2Locatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry2Locatie",_VersieEntry2Locatie);
	}

	public String getVersieEntry3Bibl() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieEntry3Bibl");
	}

	public void setVersieEntry3Bibl(String _VersieEntry3Bibl) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry3Bibl",_VersieEntry3Bibl);
	}

	public BigDecimal getVersieEntry3Locatie() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieEntry3Locatie");
	}

	public void setVersieEntry3Locatie(BigDecimal _VersieEntry3Locatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry3Locatie",_VersieEntry3Locatie);
	}

	public String getVersieEntry4Bibl() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieEntry4Bibl");
	}

	public void setVersieEntry4Bibl(String _VersieEntry4Bibl) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry4Bibl",_VersieEntry4Bibl);
	}

	public BigDecimal getVersieEntry4Locatie() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieEntry4Locatie");
	}

	public void setVersieEntry4Locatie(BigDecimal _VersieEntry4Locatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry4Locatie",_VersieEntry4Locatie);
	}

	public String getVersieEntry5Bibl() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieEntry5Bibl");
	}

	public void setVersieEntry5Bibl(String _VersieEntry5Bibl) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry5Bibl",_VersieEntry5Bibl);
	}

	public BigDecimal getVersieEntry5Locatie() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieEntry5Locatie");
	}

	public void setVersieEntry5Locatie(BigDecimal _VersieEntry5Locatie) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieEntry5Locatie",_VersieEntry5Locatie);
	}

	/**
	 * Releasenummer is held as a String, unlike the Locatie fields, so it is passed and returned
	 * as text.
	 */
	public String getVersieReleasenummer() throws PcmlException {
		return (String)pcml.getValue("EKYPXFR.P1PARM.VersieReleasenummer");
	}

	public void setVersieReleasenummer(String _VersieReleasenummer) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieReleasenummer",_VersieReleasenummer);
	}

	/**
	 * Despite the name, this field is read as a BigDecimal and not as a date type, so a caller
	 * gets a plain number and must interpret it itself.
	 */
	public BigDecimal getVersieDatumBijgewerkt() throws PcmlException {
		return (BigDecimal)pcml.getValue("EKYPXFR.P1PARM.VersieDatumBijgewerkt");
	}

	public void setVersieDatumBijgewerkt(BigDecimal _VersieDatumBijgewerkt) throws PcmlException{
		pcml.setValue("EKYPXFR.P1PARM.VersieDatumBijgewerkt",_VersieDatumBijgewerkt);
	}
	
	/**
	* Methode zum initialisieren von allen Felder in der PCML-Struktur
	* @throws PcmlException
	*/
	@Override
	protected void initialize() throws PcmlException
	{
		// Covers all twenty fields, the return code included, with strings set to empty and
		// numbers to zero; a field added to the accessors but not listed here would keep whatever
		// value it last held.
		setReturnCode("");
		setVersieIndicatie("");
		setVersieProgrammaBibl("");
		// BigDecimal zero with scale 0, the numeric counterpart of the empty strings used for text
		// fields.
		setVersieProgrammaLocatie(new BigDecimal(0));
		setVersieAlgBestBibl("");
		setVersieAlgBestLocatie(new BigDecimal(0));
		setVersieRuntimeBibl("");
		setVersieRuntimeLocatie(new BigDecimal(0));
		setVersieEntry1Bibl("");
		setVersieEntry1Locatie(new BigDecimal(0));
		setVersieEntry2Bibl("");
		setVersieEntry2Locatie(new BigDecimal(0));
		setVersieEntry3Bibl("");
		setVersieEntry3Locatie(new BigDecimal(0));
		setVersieEntry4Bibl("");
		setVersieEntry4Locatie(new BigDecimal(0));
		setVersieEntry5Bibl("");
		setVersieEntry5Locatie(new BigDecimal(0));
		setVersieReleasenummer("");
		setVersieDatumBijgewerkt(new BigDecimal(0));
	}
	
	/**
	 * Interne Methode ueber den Nahmen vom Pcml-Datei
	 */
	@Override
	protected String getPcmlName()
	{
		return PCMLNAME;
	}
	
	/**
	 * 
	 * Interne Methode ueber den Namen vom Programm im PCML
	 */
	 
	@Override
	protected String getPgmName()
	{
		return PGMNAME;
	}
}
