/*
 * Lists the wallpapers flagged as latest, taken from the local wallpaper cache, in a ListView
 * shown as a tab. The list and an id-to-category map are built on the first onShow and handed to
 * LatestWallpaperAdapter. refresh rebuilds both in place and then only notifies the adapter, so
 * the adapter keeps working with the same objects. A firstLoad flag limits adapter creation to the
 * first onShow, and onDestroy clears the flag, the data and the adapter.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrovan.theme.R;
import com.welrovan.theme.store.bean.WallpaperInfo;
import com.welrovan.theme.store.util.StoreSetup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WallpaperLatestView extends TabView implements AdapterView.OnItemClickListener {
	
	private Activity activity;
	private HashMap<Integer, String> idNameMap;
	private LatestWallpaperAdapter adapter;
	private List<WallpaperInfo> wallpapers;
	private ListView listView;
	private boolean firstLoad = true;
	
	public WallpaperLatestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The context must be an Activity; any other context fails this cast.
		this.activity = (Activity)context;
		inflateView();
	}
	
	public WallpaperLatestView(Context context) {
		super(context);

		this.activity = (Activity)context;
		inflateView();
	}

	public WallpaperLatestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.activity = (Activity)context;
		inflateView();
	}
	
	private void inflateView() {
		LayoutInflater.from(activity).inflate(R.layout.T, this, true);
	}
	
	private void resetWallpaperData() {
		// Both containers are cleared rather than replaced, because the adapter holds references
		// to them.
		if (wallpapers != null) {
			wallpapers.clear();
		} else {
			wallpapers = new ArrayList<WallpaperInfo>();
		}
		
		if (idNameMap != null) {
			idNameMap.clear();
		} else {
			idNameMap = new HashMap<Integer, String>();
		}
		
		loadWallpapers();
		
		// Filtering runs after loadWallpapers, which fills the list the adapter holds.
		Iterator<WallpaperInfo> iterator = wallpapers.iterator();
		while (iterator.hasNext()) {
			WallpaperInfo wallpaper = iterator.next();
			if (!wallpaper.isLatest) {
				iterator.remove();
			}
		}
		
		// Keys are wallpaper ids, so when two entries share an id the later one's category wins.
		for (int index = 0; index < wallpapers.size(); ++index) {
			idNameMap.put(wallpapers.get(index).id, wallpapers.get(index).category);
		}
	}
		
	private void loadWallpapers() {
		String cachedData = StoreSetup.readWallpaperCache();
		
		if (cachedData != null && cachedData.length() != 0) {
			this.wallpapers.addAll(StoreSetup.parseWallpaperList(cachedData));
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onShow uses listView, which is assigned only here.
		listView = (ListView)findViewById(R.id.aC);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		// Cleared so that a later onShow does not rebuild the adapter after teardown.
		firstLoad = false;
		if (wallpapers != null) wallpapers.clear();
		if (idNameMap != null) idNameMap.clear();
		if (adapter != null) adapter.recycle();
	}
	
	@Override
	public final void onShow() {
		super.onShow();
		
		// Only the first onShow builds the data and the adapter; later updates go through refresh.
		if (firstLoad) {
			resetWallpaperData();
		
			if (adapter != null)
				adapter.recycle();
			
			adapter = new LatestWallpaperAdapter(activity, wallpapers, idNameMap);
			listView.setAdapter(adapter);
			
			firstLoad = false;
		}
	}
	
	@Override
	public final void refresh() {
		resetWallpaperData();
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/* items at even positions do not respond to clicks */
		if (position % 2 == 0)
		{
			view.setClickable(false);
			view.setEnabled(false);
		}
	}
	
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Super is skipped only when the result is OK but carries no data.
    	if (resultCode == activity.RESULT_OK) {
    		if (data == null) {
    			return;
    		}

    		super.onActivityResult(requestCode, resultCode, data);
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
}
