/*
 * Turns the search servers' JSON replies into model objects. Each list parser walks a top-level
 * array through array(), which turns bad JSON into an empty array, so a bad reply gives an empty
 * list rather than an exception. Fields missing from an entry come back as "" from optString.
 */
package com.example.search.utils;

import com.example.search.model.HotWordInfo;
import com.example.search.model.NewsInfo;
import com.example.search.model.SentenceInfo;
import com.example.search.model.SiteInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the search servers' replies; a reply that cannot be read gives an empty result. */
public final class JsonParser {

    /** {"sentence": "...", "author": "..."} */
    public static SentenceInfo parseSentence(String json) {
        SentenceInfo info = new SentenceInfo();
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys give "", not null.
            info.text = object.optString("sentence");
            info.author = object.optString("author");
        } catch (JSONException e) {
            // On bad JSON the text is "" and author stays null.
            info.text = "";
        }
        return info;
    }

    /** ["word", ...] */
    public static List<HotWordInfo> parseHotWords(String json) {
        List<HotWordInfo> list = new ArrayList<>();
        JSONArray array = array(json);
        for (int i = 0; i < array.length(); i++) {
            HotWordInfo info = new HotWordInfo();
            // Non-string entries become their string form, so a number 3 gives the word "3".
            info.word = array.optString(i);
            list.add(info);
        }
        return list;
    }

    /** [{"name": "...", "url": "..."}, ...] */
    public static List<SiteInfo> parseTopSites(String json) {
        List<SiteInfo> list = new ArrayList<>();
        JSONArray array = array(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (item != null) {
                SiteInfo info = new SiteInfo();
                info.name = item.optString("name");
                info.url = item.optString("url");
                list.add(info);
            }
        }
        return list;
    }

    /** [{"title", "url", "source", "time"}, ...], the news of the given country. */
    public static List<NewsInfo> parseNews(String json, String country) {
        List<NewsInfo> list = new ArrayList<>();
        JSONArray array = array(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                NewsInfo info = new NewsInfo();
                info.title = item.optString("title");
                info.url = item.optString("url");
                info.source = item.optString("source");
                info.time = item.optString("time");
                // The country comes from the caller, not from the reply.
                info.country = country;
                list.add(info);
            }
        }
        return list;
    }

    private static JSONArray array(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            // Malformed JSON gives an empty array, so each list parser returns an empty list.
            return new JSONArray();
        }
    }
}
