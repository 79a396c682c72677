package com.velvora.watchanime.json;

import com.velvora.watchanime.MainActivity;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.velvora.watchanime.utils.ServerConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the server's JSON files.
 */
public class GetJSONObject {

	/**
	 * Downloads the master JSON, which lists the data files and carries the supported app version
	 * and the broadcast switch. Both are stored, and the version check is started.
	 */
	public static JSONObject getMasterJSON() throws IOException, JSONException {
		JSONObject masterJSON = getDecodedJSONObject(ServerConstants.MASTER_JSON_FILE);
		RunTimeConstants.remoteAppSupportedVersion = masterJSON.getInt(ServerConstants.JSON_APP_VERSION);
		RunTimeConstants.broadCast = masterJSON.getInt(ServerConstants.JSON_BROADCAST);
		if (MainActivity.versionHandler != null)
			MainActivity.versionHandler.obtainMessage().sendToTarget();
		return masterJSON;
	}

	/**
	 * Downloads one file, named relative to the server's address, as a JSONObject.
	 */
	public static JSONObject getDecodedJSONObject(String file) throws IOException, JSONException {
		URL url = new URL(new URL(ServerConstants.SERVER_URL), file);
		try (InputStream in = url.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return new JSONObject(out.toString("UTF-8"));
		}
	}
}
