/*
 * Runs the app as a JUnit test that prints a trace rather than asserting. Each second, report()
 * prints what is on screen, the overlay's ad views, and only the game messages, backend requests
 * and SLS logs added since the last report. Three counters track how far each shared list has been
 * printed.
 */
package com.jaltalor.game;

import android.view.View;
import android.view.ViewGroup;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.jaltalor.Host;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.game.R;
import server.BackendServer;

/**
 * Starts the app the way its host does (the README's start command, not part of the test suite): the backend
 * stand-in on the port of the shipped config, the launcher activity, consent, then about 40 seconds of the game.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Each counter is the index of the first entry not yet printed in its list, so every entry is
     * printed once.
     */
    private int messagesShown = 0;
    private int logsShown = 0;
    private int requestsShown = 0;
    private BackendServer backend;

    @Test
    public void run() {
        // Port 18733 matches the base URL in the served config, so the app's requests reach this
        // backend.
        backend = new BackendServer(18733, Paths.get("stubs/server/apps.json")).start();
        try {
            SActivity splash = Host.launch(SActivity.class, null);
            // The 2.1 s run happens before the privacy panel's visibility is read.
            Host.run(2100);
            print("on screen: " + name(Host.current) + ", privacy panel "
                    + (splash.findViewById(R.id.privacy_panel).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            // performClick() runs the Agree handler at once, and the 40 one-second steps then
            // advance the app.
            splash.findViewById(R.id.btn_agree).performClick();
            print("tapped Agree");
            for (int second = 1; second <= 40; second++) {
                Host.run(1000);
                report(second);
            }
        } finally {
            // Runs even if the loop throws, so the port is released.
            backend.stop();
        }
    }

    private void report(int second) {
        StringBuilder line = new StringBuilder("[" + second + "s] on screen: " + name(Host.current));
        // Only activities of type AActivity have the overlay whose children are listed.
        if (Host.current instanceof AActivity) {
            List<String> ads = new ArrayList<>();
            ViewGroup overlay = (ViewGroup) ((AActivity) Host.current).overlayView;
            for (int i = 0; i < overlay.getChildCount(); i++) {
                ads.add(name(overlay.getChildAt(i)));
            }
            // Shows whether the overlay is still a child of the UnityPlayer.
            line.append(", overlay in Unity player: ").append(overlay.getParent() instanceof UnityPlayer)
                    .append(", ad views on the overlay: ").append(ads);
        }
        // Each list is locked while it is read by index, because other threads may append to it.
        // Each loop continues from the saved counter to the current size.
        synchronized (UnityPlayer.sentMessages) {
            for (; messagesShown < UnityPlayer.sentMessages.size(); messagesShown++) {
                line.append("\n    game received ").append(UnityPlayer.sentMessages.get(messagesShown)[2]);
            }
        }
        synchronized (backend.log) {
            for (; requestsShown < backend.log.size(); requestsShown++) {
                line.append("\n    backend got ").append(backend.log.get(requestsShown));
            }
        }
        synchronized (LogProducerClient.sentLogs) {
            for (; logsShown < LogProducerClient.sentLogs.size(); logsShown++) {
                line.append("\n    SLS log ").append(LogProducerClient.sentLogs.get(logsShown));
            }
        }
        print(line.toString());
    }

    private static String name(Object o) {
        // A null object prints as "nothing", for example before any activity is current.
        return o == null ? "nothing" : o.getClass().getSimpleName();
    }

    private static void print(String s) {
        System.out.println(s);
    }
}
