/*
 * Builds the sidebar as one RecyclerView with a fixed head and an optional news tail. Positions 0
 * to 4 hold the edit button, a five-column tools grid and the memory, battery and storage cards.
 * With news on, a loading spinner, the news rows, a more-news button and a settings row follow;
 * otherwise a single settings row closes the list. getItemViewType maps positions to type numbers,
 * onCreateViewHolder inflates a holder per type, and onBindViewHolder fills it from
 * preference-backed flags and the news list, handing clicks to small listener classes that point
 * back to this adapter.
 */
package com.welrovan.sidebar.actions;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.BatteryViewHolder;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.NewsItem;
import com.welrovan.sidebar.R;
import com.welrovan.sidebar.SidebarContainerView;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.StorageViewHolder;
import com.welrovan.sidebar.holder.ActionHolder;
import com.welrovan.sidebar.holder.CleanupHolder;
import com.welrovan.sidebar.holder.DividerHolder;
import com.welrovan.sidebar.holder.LoadingViewHolder;
import com.welrovan.sidebar.holder.NestedListHolder;
import com.welrovan.sidebar.holder.RippleHolder;
import com.welrovan.sidebar.holder.TaboolaHolder;
import com.welrovan.sidebar.holder.ThemedItemHolder;
import com.midelor.util.IconUtils;
import com.squareup.picasso.Picasso;
import com.tencent.mmkv.MMKV;

import java.util.Calendar;
import java.util.List;

public final class SidebarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, every news list handed in is emptied and one extra slot of type 9 sits where news
     * rows would go. It is shared by all instances.
     */
    public static boolean animateItems = true;
    /**
     * Set by the constructor when the screen diagonal is under 4.1 inches and never cleared. On
     * such screens the no-news settings row keeps its inflated margins.
     */
    public static boolean isSmallScreen;
    Context context;
    String country;
    private ViewGroup container;
    String imageUrl;
    LayoutInflater inflater;
    /**
     * While true, the spinner turns and the more-news button is hidden.
     */
    boolean loadingNews;
    ToolsAdapter gridAdapter;
    List<BubbleTextView> bubbles;
    private List<NewsItem> newsItems;
    NewsCollectionAdapter newsAdapter;
    /**
     * Changes the item count, the view types and which holders get created, so the adapter must be
     * notified after setShowNews.
     */
    boolean showNews;
    /**
     * Read once in the constructor from "sidebar_show_setting". False hides the settings row.
     */
    boolean showSettings;
    /**
     * Read once from "sidebar_show_more_news". False hides the more-news button.
     */
    boolean showMoreNews;
    SidebarAdapter self;
    private SharedPreferences prefs;
    /**
     * Built on the first bind of the spinner row and then kept, so it stays tied to that first
     * holder's icon.
     */
    ObjectAnimator rotateAnimator;

    public SidebarAdapter(Context context, ToolsAdapter toolsAdapter, NewsCollectionAdapter newsCollectionAdapter, List<NewsItem> newsList, List<BubbleTextView> bubbleList, String countryCode, boolean loadNews) {
        this.loadingNews = false;
        this.showNews = true;
        this.showSettings = true;
        this.showMoreNews = true;
        this.self = this;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gridAdapter = toolsAdapter;
        this.newsAdapter = newsCollectionAdapter;
        this.bubbles = bubbleList;
        this.newsItems = newsList;
        if (animateItems) {
            newsList.clear();
        }
        this.country = countryCode;
        this.showNews = loadNews;
        SharedPreferences preferences = MMKV.defaultMMKV();
        this.showSettings = preferences.getBoolean("sidebar_show_setting", true);
        this.showMoreNews = preferences.getBoolean("sidebar_show_more_news", true);
        this.prefs = MMKV.mmkvWithID("sidebar_pref");
        // The stored "load_news" value in the "sidebar_pref" store decides showNews, replacing the
        // loadNews argument set above.
        this.showNews = this.prefs.getBoolean("load_news", SidebarContainerView.newsEnabledByDefault);
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        // Screen diagonal in inches
        float diagonalInches = (float) Math.sqrt((width * width) + (height * height)) / densityDpi;
        // For example, 480 x 800 pixels at 240 dpi gives about 933 / 240 = 3.89 inches, which
        // counts as small.
        if (diagonalInches < 4.1F) {
            isSmallScreen = true;
        }
    }

    public final void setContainer(View view) {
        this.container = (ViewGroup) view;
    }

    /**
     * With animateItems set, the given list is emptied at once, leaving only the type 9 slot in
     * the news area.
     */
    public final void setNewsItems(List<NewsItem> list) {
        this.newsItems = list;
        if (animateItems) {
            list.clear();
        }
    }

    public final void setShowNews(boolean show) {
        this.showNews = show;
    }

    public final void setLoading(boolean loading) {
        this.loadingNews = loading;
    }

    @Override
    public final int getItemCount() {
        // Without news there are six rows: positions 0-4 plus settings. With news there are five
        // head rows, the spinner, each news item, the more-news button and settings, plus one when
        // animateItems is set. Three items with animateItems off give 3 + 8 = 11.
        int count = 6;
        if (this.showNews) {
            int newsCount = this.newsItems.size() + 6 + 1 + 1;
            count = (animateItems ? 1 : 0) + newsCount;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        if (position == 2) {
            return 2;
        }
        if (position == 3) {
            return 3;
        }
        if (position == 4) {
            return 4;
        }
        // With news on, position 5 is the spinner, the last position is settings (8), the one
        // before it is more-news (7), and anything between is a news row (6) or the type 9 slot.
        // With 3 items and animateItems off, positions 6-8 are news, 9 is type 7 and 10 is type 8.
        // Without news, position 5 is the only one left and becomes settings.
        if (this.showNews) {
            if (position == 5) {
                return 5;
            }
            if (position == getItemCount() - 1) {
                return 8;
            }
            if (position == getItemCount() - 2) {
                return 7;
            }
            if (animateItems) {
                return 9;
            }
            return 6;
        }
        return 8;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch returns once its holder is filled, so the order of the type checks decides
        // which code runs. Type 9 holders match no branch and stay as inflated.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == 0) {
            ((ActionHolder) holder).ripple.setOnCompleteListener(new OnEditClickListener(this));
            return;
        }
        if (itemViewType == 1) {
            NestedListHolder toolsHolder = (NestedListHolder) holder;
            // A new five-column GridLayoutManager is set on every bind, while the same gridAdapter
            // instance is reused.
            toolsHolder.recycler.setLayoutManager(new GridLayoutManager(this.context, 5));
            toolsHolder.recycler.setAdapter(this.gridAdapter);
            return;
        }
        int offset = 0;
        if (itemViewType == 2) {
            // The three cards read their own switches from the "sidebar_pref" store on each bind,
            // so a changed preference shows on the next rebind. A shown card is refreshed; a
            // hidden one only gets setShown(false).
            boolean showMemoryClean = this.prefs.getBoolean("showMemoryClean", true);
            CleanupHolder memoryHolder = (CleanupHolder) holder;
            if (showMemoryClean) {
                memoryHolder.setShown(true);
                memoryHolder.getCleanupTool().refresh();
                return;
            }
            memoryHolder.setShown(false);
            return;
        }
        if (itemViewType == 3) {
            boolean showBattery = this.prefs.getBoolean("showBatteryManage", true);
            BatteryViewHolder batteryHolder = (BatteryViewHolder) holder;
            if (showBattery) {
                batteryHolder.setShown(true);
                batteryHolder.getBatteryView().refresh();
                batteryHolder.getContentView().setOnClickListener(new BatteryClickListener(this));
                return;
            }
            batteryHolder.setShown(false);
            return;
        }
        if (itemViewType == 4) {
            boolean showStorage = this.prefs.getBoolean("showStorageManage", true);
            StorageViewHolder storageHolder = (StorageViewHolder) holder;
            if (showStorage) {
                storageHolder.setShown(true);
                storageHolder.getStorageView().refresh();
                storageHolder.getContentView().setOnClickListener(new StorageClickListener(this));
                return;
            }
            storageHolder.setShown(false);
            return;
        }
        if (this.showNews) {
            if (itemViewType == 5) {
                try {
                    // Only the first spinner holder bound gets an animator: a half-second full
                    // turn, repeated forever at constant speed.
                    if (this.rotateAnimator == null) {
                        LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
                        if (this.rotateAnimator == null) {
                            this.rotateAnimator = ObjectAnimator.ofFloat(loadingHolder.icon, "rotation", 0.0f, 360.0f);
                            this.rotateAnimator.setDuration(500L);
                            this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            this.rotateAnimator.setInterpolator(new LinearInterpolator());
                            this.rotateAnimator.addListener(new LoadingAnimatorListener(this, loadingHolder));
                        }
                    }
                    // start() runs only when the animator is idle, so rebinds during a load do not
                    // restart the turn. When loading ends, the animator is cancelled and the icon
                    // hidden.
                    if (this.loadingNews) {
                        if (!this.rotateAnimator.isStarted() && !this.rotateAnimator.isRunning()) {
                            this.rotateAnimator.start();
                            return;
                        }
                    } else {
                        if (this.rotateAnimator.isStarted() || this.rotateAnimator.isRunning()) {
                            this.rotateAnimator.cancel();
                        }
                        ((LoadingViewHolder) holder).icon.setVisibility(View.GONE);
                    }
                    return;
                } catch (Exception e) {
                    ((LoadingViewHolder) holder).icon.setVisibility(View.GONE);
                    e.printStackTrace();
                    return;
                }
            }
            if (itemViewType == 6) {
                // With an empty news list nothing is bound. News rows start at position 6, so
                // position 6 shows item 0, and Math.max keeps the index from going negative.
                if (this.newsItems.size() != 0) {
                    NewsItem newsItem = this.newsItems.get(Math.max(0, position - 6));
                    ThemedItemHolder newsHolder = (ThemedItemHolder) holder;
                    newsHolder.content.setOnClickListener(new NewsClickListener(this, newsItem));
                    newsHolder.title.setText(newsItem.getTitle());
                    newsHolder.subtitle.setText(newsItem.getDescription());
                    Calendar now = Calendar.getInstance();
                    int hour = now.get(Calendar.HOUR_OF_DAY);
                    String[] split = newsItem.getPublishTime().split("-|:|\\s");
                    // Whole days from the publish date to today
                    Calendar published = Calendar.getInstance();
                    // Only the date parts are applied, so published keeps the present time of day
                    // and the gap is a whole number of days. Rounding absorbs a daylight-saving
                    // hour.
                    published.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
                    long days = Math.round((now.getTimeInMillis() - published.getTimeInMillis()) / 86400000d);
                    // Hours the news country is ahead of GMT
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
                    } else if (TextUtils.equals(this.country, "cn")) {
                        offset = 8;
                    }
                    // Same-day age is hour - publishHour - offset. Above 10 gives O, 9-10 gives l,
                    // 6-8 gives p, then q, Q, W and x for 5 down to 2, and P for 1 or less. For
                    // example, country "us", hour 9 and publish hour 12 give 9 - 12 + 6 = 3 and W.
                    int textId;
                    if (days > 0) {
                        // A one-day gap adds 24 and uses the same 5-to-2 scale, with w at the
                        // bottom, when the sum is 5 or less. For example, hour 1, publish hour 21
                        // and offset 0 give 4 and Q. Larger sums and older news get p.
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
                    this.imageUrl = newsItem.getImageUrl();
                    // isEmpty covers both a null and an empty address. Drawable q shows while
                    // loading or on error, and fit() scales the picture to the icon.
                    if (!TextUtils.isEmpty(this.imageUrl)) {
                        newsHolder.icon.setVisibility(View.VISIBLE);
                        Picasso.with(this.context).load(this.imageUrl).placeholder(R.drawable.q).fit().error(R.drawable.q).into(newsHolder.icon);
                        return;
                    }
                    newsHolder.icon.setVisibility(View.GONE);
                    return;
                }
            } else if (itemViewType == 7) {
                // The more-news button is hidden while a load is running and shown with its
                // listener otherwise.
                if (this.showMoreNews) {
                    RippleHolder moreHolder = (RippleHolder) holder;
                    if (this.loadingNews) {
                        moreHolder.ripple.setVisibility(View.GONE);
                        return;
                    }
                    moreHolder.ripple.setVisibility(View.VISIBLE);
                    moreHolder.ripple.setOnCompleteListener(new NewsCompleteListener(this));
                    return;
                }
                RippleHolder moreHolder = (RippleHolder) holder;
                moreHolder.ripple.setVisibility(View.GONE);
                // With both more-news and settings hidden, this row stays invisible at 10 dp high
                // with no vertical margins. It leaves a small gap at the list's end instead of
                // removing the row.
                if (!this.showMoreNews && !this.showSettings) {
                    moreHolder.ripple.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moreHolder.ripple.getLayoutParams();
                    layoutParams.height = IconUtils.dpToPx(10.0f, this.context.getResources().getDisplayMetrics());
                    layoutParams.bottomMargin = 0;
                    layoutParams.topMargin = 0;
                    moreHolder.ripple.setLayoutParams(layoutParams);
                    return;
                }
            } else if (holder instanceof DividerHolder) {
                // In the news layout, the settings row uses ConfigOpenListener, has no margins and
                // shows its divider.
                DividerHolder settingsHolder = (DividerHolder) holder;
                if (!this.showSettings) {
                    settingsHolder.container.setVisibility(View.GONE);
                    return;
                }
                settingsHolder.container.setOnClickListener(new ConfigOpenListener(this));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) settingsHolder.container.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                settingsHolder.divider.setVisibility(View.VISIBLE);
                return;
            }
        } else if (holder instanceof DividerHolder) {
            // Without news, settings uses ConfigClickListener and hides the divider. Its top
            // margin follows the background style, except on small screens, where the inflated
            // margins stay.
            DividerHolder settingsHolder = (DividerHolder) holder;
            if (!this.showSettings) {
                settingsHolder.container.setVisibility(View.GONE);
                return;
            }
            settingsHolder.container.setOnClickListener(new ConfigClickListener(this));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) settingsHolder.container.getLayoutParams();
            // Style 1 adds 20 px to dimension g, styles 3 and 4 use a fixed 40 px, and any other
            // style uses dimension g alone. setMargins takes these as raw pixels.
            int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle();
            int dimension = (int) this.context.getResources().getDimension(R.dimen.g);
            if (!isSmallScreen) {
                if (backgroundStyle == 1) {
                    layoutParams.setMargins(0, dimension + 20, 0, 0);
                } else if (backgroundStyle == 3 || backgroundStyle == 4) {
                    layoutParams.setMargins(0, 40, 0, 0);
                } else {
                    layoutParams.setMargins(0, dimension, 0, 0);
                }
            }
            settingsHolder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types 0 to 4 are created in both layouts. Types 5, 6 and 9 exist only with news on, and
        // there any type other than 5, 6, 8 and 9 becomes the more-news RippleHolder.
        if (viewType == 0) {
            return new ActionHolder(this.context, this.inflater.inflate(R.layout.G, viewGroup, false));
        }
        if (viewType == 1) {
            return new NestedListHolder(this.context, this.inflater.inflate(R.layout.H, viewGroup, false));
        } else if (viewType == 2) {
            return new CleanupHolder(this.context, this.inflater.inflate(R.layout.p, viewGroup, false));
        } else {
            if (viewType == 3) {
                return new BatteryViewHolder(this.context, this.inflater.inflate(R.layout.d, viewGroup, false));
            }
            if (viewType == 4) {
                return new StorageViewHolder(this.context, this.inflater.inflate(R.layout.C, viewGroup, false));
            }
            if (this.showNews) {
                if (viewType == 5) {
                    return new LoadingViewHolder(this.context, this.inflater.inflate(R.layout.q, viewGroup, false));
                }
                if (viewType == 6) {
                    return new ThemedItemHolder(this.context, this.inflater.inflate(R.layout.t, viewGroup, false));
                }
                if (viewType == 9) {
                    View view;
                    try {
                        // If layout u fails to inflate, layout v is used for the same type 9
                        // holder.
                        view = this.inflater.inflate(R.layout.u, viewGroup, false);
                    } catch (Exception e) {
                        view = this.inflater.inflate(R.layout.v, viewGroup, false);
                    }
                    return new TaboolaHolder(view);
                } else if (viewType == 8) {
                    return new DividerHolder(this.context, this.inflater.inflate(R.layout.z, viewGroup, false));
                } else {
                    return new RippleHolder(this.context, this.inflater.inflate(R.layout.r, viewGroup, false));
                }
            } else if (viewType == 8) {
                return new DividerHolder(this.context, this.inflater.inflate(R.layout.z, viewGroup, false));
            } else {
                return null;
            }
        }
    }
}
