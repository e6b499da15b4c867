/*
 * Robolectric tests that drive the ad methods through the method channel on a new MainActivity,
 * then check views, dialogs and replies. GDTAdSdk's static fields decide what the next ad load
 * gives: an error, a pattern type, a title or a description.
 */
package com.mivaren.dramamaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private MainActivity activity;

    @Before
    public void launch() {
        // The static fields carry over between tests, so the error is reset before each launch.
        GDTAdSdk.nextError = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        // The banner view carries id 1001 and sits at the bottom, as AdManager lays it out.
        assertEquals("", Channel.call(activity, "showBanner", null).value);
        View banner = activity.findViewById(1001);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals("", Channel.call(activity, "hidBanner", null).value);
        assertNull(activity.findViewById(1001));
        Channel.call(activity, "showBanner", null);
        // After hiding, showing again builds a new banner with a new view.
        assertNotSame(banner, activity.findViewById(1001));
    }

    @Test
    public void screenAdOpensAndAfterCloseOpensAgain() {
        assertEquals("", Channel.call(activity, "showScreen", null).value);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();
        // Idling lets the callbacks posted by the dismiss run before the next show.
        shadowOf(getMainLooper()).idle();
        Channel.call(activity, "showScreen", null);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void infoFlowAdBindsEachPatternType() {
        // The default pattern type shows the poster, with click listeners on it and on the
        // call-to-action button; the result is answered exactly once.
        Channel.Reply reply = Channel.call(activity, "showInfoFlowAD", null);
        assertEquals(1, reply.count);
        assertEquals("", reply.value);
        View poster = activity.findViewById(R.id.img_poster);
        assertEquals(View.VISIBLE, poster.getVisibility());
        assertTrue(poster.hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.btn_cta).hasOnClickListeners());

        // Pattern type 2 shows the media view and hides the poster.
        GDTAdSdk.nextPatternType = 2;
        assertEquals("", Channel.call(activity, "showSliceAD", null).value);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gdt_media_view).getVisibility());
        assertEquals(View.GONE, poster.getVisibility());

        // Pattern type 3 shows the three-picture group, clickable, with the title set.
        GDTAdSdk.nextPatternType = 3;
        GDTAdSdk.nextTitle = "Three pictures";
        Channel.call(activity, "showInfoFlowAD", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_pic).getVisibility());
        assertTrue(activity.findViewById(R.id.group_pic).hasOnClickListeners());
        assertEquals("Three pictures", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());

        // Pattern type 4 hides both the picture group and the media view and shows the
        // description.
        GDTAdSdk.nextPatternType = 4;
        GDTAdSdk.nextDesc = "Portrait";
        Channel.call(activity, "showInfoFlowAD", null);
        assertEquals(View.GONE, activity.findViewById(R.id.group_pic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gdt_media_view).getVisibility());
        assertEquals("Portrait", ((TextView) activity.findViewById(R.id.text_desc)).getText().toString());
        // The ad view was added once however often it was bound.
        View adView = activity.findViewById(R.id.native_ad_container);
        assertEquals(1, ((ViewGroup) adView.getParent()).getChildCount());
    }

    @Test
    public void infoFlowAdSkipsAnExpiredCachedAd() {
        // Two quick requests cache two ads; once both expire, a fresh one is loaded behind them.
        Channel.send(activity, "showInfoFlowAD", null);
        Channel.call(activity, "showInfoFlowAD", null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(31));
        // The third request still gets a success answer after both earlier ads expire.
        assertEquals("", Channel.call(activity, "showInfoFlowAD", null).value);
    }

    @Test
    public void infoFlowAdLoadFailureAnswersItsCode() {
        // The load error's code reaches the reply as the string "5004", in a single answer.
        GDTAdSdk.nextError = new AdError(5004, "no fill");
        Channel.Reply reply = Channel.call(activity, "showInfoFlowAD", null);
        assertEquals(1, reply.count);
        assertEquals("5004", reply.code);
    }

    @Test
    public void rewardAnswersOnCloseOrErrorAndAllowsTheNext() {
        // The first reward succeeds on close, and the second fails with 4011. The third still gets
        // exactly one answer, so an earlier error does not block the next request.
        assertEquals("", Channel.call(activity, "showPricesAD", null).value);
        GDTAdSdk.nextError = new AdError(4011, "no video");
        assertEquals("4011", Channel.call(activity, "showPricesAD", null).code);
        Channel.Reply third = Channel.call(activity, "showPricesAD", null);
        assertEquals(1, third.count);
        assertNotNull(third.value);
    }
}
