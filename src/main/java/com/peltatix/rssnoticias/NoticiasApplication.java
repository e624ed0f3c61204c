/*
 * On first use, this builds one Volley queue whose HTTP stack rewrites each URL from the "Ajustes"
 * preferences, and one image loader that shares that queue and keeps bitmaps in a 20-entry memory
 * cache. Both then live as long as the application. getInstance returns the object only after
 * onCreate has run, which Android does before any activity starts. Requests carry a tag, TAG by
 * default, so cancelPendingRequests can drop a whole group.
 */
package com.peltatix.rssnoticias;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue and image loader of the app. When the "servidor" value of
 * the "Ajustes" preferences is set, requests to SERVIDOR go to that address instead.
 */
public class NoticiasApplication extends Application {

    public static final String TAG = NoticiasApplication.class.getSimpleName();
    private static final String SERVIDOR = "https://noticias.example";

    private static NoticiasApplication mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static NoticiasApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // The preference is read on every request, so a new "servidor" value applies
                    // to the next request without rebuilding the queue.
                    String servidor = getSharedPreferences("Ajustes", MODE_PRIVATE).getString("servidor", null);
                    return servidor == null ? originalUrl : originalUrl.replace(SERVIDOR, servidor);
                }
            }));
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // sizeOf isn't overridden, so the cache counts entries rather than bytes: it holds
                // at most 20 bitmaps and evicts the least recently used first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    /**
     * This does nothing before the queue exists, so it never builds a queue just to cancel.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
