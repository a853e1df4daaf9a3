/*
 * Shows a list of news items, one ThemedItemHolder per item, with title, description, a
 * relative-age caption and an optional picture. The caption is worked out from the item's publish
 * time, the current local hour and a fixed hour offset picked from the country code given to the
 * constructor. The same list object is read on every bind, so changes to it show once the adapter
 * is notified.
 */
package com.welrovan.sidebar.actions;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.NewsItem;
import com.welrovan.sidebar.R;
import com.welrovan.sidebar.holder.ThemedItemHolder;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

public final class NewsCollectionAdapter extends RecyclerView.Adapter {
    Context context;
    String country;
    LayoutInflater inflater;
    List<NewsItem> newsList;
    public final String tag = "NewsCollectionViewAdapater";
    /**
     * Holds the picture address of the item bound most recently and is overwritten on each bind.
     */
    String imageUrl;

    public NewsCollectionAdapter(Context context, List<NewsItem> list, String countryCode) {
        this.context = context;
        this.newsList = list;
        this.inflater = LayoutInflater.from(context);
        this.country = countryCode;
    }

    @Override
    public final int getItemCount() {
        return this.newsList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThemedItemHolder newsHolder = (ThemedItemHolder) viewHolder;
        newsHolder.title.setText(this.newsList.get(position).getTitle());
        newsHolder.subtitle.setText(this.newsList.get(position).getDescription());
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        String publishTime = this.newsList.get(position).getPublishTime();
        Log.e("ObtainTime", publishTime);
        // The publish time is split on dashes, colons and whitespace. A year-month-day
        // hour:minute:second value therefore gives six parts, and split[3] is the publish hour.
        // Fewer than four parts, or non-numeric parts, throw here or below.
        String[] split = publishTime.split("-|:|\\s");
        // Whole days from the publish date to today
        Calendar published = Calendar.getInstance();
        // published takes only the date and keeps the present time of day, so the gap below is
        // whole days. Rounding absorbs a daylight-saving hour.
        published.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        long days = Math.round((now.getTimeInMillis() - published.getTimeInMillis()) / 86400000d);
        // Hours the news country is ahead of GMT
        int offset;
        if (TextUtils.equals(this.country, "us")) {
            offset = -6;
        } else if (TextUtils.equals(this.country, "gb")) {
            offset = 0;
        } else if (TextUtils.equals(this.country, "it")) {
            offset = 1;
        } else if (TextUtils.equals(this.country, "au")) {
            offset = 10;
        } else if (TextUtils.equals(this.country, "de")) {
            offset = 1;
        } else if (TextUtils.equals(this.country, "in")) {
            offset = 5;
        } else {
            // Any other country code, null included, uses an offset of 0.
            offset = TextUtils.equals(this.country, "cn") ? 8 : 0;
        }
        // Same-day age is hour - publishHour - offset. Above 10 gives O, 9-10 gives l, 6-8 gives
        // p, 5 gives q, 4 gives Q, 3 gives W, 2 gives x, and 1 or less gives P. For example, with
        // country "in", hour 14 and publish hour 6, 14 - 6 - 5 = 3 picks W.
        int textId;
        if (days > 0) {
            // A one-day gap adds 24 to the difference. Up to 5 uses the same scale but ends in w
            // instead of P; for example, hour 2, publish hour 22 and offset 0 give 4 and Q. Larger
            // sums and older items get p.
            if (days == 1 && (hour - offset) + 24 - Integer.parseInt(split[3]) <= 5) {
                if ((hour - Integer.parseInt(split[3])) - offset + 24 > 4) {
                    textId = R.string.q;
                } else if ((hour - Integer.parseInt(split[3])) - offset + 24 > 3) {
                    textId = R.string.Q;
                } else if ((hour - Integer.parseInt(split[3])) - offset + 24 > 2) {
                    textId = R.string.W;
                } else if ((hour - Integer.parseInt(split[3])) - offset + 24 > 1) {
                    textId = R.string.x;
                } else {
                    textId = R.string.w;
                }
            } else {
                textId = R.string.p;
            }
        } else if ((hour - Integer.parseInt(split[3])) - offset > 10) {
            textId = R.string.O;
        } else if ((hour - Integer.parseInt(split[3])) - offset > 8) {
            textId = R.string.l;
        } else if ((hour - Integer.parseInt(split[3])) - offset <= 5) {
            if ((hour - Integer.parseInt(split[3])) - offset > 4) {
                textId = R.string.q;
            } else if ((hour - Integer.parseInt(split[3])) - offset > 3) {
                textId = R.string.Q;
            } else if ((hour - Integer.parseInt(split[3])) - offset > 2) {
                textId = R.string.W;
            } else if ((hour - Integer.parseInt(split[3])) - offset > 1) {
                textId = R.string.x;
            } else {
                textId = R.string.P;
            }
        } else {
            textId = R.string.p;
        }
        newsHolder.caption.setText(this.context.getResources().getText(textId));
        this.imageUrl = this.newsList.get(position).getImageUrl();
        // A null address hides the picture. Otherwise drawable q shows while loading or on error,
        // and fit() scales the image to the view.
        if (this.imageUrl != null) {
            newsHolder.icon.setVisibility(View.VISIBLE);
            Picasso.with(this.context).load(this.newsList.get(position).getImageUrl()).placeholder(R.drawable.q).fit().error(R.drawable.q).into(newsHolder.icon);
        } else {
            newsHolder.icon.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThemedItemHolder(this.context, this.inflater.inflate(R.layout.t, viewGroup, false));
    }
}
