package com.welrovan.sidebar.utils;

import com.welrovan.sidebar.NewsItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads the news server's reply (news.php?country=xx), which the sidebar also keeps as its
 * cache file News.txt. The reply is one JSON object:
 * <pre>
 * {"news": [
 *   {"title": "Rain ends the drought",
 *    "description": "The first rain in months fell on ...",
 *    "url": "https://news.example/rain",
 *    "image_url": "https://news.example/rain.jpg",
 *    "publish_time": "2024-05-01 08:30:00",
 *    "country": "gb"}
 * ]}
 * </pre>
 * "title", "url" and "publish_time" ("yyyy-MM-dd HH:mm:ss", GMT) are required; a story that lacks
 * one is left out. "description" defaults to "", "image_url" to none. "country" (lower case) is
 * optional: a story that names another country than the one asked for is left out.
 * A reply that is not such an object gives an empty list.
 */
public final class NewsParser {

    private static final Pattern PUBLISH_TIME = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}(:\\d{1,2})?");

    private NewsParser() {
    }

    /** The stories in the reply's order, in a list the caller may change. */
    public static List<NewsItem> parse(String text, String country) {
        List<NewsItem> items = new ArrayList<>();
        if (text == null) {
            return items;
        }
        JSONArray news;
        try {
            news = new JSONObject(text).getJSONArray("news");
        } catch (Exception e) {
            return items;
        }
        for (int i = 0; i < news.length(); i++) {
            JSONObject story = news.optJSONObject(i);
            if (story == null) {
                continue;
            }
            String storyCountry = story.optString("country", "");
            if (!storyCountry.isEmpty() && country != null && !storyCountry.equalsIgnoreCase(country)) {
                continue;
            }
            String title = story.optString("title", "");
            String url = story.optString("url", "");
            String publishTime = story.optString("publish_time", "");
            if (title.isEmpty() || url.isEmpty() || !PUBLISH_TIME.matcher(publishTime).matches()) {
                continue;
            }
            String imageUrl = story.optString("image_url", "");
            items.add(new NewsItem(title, story.optString("description", ""), url,
                    imageUrl.isEmpty() ? null : imageUrl, publishTime));
        }
        return items;
    }
}
