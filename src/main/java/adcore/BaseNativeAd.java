/*
 * Base for a native ad that draws into the container it is given and reports through listener. The
 * handler is bound to the main looper, so subclasses can send messages from any thread and have
 * handleMessage run on the main thread, where views may be changed. Subclasses override
 * handleMessage; by default it ignores the message.
 */
package adcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

/**
 * handler runs on the main looper and hands each message to handleMessage.
 */
public abstract class BaseNativeAd {
    protected final Activity activity;
    protected final ViewGroup container;
    protected final AdManager.AdListener listener;
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseNativeAd.this.handleMessage(msg);
        }
    };

    public BaseNativeAd(Activity activity, ViewGroup container, AdManager.AdListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    protected void handleMessage(Message msg) {
    }

    public abstract void show();

    public abstract void close();
}
