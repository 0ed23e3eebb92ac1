/*
 * Backs a list view with one TextView per ListItem, reusing the recycled view when it is a
 * TextView. A single flag switches every row between the title alone and the title with its
 * details below it. toggle flips that flag and asks the list to redraw. The list is held by
 * reference, so changes to it show only after notifyDataSetChanged.
 */
package com.appodeal.ads.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

// shows the entries of a debug network list, with their details once toggled
public class ListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ListItem> items;
    private boolean showDetails;

    public ListAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void toggle() {
        showDetails = !showDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ListItem item = items.get(position);
        view.setText(showDetails ? item.title + '\n' + item.details : item.title);
        // Green marks a loaded ad, white a listed network and red a failure. isAd wins when both
        // flags are set.
        view.setTextColor(item.isAd ? Color.GREEN : item.isNetwork ? Color.WHITE : Color.RED);
        return view;
    }
}
