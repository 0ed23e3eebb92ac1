/*
 * Supplies pager pages from the data model: getCount asks the model for the number of cards, and
 * instantiateItem builds the card at a position through the layout builder. It adds that view to
 * the container and returns the view itself as the page key, which is why isViewFromObject
 * compares by identity.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pager's adapter over the cards of the data model: each page is the card that the layout builder lays out.
 */
class CardPagerAdapter extends PagerAdapter implements CardRenderer {
    @Nullable
    private NativeV2DataModel dataModel;
    @NonNull
    private final NativeLayoutBuilder layoutBuilder;

    CardPagerAdapter(@NonNull NativeV2DataModel dataModel, @NonNull NativeLayoutBuilder layoutBuilder) {
        this.dataModel = dataModel;
        this.layoutBuilder = layoutBuilder;
    }

    @Override
    public int getCount() {
        return dataModel == null ? 0 : dataModel.j();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The item at each position must be an AssetGroup; anything else throws ClassCastException
        // here.
        AssetGroup card = (AssetGroup) dataModel.b(position);
        ViewGroup cardView = layoutBuilder.a(layoutBuilder.a(container, card), container, card);
        container.addView(cardView);
        return cardView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroy() {
        // After this, getCount reports 0 pages.
        dataModel = null;
    }
}
