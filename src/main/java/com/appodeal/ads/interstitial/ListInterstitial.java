/*
 * A debug-only adapter. The holder gets an adapter only when AdUtils.isDebugEnabled is true, and
 * load does nothing. show covers the activity with a full-screen list built from the request's
 * primary list, secondary list and networks. Tapping an item removes the overlay and, depending on
 * the item, shows a debug item, swaps the request's networks and reloads, or loads a debug item. A
 * long press toggles the list adapter.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.d.e;
import com.appodeal.ads.d.g;
import com.appodeal.ads.utils.ListAdapter;
import com.appodeal.ads.utils.ListItem;
import com.appodeal.ads.utils.ListItemFactory;

import java.util.List;

public class ListInterstitial extends AdBase {
	private static AdNetworkHolder instance;

	public static AdNetworkHolder getDefaultInstance() {
		if (instance == null) {
			ListInterstitial adapter = null;
			if (AdUtils.isDebugEnabled()) {
				adapter = new ListInterstitial();
			}
			instance = new AdNetworkHolder(NativeBridge.decode(""), getKeys(), adapter);
		}
		return instance;
	}

	/**
	 * An empty key array; this adapter needs no configured keys.
	 */
	private static String[] getKeys() {
		return new String[0];
	}

	@Override
	public void show(Activity activity, final int adIndex) {
		final RelativeLayout layout = new RelativeLayout(activity);

		// Marked before the overlay is built, so the request counts as debug-shown even if no item
		// is ever tapped.
		RewardedConfig.requests.get(adIndex).debugShown = true;
		List<ListItem> items = ListItemFactory.createItems(1, RewardedConfig.requests.get(adIndex).primaryList, RewardedConfig.requests.get(adIndex).secondaryList, RewardedConfig.requests.get(adIndex).networks);

		ListView listView = new ListView(activity);
		listView.setAdapter(new ListAdapter(activity, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((ViewGroup)layout.getParent()).removeView(layout);
				// The overlay has already been removed from its parent, so every tap closes the
				// list before the chosen action runs.
				ListItem listItem = (ListItem)parent.getAdapter().getItem(position);
				// isAd is checked before isNetwork, so an item with both flags is handled as an
				// ad. Items with neither flag go to loadDebugItem.
				if (listItem.isAd) {
					RewardedConfig.showDebugItem(listItem.index, true, adIndex);
				} else if (listItem.isNetwork) {
					// listItem.index is a position in the list returned by networks.a(). The
					// request's networks are replaced before loadWithPrice, so the reload sees the
					// new value.
					e networkConfig = (e)RewardedConfig.requests.get(adIndex).networks.a().get(listItem.index);
					RewardedConfig.requests.get(adIndex).networks = new g(networkConfig);
					RewardedConfig.loadWithPrice(adIndex, 0.001);
				} else {
					RewardedConfig.loadDebugItem(listItem.index, true, adIndex);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				((ListAdapter)parent.getAdapter()).toggle();
				// Returning true consumes the long press, so it does not also fire the click
				// handler that closes the overlay.
				return true;
			}
		});
		listView.setCacheColorHint(Color.parseColor(NativeBridge.decode("")));
		listView.setDivider(new ColorDrawable(0xFFFFFFFF));
		listView.setDividerHeight(1);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(listParams);
		layout.setBackgroundColor(Color.parseColor(NativeBridge.decode("")));
		layout.setTag(NativeBridge.decode(""));
		// A clickable layout takes touches that miss the list, so they do not reach the views
		// underneath.
		layout.setClickable(true);
		layout.addView(listView);

		// addContentView puts the overlay on top of the existing content without replacing it.
		activity.addContentView(layout, listParams);
	}

	/**
	 * No-op, because the debug list is built entirely in show from data already in the request.
	 */
	@Override
	public void load(Activity activity, int adIndex, int type) {

	}

	@Override
	public boolean isCacheable() {
		return true;
	}
}
