/*
 * Wraps one JRE version string, normalized once by JREVersioner.normalizeVersionString, and
 * compares it with other versions through JREVersioner.compareJreVersions. The constants are fixed
 * reference points that callers compare against, for example current.lessThan(V_8u20). Each
 * comparison overload that takes a String first turns the argument into a JREVersion, so both
 * sides are normalized the same way.
 */
package deploy.sqe.util;

import deploy.sqe.annotation.util.JREVersioner;

/**
 * A normalized JRE version string with comparison helpers.
 */
public class JREVersion
{

	/**
	 * Set only in the constructor, so an instance never changes; every comparison, toString and
	 * productFamilyNumber read this value.
	 */
	private String normalizedString;

	public static final JREVersion V_7u40 = new JREVersion("1.7.0_40");
	public static final JREVersion V_7u51 = new JREVersion("1.7.0_51");
	public static final JREVersion V_7u60 = new JREVersion("1.7.0_60");
	public static final JREVersion V_7u80 = new JREVersion("1.7.0_80");
	public static final JREVersion V_8		= new JREVersion("1.8.0");
	public static final JREVersion V_8u20 = new JREVersion("1.8.0_20");
	public static final JREVersion V_8u51 = new JREVersion("1.8.0_51");
	public static final JREVersion V_8u60 = new JREVersion("1.8.0_60");
	public static final JREVersion V_8u72 = new JREVersion("1.8.0_72");
	public static final JREVersion V_8u91 = new JREVersion("1.8.0_91");
	public static final JREVersion V_9 = new JREVersion("1.9.0");

	/**
	 * Creates a new JREVersion object pointing to this version string.
	 * @param version
	 * @return 
	 */
	public static JREVersion getInstance(String version)
	{
		return new JREVersion(version);
	}
	
	/**
	 * A Helper Class to allow comparisons to much easier.
	 * Can be used to add JRE Versions for Annotations.
	 */
	public JREVersion(String version)
	{
		this.normalizedString = JREVersioner.normalizeVersionString(version);
	}
	
	/**
	 * Only the sign of compareJreVersions is used, with this object's string passed first; the six
	 * comparisons differ only in the test applied to that sign.
	 */
	public boolean greaterThan(JREVersion that)
	{
		return JREVersioner.compareJreVersions(normalizedString, that.normalizedString) > 0;
	}
	
	public boolean lessThan(JREVersion that)
	{
		return JREVersioner.compareJreVersions(normalizedString, that.normalizedString) < 0;
	}
	
	public boolean greaterThanOrEqual(JREVersion that)
	{
		return JREVersioner.compareJreVersions(normalizedString, that.normalizedString) >= 0;
	}
	
	public boolean lessThanOrEqual(JREVersion that)
	{
		return JREVersioner.compareJreVersions(normalizedString, that.normalizedString) <= 0;
	}
	
	public boolean equal(JREVersion that)
	{
		return JREVersioner.compareJreVersions(normalizedString, that.normalizedString) == 0;
	}
	
	public boolean notEqual(JREVersion that)
	{
		return JREVersioner.compareJreVersions(normalizedString, that.normalizedString) != 0;
	}

	/**
	 * The String overloads build a temporary JREVersion so the argument goes through the same
	 * normalization before comparing; notEqual has no String form.
	 */
	public boolean greaterThan(String that)
	{
		return greaterThan(new JREVersion(that));
	}
	
	public boolean lessThan(String that)
	{
		return lessThan(new JREVersion(that));
	}
	
	public boolean greaterThanOrEqual(String that)
	{
		return greaterThanOrEqual(new JREVersion(that));
	}
	
	public boolean lessThanOrEqual(String that)
	{
		return lessThanOrEqual(new JREVersion(that));
	}
	
	public boolean equal(String that)
	{
		return equal(new JREVersion(that));
	}

	@Override
	public String toString()
	{
		return normalizedString;
	}

	public String productFamilyNumber() {

		// Checked by substring in the order 7, 8, 9. For example, "1.8.0_60" gives "8", the JDK 9+
		// form its first number ("17.0.15" gives "17"), and any other family throws.
		if ( normalizedString.contains("1.7.0") ) return "7";
		if ( normalizedString.contains("1.8.0") ) return "8";
		if ( normalizedString.contains("1.9.0") ) return "9";
		if ( !normalizedString.startsWith("1.") ) return normalizedString.split("\\.")[0];

		// Reached only when the normalized string starts with "1." but contains none of the 7, 8
		// or 9 family markers.
		throw new RuntimeException( "Unrecognized Test JRE Version: " + normalizedString);
	}
}
