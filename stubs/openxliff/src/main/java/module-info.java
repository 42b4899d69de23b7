// Stand-in for the openxliff module: only what capi calls.
module openxliff {
	requires transitive java.xml;

	exports com.velnelin.xml;

}
