/*
 * Lists news stories as a title line and a second line holding the source and the story's age
 * measured against currentTime; a tap opens the story's url in another app.
 */
package com.example.search.adapter;

import android.content.Context;

import com.example.search.model.NewsInfo;
import com.example.search.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/** The news list: title, source and age (against currentTime); a tap opens the story. */
public class NewsAdapter extends TextListAdapter<NewsInfo> {
    /**
     * Public and not final, so a caller can move the reference time; rows bound after a change
     * measure their age against the new value.
     */
    public String currentTime;
    private final String country;

    public NewsAdapter(Context context, List<NewsInfo> news, String country, String currentTime) {
        super(context, news);
        this.country = country;
        this.currentTime = currentTime;
        setOnItemClickListener(position -> AppUtils.openUrl(context, items.get(position).url));
    }

    @Override
    CharSequence text(NewsInfo item) {
        return item.title + "\n" + item.source + age(item.time);
    }

    private String age(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The division truncates: a story 3 h 40 min older than currentTime gives 13,200,000 /
            // 3,600,000 = 3, shown as " · 3 h".
            long hours = (format.parse(currentTime).getTime() - format.parse(time).getTime()) / 3600000L;
            // Anything under one hour, including a story dated later than currentTime (a negative
            // count), shows "now".
            return " · " + (hours < 1 ? "now" : hours + " h");
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
