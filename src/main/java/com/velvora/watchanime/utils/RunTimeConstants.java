package com.velvora.watchanime.utils;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.bean.EpisodeProduct;
import com.velvora.watchanime.fragment.VideoPlayerFragment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * State shared by the screens and the services. The maps are written from the services' worker
 * threads and read on the main thread.
 */
public class RunTimeConstants {

	public static ArrayList<AnimeProduct> animeProductList = new ArrayList<AnimeProduct>();
	/** Products by getUniqueKey of their episode URL. */
	public static Map<String, AnimeProduct> animeProduct = Collections.synchronizedMap(new HashMap<String, AnimeProduct>());
	/** Episodes by getUniqueKey of the show's episode URL. */
	public static Map<String, ArrayList<EpisodeProduct>> episodeList = Collections.synchronizedMap(new HashMap<String, ArrayList<EpisodeProduct>>());
	/** Summaries by getUniqueKey of the show's episode URL. */
	public static Map<String, String> summaryList = Collections.synchronizedMap(new HashMap<String, String>());
	public static volatile String currentProductKey;

	/** The global broadcast switch and the app version the server supports, from the master JSON. */
	public static volatile int broadCast;
	public static volatile int remoteAppSupportedVersion;
	public static boolean EXIT_APP = false;

	public static boolean bannerAdState = false;
	public static boolean fullScreenAdState = false;
	public static volatile boolean handledAnimeListAtleastOnce = false;
	public static int[] listOfLoadingGIF = { R.raw.loading };

	private static final Set<String> activeServices = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * The MD5 of the URL in hex.
	 */
	public static String getUniqueKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isServiceActive(String serviceName) {
		return activeServices.contains(serviceName);
	}

	public static void activateService(String serviceName) {
		activeServices.add(serviceName);
	}

	public static void deActivateService(String serviceName) {
		activeServices.remove(serviceName);
	}

	/**
	 * True while the video player shows, so an interstitial is held back.
	 */
	public static boolean isAdFreePage() {
		return VideoPlayerFragment.player != null;
	}
}
