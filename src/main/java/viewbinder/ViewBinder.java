/*
 * A fluent helper for filling views under one root. find() sets the current view, text, clear and
 * image act on it, and each returns this for chaining. An image is looked up first in a shared
 * in-memory cache. Otherwise it loads on a two-thread pool from a cached file or the network, and
 * the bitmap is posted back to the main thread. The view's tag holds the url it is waiting for, so
 * a late result for an older url is ignored.
 */
package viewbinder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * find() picks a view under root; the other calls act on the picked view. Pictures load off the
 * main thread and are set on it.
 */
public class ViewBinder {
    /**
     * Shared by all binders; LruCache counts entries by default, so it keeps at most 32 bitmaps.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(32);
    /**
     * Shared pool of two threads, so at most two downloads run at once across all binders.
     */
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);

    private final View root;
    private View picked;

    public ViewBinder(View root) {
        this.root = root;
    }

    public ViewBinder find(int id) {
        // text, clear and image cast the picked view, so it must be a TextView for text and an
        // ImageView for the other two.
        picked = root.findViewById(id);
        return this;
    }

    public ViewBinder text(CharSequence text) {
        ((TextView) picked).setText(text);
        return this;
    }

    public ViewBinder clear() {
        // Clearing the tag makes any load still running for this view drop its result.
        picked.setTag(null);
        ((ImageView) picked).setImageDrawable(null);
        return this;
    }

    /**
     * memCache keeps the picture in memory, fileCache in the cache folder. A later load into the
     * same view wins over an earlier one still running.
     */
    public ViewBinder image(final String url, final boolean memCache, final boolean fileCache) {
        final ImageView view = (ImageView) picked;
        clear();
        // A null or empty url leaves the view blank.
        if (url == null || url.length() == 0) {
            return this;
        }
        Bitmap cached = memCache ? memoryCache.get(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return this;
        }
        // The tag is set only after the memory check, so a cache hit leaves it null.
        view.setTag(url);
        // The file is named from the url's hash in hex; for example, a hash of 255 gives img_ff.
        final File file = fileCache ? new File(view.getContext().getCacheDir(), "img_" + Integer.toHexString(url.hashCode())) : null;
        final Handler main = new Handler(Looper.getMainLooper());
        loader.execute(() -> {
            final Bitmap bitmap = load(url, file);
            main.post(() -> {
                // The bitmap is cached even when the view has since moved on, so the next request
                // for this url is served from memory.
                if (bitmap != null && memCache) {
                    memoryCache.put(url, bitmap);
                }
                // Set only if the view still waits for this url; another image() or a clear()
                // since then changed the tag, and this bitmap is dropped.
                if (bitmap != null && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
        return this;
    }

    /**
     * Without a file it decodes straight from the network. With one, it downloads into the file
     * only if the file is missing, then decodes from the file. On an I/O failure it deletes the
     * file so a partial download is not reused, and returns null.
     */
    private static Bitmap load(String url, File file) {
        try {
            if (file == null) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            if (!file.exists()) {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            Log.e("ViewBinder", "image load failed: " + url, e);
            if (file != null) {
                file.delete();
            }
            return null;
        }
    }
}
