/*
 * Shows a debug list of ads and networks for one request instead of a real banner. The controller
 * gets a ListBanner only when AdUtils.isDebugEnabled is true. show marks the request's debug list
 * as shown, builds items from its loaded ads, failed ads and waterfall, and overlays them
 * full-screen on the activity. Tapping an item removes the overlay, then shows a loaded ad,
 * retries with a single-network waterfall, or loads a network; a long press toggles the adapter.
 * load, getView and destroy do nothing.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.d.e;
import com.appodeal.ads.d.g;
import com.appodeal.ads.utils.ListAdapter;
import com.appodeal.ads.utils.ListItem;
import com.appodeal.ads.utils.ListItemFactory;

import java.util.List;

public class ListBanner extends AdNetworkBase {
    private static AdController instance;

    public static AdController getInstance() {
        if (instance == null) {
            ListBanner network = null;
            if (AdUtils.isDebugEnabled()) {
                network = new ListBanner();
            }
            instance = new AdController(NativeBridge.spu(""), network);
        }
        return instance;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * Here i is the request position; every list action below acts on that same request.
     */
    @Override
    public void show(final Activity activity, AdController adController, final int i, InterstitialConfig.DisplayOptions options, boolean z, InterstitialConfig.DisplayOptions options2) {
        final RelativeLayout relativeLayout = new RelativeLayout(activity);
        InterstitialConfig.requests.get(i).debugListShown = true;
        List<ListItem> items = ListItemFactory.createItems(4, InterstitialConfig.requests.get(i).loadedAds, InterstitialConfig.requests.get(i).failedAds, InterstitialConfig.requests.get(i).waterfall);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ListAdapter(activity, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The overlay is taken off its parent before the choice is acted on, so the list
            // closes on every tap.
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
                ListItem listItem = (ListItem) adapterView.getAdapter().getItem(position);
                if (listItem.isAd) {
                    // Ad items show the ad at listItem.index for request i.
                    InterstitialConfig.showNetwork(listItem.index, true, i);
                } else if (listItem.isNetwork) {
                    // Restrict the waterfall to the selected network and request it again
                    e networkConfig = InterstitialConfig.requests.get(i).waterfall.a().get(listItem.index);
                    // The waterfall is replaced by one holding only the chosen network config. The
                    // ad is then requested again with 0.001 as the Double argument.
                    InterstitialConfig.requests.get(i).waterfall = new g(networkConfig);
                    InterstitialConfig.requestAd(i, Double.valueOf(0.001d));
                } else {
                    // Remaining items load the network at listItem.index.
                    InterstitialConfig.loadNetwork(listItem.index, true, i);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
                ((ListAdapter) adapterView.getAdapter()).toggle();
                return true;
            }
        });
        listView.setCacheColorHint(Color.parseColor(NativeBridge.spu("")));
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setBackgroundColor(Color.parseColor(NativeBridge.spu("")));
        relativeLayout.setTag(NativeBridge.spu(""));
        // Being clickable makes the overlay consume touches, so views underneath do not receive
        // them.
        relativeLayout.setClickable(true);
        relativeLayout.addView(listView);
        // The same params object makes the overlay fill the content area.
        activity.addContentView(relativeLayout, layoutParams);
    }

    @Override
    public void load(Activity activity, int i, int i2) {
    }

    @Override
    public ViewGroup getView() {
        return null;
    }

    @Override
    public void destroy() {
    }
}
