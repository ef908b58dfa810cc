/*
 * Drives the app's launch from the splash screen twice in one process and prints what each screen
 * shows. The server replacement and the phone are set up once. Each launch builds the splash and
 * waits up to 20 rounds for it to ask for a next screen, moving the main looper's clock a second
 * between rounds. It then starts that screen and waits for its list to fill. print reads the
 * texts, tabs and list rows back through AppDriver.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.daldavan.chongqinghandline.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.daldavan.chongqinghandline.AppDriver.*;

/**
 * The app's start under Robolectric as its host (README: mvn test -Dtest=AppStart): a user opens
 * the app twice; each screen's content is printed as the app moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        startServer();
        phone("860000000000001", PERMISSIONS);
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("== launch " + launch);
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print(screen);
            Intent next = null;
            // Each round pumps for up to a second for a started intent and then takes it. The
            // clock moves on only when none came, which lets timed splash steps fire.
            for (int second = 0; next == null && second < 20; second++) {
                final Activity splash = screen;
                pumpUntil(() -> shadowNext(splash), 1000);
                print(screen);
                next = nextStarted(screen);
                if (next == null) {
                    advance(1000);
                }
            }
            if (next == null) {
                System.out.println("the splash did not move on");
                // Returns from the test without failing it, so the second launch is skipped.
                return;
            }
            screen = start(next);
            final Activity shown = screen;
            pumpUntil(() -> find(shown.getWindow().getDecorView(), ListView.class) != null
                    && find(shown.getWindow().getDecorView(), ListView.class).getAdapter().getCount() > 1, 5000);
            print(screen);
        }
    }

    private static boolean shadowNext(Activity activity) {
        // Peeks rather than takes, so the intent stays queued for nextStarted to consume.
        return org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null;
    }

    private static void print(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + texts(screen.getWindow().getDecorView()));
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        if (list != null && list.getAdapter() != null) {
            System.out.println("  tabs: " + tabs(screen.getWindow().getDecorView()));
            for (String row : rows(list)) {
                System.out.println("  row: " + row);
            }
        }
    }
}
