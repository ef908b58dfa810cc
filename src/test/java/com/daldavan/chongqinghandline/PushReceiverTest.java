/*
 * Tests that a tapped push notification carrying a news JSON extra opens home and then that news.
 * push builds the broadcast intent and broadcast sends it, idling the main looper so the receiver
 * has run before the checks. setUp first runs the splash screen until it starts the guide screen,
 * so a later home screen finds its stored setup. The second test runs the same cases through the
 * app's manifest receiver and through the changchunheadline PekingPushReceiver, which is called
 * directly. It also shows that incomplete or non-tap pushes start nothing.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.ui.activity.GuideActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import cn.jpush.android.api.JPushInterface;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A tapped push notification opens home, then the news it names, in both receiver packages. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Carries the four keys the receivers read (newsId, newsTitle, detailLink and content) and no
     * picture key. The tests break this JSON by renaming a key to show that all four are needed.
     */
    private static final String NEWS = "{\"newsId\":\"100002\",\"newsTitle\":\"江边步道改造完工 市民夜跑有了新去处\","
            + "\"detailLink\":\"http://news.example/a/100002.html\",\"content\":\"步道全长十二公里\"}";

    private Application app;

    @Before
    public void setUp() {
        startServer();
        app = RuntimeEnvironment.getApplication();
        phone("860000000000201", PERMISSIONS);
        // the app has run once: config and channels are stored
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
        assertEquals(GuideActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    private Intent push(String action, String extra) {
        // The category is the app's package, which is how the broadcast reaches this app's
        // receiver.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        // A null extra leaves EXTRA_EXTRA out of the intent; an empty string is still put in.
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        return intent;
    }

    /** As the push client delivers it: a broadcast to the manifest's receiver. */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedNotificationOpensHomeThenTheNews() {
        broadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, NEWS));
        // the last started (the news, on top) comes back first, then home beneath it
        Intent detail = shadowOf(app).getNextStartedActivity();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The flags must match exactly: NEW_TASK and RESET_TASK_IF_NEEDED, with nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, home.getFlags());
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        CollectModel.CollectBody.Collect collect = (CollectModel.CollectBody.Collect) detail.getSerializableExtra("collect");
        assertEquals("100002", collect.id);
        assertEquals("江边步道改造完工 市民夜跑有了新去处", collect.title);
        assertEquals("http://news.example/a/100002.html", collect.detailLink);
        assertEquals("步道全长十二公里", collect.content);
        // NEWS has no picture key, so the picture URL comes out empty rather than null.
        assertTrue(collect.picurl.isEmpty());
        // Only these two activities are started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // home, under the news, shows the channels and the first channel's news from the server
        Activity shown = start(home);
        // Starting the recorded home intent shows that it works on its own, with 推荐 as the first
        // channel tab.
        assertEquals("推荐", tabs(shown.getWindow().getDecorView()).get(0));
        ListView list = (ListView) shown.findViewById(R.id.lvHome);
        // More than one item is awaited, which shows that the news list has filled from the
        // server.
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() > 1, 30000));
    }

    @Test
    public void bothReceiversReadTheNewsOnlyFromACompleteTappedNotification() {
        com.daldavan.changchunheadline.receiver.PekingPushReceiver changchun =
                new com.daldavan.changchunheadline.receiver.PekingPushReceiver();
        Consumer<Intent> chongqing = this::broadcast;
        Consumer<Intent> other = intent -> changchun.onReceive(app, intent);
        // Both deliveries must pass the same checks, so the loop runs the identical sequence
        // through each.
        for (Consumer<Intent> deliver : java.util.Arrays.asList(chongqing, other)) {
            deliver.accept(push(JPushInterface.ACTION_NOTIFICATION_OPENED, NEWS));
            Intent detail = shadowOf(app).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals("100002", ((CollectModel.CollectBody.Collect) detail.getSerializableExtra("collect")).id);
            // The detail is started from a receiver, not an activity, so it needs NEW_TASK.
            assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            // a key missing, no JSON, no extra, or a notification only received: nothing opens
            deliver.accept(push(JPushInterface.ACTION_NOTIFICATION_OPENED, NEWS.replace("\"content\"", "\"text\"")));
            deliver.accept(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "newsId=100002"));
            deliver.accept(push(JPushInterface.ACTION_NOTIFICATION_OPENED, ""));
            deliver.accept(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, NEWS).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
            // A single check after all four bad pushes shows that none of them started anything.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
