/*
 * Turns a set of channel titles into pager pages, one fragment per title, all held in a static map
 * keyed by upper-case title. Either constructor rebuilds that map. The no-list constructor fills
 * it with fixed titles. The list constructor fills it from menu entities, skipping type 8.
 * getTitleAt turns a position into a title, using the fixed switch in mode 0 or the filtered
 * entity list in mode 1. getItem, getItemId and getFragmentAt use that title to look up the map.
 * The page count is the map's size.
 */
package com.weldavik.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.zenmenix.lib.utils.StringUtils;
import com.weldavik.entity.MenuEntity;
import com.weldavik.fragment.BaseLazyFragment;
import com.weldavik.fragment.BaseMenuFragment;
import com.weldavik.fragment.WebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Static, so every adapter instance shares it. Creating any new adapter clears the fragments
	 * the previous one built.
	 */
	private  static  HashMap<String, BaseLazyFragment> fragmentCache = null;
	/**
	 * Selects how getTitleAt maps positions. 0 means the fixed title list and 1 means the entity
	 * list.
	 */
	private int sourceMode;
	private List<MenuEntity> menuEntities;

	public ChannelPagerAdapter(FragmentManager fm) {
		super(fm);
		sourceMode = 0;
		if(fragmentCache != null)
			fragmentCache.clear();
		else
			fragmentCache = new HashMap<>();
		// Each key must match, character for character, the string getTitleAt returns for its
		// position in mode 0, or that page's lookup finds nothing.
		fragmentCache.put("TOP NEWS", BaseMenuFragment.createForMenuName("TOP NEWS"));
		fragmentCache.put("MOST POPULAR", BaseMenuFragment.createForMenuName("MOST POPULAR"));
		fragmentCache.put("CX TECH", WebViewFragment.newInstance("https://www.newsapp.example/live-app/"));
		fragmentCache.put("PODCAST", BaseMenuFragment.createForMenuName("PODCAST"));
		fragmentCache.put("GALLERY", BaseMenuFragment.createForMenuName("GALLERY"));
		fragmentCache.put("FINANCE", BaseMenuFragment.createForMenuName("FINANCE"));
		fragmentCache.put("ECONOMY", BaseMenuFragment.createForMenuName("ECONOMY"));
		fragmentCache.put("BUSINESS & TECH", BaseMenuFragment.createForMenuName("BUSINESS & TECH"));
		fragmentCache.put("POLITICS & LAW", BaseMenuFragment.createForMenuName("POLITICS & LAW"));
		fragmentCache.put("WORLD", BaseMenuFragment.createForMenuName("WORLD"));
		fragmentCache.put("YOUR BRIEFING", BaseMenuFragment.createForMenuName("YOUR BRIEFING"));
		fragmentCache.put("ENVIRONMENT", BaseMenuFragment.createForMenuName("ENVIRONMENT"));
		fragmentCache.put("SOCIETY & CULTURE", BaseMenuFragment.createForMenuName("SOCIETY & CULTURE"));
		fragmentCache.put("OPINION", BaseMenuFragment.createForMenuName("OPINION"));
		fragmentCache.put("SAVED ARTICLES", BaseMenuFragment.createForMenuName("SAVED ARTICLES"));
	}

	public ChannelPagerAdapter(FragmentManager fm,List<MenuEntity> menuEntities) {
		super(fm);
		sourceMode = 1;
		this.menuEntities = new ArrayList<>();
		// Type 8 entries are dropped first, so an index into menuEntities lines up with a page
		// position.
		for(MenuEntity item : menuEntities)
			if(item.getType() !=8)
				this.menuEntities.add(item);
		if(fragmentCache != null)
			fragmentCache.clear();
		else
			fragmentCache = new HashMap<>();
		// Keys are upper-cased titles, so two entities titled "World" and "WORLD" collapse into
		// one map entry. getCount then reports one page fewer than menuEntities.size().
		for(MenuEntity entity : this.menuEntities) {
			// Types 3 and 0 open their link in a web view. Every other type gets a menu fragment
			// built from the whole entity.
			if(entity.getType() == 3||entity.getType() == 0)
				fragmentCache.put(entity.getTitle().toUpperCase(), WebViewFragment.newInstance(entity.getLink()));
			else
				fragmentCache.put(entity.getTitle().toUpperCase(), BaseMenuFragment.createForMenu(entity));
		}
	}

	@NonNull
	private String getTitleAt(int position) {
		if(sourceMode == 1){
			String title = menuEntities.get(position).getTitle();
			// Upper-casing here matches the keys written by the list constructor. A null or empty
			// title comes back unchanged and takes the fallback in the callers.
			return StringUtils.isNotEmpty(title)?title.toUpperCase() : title;
		}else{
			switch (position) {
				case 0:
					return "TOP NEWS";
				case 1:
					return "MOST POPULAR";
				case 2:
					return "CX TECH";
				case 3:
					return "PODCAST";
				case 4:
					return "GALLERY";
				case 5:
					return "FINANCE";
				case 6:
					return "ECONOMY";
				case 7:
					return "BUSINESS & TECH";
				case 8:
					return "POLITICS & LAW";
				case 9:
					return "WORLD";
				case 10:
					return "YOUR BRIEFING";
				case 11:
					return "ENVIRONMENT";
				case 12:
					return "SOCIETY & CULTURE";
				case 13:
					return "OPINION";
				case 14:
					return "SAVED ARTICLES";
				// Any position past 14 maps to the first page's title.
				default:
					return "TOP NEWS";
			}
		}
	}

	@Override
	public int getCount() {

		// The count comes from the map, not the entity list, so duplicate titles reduce it.
		return fragmentCache.size();
	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the ViewPager drop and re-request every page whenever
		// notifyDataSetChanged is called.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		String title = getTitleAt(position);
		// An empty title with no cached entry falls back to the TOP NEWS entry.
		if(TextUtils.isEmpty(title) && !fragmentCache.containsKey(title))
			title = "TOP NEWS";
		// HashMap.get returns null when no entry has this title.
		Fragment fragment = fragmentCache.get(title);
		return fragment;
	}

	@Override
	public long getItemId(int position) {
		String title = getTitleAt(position);
		if(TextUtils.isEmpty(title) && !fragmentCache.containsKey(title))
			title = "TOP NEWS";
		Fragment fragment = fragmentCache.get(title);
		// FragmentPagerAdapter builds its fragment tags from this id. Deriving the id from the
		// cached fragment gives the same title the same id until the cache is rebuilt.
		return fragment.hashCode();
	}

	/**
	 * Runs the same title lookup as getItem but returns the cached BaseLazyFragment type, so
	 * callers need no cast.
	 */
	public BaseLazyFragment getFragmentAt(int position) {
		String title = getTitleAt(position);
		if(TextUtils.isEmpty(title) && !fragmentCache.containsKey(title))
			title = "TOP NEWS";
		BaseLazyFragment fragment = fragmentCache.get(title);
		return fragment;
	}
}
