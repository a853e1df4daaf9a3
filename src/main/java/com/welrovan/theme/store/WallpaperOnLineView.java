/*
 * Shows every wallpaper in the local wallpaper cache in a grid tab and opens WallpaperSetActivity
 * for the tapped cell. The list is filled on the first onShow and handed to
 * OnlineWallpaperAdapter. refresh clears and refills that same list, then notifies the adapter.
 * The firstLoad flag limits adapter creation to one onShow, and onDestroy clears the flag along
 * with the data and the adapter.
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
import android.widget.GridView;

import com.welrovan.theme.R;
import com.welrovan.theme.store.bean.WallpaperInfo;
import com.welrovan.theme.store.util.StoreSetup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WallpaperOnLineView extends TabView implements AdapterView.OnItemClickListener {
	
	private Context context;
	private GridView gridView;
	private OnlineWallpaperAdapter adapter;
	private List<WallpaperInfo> wallpapers;
	private boolean firstLoad = true;
	
	public WallpaperOnLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		inflateView();
	}

	public WallpaperOnLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		inflateView();
	}
	
	private void inflateView() {
		LayoutInflater.from(context).inflate(R.layout.theme_w, this, true);
	}
	
	private void resetWallpaperList() {
		// Cleared instead of replaced, because the adapter keeps this list.
		if (wallpapers != null) {
			wallpapers.clear();
		} else {
			wallpapers = new ArrayList<WallpaperInfo>();
		}
		
		loadWallpapers();
	}
	
	/**
	 * The parsed items fill the list the adapter holds. When the cache is empty or missing, the
	 * cleared list is kept.
	 */
	private void loadWallpapers() {
		String cachedData = StoreSetup.readWallpaperCache();
		if (cachedData != null && cachedData.length() != 0) {
			this.wallpapers.addAll(StoreSetup.parseWallpaperList(cachedData));
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// gridView is assigned only here and onShow uses it, so onCreate must come first.
		this.gridView = (GridView)findViewById(R.id.J);
		this.gridView.setOnItemClickListener(this);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		// Prevents a later onShow from rebuilding the adapter after teardown.
		firstLoad = false;
		if (wallpapers != null) wallpapers.clear();
		if (adapter != null) adapter.recycle();
	}
	
	@Override
	public final void onShow() {
		super.onShow();
		
		if (firstLoad) {
			resetWallpaperList();

			if (adapter != null)
				adapter.recycle();

			adapter = new OnlineWallpaperAdapter(context, this.wallpapers);
			gridView.setAdapter(adapter);

			firstLoad = false;
		}
	}
	
	@Override
	public final void refresh() {
		resetWallpaperList();
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Intent intent = new Intent(getContext(), WallpaperSetActivity.class);
		// The cell's view tag is passed as the wallpaper extra, and the view's context must be an
		// Activity for the result call below.
		intent.putExtra("wallpaper_data", (Serializable) view.getTag());
		((Activity)getContext()).startActivityForResult(intent, 1);
	}
}
