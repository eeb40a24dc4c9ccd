// Stand-in for the ad service's SDK, which is not rebuilt here: just what ContentActivity calls.
package com.google.ads;

/** A request for an ad. */
public class AdRequest {
	/** Why no ad came. */
	public enum ErrorCode {
		/**
		 * The SDK has more codes than NO_FILL.
		 */
		NO_FILL
	}
}
