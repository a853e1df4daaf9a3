/*
 * Shows the wallpapers of one category in a grid, taken from the locally cached wallpaper list and
 * filtered by the category name passed in the launching intent. onCreate fills one list and hands
 * it to the adapter. Later reloads clear and refill that same list in place, so
 * notifyDataSetChanged is enough to update the grid. The public refreshWallpapers may show a
 * loading dialog with a ten-second timeout while the cache is missing, and dismisses it once
 * cached text appears. Tapping a cell opens WallpaperSetActivity with the cell's tag, and a
 * broadcast receiver is held from onCreate until onDestroy.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.theme.NetUtils;
import com.welrovan.theme.R;
import com.welrovan.theme.store.bean.WallpaperInfo;
import com.welrovan.theme.store.util.StoreSetup;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperEachCategoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView headerImage;
	private LinearLayout backButton;
	private TextView titleView;
	private GridView gridView;
	private String category;
	/**
	 * Raw cache text from the last read; refreshWallpapers uses a null value here to decide
	 * whether a loading dialog is needed.
	 */
	private String cachedData;
	private BroadcastReceiver receiver;
	
	private ProgressDialog progressDialog;
	CategoryWallpaperAdapter adapter;
	
	List<WallpaperInfo> wallpapers;
	
	boolean loading;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StoreSetup.init();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.P);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();  
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
			window.setStatusBarColor(getResources().getColor(R.color.a));
		}

		/* init the views */
		headerImage		= (ImageView)findViewById(R.id.ay);
		backButton		= (LinearLayout)findViewById(R.id.o);
		titleView		= (TextView)findViewById(R.id.az);
		gridView 		= (GridView)findViewById(R.id.J);
		
		/* get the tag, it's the name of selected category */
		category = (String) getIntent().getSerializableExtra("wallpaper_data");
		
		/* set title */
		titleView.setText(category);

		/* load wallpapers of this category */
		resetWallpapers();
		
		/* add a listener to show the detail of a wallpaper when a item was clicked */
		gridView.setOnItemClickListener(this);

		/* add a listener to exit this activity when the view seemed back-button was clicked */
		backButton.setOnClickListener(this);
		
		/* add adapter */
		if (adapter != null) {
			adapter.recycle();
		}
		
		adapter = new CategoryWallpaperAdapter(this, wallpapers);
		gridView.setAdapter(adapter);
		
		/* reg receiver */
		receiver = new CategoryReceiver(this);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, new IntentFilter("com.welrovan.theme_WALLPAPER_ONLINE_ACTION"));
		
		/* add statistics data */
		MobclickThemeReceiver.sendEvent(getApplicationContext(), "theme_wallpaper_click_category_para");
	}
	
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.o:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickThemeReceiver.sendEvent(getApplicationContext(), "theme_wallpaper_click_detail");
		
		Intent intent = new Intent(this, WallpaperSetActivity.class);
		// The cell's view tag is forwarded as the wallpaper extra, so the adapter must set a
		// Serializable tag on every cell.
		intent.putExtra("wallpaper_data", (Serializable)view.getTag());
		startActivityForResult(intent, 1);
	}
	
	/* clear the memory if activity instance will not be used */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the shared list also empties what the adapter shows.
		wallpapers.clear();
		adapter.recycle();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void resetWallpapers() {
		// The existing list is cleared rather than replaced, because the adapter keeps a reference
		// to it.
		if (wallpapers != null) {
			wallpapers.clear();
		}
		else
		{
			wallpapers = new ArrayList<WallpaperInfo>();
		}
		loadCachedWallpapers();
	}
	
	public final void refreshWallpapers() {
		// A dialog is shown only when none exists yet, the last cache read returned null and the
		// list is empty; without a network a toast appears instead.
		if (progressDialog == null && cachedData == null && wallpapers.size() == 0) {
			if (!NetUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "Network is not available, please check", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
				// CategoryLoadTimeout runs on the activity's handler after 10 000 ms.
				handler.postDelayed(new CategoryLoadTimeout(this), 10 * 1000);
			}
		}
		
		resetWallpapers();
		
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
		// The dialog is dismissed only when the reload just found cache text; a still-missing
		// cache leaves it for the timeout.
		if (progressDialog != null && progressDialog.isShowing() && cachedData != null)
		{
			dismissProgress();
		}
	}
	
	private void loadCachedWallpapers() {
		cachedData = StoreSetup.readWallpaperCache();
		
		if (cachedData != null && cachedData.length() != 0) {
			// The parsed items fill the list the adapter holds. An empty or missing
			// cache leaves the cleared list in place.
			wallpapers.addAll(StoreSetup.parseWallpaperList(cachedData));
					
			/* keep only the wallpapers of the selected category */
			Iterator<WallpaperInfo> iterator = wallpapers.iterator();
			
			while (iterator.hasNext()) {
				// The match ignores case, and only the selected category is trimmed. With category
				// " Nature ", an item whose category is "nature" is kept and one with "Abstract"
				// is removed.
				if (!iterator.next().category.equalsIgnoreCase(category.trim())) {
					iterator.remove();
				}
			}
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The call to super is skipped only when the result is OK but carries no data.
    	if (resultCode == RESULT_OK) {
    		if (data == null) {
    			return;
    		}
    		
    		super.onActivityResult(requestCode, resultCode, data);
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
	
	/**
	 * Created when the activity is constructed, so it posts to the thread that builds the
	 * activity.
	 */
	Handler handler = new Handler();
}
