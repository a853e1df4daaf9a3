package com.example.search.model;

/** A news story of the asked country; time is "yyyy-MM-dd HH:mm:ss". */
public class NewsInfo {
    public String title;
    public String url;
    public String source;
    public String time;
    public String country;
}
