/*
 * Tests the bundled push client as the app drives it. serviceIntents drains Robolectric's record
 * of started services and keeps only the PushService intents, so each call also throws away
 * earlier requests; several tests call it once just to start from empty. The first test shows that
 * app start asks for the service, and that both the service and a connection attempt stop in a
 * named class's static initialiser. assertStopsAt checks where each one stopped. The other tests
 * cover the settings switch sending stop and resume, alias callbacks matched by sequence number
 * and answered with 6002 after a wait, and a pushed packet becoming a notification whose tap opens
 * the news.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.core.connection.ConnectionTask;
import cn.jiguang.core.service.ServiceController;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static com.daldavan.chongqinghandline.ServicesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The push client from the app's side: service start, the settings switch, alias answers, a pushed notification. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static final String NEWS = "{\"newsId\":\"100002\",\"newsTitle\":\"江边步道改造完工\","
            + "\"detailLink\":\"http://news.example/a/100002.html\",\"content\":\"步道全长十二公里\"}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The push service intents asked for so far (oldest first); the record is emptied. */
    private List<Intent> serviceIntents() {
        List<Intent> intents = new ArrayList<>();
        // Loops until the record is empty, so the returned list holds every request since the last
        // drain, oldest first.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushService.class.getName().equals(i.getComponent().getClassName())) {
                intents.add(i);
            }
        }
        return intents;
    }

    private static List<String> actions(List<Intent> intents) {
        List<String> actions = new ArrayList<>();
        for (Intent i : intents) {
            actions.add(i.getAction());
        }
        return actions;
    }

    /** The error is the named class's failed static initialiser (first use) or its later "could not initialize". */
    private static void assertStopsAt(Throwable error, String className) {
        // A null error fails here too, because neither instanceof check holds for null.
        assertTrue(String.valueOf(error), error instanceof ExceptionInInitializerError || error instanceof NoClassDefFoundError);
        // Walks the cause chain. A later use carries the class name in its message, and a first
        // use has a <clinit> frame for that class in one of the stack traces.
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (String.valueOf(t.getMessage()).contains(className)) {
                return;
            }
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().equals(className) && frame.getMethodName().equals("<clinit>")) {
                    return;
                }
            }
        }
        fail(className + " not where it stopped: " + error);
    }

    @Test
    public void appStartStartsThePushServiceWhichStopsAtActionHandlersStrings() {
        // PekingApplication.onCreate -> JPushInterface.init
        assertTrue(actions(serviceIntents()).contains(ServiceController.ACTION_START));
        Throwable error = null;
        try {
            // Creating the service is enough to reach the failing static initialiser.
            Robolectric.buildService(PushService.class).create();
        } catch (Throwable t) {
            error = t;
        }
        assertStopsAt(error, "cn.jiguang.core.service.ActionHandler");
        // the connection itself stops at LoginHelper's table, before any socket is opened
        error = null;
        try {
            // Run directly on the test thread, with a handler on the main looper.
            new ConnectionTask(app, new Handler(Looper.getMainLooper())).run();
        } catch (Throwable t) {
            error = t;
        }
        assertStopsAt(error, "cn.jiguang.cache.LoginHelper");
    }

    private static void tap(View view) {
        // A down and an up at the same point and time make one tap; both events go through
        // dispatchTouchEvent.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void settingsSwitchStopsAndResumesThroughThePushService() {
        freshStart("860000000000701");
        Activity home = home();
        // the splash asked for the device's alias through the service
        Intent alias = null;
        // Keeps the last alias request, since the drained list may hold other actions as well.
        for (Intent i : serviceIntents()) {
            alias = ServiceController.ACTION_ALIAS.equals(i.getAction()) ? i : alias;
        }
        assertNotNull(alias);
        // The alias sent is the device id.
        assertEquals(Utils.getDeviceId(), alias.getStringExtra(ServiceController.EXTRA_ALIAS));
        Activity setting = open(home, R.id.tab_mine, R.id.mine_setting);
        // Drains the requests made while opening settings, so that only the switch's requests are
        // compared.
        serviceIntents();
        tap(setting.findViewById(R.id.ssJpush));
        assertTrue(JPushInterface.isPushStopped(setting));
        // One tap stops push and sends exactly one STOP; the next tap resumes it and sends exactly
        // one RESUME.
        assertEquals(List.of(ServiceController.ACTION_STOP), actions(serviceIntents()));
        tap(setting.findViewById(R.id.ssJpush));
        assertFalse(JPushInterface.isPushStopped(setting));
        assertEquals(List.of(ServiceController.ACTION_RESUME), actions(serviceIntents()));
    }

    @Test
    public void aliasGetsTheServersCodeOnceOr6002WhenNoneComes() {
        List<String> answers = new ArrayList<>();
        serviceIntents();
        JPushInterface.setAlias(app, "a1", (code, alias, tags) -> answers.add(code + " " + alias));
        JPushInterface.setAlias(app, "a2", (code, alias, tags) -> answers.add(code + " " + alias));
        List<Intent> sent = serviceIntents();
        // The sequence number, with -1 if it is missing, is what ties a server answer to its
        // callback, so the two requests must differ.
        int first = sent.get(0).getIntExtra(ServiceController.EXTRA_SEQUENCE, -1);
        int second = sent.get(1).getIntExtra(ServiceController.EXTRA_SEQUENCE, -1);
        assertNotEquals(first, second);
        // what ConnectionTask hands on when the server's answer to the first arrives
        JPushInterface.onAliasResult(first, 0);
        // The callback is posted rather than called inline, so time is advanced before checking.
        advance(100);
        assertEquals(List.of("0 a1"), answers);
        // After 20000 more, the unanswered a2 gets 6002 while a1 keeps its single answer.
        advance(20000);
        assertEquals(List.of("0 a1", "6002 a2"), answers);
        // a late answer is not given again
        JPushInterface.onAliasResult(second, 0);
        advance(100);
        assertEquals(2, answers.size());
    }

    @Test
    public void pushedNotificationReachesTheAppAndItsTapOpensTheNews() {
        // what ConnectionTask does with a pushed message packet
        PushReceiver.deliver(app, 7, NEWS);
        shadowOf(Looper.getMainLooper()).idle();
        // The last broadcast sent is the one deliver made.
        Intent received = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(JPushInterface.ACTION_NOTIFICATION_RECEIVED, received.getAction());
        assertEquals(NEWS, received.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // The notification is posted under the id passed to deliver.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertNotNull(shown);
        // the tap comes back to PushReceiver, which hands it to the app's receiver
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        new PushReceiver().onReceive(app, tap);
        shadowOf(Looper.getMainLooper()).idle();
        // The news detail, started last, comes back first, and home comes back after it.
        Intent detail = shadowOf(app).getNextStartedActivity();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100002", ((CollectModel.CollectBody.Collect) detail.getSerializableExtra("collect")).id);
    }
}
