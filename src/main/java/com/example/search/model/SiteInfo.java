package com.example.search.model;

/** A popular web site of the top sites card. */
public class SiteInfo {
    public String name;
    public String url;
}
