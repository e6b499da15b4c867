/*
 * Loads a PNG from a file URI into an ImageView through ViewBinder. The first load must happen off
 * the calling thread and leave exactly one img_ file in the cache directory. A load after clear
 * must set the drawable within the call itself, with no idling.
 */
package viewbinder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewBinderTest {

    @Test
    public void imageLoadsInTheBackgroundIntoBothCaches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setId(7);
        root.addView(image);
        // Resolved against the working directory, so the test must run from the module folder.
        String url = new File("src/main/res/drawable/share_hall.png").toURI().toString();

        ViewBinder binder = new ViewBinder(root).find(7).image(url, true, true);
        assertNull(image.getDrawable());
        // Up to 250 rounds of 20 ms, about 5 s in all: sleeping lets the background work finish,
        // and idling runs what it posted to the main looper.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertEquals(1, context.getCacheDir().listFiles((dir, name) -> name.startsWith("img_")).length);

        binder.clear();
        assertNull(image.getDrawable());
        binder.image(url, true, true);
        assertNotNull(image.getDrawable());
    }
}
