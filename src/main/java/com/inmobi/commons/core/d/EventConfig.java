/*
 * Holds the settings for one named event type: an enabled flag, a default priority, an allowed
 * flag and a map of per-key rules. The JSON constructor reads each setting from the object. When a
 * key is absent it falls back to a supplied default config, and it builds one Rule per element of
 * a JSON array. A null object or any JSONException sends it instead through a(String,
 * EventConfig), which copies the default config's values. getRule returns the stored rule for a
 * key, or a fresh rule carrying this config's priority and allowed flag.
 */
package com.inmobi.commons.core.d;

import app.bootstrap.NativeBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventConfig {
    /**
     * Default priority; rules parsed without their own priority, and rules made by getRule, take
     * this value.
     */
    private int a = 0;
    private String b = NativeBridge.spu("");
    /**
     * Enabled flag; starts true and is set back to true whenever construction falls back to the
     * defaults.
     */
    private boolean c = true;
    private boolean d = true;
    /**
     * Rules keyed by each rule's key; a later rule with the same key replaces the earlier one
     * through put.
     */
    private Map<String, Rule> e = new HashMap<String, Rule>();

    public EventConfig() {
        super();
    }

    public EventConfig(String name, JSONObject json, EventConfig defaultConfig) {
        super();
        if (json == null) {
            a(name, defaultConfig);
        } else {
            try {
                // A null or whitespace-only name such as "  " trims to length 0, so the default
                // config's name is used instead.
                this.b = (name == null || name.trim().length() == 0) ? defaultConfig.a() : name;
                // When this key is absent the enabled flag falls back to true, not to the default
                // config's flag.
                c = json.has(NativeBridge.spu("")) ? json.getBoolean(NativeBridge.spu("")) : true;
                a(json.has(NativeBridge.spu("")) ? json.getInt(NativeBridge.spu("")) : defaultConfig.c());
                a(json.has(NativeBridge.spu("")) ? json.getBoolean(NativeBridge.spu("")) : defaultConfig.d());
                e = new HashMap<String, Rule>();
                if (json.has(NativeBridge.spu(""))) {
                    JSONArray rules = json.getJSONArray(NativeBridge.spu(""));
                    for (int i = 0; i < rules.length(); i++) {
                        Rule r = new Rule();
                        JSONObject obj = rules.getJSONObject(i);
                        r.a(obj.getString(NativeBridge.spu("")));
                        // Reads c(), the priority set just above, so a rule without its own
                        // priority inherits this config's value; the priority must be set before
                        // this loop runs.
                        r.a(obj.has(NativeBridge.spu("")) ? obj.getInt(NativeBridge.spu("")) : c());
                        r.a(obj.has(NativeBridge.spu("")) ? obj.getBoolean(NativeBridge.spu("")) : d());
                        this.e.put(r.a(), r);
                    }
                }

            } catch (JSONException e) {
                // On a parse failure the name, priority and allowed flag revert to the defaults
                // and enabled becomes true, but rules already put into the map before the failing
                // element stay there.
                a(name, defaultConfig);
            }
        }
    }

    public String a() {
        return b;
    }

    public boolean b() {
        return c;
    }

    public Rule getRule(String key) {
        Rule rule = e.get(key);
        if (rule == null) {
            // A key with no stored rule gets a new Rule built from this config's priority and
            // allowed flag; it is not added to the map, so each call returns a separate object.
            rule = new Rule(key, c(), d());
        }
        return rule;
    }

    /**
     * Resets to the defaults; defaultConfig must be non-null here, because its priority and
     * allowed flag are always read.
     */
    private void a(String name, EventConfig defaultConfig) {
        b(true);
        b((name == null || name.trim().length() == 0) ? defaultConfig.a() : name);
        a(defaultConfig.c());
        a(defaultConfig.d());
    }

    public int c() {
        return a;
    }

    public boolean d() {
        return d;
    }

    /**
     * @param allowed
     *            the allowed to set
     */
    public void a(boolean allowed) {
        this.d = allowed;
    }

    /**
     * @param enabled
     *            the enabled to set
     */
    public void b(boolean enabled) {
        this.c = enabled;
    }

    /**
     * @param priority
     *            the priority to set
     */
    public void a(int priority) {
        this.a = priority;
    }

    /**
     * @param name
     *            the name to set
     */
    public void b(String name) {
        this.b = name;
    }

    /**
     * One per-key setting made of a key, a priority and an active flag; b() reads back the active
     * flag.
     */
    public static final class Rule {
        private String a;
        private int b;
        private boolean c;

        public Rule() {
            super();
        }

        public Rule(String key, int priority, boolean active) {
            super();
            a(key);
            a(priority);
            a(active);
        }

        /**
         * @return the key
         */
        public String a() {
            return a;
        }

        /**
         * @param key
         *            the key to set
         */
        public void a(String key) {
            this.a = key;
        }

        /**
         * @param priority
         *            the priority to set
         */
        public void a(int priority) {
            this.b = priority;
        }

        /**
         * @param active
         *            the active to set
         */
        public void a(boolean active) {
            this.c = active;
        }

        public boolean b() {
            return c;
        }
    }
}
