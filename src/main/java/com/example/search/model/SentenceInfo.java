package com.example.search.model;

/** The sentence of the day and its author. */
public class SentenceInfo {
    public String text;
    public String author;
}
