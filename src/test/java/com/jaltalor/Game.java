package com.jaltalor;

import com.jaltalor.ad.AdConstants;
import com.jaltalor.common.AppHelper;
import com.jaltalor.game.SActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * What the game (the Unity stand-in) received, and the ways a run reaches it.
 */
public final class Game {

    public static List<String> received() {
        List<String> values = new ArrayList<>();
        // Copies under the list's lock; the third field of each sent message is the value.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] message : UnityPlayer.sentMessages) {
                values.add(message[2]);
            }
        }
        return values;
    }

    public static boolean received(String keyAndValue) {
        // Matches one whole value, not a substring.
        return received().contains(keyAndValue);
    }

    // A launch after the user agreed: the splash starts the SDK and opens the game.
    public static void launchWithConsent() {
        // Saved before the launch, so the activity finds the consent when it starts.
        AppHelper.saveBoolean(AdConstants.PRIVACY_AGREED_KEY, true);
        Host.launch(SActivity.class, null);
    }
}
