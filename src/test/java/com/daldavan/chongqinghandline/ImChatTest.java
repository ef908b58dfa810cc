package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daldavan.chongqinghandline.ui.activity.profile.AttentionActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.ChatActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.ContactsActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.InternalMessage;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.android.tasks.RequestTask;
import cn.jpush.im.android.upload.MediaDownloader;
import cn.jpush.im.api.BasicCallback;
import de.greenrobot.event.SubscriberExceptionEvent;
import stubserver.AccountApi;
import stubserver.ImApi;

import static android.os.Looper.getMainLooper;
import static com.daldavan.chongqinghandline.AppDriver.*;
import static com.daldavan.chongqinghandline.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The IM from the app's screens, against the IM server replacement (stubserver.ImApi). */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        startServer();
        resetAccounts();
        ImApi.reset();
        System.setProperty("jmessage.server", "http://im.example/v1/");
        phone("860000000000606", PERMISSIONS);
        PrefController.clearAccount();
        AccountApi.users.get("2002").addProperty("pwd", Utils.MD5("yu2024"));
    }

    @After
    public void tearDown() {
        PrefController.clearAccount();
        System.clearProperty("jmessage.server");
        resetAccounts();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * The app's login, then the IM's (which registers the IM user first when it has to) and the
     * profile it sends after.
     */
    static void logInBoth(Activity home, String mobile, String password, String imUser) {
        if (PrefController.getAccount() == null && home.findViewById(R.id.llQCYY).isShown()) {
            assertTrue(login(home, mobile, password));
        } else {
            home.findViewById(R.id.mine_profile).performClick();
            assertTrue(logIn(start(nextStarted(home)), mobile, password));
        }
        assertTrue(pumpUntil(() -> JMessageClient.getMyInfo() != null
                && imUser.equals(JMessageClient.getMyInfo().getUserName())
                && ImApi.users.get(imUser).get("nickname") != null, 30000));
    }

    static Activity openContacts(Activity home) {
        home.findViewById(R.id.tab_mine).performClick();
        shadowOf(getMainLooper()).idle();
        home.findViewById(R.id.mine_contacts).performClick();
        Intent next = nextStarted(home);
        assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    static <T> T answer(List<T> box) {
        assertTrue(pumpUntil(() -> !box.isEmpty(), 30000));
        return box.get(0);
    }

    @Test
    public void appLoginMakesTheImUserAndSendsTheProfile() {
        Activity home = toHome();
        logInBoth(home, "13800001111", "qing2024", "cqtt2001");

        // registered with the password PrefController derives, then logged in, then the profile sent
        ImApi.User me = ImApi.users.get("cqtt2001");
        assertEquals(Utils.MD5("1790000000" + "2001"), me.password);
        assertTrue(pumpUntil(() -> "江小鱼".equals(me.get("nickname")), 30000));
        assertEquals("渝中区", me.get("region"));

        // what the server keeps is what getUserInfo answers
        List<UserInfo> info = new ArrayList<>();
        JMessageClient.getUserInfo("cqtt2001", new GetUserInfoCallback() {
            @Override
            public void gotResult(int code, String desc, UserInfo userInfo) {
                info.add(code == 0 ? userInfo : null);
            }
        });
        assertEquals("江小鱼", answer(info).getNickname());
        assertFalse(info.get(0).isFriend());
    }

    @Test
    public void twoUsersBefriendFromTheirScreens() {
        Activity home = toHome();
        // 山城小雨 uses the app once, so the IM knows her
        logInBoth(home, "13900002222", "yu2024", "cqtt2002");
        PrefController.clearAccount();

        // 江小鱼 finds her among the 青春有约 users and asks to be friends
        logInBoth(home, "13800001111", "qing2024", "cqtt2001");
        home.findViewById(R.id.llQCYY).performClick();
        Activity users = start(nextStarted(home));
        ListView list = (ListView) users.findViewById(R.id.lv_friends);
        assertTrue(pumpUntil(() -> rows(list).toString().contains("山城小雨"), 30000));
        int row = 0;
        while (!rows(list).get(row).contains("山城小雨")) {
            row++;
        }
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        Activity profile = start(nextStarted(users));
        profile.findViewById(R.id.ivActionRightTwo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGetPhoto).performClick();
        assertTrue(toastShown(" 请求已发送!"));
        assertTrue(ImApi.users.get("cqtt2002").invitedBy.contains("cqtt2001"));
        PrefController.clearAccount();

        // she logs in, the request arrives: her contacts show a new friend, who she accepts
        logInBoth(home, "13900002222", "yu2024", "cqtt2002");
        assertTrue(pumpUntil(() -> PrefController.loadIntParam("config", "2002unreadNewFriendEventNumber") > 0, 30000));
        Activity contacts = openContacts(home);
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.point_new_friend).getVisibility());
        contacts.findViewById(R.id.ll_new_friend).performClick();
        Activity requests = start(nextStarted(contacts));
        ListView asks = (ListView) requests.findViewById(R.id.lv_contact_friend);
        assertTrue(pumpUntil(() -> rows(asks).toString().contains("江小鱼 | 接受"), 30000));
        asks.getAdapter().getView(0, null, asks).findViewById(R.id.tvAttention).performClick();
        assertTrue(toastShown("添加好友成功"));
        assertTrue(requests.isFinishing());
        assertTrue(ImApi.users.get("cqtt2001").friends.contains("cqtt2002"));

        // each one's friend list now holds the other
        Activity contacts2 = openContacts(home);
        ListView friends = (ListView) contacts2.findViewById(R.id.lv_contact_friend);
        assertTrue(pumpUntil(() -> rows(friends).toString().contains("江小鱼"), 30000));

        // deleting him: the server ends the friendship; the app then deletes their conversation,
        // which stops at the conversation store's blank table name
        friends.getOnItemLongClickListener().onItemLongClick(friends, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGetPhoto).performClick();
        IllegalStateException blankTable = assertThrows(IllegalStateException.class,
                () -> pumpUntil(() -> false, 5000));
        assertEquals("Invalid tables", blankTable.getMessage());
        assertFalse(ImApi.users.get("cqtt2001").friends.contains("cqtt2002"));
        assertFalse(ImApi.users.get("cqtt2002").friends.contains("cqtt2001"));
    }

    /** What event receivers threw, as the event bus reports it. */
    public static final class FailureWatcher {
        final List<Throwable> failed = new ArrayList<>();

        public void onEvent(SubscriberExceptionEvent event) {
            failed.add(event.throwable);
        }
    }

    /** Errors on background threads (the SDK's tasks), as the thread's default handler gets them. */
    static List<Throwable> backgroundErrors() {
        List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        return errors;
    }

    static Throwable rootCause(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e;
    }

    /**
     * Where the error arose, as Class.method; a class whose initialisation failed before is named
     * by the NoClassDefFoundError the JVM gives for it from then on.
     */
    static String origin(Throwable e) {
        Throwable root = rootCause(e);
        String failedBefore = "Could not initialize class ";
        if (root instanceof NoClassDefFoundError && root.getMessage().startsWith(failedBefore)) {
            String name = root.getMessage().substring(failedBefore.length());
            return name.substring(name.lastIndexOf('.') + 1) + ".<clinit>";
        }
        StackTraceElement top = root.getStackTrace()[0];
        return top.getClassName().substring(top.getClassName().lastIndexOf('.') + 1) + "." + top.getMethodName();
    }

    @Test
    public void aFriendsChatStopsAtTheConversationStoresBlankTables() throws Exception {
        Activity home = toHome();
        logInBoth(home, "13900002222", "yu2024", "cqtt2002");
        PrefController.clearAccount();
        logInBoth(home, "13800001111", "qing2024", "cqtt2001");
        ImApi.users.get("cqtt2001").friends.add("cqtt2002");
        ImApi.users.get("cqtt2002").friends.add("cqtt2001");

        // the friend's row opens the chat, which looks for the conversation in the store: the
        // conversations table's name is one of ConversationDao's blank strings
        Activity contacts = openContacts(home);
        ListView friends = (ListView) contacts.findViewById(R.id.lv_contact_friend);
        assertTrue(pumpUntil(() -> rows(friends).toString().contains("山城小雨"), 30000));
        friends.performItemClick(null, 1, 0);
        Intent chat = nextStarted(contacts);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        IllegalStateException blankTable = assertThrows(IllegalStateException.class, () -> start(chat));
        assertEquals("Invalid tables", blankTable.getMessage());
        assertTrue(java.util.Arrays.toString(blankTable.getStackTrace()).contains("ConversationDao.queryFirst"));
        // creating it asks the same table first; and the conversation itself can't be made: its
        // own string table doesn't decode
        assertThrows(IllegalStateException.class, () -> Conversation.createSingleConversation("cqtt2002"));
        Throwable impl = assertThrows(ExceptionInInitializerError.class, ConversationImpl::new);
        assertEquals("ConversationImpl.<clinit>", origin(impl));

        // the conversation list (AttentionActivity's site messages) reads the same table
        Intent siteMessages = new Intent(home, AttentionActivity.class).putExtra(AttentionActivity.ATTENTION_TYPE, 3);
        assertTrue(java.util.Arrays.toString(assertThrows(IllegalStateException.class, () -> start(siteMessages))
                .getStackTrace()).contains("ConversationDao.queryAll"));

        // a notification click reaches NotificationClickEventReceiver, which looks the
        // conversation up there too, so AttentionActivity doesn't open
        FailureWatcher watcher = new FailureWatcher();
        EventBus.getDefault().register(watcher);
        InternalMessage received = new InternalMessage(MessageDirect.receive, new TextContent("在吗"), "cqtt2002", null,
                "山城小雨", "cqtt2002", null, null, ConversationType.single, null);
        EventBus.getDefault().post(new NotificationClickEvent(received));
        EventBus.getDefault().unregister(watcher);
        assertEquals("Invalid tables", answer(watcher.failed).getMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // her message reaches the server and comes to him with his next request; handing it to
        // MessageNotifier stops at its string table
        List<Throwable> background = backgroundErrors();
        InternalMessage hello = new InternalMessage(MessageDirect.send, new TextContent("你好"), "cqtt2002", null,
                "山城小雨", "cqtt2001", null, null, ConversationType.single, null);
        hello.init();
        ImApi.send(ImApi.users.get("cqtt2002"), "cqtt2001", hello.getSerializedJson());
        List<Integer> listed = new ArrayList<>();
        ContactManager.getFriendList(new GetUserInfoListCallback() {
            @Override
            public void gotResult(int code, String desc, List<UserInfo> users) {
                listed.add(code);
            }
        });
        assertEquals(0, (int) answer(listed));
        assertEquals("MessageNotifier.<clinit>", origin(answer(background)));
    }

    static BasicCallback recorded(List<Integer> into) {
        return new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                into.add(code);
            }
        };
    }

    static int code(java.util.function.Consumer<BasicCallback> call) {
        List<Integer> into = new ArrayList<>();
        call.accept(recorded(into));
        return answer(into);
    }

    @Test
    public void theImServerAndTheClientAnswerWithTheirCodes() throws Exception {
        System.clearProperty("jmessage.server");
        assertEquals(871310, code(cb -> JMessageClient.register("cqtt9", "pw", cb)));
        System.setProperty("jmessage.server", "http://im.example/v1/");
        assertEquals(871300, code(cb -> ContactManager.sendInvitationRequest("cqtt9", null, "", cb)));

        assertEquals(0, code(cb -> JMessageClient.register("cqtt9", "pw", cb)));
        assertEquals(898001, code(cb -> JMessageClient.register("cqtt9", "other", cb)));
        assertEquals(0, code(cb -> JMessageClient.register("cqtt7", "pw7", cb)));
        assertEquals(801003, code(cb -> JMessageClient.login("cqtt8", "pw", cb)));
        assertEquals(801004, code(cb -> JMessageClient.login("cqtt9", "wrong", cb)));
        assertNull(JMessageClient.getMyInfo());
        assertEquals(0, code(cb -> JMessageClient.login("cqtt9", "pw", cb)));
        assertEquals("cqtt9", JMessageClient.getMyInfo().getUserName());

        assertEquals(898002, code(cb -> ContactManager.sendInvitationRequest("cqtt8", null, "", cb)));
        assertEquals(805003, code(cb -> ContactManager.acceptInvitation("cqtt7", null, cb)));
        // a message to a user the server doesn't know is refused
        assertEquals(898002, code(cb -> new RequestTask("send", cb).put("target", "cqtt8").put("body", "{}").execute()));
        assertTrue(ImApi.messages.isEmpty());
    }

    @Test
    public void theStoreStopsAtItsBlankStringTables() throws Exception {
        Activity home = toHome();
        logInBoth(home, "13800001111", "qing2024", "cqtt2001");
        List<Throwable> background = backgroundErrors();

        // a user fetched for a conversation is saved through UserCache, whose table doesn't decode
        new GetUserInfoTask("cqtt2001", null, null, true, false).execute();
        assertEquals("UserCache.<clinit>", origin(answer(background)));
        background.clear();

        // an avatar is uploaded by UpyunUploader, whose table doesn't decode either
        java.io.File avatar = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        java.nio.file.Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        JMessageClient.updateUserAvatar(avatar, recorded(new ArrayList<>()));
        assertEquals("UpyunUploader.<clinit>", origin(answer(background)));

        // a received picture: MediaDownloader knows no media scheme (they are blank strings)
        List<Integer> downloaded = new ArrayList<>();
        InternalMessage picture = new InternalMessage(MessageDirect.receive, MessageContent.fromJson(
                new com.google.gson.jpush.JsonElement(com.google.gson.JsonParser.parseString("{\"media_id\":\"qiniu://image/a1\"}")),
                ContentType.image), "cqtt2002", null, "山城小雨", "cqtt2002", null, null, ConversationType.single, null);
        new MediaDownloader().downloadImage(picture, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int code, String desc, java.io.File file) {
                downloaded.add(code);
            }
        }, false);
        assertEquals(871101, (int) answer(downloaded));

        // a store file of an older version is migrated by DbMigrator, whose SQL is blank
        PrefController.clearAccount();
        android.database.sqlite.SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("jmessage.db", 0, null);
        old.setVersion(4);
        old.close();
        logInBoth(home, "13800001111", "qing2024", "cqtt2001");
        Throwable migration = assertThrows(android.database.sqlite.SQLiteException.class, JMessageClient::getConversationList);
        assertTrue(migration.getMessage().startsWith("not an error"));
        assertTrue(java.util.Arrays.toString(migration.getStackTrace()).contains("DbMigrator.upgrade"));

        // and the rest of the store and messaging classes stop the same way when first used
        for (String type : new String[]{"conversation2.UserTable", "conversation2.BatchSaveTask", "common.MessageNotifier",
                "messaging.MessageBuilder", "messaging.CallbackRegistry", "task.BaseTask", "task.RequestPacket",
                "helpers.cache.bitmap.BitmapLruCache"}) {
            Throwable init = assertThrows(Throwable.class, () -> Class.forName("cn.jpush.im.android." + type));
            assertEquals(type.substring(type.lastIndexOf('.') + 1) + ".<clinit>", origin(init));
        }
    }
}
