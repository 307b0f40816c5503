/*
 * Loads JSON lookup tables (node fields, vocabularies, tid names and filters) into static fields
 * on first use and answers lookups against them. Node fields, vocabularies and tid names come from
 * CacheManager's copy when that is non-null and non-empty; otherwise they are parsed from a
 * bundled raw resource read by readRawText. Filters come only from the raw resource. A loaded
 * table is kept for the life of the process unless a setter replaces it. Lookup failures are
 * printed and returned as null, or as an empty string for vocabulary values.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;

import app.cache.CacheManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RawResourceReader {
    public static final int VOCABULARY_RES_ID = R.raw.vocabulary;
    public static final int NODE_FIELDS_RES_ID = R.raw.life_node_fields;
    public static final int CATEGORY_MACHINE_NAME_RES_ID = R.raw.life_category_machine_name;
    public static final int FILTER_RES_ID = R.raw.life_filter;

    public static final int TID_NAME_RES_ID = R.raw.tid_name;
    private static final String TAG = "RawReader";
    /**
     * These fields hold the parsed tables. A null value means the table is not loaded yet or its
     * parse failed, and in both cases the next call tries again.
     */
    private static JSONObject nodeFieldsJson;
    private static JSONObject categoryMachineNameJson;
    private static JSONObject vocabularyJson;
    private static JSONObject filterJson;
    private static JSONObject tidNameJson;

    private static JSONObject categoryFilterJson;

    /**
     * Gets the machine name's object through getNodeFields, then picks fieldName from it. A
     * missing machine name, a missing field or a non-object value yields null.
     */
    public static JSONObject getNodeField(Context context, String machineName, String fieldName) {
        JSONObject nodeFieldsJson = getNodeFields(context, machineName);
        if (nodeFieldsJson != null && fieldName != null) {
            try {
                return nodeFieldsJson.getJSONObject(fieldName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static JSONArray getFilterArray(Resources res, String category) {
        // The filter table has no cache source and no synchronized setter. It is parsed straight
        // from the raw resource on first use.
        if (filterJson == null) {
            try {
                filterJson = new JSONObject(RawResourceReader.readRawText(res, FILTER_RES_ID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (filterJson != null) {
            try {
                // A category missing from the table makes getJSONArray throw, and that is turned
                // into null.
                return filterJson.getJSONArray(category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    public static JSONObject getNodeFields(Context context, String machineName) {
        if (nodeFieldsJson == null) {
            try {
                // Prefer the cached copy, fall back to the bundled raw resource
                JSONObject nodeFieldJsonOption = CacheManager.getInstance(context).getJSONObject("life_node_fields.txt");
                if (nodeFieldJsonOption != null && nodeFieldJsonOption.toString().isEmpty() == false) {
                    setNodeFieldsJson(nodeFieldJsonOption);
                } else {
                    setNodeFieldsJson(new JSONObject(RawResourceReader.readRawText(context.getResources(), NODE_FIELDS_RES_ID)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The field stays null only when the chosen source failed to parse. An unknown machine
        // name also ends in null, through the caught exception.
        if (nodeFieldsJson != null) {
            try {
                return getNodeFieldsJson().getJSONObject(machineName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Lines are joined without separators, so line breaks are dropped. A read error is logged and
     * the text read so far is returned.
     */
    private static String readInputStream(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "getStringFromInputStream 读取失败 1 e", e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "getStringFromInputStream 读取失败 2 e", e.getMessage());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Keys in the tid table are decimal strings, so an int tid of 12 is looked up as "12". A
     * missing tid returns null.
     */
    public static String getTidName(Context context, int tid) {
        if (tidNameJson == null) {
            try {
                JSONObject tidNameJsonOption = CacheManager.getInstance(context).getJSONObject("tid_name.txt");
                if (tidNameJsonOption != null && tidNameJsonOption.toString().isEmpty() == false) {
                    setTidNameJson(tidNameJsonOption);
                } else {
                    setTidNameJson(new JSONObject(RawResourceReader.readRawText(context.getResources(), TID_NAME_RES_ID)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tidNameJson != null) {
            try {
                return getTidNameJson().getString(tid + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;

    }


    /**
     * Gets the vid's vocabulary, then scans its keys for the decimal form of key. Unlike the other
     * lookups, it returns an empty string rather than null when the vocabulary or the key is
     * missing.
     */
    public static String getVocabularyValue(Context context, int vid, int key) {
        JSONObject vocabularyJson = getVocabulary(context, vid);
        String value = "";
        if (vocabularyJson != null) {

            Iterator<String> firstLevelKeysIterator = vocabularyJson.keys();

            while (firstLevelKeysIterator.hasNext()) {
                try {
                    String vocabularyKey = firstLevelKeysIterator.next();
                    if (vocabularyKey.equals(key + "")) {
                        value = vocabularyJson.getString(vocabularyKey);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Returns the nested object under the decimal key. A null table, a missing key or a non-object
     * value gives null.
     */
    public static JSONObject getJsonByKey(JSONObject vocabularyJson, int key) {
        if (vocabularyJson != null) {
            try {
                return vocabularyJson.getJSONObject(key + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Loads the same way as getNodeFields: the cached copy first, then the raw resource. The vid
     * is then used as a decimal-string key into the whole vocabulary table.
     */
    public static JSONObject getVocabulary(Context context, int vid) {
        if (vocabularyJson == null) {
            try {
                JSONObject vocabularyJsonOption = CacheManager.getInstance(context).getJSONObject("vocabulary.txt");
                if (vocabularyJsonOption != null && vocabularyJsonOption.toString().isEmpty() == false) {
                    setVocabularyJson(vocabularyJsonOption);
                } else {
                    setVocabularyJson(new JSONObject(RawResourceReader.readRawText(context.getResources(), VOCABULARY_RES_ID)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (vocabularyJson != null) {
            try {
                return getVocabularyJson().getJSONObject(vid + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * A missing asset or a read error is logged and yields an empty string. Line breaks are
     * dropped as in readInputStream.
     */
    public static String readAssetText(Context context, String assertName) {

        AssetManager am = context.getAssets();
        InputStream is;
        String text = "";

        try {
            is = am.open(assertName);
            text = readInputStream(is);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "readAssertResource 读取失败 e", e.getMessage());
        }

        return text;
    }


    /**
     * Like readInputStream, this drops line breaks and returns partial text after a read error.
     * The callers pass the result to new JSONObject, so empty or partial text ends in a
     * JSONException that they catch. An unknown resId throws from openRawResource before the try
     * block.
     */
    public static String readRawText(Resources res, int resId) {

        InputStream inputStream = res.openRawResource(resId);
        Writer writer = new StringWriter();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line = reader.readLine();
            while (line != null) {
                writer.write(line);
                line = reader.readLine();
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "readRawResource 读取失败 1 e", e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "readRawResource 读取失败 2 e", e.getMessage());
            }
        }

        return writer.toString();
    }

    /**
     * Does a reverse lookup, returning the first key in iteration order whose string value equals
     * the trimmed value. Vocabulary 55 is nested one level deeper under
     * AppSettings.currentThemeId; with a theme id of 3, the search runs over vocabulary "55" then
     * "3".
     */
    public static String findKeyByValue(Context context, int vid, String value) {
        JSONObject json;
        if (vid == 55) {
            json = getJsonByKey(getVocabulary(context, 55), AppSettings.currentThemeId);
        } else {
            json = getVocabulary(context, vid);
        }
        if (json != null && value != null) {
            value = value.trim();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    if (value.equals(json.getString(key))) {
                        return key;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * These accessors and setters synchronize on the class, so a table set by one thread is
     * visible to another that reads it through them.
     */
    static synchronized JSONObject getNodeFieldsJson() {
        return nodeFieldsJson;
    }

    static synchronized JSONObject getTidNameJson() {
        return tidNameJson;
    }

    static synchronized JSONObject getCategoryMachineNameJson() {
        return categoryMachineNameJson;
    }

    static synchronized JSONObject getVocabularyJson() {
        return vocabularyJson;
    }


    static synchronized void setNodeFieldsJson(JSONObject nodeFieldsJson) {
        RawResourceReader.nodeFieldsJson = nodeFieldsJson;
    }


    static synchronized void setTidNameJson(JSONObject tidNameJson) {
        RawResourceReader.tidNameJson = tidNameJson;
    }

    static synchronized void setCategoryMachineNameJson(JSONObject categoryMachineNameJson) {
        RawResourceReader.categoryMachineNameJson = categoryMachineNameJson;
    }

    static synchronized void setVocabularyJson(JSONObject vocabularyJson) {
        RawResourceReader.vocabularyJson = vocabularyJson;
    }

    /**
     * Orders objects ascending by their integer "order" field. When either object lacks that
     * field, or it cannot be read as an int, the pair compares as equal (0).
     */
    public static class JsonOrderComparator implements Comparator<JSONObject> {
        @Override
        public int compare(JSONObject json1, JSONObject json2) {
            int result = 0;
            try {
                if (json1.getInt("order") > json2.getInt("order")) {
                    result = 1;
                } else if (json1.getInt("order") < json2.getInt("order")) {
                    result = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
