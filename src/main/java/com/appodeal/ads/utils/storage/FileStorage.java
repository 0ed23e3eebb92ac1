/*
 * Keeps per-key JSON entries inside one JSON object that is stored Base64-encoded in a file under
 * external storage. Each instance method reads the whole object through readFile, checks or
 * changes the entry for its own key, and writes the whole object back through writeFile. save
 * stores an entry as a JSON string, while touch stores the current time in milliseconds under the
 * same key, and removeExpired reads every value as such a time. I/O and JSON errors are logged
 * rather than thrown.
 */
package com.appodeal.ads.utils.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import bcegp.SXbbk;

import com.appodeal.ads.Appodeal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;

import org.json.JSONObject;

public class FileStorage implements Storage {
    /**
     * The name of this instance's entry inside the shared JSON object.
     */
    private final String key;

    public FileStorage(String key) {
        this.key = key;
    }

    /**
     * Returns null when the file is missing or cannot be read or parsed.
     */
    public static JSONObject readStore() {
        return readFile(SXbbk.spu(""));
    }

    // Reads a Base64-encoded JSON object from a file in external storage
    private static JSONObject readFile(String fileName) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            if (file.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                StringBuilder stringBuilder = new StringBuilder();
                JSONObject json;
                try {
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        stringBuilder.append(readLine);
                    }
                    // Base64 flag 0 is DEFAULT, whose encoder breaks its output into lines.
                    // readLine drops those line breaks, and the joined text still decodes as one
                    // block.
                    json = new JSONObject(new String(Base64.decode(stringBuilder.toString(), 0), SXbbk.spu("")));
                    return json;
                } finally {
                    try {
                        bufferedReader.close();
                    } catch (Exception e2) {
                        Appodeal.logException(e2);
                    }
                }
            }
        } catch (Exception e3) {
            Appodeal.logException(e3);
        }
        // Reached when the file does not exist or when any read, decode or parse step has failed.
        return null;
    }

    // Writes the content Base64-encoded to a file in external storage
    private static void writeFile(String content, String fileName) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            // FileWriter truncates the file, so each write replaces its whole content.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            try {
                bufferedWriter.write(Base64.encodeToString(content.getBytes(SXbbk.spu("")), 0));
            } finally {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                    Appodeal.logException(e);
                }
            }
        } catch (Exception e2) {
            Appodeal.logException(e2);
        }
    }

    public static void writeStore(JSONObject json) {
        writeFile(json.toString(), SXbbk.spu(""));
    }

    public static void removeExpired() {
        try {
            JSONObject store = readFile(SXbbk.spu(""));
            if (store != null) {
                // Entries stamped more than three days ago are dropped
                long threshold = System.currentTimeMillis() - 259200000;
                Iterator keys = store.keys();
                while (keys.hasNext()) {
                    // If a value cannot be read as a number by getLong, the exception goes to the
                    // outer catch, and the file is left unchanged.
                    if (store.getLong((String) keys.next()) < threshold) {
                        // Removing through the keys iterator deletes the key from the store object
                        // itself.
                        keys.remove();
                    }
                }
                writeFile(store.toString(), SXbbk.spu(""));
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    @Override
    public JSONObject load(Context context) {
        JSONObject store = readFile(SXbbk.spu(""));
        JSONObject json = null;
        // A missing file, a missing key, or a value that is not valid JSON all lead to a null
        // result.
        if (store != null && store.has(this.key)) {
            try {
                json = new JSONObject(store.getString(this.key));
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
        return json;
    }

    @Override
    public void save(Context context, JSONObject json) {
        try {
            // Starts from an empty object when the file is absent, so the first save creates the
            // file.
            JSONObject store = readFile(SXbbk.spu(""));
            if (store == null) {
                store = new JSONObject();
            }
            // The entry is stored as a string, which is why load parses it back with new
            // JSONObject.
            store.put(this.key, json.toString());
            writeFile(store.toString(), SXbbk.spu(""));
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    @Override
    public boolean contains(Context context) {
        boolean z = false;
        try {
            JSONObject store = readFile(SXbbk.spu(""));
            if (store != null && store.has(this.key)) {
                z = true;
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
        return z;
    }

    @Override
    public void touch(Context context) {
        try {
            JSONObject store = readFile(SXbbk.spu(""));
            if (store == null) {
                store = new JSONObject();
            }
            // Overwrites any JSON saved under this key with the current time in milliseconds.
            store.put(this.key, System.currentTimeMillis());
            writeFile(store.toString(), SXbbk.spu(""));
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }
}
