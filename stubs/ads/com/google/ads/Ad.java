// Stand-in for the ad service's SDK, which is not rebuilt here: just what ContentActivity calls.
package com.google.ads;

/** An ad that a listener hears about. */
public interface Ad {
}
