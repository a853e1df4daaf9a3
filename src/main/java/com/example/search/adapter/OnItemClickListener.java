package com.example.search.adapter;

/** Told which item of a search card list was tapped. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
