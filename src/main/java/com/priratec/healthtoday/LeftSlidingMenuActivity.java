/*
 * List fragment for the side menu that builds a fresh adapter from the topic groupers cached under
 * ScreenType.SECOND each time populateMenu runs. The row order is fixed: Home, Subscribe, one
 * TOPIC row per cached topic in cache order, then Disclaimer.
 */
package com.priratec.healthtoday;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratec.healthtoday.model.TopicItem;
import com.priratec.healthtoday.utils.FileCache;
import com.priratec.healthtoday.utils.ScreenType;

import java.util.ArrayList;

import my.healthtoday.mims.com.R;

public class LeftSlidingMenuActivity extends ListFragment {
	
	private LeftMenuAdapter adapter;

	ArrayList items = null;
	int selectedPosition = -1;
	
	/**
	 * Called from onCreateView and when MainActivity refreshes the menu; a new adapter on each
	 * call replaces the rows rather than adding to them.
	 */
	public void populateMenu() {
		adapter = new LeftMenuAdapter(this, getActivity());
		FileCache cacheManager = new FileCache(getActivity(),ScreenType.SECOND);
		items = cacheManager.readTopicGrouper();
		
		
		/** Create new Subscribe item **/
		LeftMenuItem subItem = new LeftMenuItem(this);
		
		// The compared code is the literal MY, so the title set is Subscribe.
		if("MY".equals("TH")){
			subItem.title = "ติดต่อทีมงาน";
		}else{
			subItem.title = "Subscribe";
		}
		
		subItem.kind = MenuItemType.SUBSCRIBE;
		// The fixed rows carry an empty channelId, and only topic rows take an id from the cache.
		subItem.channelId = "";
		
		/** Create new HealthToday item **/
		LeftMenuItem homeItem = new LeftMenuItem(this);
		homeItem.title = "HealthToday";
		homeItem.channelId = "";
		homeItem.kind = MenuItemType.HOME;
		
		adapter.add(homeItem);
		adapter.add(subItem);
		
		// Create topics belong to each topic grouper
		for (int i = 0; i < items.size(); i++) {

			// Each cached element must be a TopicItem or the cast throws; an empty cache leaves
			// only the three fixed rows.
			LeftMenuItem menuItem = new LeftMenuItem(this);
			menuItem.title = ((TopicItem) items.get(i)).displayName;
			menuItem.categoryName = ((TopicItem) items.get(i)).name;
			menuItem.channelId = ((TopicItem) items.get(i)).id;
			menuItem.tag = ((TopicItem) items.get(i)).grouperType;
			menuItem.subtitle = ((TopicItem) items.get(i)).description;

			menuItem.kind = MenuItemType.TOPIC;
			adapter.add(menuItem);
		}
		
		/** Create new Disclaimer item **/
		LeftMenuItem discItem = new LeftMenuItem(this);
		discItem.title = "Disclaimer";
		discItem.channelId = "";
		discItem.kind = MenuItemType.DISCLAIMER;
		
		adapter.add(discItem);

		setListAdapter(adapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		populateMenu();
		
		// populateMenu runs first, so the adapter is set before the list view is inflated.
		return inflater.inflate(R.layout.list, null);

		
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(new ColorDrawable(android.R.color.transparent));
		// A zero divider height removes the gaps between rows.
		getListView().setDividerHeight(0);
    }
	
}
