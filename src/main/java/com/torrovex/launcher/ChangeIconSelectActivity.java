/*
 * Lets the user pick one icon from an icon pack, named by the package_name extra, and hands it
 * back to the caller as PNG bytes. onCreate loads the pack through NetUtils, takes its category
 * icon names or else the sorted keys of its icon map, and gives them to IconAdapter. The adapter
 * groups them into header rows and rows of up to five drawable ids. Each icon row gets the shared
 * click listener, which encodes the tapped image into the package_icon result extra and closes the
 * activity. A failure to load the pack closes the activity at once.
 */
package com.torrovex.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.theme.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class ChangeIconSelectActivity extends Activity {
    /**
     * Icons per list row; setupData cuts runs of icons into rows of this size.
     */
    private final int COLUMN_NUM = 5;
    IconAdapter mIconAdapter;
    /**
     * Names from the pack; entries starting with <> are category headers rather than drawables.
     */
    ArrayList<String> mIconName;
    ListView mListView;
    private View.OnClickListener mOnClickListener;
    private String mPackageName;
    /**
     * Resources of the icon pack package, used to turn icon names into drawable ids.
     */
    private Resources mResources;
    NetUtils mThemeUtil;
    private boolean mHasCategory;

    /**
     * Turns the icon names into list rows: each item is either a one-element header row or up to
     * COLUMN_NUM drawable ids stored as strings.
     */
    public final class IconAdapter extends BaseAdapter {
        private ArrayList<ArrayList<String>> mList;
        protected LayoutInflater mInflater;

        public IconAdapter(Context context) {
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            setupData();
        }

        // Category headers are marked with a "<>" prefix
        private static boolean isCategory(String name) {
            return name != null ? name.startsWith("<>") : false;
        }

        // Groups icon names into rows: one row per category header, up to COLUMN_NUM icons per row
        private void setupData() {
            if (this.mList == null) {
                this.mList = new ArrayList<>();
            } else {
                this.mList.clear();
            }
            ArrayList<String> row = new ArrayList<>();
            int i = 0;
            while (true) {
                if (i >= mIconName.size()) {
                    break;
                }
                String name = ChangeIconSelectActivity.this.mIconName.get(i);
                // A header ends the current partial row, so icons never share a row across
                // categories; with all names found, [<>Apps, a, b, c, d, e, f, <>Tools, g] gives
                // rows [<>Apps], [five ids], [f], [<>Tools], [g].
                if (isCategory(name)) {
                    if (row.size() > 0) {
                        this.mList.add(new ArrayList<>(row));
                        row.clear();
                    }
                    row.add(name);
                    this.mList.add(new ArrayList<>(row));
                    row.clear();
                } else if (row.size() < COLUMN_NUM) {
                    // getIdentifier returns 0 when the pack has no drawable of that name, and null
                    // names also map to 0; such names are skipped without leaving a gap in the
                    // row.
                    int identifier = name != null ? ChangeIconSelectActivity.this.mResources.getIdentifier(name, "drawable", ChangeIconSelectActivity.this.mPackageName) : 0;
                    if (identifier > 0) {
                        row.add(String.valueOf(identifier));
                        if (row.size() == COLUMN_NUM) {
                            this.mList.add(new ArrayList<>(row));
                            row.clear();
                        }
                    }
                }
                i++;
            }
            // Flushes the last partial row, which may hold fewer than COLUMN_NUM ids.
            if (row.size() > 0) {
                this.mList.add(new ArrayList<>(row));
                row.clear();
            }
        }

        public final int getCount() {
            return this.mList.size();
        }

        public final Object getItem(int position) {
            return this.mList.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            ArrayList<String> row = this.mList.get(position);
            // Icon rows hold numeric ids, not names, so only header rows can match the <> test.
            if (row.size() == 1 && isCategory(row.get(0))) {
                // A recycled view is reused only if it is a TextView, otherwise a new header view
                // is inflated; substring(2) drops the <> prefix for display.
                itemView = (convertView == null || !(convertView instanceof TextView)) ? this.mInflater.inflate(R.layout.text_view_item, null) : convertView;
                ((TextView) itemView).setText(row.get(0).substring(2));
            } else {
                // Icon rows reuse any recycled view that is not a TextView, relying on it being an
                // IconSingleListItemView.
                itemView = (convertView == null || (convertView instanceof TextView)) ? this.mInflater.inflate(R.layout.single_list_view_item, null) : convertView;
                ((IconSingleListItemView) itemView).bind(position, row, mPackageName, mOnClickListener);
            }
            return itemView;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_icon_selected_activity);
        setTitle(getIntent().getStringExtra("app_name"));
        this.mPackageName = getIntent().getStringExtra("package_name");
        this.mThemeUtil = new NetUtils(false);
        try {
            // Any load failure closes the activity, since there is nothing to list without the
            // pack.
            this.mThemeUtil.loadIconPack(this, this.mPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            finish();
            return;
        } catch (IOException e) {
            finish();
            return;
        } catch (SAXException e) {
            finish();
            return;
        } catch (Exception e) {
            finish();
            return;
        }
        // setupData needs these resources to resolve names into ids; a failed lookup leaves them
        // null.
        if (this.mResources == null) {
            PackageManager packageManager = getPackageManager();
            try {
                this.mResources = packageManager.getResourcesForApplication(this.mPackageName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        try {
            this.mIconName = mThemeUtil.getCategoryIconNames();
            // Packs without categories fall back to every key of their icon map, sorted, and
            // mHasCategory records which source was used.
            if (this.mIconName == null || this.mIconName.size() == 0) {
                HashMap<String, String> iconMap = this.mThemeUtil.getIconMap();
                this.mIconName = new ArrayList<>(iconMap.keySet());
                // Date-based icons (calendar_N, sunrise_N, today_N) are ordered by their day number
                final Comparator<String> comparator = new Comparator<String>() {
                    @Override
                    public final int compare(String name, String otherName) {
                        // Only two names with the same calendar_, sunrise_ or today_ prefix get
                        // day ordering; every other pair uses plain string order.
                        if ((name.startsWith("calendar_") && otherName.startsWith("calendar_")) || ((name.startsWith("sunrise_") && otherName.startsWith("sunrise_")) || (name.startsWith("today_") && otherName.startsWith("today_")))) {
                            int day;
                            int otherDay = 0;
                            // Takes the day from a suffix _1 to _31; if the loop runs past 31
                            // there is no day suffix, and the day becomes 0.
                            for (day = 1; day <= 31; day++) {
                                if (name.endsWith("_".concat(String.valueOf(day)))) {
                                    break;
                                }
                            }
                            if (day > 31) {
                                day = 0;
                            }
                            for (int j = 1; j <= 31; j++) {
                                if (otherName.endsWith("_".concat(String.valueOf(j)))) {
                                    otherDay = j;
                                    break;
                                }
                            }
                            // Both days must be found; calendar_2 against calendar_10 gives 2 - 10
                            // = -8, putting day 2 first where string order would put calendar_10
                            // first. If either day is 0, compareTo decides.
                            if (!(day == 0 || otherDay == 0)) {
                                return day - otherDay;
                            }
                        }
                        return name.compareTo(otherName);
                    }
                };
                Collections.sort(this.mIconName, comparator);
                mHasCategory = false;
            } else {
                mHasCategory = true;
            }
        } catch (Exception e) {
        }
        this.mListView = findViewById(R.id.change_icon_listview);
        this.mIconAdapter = new IconAdapter(this);
        this.mListView.setAdapter(this.mIconAdapter);
        // Assigned after the adapter is set; getView reads this field when rows are bound during
        // layout, which runs after onCreate returns.
        this.mOnClickListener = view -> {
            // The clicked view must be an ImageView holding a BitmapDrawable; its bitmap is sent
            // back as PNG bytes.
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] iconBytes = byteArrayOutputStream.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("package_icon", iconBytes);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception e) {
                    }
                }
                // finish sits in finally so the activity closes even if encoding fails; then
                // setResult was never called and the caller gets RESULT_CANCELED with no data.
                finish();
            }
        };
    }

    protected void onDestroy() {
        // Ends the whole process hosting this activity, not only the activity, as soon as it is
        // destroyed.
        Process.killProcess(Process.myPid());
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // Umeng analytics session tracking, paired with the call in onResume.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
