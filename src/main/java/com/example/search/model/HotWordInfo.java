package com.example.search.model;

/** A trending search word. */
public class HotWordInfo {
    public String word;
}
