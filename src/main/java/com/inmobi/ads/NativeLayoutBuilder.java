/*
 * Turns the asset tree of a NativeV2DataModel into Android views and wires each view's click,
 * timer and video events to the listeners given at construction. A build first prepares the root
 * container in c, creating or reusing it and setting its layout params. Then b walks the root
 * group recursively and adds a child view for each asset. Builds run either directly or posted to
 * the shared main-thread handler; c() sets flag l so pending builds are skipped, and it releases
 * the context. As a scrollable-container callback, the class also tracks the current page
 * position, which feeds the gravity from e().
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class NativeLayoutBuilder implements NativeV2ScrollableContainer.a {
    private static final String a = NativeLayoutBuilder.class.getSimpleName();
    /**
     * A static main-looper handler shared by all builders, used for deferred builds and delayed
     * reveals; c() does not remove tasks already posted to it.
     */
    private static Handler k = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so the builder does not keep the Context alive; a() returns null once the
     * reference is cleared or collected.
     */
    @NonNull
    private final WeakReference<Context> b;
    @NonNull
    private final NativeV2DataModel c_3;
    @NonNull
    private NativeStrandViewFactory j;
    @NonNull
    private c d;
    @NonNull
    private a e;
    @Nullable
    private b g;
    /**
     * The current page position of the scrollable container, starting at 0; read by e() and b().
     */
    private int i = 0;
    private CardRenderer h;
    /**
     * Set by c(); once it is true, builds that have not yet run do nothing.
     */
    private boolean l = false;
    @Nullable
    private VideoAssetListener f;

    interface a {
        void a(NativeV2Asset asset);
    }

    interface c {
        void a(int i, NativeV2Asset nativeV2Asset);
    }

    interface b {
        void a(TimerAsset assetActionEvent);
    }

    /**
     * All view creation goes through this, so after c() the factory calls receive a null context.
     */
    public Context a() {
        return this.b.get();
    }

    NativeLayoutBuilder(@NonNull Context context, @NonNull NativeV2DataModel dataModel, @NonNull c indexListener, @NonNull a clickListener, @NonNull b timerListener) {
        this.b = new WeakReference<>(context);
        this.c_3 = dataModel;
        this.j = NativeStrandViewFactory.a(context);
        this.d = indexListener;
        this.e = clickListener;
        this.g = timerListener;
    }

    public void a(@Nullable VideoAssetListener videoListener) {
        this.f = videoListener;
    }

    /**
     * Prepares the container and, unless c() has run, fills it synchronously from the model's root
     * group.
     */
    public ContainerAssetView a(@Nullable ContainerAssetView containerView, @NonNull ViewGroup container) {
        ContainerAssetView assetContainer = c(containerView, container);
        if (!this.l) {
            a(assetContainer, container, this.c_3.b());
        }
        return assetContainer;
    }

    /**
     * Works like the synchronous build, but filling runs on a later main-loop turn, so the
     * returned container is still empty when this returns. The destroyed check happens when the
     * task runs, not when it is posted.
     */
    public ContainerAssetView b(@Nullable ContainerAssetView containerView, @NonNull final ViewGroup container) {
        final ContainerAssetView assetContainer = c(containerView, container);
        k.post(new Runnable() {
            public void run() {
                if (!NativeLayoutBuilder.this.l) {
                    NativeLayoutBuilder.this.a(assetContainer, container, NativeLayoutBuilder.this.c_3.b());
                }
            }
        });
        return assetContainer;
    }

    /**
     * A null containerView means a new root view is made from the root group. A reused view that
     * still holds children is passed to the factory and refreshed with the root group's b() value.
     * Layout params for parent are applied in both cases.
     */
    private ContainerAssetView c(@Nullable ContainerAssetView containerView, @NonNull ViewGroup parent) {
        ContainerAssetView containerView2;
        if (containerView == null) {
            containerView2 = (ContainerAssetView) this.j.a(a(), this.c_3.b());
        } else {
            containerView2 = containerView;
        }
        if (containerView2.getChildCount() > 0) {
            NativeStrandViewFactory.a(a()).a(containerView2);
            NativeStrandViewFactory.a(containerView2, this.c_3.b().b());
        }
        containerView2.setLayoutParams(NativeStrandViewFactory.a(this.c_3.b(), parent));
        return containerView2;
    }

    /**
     * Fills assetContainer with views for every asset of assets and returns the same container.
     */
    public ViewGroup a(@NonNull ViewGroup assetContainer, @NonNull ViewGroup parent, @NonNull AssetGroup assets) {
        return b(assetContainer, parent, assets);
    }

    /**
     * Creates only the group's own view, without children. It returns null when the factory
     * returns null, and layout params are then skipped.
     */
    public ViewGroup a(@NonNull ViewGroup parent, @NonNull AssetGroup assets) {
        ViewGroup viewGroup = (ViewGroup) this.j.a(a(), assets);
        if (viewGroup != null) {
            viewGroup.setLayoutParams(NativeStrandViewFactory.a(assets, parent));
        }
        return viewGroup;
    }

    /**
     * Records the new page, tells the index listener which asset sits there, and returns the
     * gravity for that page. With 3 pages and position 2, i becomes 2 and e() returns 8388613.
     */
    @Override
    public int a(int position) {
        this.i = position;
        if (this.d != null) {
            this.d.a(position, this.c_3.b(position));
        }
        return e();
    }

    /**
     * Walks the group in iterator order, so views are added in asset order. Containers either
     * become scrollable containers or recurse into their own group, and every other asset gets a
     * single view. When the factory returns null for an asset, that asset is skipped along with
     * its listeners.
     */
    private ViewGroup b(ViewGroup containerView, ViewGroup parent, AssetGroup group) {
        Iterator<NativeV2Asset> it = group.iterator();
        while (it.hasNext()) {
            final NativeV2Asset childAsset = it.next();
            if (NativeV2Asset.AssetType.ASSET_TYPE_CONTAINER == childAsset.a()) {
                ViewGroup childView;
                // A container whose c() matches a decoded name, ignoring case, is built as a
                // scrollable container driven by a card renderer.
                if (childAsset.c().equalsIgnoreCase(NativeBridge.decode(""))) {
                    NativeV2ScrollableContainer scrollableView = (NativeV2ScrollableContainer) this.j.a(a(), childAsset);
                    if (scrollableView != null) {
                        // h keeps the most recently created renderer, which is the one c()
                        // destroys.
                        this.h = CardRendererFactory.create(scrollableView.getType(), this.c_3, this);
                        if (this.h != null) {
                            // The stored position and its gravity are passed in, along with this
                            // builder as the page-change callback.
                            scrollableView.a((AssetGroup) childAsset, this.h, this.i, e(), this);
                            containerView.addView(scrollableView, NativeStrandViewFactory.a(childAsset, containerView));
                        }
                    }
                } else {
                    childView = (ViewGroup) NativeStrandViewFactory.a(a()).a(a(), childAsset);
                    if (childView != null) {
                        // The nested group is filled before it is added, with containerView as the
                        // parent for its layout params; childView ends up as the same view that b
                        // returns.
                        ViewGroup assetContainer = b(childView, containerView, (AssetGroup) childAsset);
                        containerView.addView(assetContainer, NativeStrandViewFactory.a(childAsset, containerView));
                        childView = assetContainer;
                        a(childAsset, childView);
                    }
                }
            } else {
                View childView = NativeStrandViewFactory.a(a()).a(a(), childAsset);
                if (childView != null) {
                    // A p() other than -1 is a delay in seconds. The view keeps its layout space
                    // while invisible and is shown after p()*1000 ms, so a p() of 5 reveals it
                    // after 5000 ms.
                    if (childAsset.p() != -1) {
                        childView.setVisibility(View.INVISIBLE);
                        final View view = childView;
                        k.postDelayed(new Runnable() {
                            public void run() {
                                view.setVisibility(View.VISIBLE);
                            }
                        }, childAsset.p() * 1000);
                    }
                    containerView.addView(childView, NativeStrandViewFactory.a(childAsset, containerView));
                    // Video binding happens after the view is attached and before its click
                    // listener. The event listener is set later, just before the wrapper's a()
                    // call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && NativeV2Asset.AssetType.ASSET_TYPE_VIDEO == childAsset.a()) {
                        a((VideoAsset) childAsset, ((NativeStrandVideoWrapper) childView).getVideoView());
                    }
                    a(childAsset, childView);
                    if (NativeV2Asset.AssetType.ASSET_TYPE_TIMER == childAsset.a()) {
                        // Timer views are tagged with a decoded string before their events are
                        // forwarded.
                        childView.setTag(NativeBridge.decode(""));
                        a((TimerAsset) childAsset, (NativeStrandTimerView) childView);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && NativeV2Asset.AssetType.ASSET_TYPE_VIDEO == childAsset.a()) {
                        ((NativeStrandVideoWrapper) childView).setVideoEventListener(this.f);
                        ((NativeStrandVideoWrapper) childView).a();
                    }
                }
            }
        }
        return containerView;
    }

    /**
     * Only assets whose h() is true get a click listener, and that listener hands the asset to the
     * click listener e.
     */
    private void a(final NativeV2Asset childAsset, View childView) {
        if (childAsset.h()) {
            childView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NativeLayoutBuilder.this.e.a(childAsset);
                }
            });
        }
    }

    /**
     * Timer events pass the asset to g, which is checked for null each time an event fires.
     */
    private void a(final TimerAsset timerEvent, NativeStrandTimerView childView) {
        childView.setTimerEventsListener(new NativeStrandTimerView.a() {
            @Override
            public void a() {
                if (NativeLayoutBuilder.this.g != null) {
                    NativeLayoutBuilder.this.g.a(timerEvent);
                }
            }
        });
    }

    /**
     * Uses the group's y() value as the session id when it is nonzero, and otherwise the current
     * time, then writes the id back through group.a. A group whose y() then reports that id gives
     * the same id to its later videos. Each listener call is guarded, so exceptions are logged and
     * posted as an ExceptionEvent instead of escaping into the video view's callbacks.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void a(@NonNull final VideoAsset videoAsset, @NonNull NativeStrandVideoView videoView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AssetGroup group = (AssetGroup) videoAsset.getAssetGroup();
            long sessionId = System.currentTimeMillis();
            if (!(group == null || 0 == group.y())) {
                sessionId = group.y();
            }
            if (group != null) {
                group.a(sessionId);
            }
            videoView.setId(Integer.MAX_VALUE);
            videoView.a(videoAsset);
            // Every quartile is forwarded, and Q4 additionally triggers d(videoAsset).
            videoView.setQuartileCompletedListener(new NativeStrandVideoView.OnQuartileCompletedListener() {
                @Override
                public void a(NativeStrandVideoView.OnQuartileCompletedListener.Quartile quartile) {
                    if (NativeLayoutBuilder.this.f != null) {
                        NativeLayoutBuilder.this.f.a(videoAsset, quartile);
                        if (NativeStrandVideoView.OnQuartileCompletedListener.Quartile.Q4 == quartile) {
                            try {
                                NativeLayoutBuilder.this.f.d(videoAsset);
                            } catch (Exception e) {
                                Logger.a(Logger.InternalLogLevel.INTERNAL, NativeLayoutBuilder.a, NativeBridge.decode("") + e.getMessage());
                                com.inmobi.commons.core.storage.EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                            }
                        }
                    }
                }
            });
            videoView.setPlaybackEventListener(new NativeStrandVideoView.OnPlaybackEventListener() {
                @Override
                public void a(NativeStrandVideoView.OnPlaybackEventListener.PlaybackEvent playbackEvent) {
                    if (NativeLayoutBuilder.this.f != null) {
                        // Playback events other than these four are ignored.
                        switch (playbackEvent) {
                            case PLAYBACK_EVENT_PREPARED:
                                try {
                                    NativeLayoutBuilder.this.f.a();
                                    return;
                                } catch (Exception e) {
                                    Logger.a(Logger.InternalLogLevel.INTERNAL, NativeLayoutBuilder.a, NativeBridge.decode("") + e.getMessage());
                                    com.inmobi.commons.core.storage.EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                                    return;
                                }
                            case PLAYBACK_EVENT_PLAY:
                                try {
                                    NativeLayoutBuilder.this.f.a(videoAsset);
                                    return;
                                } catch (Exception e2) {
                                    Logger.a(Logger.InternalLogLevel.INTERNAL, NativeLayoutBuilder.a, NativeBridge.decode("") + e2.getMessage());
                                    com.inmobi.commons.core.storage.EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e2));
                                    return;
                                }
                            case PLAYBACK_EVENT_PAUSE:
                                try {
                                    NativeLayoutBuilder.this.f.b(videoAsset);
                                    return;
                                } catch (Exception e22) {
                                    Logger.a(Logger.InternalLogLevel.INTERNAL, NativeLayoutBuilder.a, NativeBridge.decode("") + e22.getMessage());
                                    com.inmobi.commons.core.storage.EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e22));
                                    return;
                                }
                            case PLAYBACK_EVENT_RESUME:
                                try {
                                    NativeLayoutBuilder.this.f.c(videoAsset);
                                    return;
                                } catch (Exception e222) {
                                    Logger.a(Logger.InternalLogLevel.INTERNAL, NativeLayoutBuilder.a, NativeBridge.decode("") + e222.getMessage());
                                    com.inmobi.commons.core.storage.EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e222));
                                    return;
                                }
                        }
                    }
                }
            });
            videoView.setMediaErrorListener(new com.inmobi.ads.NativeStrandVideoView.a() {
                @Override
                public void a(int errorCode) {
                    if (NativeLayoutBuilder.this.f != null) {
                        try {
                            NativeLayoutBuilder.this.f.a(videoAsset, errorCode);
                        } catch (Exception e) {
                            Logger.a(Logger.InternalLogLevel.INTERNAL, NativeLayoutBuilder.a, NativeBridge.decode("") + e.getMessage());
                            com.inmobi.commons.core.storage.EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                        }
                    }
                }
            });
            // The listener is told last, after all three video listeners are attached to the view.
            if (this.f != null) {
                try {
                    this.f.a(videoAsset, videoView);
                } catch (Exception e) {
                    Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.decode("") + e.getMessage());
                    com.inmobi.commons.core.storage.EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
                }
            }
        }
    }

    // Start gravity for the first item, end gravity for the last one, horizontally centred otherwise.
    private int e() {
        // With a single page, an i of 0 matches the first test, so start gravity wins over end
        // gravity.
        return this.i == 0 ? 8388611 : this.c_3.j() - 1 == this.i ? 8388613 : 1;
    }

    /**
     * The current page position, last reported through a(int).
     */
    int b() {
        return this.i;
    }

    void a(@NonNull View view) {
        this.j.a(view);
    }

    /**
     * Tears down the builder: it blocks pending posted builds, clears the Context reference so a()
     * returns null, and destroys the last card renderer if there is one. Delayed reveal tasks that
     * were already posted still run.
     */
    void c() {
        this.l = true;
        this.b.clear();
        if (this.h != null) {
            this.h.destroy();
        }
    }
}
