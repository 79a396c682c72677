/*
 * Turns the server's JSON into beans. Products come from the data object's "products" array and
 * episodes from its "episodes" array, with image and video paths made absolute against the server
 * address. The four public product readers share one parser, which also records each product in
 * the shared product map as it goes. A missing required key or a wrong value type throws
 * JSONException and abandons the list.
 */
package com.velvora.watchanime.json;

import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.bean.EpisodeProduct;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.velvora.watchanime.utils.ServerConstants;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads products and episodes from the "data" object of a server file.
 */
public class JsonReader {

	/**
	 * All four product readers give the same result for the same input; they differ only as entry
	 * points.
	 */
	public static ArrayList<AnimeProduct> getAnimeProductList(JSONObject data) throws JSONException {
		return getProducts(data);
	}

	public static ArrayList<AnimeProduct> getHome(JSONObject data) throws JSONException {
		return getProducts(data);
	}

	public static ArrayList<AnimeProduct> getLatestUpdate(JSONObject data) throws JSONException {
		return getProducts(data);
	}

	public static ArrayList<AnimeProduct> getMostViewed(JSONObject data) throws JSONException {
		return getProducts(data);
	}

	/**
	 * Each product is also stored in RunTimeConstants.animeProduct under the key of its episode
	 * URL, where the detail screen looks it up.
	 */
	private static ArrayList<AnimeProduct> getProducts(JSONObject data) throws JSONException {
		JSONArray items = data.getJSONArray("products");
		ArrayList<AnimeProduct> products = new ArrayList<AnimeProduct>();
		// If one item lacks a field the whole call throws, yet items parsed before it remain in
		// the shared map.
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			AnimeProduct product = new AnimeProduct();
			product.setName(item.getString("name"));
			product.setDescription(item.getString("description"));
			product.setImageUrl(resolve(item.getString("image")));
			product.setShowEpisodeURL(item.getString("url"));
			// Keys come from the hashed episode URL, so a show found in several lists has one
			// entry, and the last write wins.
			RunTimeConstants.animeProduct.put(RunTimeConstants.getUniqueKey(product.getShowEpisodeURL()), product);
			products.add(product);
		}
		return products;
	}

	/**
	 * Image and video paths are relative to the server's address; an empty path means none.
	 */
	private static String resolve(String path) {
		// Standard URI resolution: a server address ending in /api/ with path img/a.png gives
		// .../api/img/a.png, a path starting with / replaces the server's path, and an absolute
		// URL is kept.
		return path.length() == 0 ? path : URI.create(ServerConstants.SERVER_URL).resolve(path).toString();
	}

	public static ArrayList<EpisodeProduct> getEpisodeList(JSONObject data) throws JSONException {
		JSONArray items = data.getJSONArray("episodes");
		ArrayList<EpisodeProduct> episodes = new ArrayList<EpisodeProduct>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			EpisodeProduct episode = new EpisodeProduct();
			episode.setName(item.getString("name"));
			// optString returns an empty string when "video" is absent, and resolve keeps it
			// empty, so such an episode has an empty video URL.
			episode.setDefaultVideoURL(resolve(item.optString("video")));
			episode.setBroadCastEnabled(item.getInt("broadcast"));
			episodes.add(episode);
		}
		return episodes;
	}
}
