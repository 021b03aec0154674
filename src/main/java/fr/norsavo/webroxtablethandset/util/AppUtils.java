/*
 * Static helpers over a Context for the whole app. getContent parses assets/content.json once into
 * category keys "1" to "4", each mapped to a list of string maps, and keeps the result for the
 * life of the process; getItems flattens it. Settings and the storage choice are read from and
 * written to the default shared preferences by key. The remaining checks ask the platform about
 * external storage, connectivity, the package name, the device maker and the installer.
 */
package fr.norsavo.webroxtablethandset.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Static helpers: the content read once from assets/content.json, the settings kept in the default
 * shared preferences, the storage folder, and device, store and network checks.
 */
public final class AppUtils {
	/**
	 * Number of category keys read and flattened; content.json must hold arrays "1" up to this
	 * number.
	 */
	private static final int	CATEGORIES	= 4;

	/**
	 * Filled on the first getContent call and kept for the process's life.
	 */
	private static HashMap<String, ArrayList<HashMap<String, String>>>	content;

	private AppUtils() {
	}

	/**
	 * Categories "1" to "4", each a list of entries whose values are strings. The file is parsed
	 * on the first call only.
	 */
	public static HashMap<String, ArrayList<HashMap<String, String>>> getContent(final Context context) {
		if (content == null) {
			content = parseContent(context);
		}
		return content;
	}

	private static HashMap<String, ArrayList<HashMap<String, String>>> parseContent(final Context context) {
		try {
			final InputStream in = context.getAssets().open("content.json");
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				// Reads in 8 KB chunks into memory because the whole text is needed before JSON
				// parsing.
				final byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, read);
				}
			} finally {
				// finally closes the asset even when a read fails.
				in.close();
			}
			// Decoded as UTF-8 only once all bytes are in, so multi-byte characters split across
			// chunks stay intact.
			final JSONObject root = new JSONObject(bytes.toString("UTF-8"));
			final HashMap<String, ArrayList<HashMap<String, String>>> result = new HashMap<String, ArrayList<HashMap<String, String>>>();
			for (int c = 1; c <= CATEGORIES; c++) {
				// getJSONArray throws if a category key is missing or is not an array, which
				// becomes the RuntimeException below.
				final JSONArray array = root.getJSONArray(Integer.toString(c));
				final ArrayList<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < array.length(); i++) {
					final JSONObject object = array.getJSONObject(i);
					final HashMap<String, String> entry = new HashMap<String, String>();
					final Iterator<String> keys = object.keys();
					while (keys.hasNext()) {
						final String key = keys.next();
						// getString turns numbers and booleans into text, so every value ends up a
						// string; for example, level 1 becomes "1", the form DownloadFragment
						// compares against.
						entry.put(key, object.getString(key));
					}
					entries.add(entry);
				}
				result.put(Integer.toString(c), entries);
			}
			return result;
		} catch (final IOException e) {
			// Failures become unchecked exceptions, so a missing or broken file stops the first
			// caller; content stays null and the next call tries again.
			throw new RuntimeException("Cannot read content.json", e);
		} catch (final JSONException e) {
			throw new RuntimeException("Cannot parse content.json", e);
		}
	}

	/** The entries of all four categories, category "1" first. */
	public static ArrayList<HashMap<String, String>> getItems(final Context context) {
		final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (int c = 1; c <= CATEGORIES; c++) {
			// Order is category 1 to 4, then file order within each category.
			items.addAll(getContent(context).get(Integer.toString(c)));
		}
		return items;
	}

	/** The part of the url after its last '/', or null for a null url. */
	public static String getFileName(final String url) {
		if (url == null) {
			return null;
		}
		// lastIndexOf gives -1 when there is no '/', so the whole url is returned; a url ending in
		// '/' gives an empty name.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** The chosen "STORAGE" folder, else the app's external files folder, else its internal one. */
	public static String getStoragePath(final Context context) {
		// A saved STORAGE path wins and is returned without checking that the folder still exists.
		final String chosen = PreferenceManager.getDefaultSharedPreferences(context).getString("STORAGE", null);
		if (chosen != null) {
			return chosen;
		}
		final File external = context.getExternalFilesDir(null);
		return external != null ? external.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
	}

	public static boolean isStorageAvailable(final Context context) {
		// Only the primary external storage's state is checked, not the chosen folder.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void savePreference(final Context context, final String key, final String value) {
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored when this returns.
		editor.commit();
	}

	public static boolean isHdEnabled(final Context context) {
		// Defaults when the key is unset: HD off here, cache on and auto-load off below.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hd", false);
	}

	public static boolean isCacheEnabled(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cache", true);
	}

	public static boolean isAutoLoadImages(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autoLoadImages", false);
	}

	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as unavailable.
		final NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Every level is held except in the ".lite" edition. */
	public static boolean hasAllLevels(final Context context) {
		// Decided by the package name alone.
		return !context.getPackageName().endsWith(".lite");
	}

	public static boolean isBlackBerry() {
		// Manufacturer or brand, under either name, compared without case.
		return "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER) || "BlackBerry".equalsIgnoreCase(Build.BRAND)
				|| "RIM".equalsIgnoreCase(Build.MANUFACTURER) || "RIM".equalsIgnoreCase(Build.BRAND);
	}

	/** An Amazon device, or the app was installed from the Amazon Appstore. */
	public static boolean isAmazon(final Context context) {
		// getInstallerPackageName gives null for an unknown installer, and equals is then false.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
				|| "com.amazon.venezia".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}
}
