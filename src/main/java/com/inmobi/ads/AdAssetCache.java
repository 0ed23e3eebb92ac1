/*
 * A single shared cache that runs downloads on a fixed thread pool and keeps lists of listeners
 * keyed by URL. When a download callback carries a NetworkResponse, an entry is stored in
 * AssetStore before that URL's listeners hear the result. The other callback tells them the
 * download failed without a retry. Listeners stay registered after they are notified until b
 * removes them.
 */
package com.inmobi.ads;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.network.NetworkResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad asset cache: downloads an ad's assets into the cache folder, records them in {@link AssetStore}, and tells
 * the listeners of each URL how the download went.
 */
final class AdAssetCache {
    /**
     * The instance is created when the class loads, so the pool size is fixed at that time.
     */
    private static final AdAssetCache instance = new AdAssetCache();
    private final Map<String, List<Listener>> listenersByUrl = new HashMap<>();
    /**
     * The thread count comes from AssetConfig once, so later config changes do not resize the
     * pool.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(new AdCacheConfig.AssetConfig().getThreads());

    interface Listener {
        void a(AssetDownload asset, String payload);

        void a(AssetDownload asset, boolean shouldRetry, String message);
    }

    static AdAssetCache getInstance() {
        return instance;
    }

    /**
     * Registering the same listener twice for a URL means it is notified twice.
     */
    synchronized void a(String url, Listener listener) {
        List<Listener> listeners = listenersByUrl.get(url);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByUrl.put(url, listeners);
        }
        listeners.add(listener);
    }

    /**
     * An emptied list stays in the map, and an unknown URL is ignored.
     */
    synchronized void b(String url, Listener listener) {
        List<Listener> listeners = listenersByUrl.get(url);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns a copy taken under the lock, so callbacks run without the lock and listeners may
     * unregister while being called.
     */
    private synchronized List<Listener> listeners(String url) {
        List<Listener> listeners = listenersByUrl.get(url);
        return listeners == null ? new ArrayList<Listener>() : new ArrayList<>(listeners);
    }

    /**
     * Only queues the work and returns at once; the listeners are called later on a pool thread,
     * not on the caller's thread.
     */
    void a(final String url, final String payload) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new com.inmobi.ads.a.AssetDownloader(new com.inmobi.ads.a.AssetDownloader.Listener() {
                    @Override
                    public void a(NetworkResponse response, String fileName, AssetDownload ca, String tag) {
                        // The cache entry is inserted before any listener runs, so a listener can
                        // already look the asset up; its TTL comes from PrefetchConfig.
                        AssetStore.getInstance().insert(new CachedAsset.EntryBuilder()
                                .fromResponse(url, fileName, response, 0, new AdCacheConfig.PrefetchConfig().getTtlSeconds()).build());
                        for (Listener listener : listeners(url)) {
                            listener.a(ca, tag);
                        }
                    }

                    @Override
                    public void a(AssetDownload ca, String tag) {
                        for (Listener listener : listeners(url)) {
                            // shouldRetry is always false on this path.
                            listener.a(ca, false, NativeBridge.decode(""));
                        }
                    }
                }, payload).a(new AssetDownload(url, payload));
            }
        });
    }
}
