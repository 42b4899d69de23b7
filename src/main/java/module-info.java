/**
 * Requires XML support and openxliff, and exports only the capi package.
 */
module capi {
	requires java.xml;
	requires openxliff;

	exports com.velnelin.capi;

}
