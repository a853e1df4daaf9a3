/*
 * Lists the news for one country, read from the News.txt cache and not from the network.
 */
package com.example.search;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.adapter.NewsAdapter;
import com.example.search.utils.AppUtils;
import com.example.search.utils.JsonParser;

/** The whole news list of the country the search screen asked for. */
public class MoreNewsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getBundleExtra(getPackageName() + ".country");
        // The country comes from a bundle under "<package>.country"; without that bundle it is the
        // empty string. The current_time extra is passed on to the adapter.
        String country = request == null ? "" : request.getString("country");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new NewsAdapter(this, JsonParser.parseNews(AppUtils.readCache("News.txt"), country),
                country, getIntent().getStringExtra("current_time")));
        setContentView(list);
    }
}
