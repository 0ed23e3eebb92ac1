package com.inmobi.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

class bt extends ViewableAd {

    private boolean d = false;
    @NonNull
    private final ai b;
    private ap c;
    private final az e;

    bt(@NonNull final ai adData) {
        super(adData);
        this.b = adData;
        e = new az();
    }

    @Nullable
    @Override
    public View a(final View convertView, final ViewGroup parent, final boolean reuseView) {
        View returnView = null;
        if (!d) {
            final Context context = b.l();
            if (null == context) {
                return returnView;
            }

            c = new ap(context, b, b.k());
            Logger.a(Logger.InternalLogLevel.DEBUG, NativeBridge.spu(""), NativeBridge.spu(""));
            returnView = c.a(convertView, parent, true);
            a(returnView);
        }
        return returnView;
    }

    @Override
    public void a(@NonNull final c.h adEventListener, @Nullable View... additionalViews) {
        if (null != b.e()) {
            e.a(b.e(), b(), b, adEventListener);
        }
    }

    @Override
    public void a(AdEvent ad) {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
        if (!d) {
            e.a(b.e(), b);
            d = true;
            c.a();
            super.d();
        }
    }

}
