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
    private final int COLUMN_NUM = 5;
    IconAdapter mIconAdapter;
    ArrayList<String> mIconName;
    ListView mListView;
    private View.OnClickListener mOnClickListener;
    private String mPackageName;
    private Resources mResources;
    NetUtils mThemeUtil;
    private boolean mHasCategory;

    public final class IconAdapter extends BaseAdapter {
        private ArrayList<ArrayList<String>> mList;
        protected LayoutInflater mInflater;

        public IconAdapter(Context context) {
            this.mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            setupData();
        }

        // Category headers are marked with a "<>" prefix
        private static boolean isCategory(String str) {
            return str != null ? str.startsWith("<>") : false;
        }

        // Groups icon names into rows: one row per category header, up to COLUMN_NUM icons per row
        private void setupData() {
            if (this.mList == null) {
                this.mList = new ArrayList();
            } else {
                this.mList.clear();
            }
            ArrayList arrayList = new ArrayList();
            int i = 0;
            while (true) {
                if (i >= mIconName.size()) {
                    break;
                }
                String str = ChangeIconSelectActivity.this.mIconName.get(i);
                if (isCategory(str)) {
                    if (arrayList.size() > 0) {
                        this.mList.add(new ArrayList(arrayList));
                        arrayList.clear();
                    }
                    arrayList.add(str);
                    this.mList.add(new ArrayList(arrayList));
                    arrayList.clear();
                } else if (arrayList.size() < COLUMN_NUM) {
                    int identifier = str != null ? ChangeIconSelectActivity.this.mResources.getIdentifier(str, "drawable", ChangeIconSelectActivity.this.mPackageName) : 0;
                    if (identifier > 0) {
                        arrayList.add(String.valueOf(identifier));
                        if (arrayList.size() == COLUMN_NUM) {
                            this.mList.add(new ArrayList(arrayList));
                            arrayList.clear();
                        }
                    }
                }
                i++;
            }
            if (arrayList.size() > 0) {
                this.mList.add(new ArrayList(arrayList));
                arrayList.clear();
            }
        }

        public final int getCount() {
            return this.mList.size();
        }

        public final Object getItem(int i) {
            return this.mList.get(i);
        }

        public final long getItemId(int i) {
            return (long) i;
        }

        public final View getView(int i, View view, ViewGroup viewGroup) {
            Object obj;
            ArrayList arrayList = (ArrayList) this.mList.get(i);
            if (arrayList.size() == 1 && isCategory((String) arrayList.get(0))) {
                obj = (view == null || !(view instanceof TextView)) ? this.mInflater.inflate(R.layout.text_view_item, null) : view;
                ((TextView) obj).setText(((String) arrayList.get(0)).substring(2));
            } else {
                obj = (view == null || (view instanceof TextView)) ? this.mInflater.inflate(R.layout.single_list_view_item, null) : view;
                ((IconSingleListItemView) obj).bind(i, arrayList, mPackageName, mOnClickListener);
            }
            return (View) obj;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.change_icon_selected_activity);
        setTitle(getIntent().getStringExtra("app_name"));
        this.mPackageName = getIntent().getStringExtra("package_name");
        this.mThemeUtil = new NetUtils(false);
        try {
            this.mThemeUtil.loadIconPack(this, this.mPackageName);
        } catch (PackageManager.NameNotFoundException e) {
            finish();
            return;
        } catch (IOException e2) {
            finish();
            return;
        } catch (SAXException e3) {
            finish();
            return;
        } catch (Exception e4) {
            finish();
            return;
        }
        if (this.mResources == null) {
            PackageManager packageManager = getPackageManager();
            try {
                this.mResources = packageManager.getResourcesForApplication(this.mPackageName);
            } catch (PackageManager.NameNotFoundException e5) {
            }
        }
        try {
            this.mIconName = mThemeUtil.getCategoryIconNames();
            if (this.mIconName == null || this.mIconName.size() == 0) {
                HashMap iconMap = this.mThemeUtil.getIconMap();
                this.mIconName = new ArrayList(iconMap.keySet());
                // Date-based icons (calendar_N, sunrise_N, today_N) are ordered by their day number
                final Comparator comparator = new Comparator() {
                    @Override
                    public final int compare(Object obj, Object obj2) {
                        String str = (String) obj;
                        String str2 = (String) obj2;
                        if ((str.startsWith("calendar_") && str2.startsWith("calendar_")) || ((str.startsWith("sunrise_") && str2.startsWith("sunrise_")) || (str.startsWith("today_") && str2.startsWith("today_")))) {
                            int day;
                            int otherDay = 0;
                            for (day = 1; day <= 31; day++) {
                                if (str.endsWith("_".concat(String.valueOf(day)))) {
                                    break;
                                }
                            }
                            if (day > 31) {
                                day = 0;
                            }
                            for (int j = 1; j <= 31; j++) {
                                if (str2.endsWith("_".concat(String.valueOf(j)))) {
                                    otherDay = j;
                                    break;
                                }
                            }
                            if (!(day == 0 || otherDay == 0)) {
                                return day - otherDay;
                            }
                        }
                        return str.compareTo(str2);
                    }
                };
                Collections.sort(this.mIconName, comparator);
                mHasCategory = false;
            } else {
                mHasCategory = true;
            }
        } catch (Exception e42) {
        }
        this.mListView = (ListView) findViewById(R.id.change_icon_listview);
        this.mIconAdapter = new IconAdapter(this);
        this.mListView.setAdapter(this.mIconAdapter);
        this.mOnClickListener = view -> {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] iconBytes = byteArrayOutputStream.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("package_icon", iconBytes);
                setResult(-1, intent);
            } catch (Exception e) {
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception e2) {
                    }
                }
                finish();
            }
        };
    }

    protected void onDestroy() {
        Process.killProcess(Process.myPid());
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
