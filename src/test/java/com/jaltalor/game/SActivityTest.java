package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.Host;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.common.AppHelper;
import com.tendcloud.tenddata.TalkingDataSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.game.R;

@RunWith(RobolectricTestRunner.class)
public class SActivityTest {

    /**
     * The panel must still be gone at 1.9 s and visible by 2.1 s. Changing the roughly 2 s delay
     * breaks every test that uses this method.
     */
    private SActivity launchAndWaitForPanel() {
        SActivity activity = Host.launch(SActivity.class, null);
        View panel = activity.findViewById(R.id.privacy_panel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, panel.getVisibility());
        return activity;
    }

    /**
     * This finds a link by its visible name. Its first character must carry both the link colour
     * and a ClickableSpan; a name that is not in the text finds no span and fails the test.
     */
    private ClickableSpan linkOf(SActivity activity, int nameId) {
        TextView text = activity.findViewById(R.id.privacy_text);
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(activity.getString(nameId));
        ForegroundColorSpan[] colours = spanned.getSpans(start, start + 1, ForegroundColorSpan.class);
        assertEquals(activity.getColor(R.color.link), colours[0].getForegroundColor());
        return spanned.getSpans(start, start + 1, ClickableSpan.class)[0];
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeStartsTheGame() {
        // Robolectric creates the App once per test, so the count starts at 1, and a second
        // onCreate makes it 2.
        assertEquals(1, AppHelper.getInt(AdConstants.KEY_LAUNCH_COUNT));
        SActivity activity = launchAndWaitForPanel();
        linkOf(activity, R.string.user_agreement);
        linkOf(activity, R.string.privacy_policy);

        activity.findViewById(R.id.btn_agree).performClick();

        assertTrue(AppHelper.getFlag(AdConstants.PRIVACY_AGREED_KEY));
        assertEquals(View.GONE, activity.findViewById(R.id.privacy_panel).getVisibility());
        assertEquals("TD-JALTALOR-GAME", TalkingDataSDK.appId);
        assertTrue(Host.runUntil(() -> Host.current instanceof MainActivity, 3000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeShowsTipAndCloses() {
        SActivity activity = launchAndWaitForPanel();
        activity.findViewById(R.id.btn_disagree).performClick();
        assertEquals(activity.getString(R.string.disagree_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(AppHelper.getFlag(AdConstants.PRIVACY_AGREED_KEY));
    }

    @Test
    public void launchAfterConsentOpensTheGameAfterTwoSeconds() {
        AppHelper.saveBoolean(AdConstants.PRIVACY_AGREED_KEY, true);
        long start = System.currentTimeMillis();
        SActivity activity = Host.launch(SActivity.class, null);
        assertTrue(Host.runUntil(() -> Host.current instanceof MainActivity, 3000));
        // The check uses System.currentTimeMillis, so it holds only if Host's wait lets real time
        // pass.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(View.GONE, activity.findViewById(R.id.privacy_panel).getVisibility());
    }

    @Test
    public void policyLinksOpenTheirPages() {
        SActivity activity = launchAndWaitForPanel();
        // The expected URLs are in the same order as the names below: the agreement page, then the
        // privacy page.
        String[] expected = {"http://127.0.0.1:18733/protocol?pkg=app.game", "http://127.0.0.1:18733/privacy?pkg=app.game"};
        int[] names = {R.string.user_agreement, R.string.privacy_policy};
        for (int i = 0; i < names.length; i++) {
            linkOf(activity, names[i]).onClick(activity.findViewById(R.id.privacy_text));
            // The 100 ms lets the WActivity start before it is checked.
            Host.run(100);
            assertTrue(Host.current instanceof WActivity);
            assertEquals(expected[i], shadowOf(findWebView(Host.current.getWindow().getDecorView())).getLastLoadedUrl());
        }
    }

    /**
     * This is a depth-first search of the view tree. It returns the first WebView it finds, or
     * null if there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void everyStartCountsALaunch() {
        App.getInstance().onCreate();
        assertEquals(2, AppHelper.getInt(AdConstants.KEY_LAUNCH_COUNT));
    }
}
