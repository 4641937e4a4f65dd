package cz.lorvinex.csfdroid.module.ads;

/**
 * Stand-in for the ad network, which can't be had here: it names the screens' ad sections, and
 * no ad is shown.
 */
public class AdsModule {
	public enum Section {
		CINEMAS
	}
}
