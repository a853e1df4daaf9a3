/*
 * Full-screen picker where the user ticks launchable apps and returns the chosen component names
 * to the caller. onCreate builds the shared static list of apps, either from AppInfo2 or, when
 * that is empty, through LoadAppsTask on a background thread. Apps are marked checked from the
 * incoming selection and sorted so checked ones come first. refreshSections then builds the
 * scrubber's section index, lays out the paged grid and shows the content. The grid's click
 * listeners, the count updater and the done button all read and write the checked flags in the
 * same static list.
 */
package com.welrovan.select.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.welrovan.select.R;
import com.welrovan.select.activities.adapter.AppGridAdapter;
import com.welrovan.select.view.BaseRecyclerViewScrubber;
import com.welrovan.select.view.PageLayout;
import com.welrovan.select.view.PagedView;
import com.midelor.AppInfo2;
import com.midelor.PinyinHelper;
import com.midelor.util.IconUtils;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectAppsActivity extends AppCompatActivity {
    public static final String TAG = SelectAppsActivity.class.getName();

    /**
     * Static and package-visible so the helper listeners and runnables can reach the current list.
     * Every instance of this activity replaces it in onCreate.
     */
    static ArrayList<AppInfo2> allApps;

    /**
     * Semicolon-terminated package names whose apps are left out of the list. It is null when
     * started through start().
     */
    private String filterPkg;

    public boolean darkMode = false;

    /**
     * No shown code changes this, so the paged grid is used and the RecyclerView stays hidden.
     */
    public boolean usePagedLayout = true;

    String title = "";

    /**
     * 5 rows × 4 columns = 20 apps per page. PagePopulator relies on this count with its literal
     * 20.
     */
    private final int pageRows = 5;

    private final int pageColumns = 4;

    private View progressView;

    AppGridAdapter adapter;

    RecyclerView appsRecycler;

    PagedView pagedView;

    BaseRecyclerViewScrubber scrubber;

    String[] sectionTitles;

    TextView titleView;

    TextView doneButton;

    TextView cancelButton;

    View contentView;

    /**
     * The component names passed in by the caller. They decide which apps start out checked, and
     * their count shows in the title after loading.
     */
    ArrayList<ComponentName> selectedComponents;

    /**
     * Set only when a title is given, so card clicks update the title count. It stays null
     * otherwise.
     */
    SelectionListener selectionListener = null;

    /**
     * Working list that LoadAppsTask fills and sorts before copying it into the shared list.
     */
    private ArrayList<AppInfo2> loadedApps;

    /**
     * Becomes true once the apps are shown. The done button ignores taps until then.
     */
    boolean dataLoaded;

    /**
     * The request code 33 identifies the result in the caller's onActivityResult. Because the
     * filter extra is null, no package is removed.
     */
    public static void start(final Activity context, final String title, final ArrayList<ComponentName> selectedComponents) {
        Intent starter = new Intent(context, SelectAppsActivity.class);
        starter.putExtra("extra_title", title);
        starter.putExtra("extra_filter_pkgs", (String) null);
        starter.putExtra("extra_selected", selectedComponents);
        context.startActivityForResult(starter, 33);
    }

    /**
     * Clears and rebuilds the paged grid. It creates one empty page per 20 apps and fills page 0
     * right away. A delayed PagePopulator fills the remaining pages, and a posted
     * LayoutPagesRunnable reapplies the cell sizes.
     */
    private void populatePages() {
        pagedView.removeAllViews();

        final DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        int min = Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);

        // This is a ceiling division. With 45 apps it gives 45 / 20 = 2 plus 1 for the remainder
        // of 5, so 3 pages. With 40 apps it gives exactly 2.
        int pageCount = allApps.size() / (pageRows * pageColumns) + (allApps.size() % (pageRows * pageColumns) > 0 ? 1 : 0);
        // Width left after 20 dp of margin on each side. On a 1080 px short side, if dpToPx(20)
        // returns 60, padding is 960. itemSide is then 960 / 27 = 35, and that becomes the paged
        // view's left and right padding.
        int padding = min - IconUtils.dpToPx(20, displaymetrics) * 2;
        int itemSide = padding / 27;

        pagedView.setPadding(itemSide, 0, itemSide, 0);

        // The side padding is removed from the usable width. In the example above, 960 − 70 = 890,
        // and 890 / 4 gives a cell width of 222.
        padding -= itemSide * 2;

        int iconSize = (padding / pageColumns);

        // Multiplying and then dividing by pageRows leaves iconSize unchanged, so cells are
        // square. In the example they are 222 × 222.
        int cardHeight = iconSize * pageRows / pageRows;
        for (int i = 0; i < pageCount; ++i) {
            PageLayout pageLayout = new PageLayout(this);
            pageLayout.setCellSize(iconSize, cardHeight);
            pagedView.addView(pageLayout);
        }

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int minimumDimension = Math.min(metrics.widthPixels, metrics.heightPixels);

        // Add the apps for the 1st page

        PageLayout pageLayout = (PageLayout) pagedView.getChildAt(0);

        if (pageLayout != null) {
            // cell is the slot on page 0 and j is the app index. The two advance together, and the
            // loop stops at 20 slots or at the end of the list, whichever comes first.
            for (int cell = 0, j = 0; cell < pageRows * pageColumns; ) {
                if (j < allApps.size()) {
                    AppInfo2 app = allApps.get(j);
                    View cardView = LayoutInflater.from(this).inflate(R.layout.item_select_app,
                            pageLayout, false);

                    ImageView iconHoverView = cardView.findViewById(R.id.item_check);
                    ImageView iconView = cardView.findViewById(R.id.item_icon);
                    TextView textView = cardView.findViewById(R.id.item_label);

                    // Each card is sized to a quarter of the shorter screen side, the same rule
                    // PagePopulator uses on later pages.
                    int icon_size = minimumDimension / pageColumns;

                    PageLayout.LayoutParams params = new PageLayout.LayoutParams(cell % pageColumns,
                            cell / pageColumns);
                    params.height = icon_size;
                    params.width = icon_size;
                    cardView.measure(View.MeasureSpec.makeMeasureSpec(params
                                    .width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(params.height,
                                    View.MeasureSpec.EXACTLY));

                    cardView.setTag(app);

                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_checked);
                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_unchecked);
                    iconHoverView.setImageResource(app.checked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                    iconView.setImageBitmap(app.iconBitmap);
                    textView.setText(app.title);

                    // Page-0 cards use GridItemToggleListener, while later pages use
                    // ListItemToggleListener. Both toggle the same shared app object.
                    cardView.setOnClickListener(new GridItemToggleListener(this, app, iconHoverView));

                    pageLayout.addView(cardView, params);

                    cell++;
                    j++;
                } else {
                    break;
                }
            }
        }

        // Only page 0 is filled now. The remaining pages are filled half a second later, outside
        // this call.
        if (pagedView.getChildCount() > 1) {
            pagedView.postDelayed(new PagePopulator(this), 500);
        }

        // Posting defers the size update until the view's queue runs it, after the pages added
        // above have been attached.
        pagedView.post(new LayoutPagesRunnable(this, pageCount, iconSize, cardHeight));

        pagedView.bindParent((View) pagedView.getParent());
    }

    /**
     * Builds the scrubber's section titles and first positions from the sorted shared list,
     * attaches the scrubber to the active view, and redraws the adapter. It marks the data as
     * loaded, rebuilds the pages, and sets the title count before swapping the spinner for the
     * content. If the list is null it returns before changing anything.
     */
    public final void refreshSections() {
        List<String> sections = new ArrayList<>();
        HashMap<String, Integer> sectionStarts = new HashMap<>();
        if (allApps == null) return;
        for (int i = 0; i < allApps.size(); i++) {
            // Checked apps are all grouped under "#". Because sorting puts them first, a "#" entry
            // from checked apps starts at the first checked app's index, for example 0.
            if (allApps.get(i).checked) {
                if (!sections.contains("#")) {
                    sections.add("#");
                    sectionStarts.put("#", i);
                }
            } else {
                boolean hashTag;
                // The section key is the whole upper-cased pinyin of the title, not only its first
                // letter, so only apps with identical keys share a section.
                String pinyin = PinyinHelper.getInstance().getPinyin(allApps.get(i).title)
                        .toUpperCase();
                if (!TextUtils.isEmpty(pinyin)) {
                    char first = pinyin.charAt(0);
                    // A key whose first character is not a letter is filed under "#". An empty key
                    // is not treated as "#" and becomes its own section.
                    hashTag = !(first >= 'A' && first <= 'Z' ||
                            first >= 'a' && first <= 'z');
                } else {
                    hashTag = false;
                }

                if (!hashTag) {
                    if (!sections.contains(pinyin)) {
                        sections.add(pinyin);
                        // Only the first index of each key is recorded, so later apps with the
                        // same key keep the earlier start position.
                        sectionStarts.put(pinyin, i);
                    }
                } else {
                    if (!sections.contains("#")) {
                        sections.add("#");
                        sectionStarts.put("#", i);
                    }
                }
            }
        }
        sectionTitles = sections.toArray(new String[0]);

        if (usePagedLayout) {
            scrubber.setPagedView(pagedView);
        } else {
            scrubber.setRecyclerView(appsRecycler);
        }

        scrubber.setSections(sectionTitles, sectionStarts);

        adapter.notifyDataSetChanged();

        dataLoaded = true;
        if (usePagedLayout) {
            populatePages();
        }

        if (!TextUtils.isEmpty(title)) {
            // The count shown here is the size of the incoming selection, not a recount of checked
            // apps. SelectionCountUpdater recounts on each later toggle.
            titleView.setText(title + " (" + selectedComponents.size() + "/" + allApps.size() + ")");
        }

        progressView.setVisibility(View.GONE);
        contentView.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Sets up the theme, views and shared list. It then either shows the apps right away or starts
     * LoadAppsTask, and finally wires the cancel and done buttons.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        final Intent intent = getIntent();
        // The theme has to be applied before setContentView so the inflated views pick it up.
        if (intent.getBooleanExtra("extra_dark_mode", false)) {
            darkMode = true;
            setTheme(R.style.SelectAppsDarkTheme);
        }
        setContentView(R.layout.activity_select_apps);
        this.title = intent.getStringExtra("extra_title");
        titleView = findViewById(R.id.title_text);

        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
            titleView.setVisibility(View.VISIBLE);
            selectionListener = new SelectionCountUpdater(this);
        }

        progressView = findViewById(R.id.loading_progress);

        appsRecycler = findViewById(R.id.apps_recycler);
        pagedView = findViewById(R.id.paged_view);

        doneButton = findViewById(R.id.done_button);
        cancelButton = findViewById(R.id.cancel_button);
        contentView = findViewById(R.id.content_container);
        scrubber = findViewById(R.id.scrubber);

        TextView scrubberButton = findViewById(R.id.scrubber_indicator);
        scrubberButton.setBackgroundDrawable(VectorDrawableCompat.create(getResources(), R.drawable.scrubber_indicator_background, getTheme()));
        scrubber.setIndicator(scrubberButton);

        Bundle extras = intent.getExtras();
        // A missing selection extra becomes an empty list, so later contains() calls and the title
        // count never see null.
        if ((this.selectedComponents = extras.getParcelableArrayList("extra_selected")) == null)
            this.selectedComponents = new ArrayList<>();

        loadedApps = new ArrayList<>();

        // each picker starts from its own copy of the loaded apps
        allApps = AppInfo2.allApps();

        filterPkg = intent.getStringExtra("extra_filter_pkgs");
        // Filtering runs before the adapter is created, so the adapter and pages never show
        // filtered-out apps.
        removeFilteredApps();

        adapter = new AppGridAdapter(this, appsRecycler, allApps);
        if (usePagedLayout) {
            appsRecycler.setVisibility(android.view.View.GONE);
            pagedView.setVisibility(android.view.View.VISIBLE);
        } else {
            appsRecycler.setVisibility(android.view.View.VISIBLE);
            pagedView.setVisibility(android.view.View.GONE);
            appsRecycler.setAdapter(adapter);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            appsRecycler.setLayoutManager(gridLayoutManager);
        }
        adapter.setSelectionListener(selectionListener);

        // An empty list means no apps have been loaded yet. Loading runs on the serial executor,
        // so loads started by several pickers run one after another.
        if (allApps.size() == 0) {
            // Load all launchable apps in the background.
            new LoadAppsTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            // We have a list of apps. Set their checked state based on the
            // selectedComponents.

            for (int i = 0; i < allApps.size(); i++) {
                AppInfo2 app = allApps.get(i);
                if (selectedComponents.contains(app.componentName)) {
                    app.checked = true;
                } else {
                    app.checked = false;
                }
            }
            // Sorting must follow the checked marks, because the comparator places checked apps
            // first.
            Collections.sort(allApps, new AppComparator());

            progressView.setVisibility(View.GONE);
            dataLoaded = true;
            refreshSections();
        }

        // Both buttons are wired even while apps are still loading. The done button checks
        // dataLoaded itself.
        cancelButton.setOnClickListener(new CancelClickListener(this));
        doneButton.setOnClickListener(new ConfirmClickListener(this));

        if (darkMode) {
            cancelButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_dark));
            doneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_dark));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Orders apps so checked ones come first. Within each group, apps with a null component name
     * come first. The rest are ordered by label with the default-locale Collator, and ties are
     * broken by component name.
     */
    public static final class AppComparator implements Comparator<AppInfo2> {
        @Override
        public final int compare(AppInfo2 app1, AppInfo2 app2) {

            // Bring all checked items at the top of the list
            if (app1.checked != app2.checked) {
                // For example, a checked "Zoo" sorts before an unchecked "Apple".
                return app1.checked ? -1 : 1;
            }

            // Then sort based on the letters in the apps' names
            if (app1.componentName == null) return -1;
            if (app2.componentName == null) return 1;

            String app1Label = app1.title == null ? "" : app1.title.trim();
            // A label whose first character is an ASCII letter is compared as it is. Any other
            // label is compared by its pinyin form, and a blank label becomes an empty string.
            app1Label = app1Label.length() == 0 ? "" : app1Label.substring(0, 1)
                    .matches("[a-zA-Z]+") ? app1Label : PinyinHelper
                    .getInstance().getPinyin(app1Label);
            String app2Label = app2.title == null ? "" : app2.title.trim();
            app2Label = app2Label.length() == 0 ? "" : app2Label.substring(0, 1)
                    .matches("[a-zA-Z]+") ? app2Label : PinyinHelper
                    .getInstance().getPinyin(app2Label);
            int result = Collator.getInstance().compare(app1Label, app2Label);
            // Equal labels fall back to comparing component names, so apps that share a title
            // still get a consistent order.
            return result == 0 ? app1.componentName.compareTo(app2.componentName) : result;
        }
    }

    /** Leaves out the apps of the packages this picker was given ("pkg;pkg;"). */
    final void removeFilteredApps() {
        if (!TextUtils.isEmpty(filterPkg)) {
            ArrayList<AppInfo2> removedApps = new ArrayList<>();
            for (AppInfo2 item : allApps) {
                // Apps without an intent are never removed.
                if (item.intent != null) {
                    ComponentName componentName = item.intent.getComponent();
                    String packageName = componentName.getPackageName();
                    // Each package is searched for as its name followed by ';' anywhere in the
                    // filter string, so every entry in the filter must end with ';'.
                    if (filterPkg.contains(packageName + ";")) {
                        removedApps.add(item);
                    }
                }
            }
            // Matches are collected first and removed afterwards, because removing from the list
            // while the for-each loop walks it would throw ConcurrentModificationException.
            allApps.removeAll(removedApps);
        }
    }

    /**
     * Called after a card's checked state is toggled.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Loads all launchable apps off the main thread, marks and sorts them, and copies them into
     * the shared list. The result is then shown back on the main thread. The activity is held
     * through a weak reference, so a destroyed picker can still be reclaimed while loading runs.
     */
    public static final class LoadAppsTask extends AsyncTask {
        WeakReference<SelectAppsActivity> activityRef;

        public LoadAppsTask(SelectAppsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        private Void loadApps() {
            SelectAppsActivity activity = activityRef.get();
            // If another picker has already filled the shared list, loading stops here and
            // onPostExecute just refreshes the view.
            if (allApps != null && allApps.size() > 0) {
                // Apps are already loaded. Don't continue any more.
                return null;
            }
            if (activity != null) {
                // Start by clearing the previously loaded list
                activity.loadedApps.clear();
                // On API 21 and above, apps come from LauncherApps for the current user. On older
                // versions, they come from querying activities that handle MAIN with the LAUNCHER
                // category.
                if (IconUtils.isApi21) {
                    LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    List<LauncherActivityInfo> launcherActivityInfos = launcherApps.getActivityList(null, android.os.Process.myUserHandle());

                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                    for (int i = 0; i < launcherActivityInfos.size(); i++) {
                        LauncherActivityInfo info = launcherActivityInfos.get(i);

                        String label = info.getLabel().toString();
                        Bitmap icon = IconUtils.createIconBitmap(info.getIcon(metrics.densityDpi), activity);
                        AppInfo2 app = new AppInfo2(label, icon, info.getComponentName().getPackageName(), info.getUser(), (new Intent()).setComponent(info.getComponentName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), info.getComponentName());

                        // Apps that appear in the incoming selection start out checked.
                        if (activity.selectedComponents.contains(app.componentName)) {
                            app.checked = true;
                        }
                        if (activity.loadedApps == null) return null;
                        activity.loadedApps.add(app);
                    }
                } else {
                    PackageManager packageManager = activity.getPackageManager();

                    // Only launchable apps will be shown
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
                            mainIntent, 0);

                    // Load the apps
                    for (int i = 0; i < resolveInfos.size(); i++) {
                        ResolveInfo resolveInfo = resolveInfos.get(i);
                        // Results without activity info are skipped, since no component name can
                        // be built from them.
                        if (resolveInfo.activityInfo != null) {
                            ComponentName componentName = new ComponentName(
                                    resolveInfo.activityInfo.packageName,
                                    resolveInfo.activityInfo.name);

                            AppInfo2 app = new AppInfo2(
                                    resolveInfo.loadLabel(packageManager).toString(),
                                    IconUtils.createIconBitmap(resolveInfo.loadIcon(packageManager), activity),
                                    resolveInfo.activityInfo.packageName, null,
                                    (new Intent()).setComponent(componentName)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), componentName);

                            if (activity.selectedComponents
                                    .contains(app.componentName)) {
                                app.checked = true;
                            }
                            activity.loadedApps.add(app);
                        }
                    }
                }

                // And then sort the list using the AppComparator
                Collections.sort(activity.loadedApps, new AppComparator());

                // Finally, put it in the main list for the activity
                synchronized (AppInfo2.appCache) {
                    if (AppInfo2.appCache.size() == 0) {
                        AppInfo2.appCache.addAll(new ArrayList<>(activity.loadedApps));
                    }
                    if (allApps != null) {
                        // The shared list is only filled if it is still empty. Filtering runs
                        // afterwards, because the loaded apps were not filtered.
                        if (allApps.size() == 0) {
                            allApps.addAll(activity.loadedApps);
                            activity.removeFilteredApps();
                        }
                    }
                }
            }
            return null;
        }

        protected final Object doInBackground(Object[] voids) {
            return loadApps();
        }

        /**
         * Runs on the main thread after loading finishes. If the activity still exists and has its
         * adapter, the loaded apps are shown through refreshSections.
         */
        protected final void onPostExecute(Object object) {
            super.onPostExecute(object);
            SelectAppsActivity activity = activityRef.get();

            if (activity != null) {
                if (activity.adapter != null) {
                    activity.refreshSections();
                }
            }
        }
    }
}
