/*
 * Keeps a configuration section's boolean flags, keyed by strings from SXbbk.spu and seeded with
 * defaults. populate overwrites the flags from a nested JSON object, and toJson writes them back
 * under a nested object. Subclasses supply the name, validity check and copy, and equality depends
 * only on the runtime class and that name.
 */
package com.inmobi.commons.core.configs;

import bcegp.SXbbk;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigSection {

	/**
	 * The constructor's first seven puts store true and the last two store false; a later put on
	 * an equal key replaces an earlier value.
	 */
	public static final class Flags {
		private HashMap<String, Boolean> flags;

		public Flags() {
			flags = new HashMap<String, Boolean>();

			flags.put(SXbbk.spu(""), true);
			flags.put(SXbbk.spu(""), true);
			flags.put(SXbbk.spu(""), true);
			flags.put(SXbbk.spu(""), true);
			flags.put(SXbbk.spu(""), true);
			flags.put(SXbbk.spu(""), true);
			flags.put(SXbbk.spu(""), true);

			flags.put(SXbbk.spu(""), false);
			flags.put(SXbbk.spu(""), false);
		}

		/**
		 * Returns the live map, so a caller's changes alter the owning section.
		 */
		public HashMap<String, Boolean> getFlags() {
			return flags;
		}
	}

	private Flags settings;

	public ConfigSection() {
		settings = new Flags();
	}

	public abstract boolean isValid();

	public abstract String getName();

	public abstract ConfigSection copy();

	public void populate(JSONObject paramsObj) throws JSONException {
		// getJSONObject throws JSONException when the entry is missing or is not an object.
		JSONObject sectionParams = paramsObj.getJSONObject(SXbbk.spu(""));

		// Reads the same fixed set of flags once per entry of the section
		for (int i = 0; i < sectionParams.length(); i++) {
			settings.flags.put(SXbbk.spu(""), sectionParams.getBoolean(SXbbk.spu("")));
			settings.flags.put(SXbbk.spu(""), sectionParams.getBoolean(SXbbk.spu("")));
			settings.flags.put(SXbbk.spu(""), sectionParams.getBoolean(SXbbk.spu("")));
			settings.flags.put(SXbbk.spu(""), sectionParams.getBoolean(SXbbk.spu("")));
			settings.flags.put(SXbbk.spu(""), sectionParams.getBoolean(SXbbk.spu("")));
			settings.flags.put(SXbbk.spu(""), sectionParams.getBoolean(SXbbk.spu("")));
			settings.flags.put(SXbbk.spu(""), sectionParams.getBoolean(SXbbk.spu("")));
			settings.flags.put(SXbbk.spu(""), sectionParams.optBoolean(SXbbk.spu(""), false));
			settings.flags.put(SXbbk.spu(""), sectionParams.optBoolean(SXbbk.spu(""), false));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject paramsJson = new JSONObject();

		JSONObject dm = new JSONObject();
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));
		dm.put(SXbbk.spu(""), settings.flags.get(SXbbk.spu("")));

		paramsJson.put(SXbbk.spu(""), dm);

		return paramsJson;
	}

	@Override
	public boolean equals(Object config) {
		// An exact class match means a subclass instance never equals a parent instance.
		if (config == null || !(config.getClass() == this.getClass())) {
			return false;
		}
		if ( ((ConfigSection)config).getName().equals(getName()) ) return true;
		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals because equal sections share a name.
		return getName().hashCode();
	}

	public Flags getSettings() {
		return settings;
	}
}
