/*
 * Turns incoming IM message packets into conversation updates, event-bus events and status-bar
 * notifications. Single messages arrive through dispatchMessage, which parses them and lets image
 * and voice messages finish a media download before they reach dispatchOrQueue; batches arrive
 * through receiveMessages, which dispatches at most one message per batch. While the shared
 * started flag is false, dispatched messages wait in a pending queue that start drains on a new
 * thread; once it is true they go straight to processMessage. processMessage fetches missing group
 * or user data, posts a MessageEvent, and calls showNotification when the user's mode, no-disturb
 * settings, the message's options and the open chat all allow it. Notifications are keyed by the
 * hash of target ID plus app key, which cancelNotification reuses, and a shared timestamp silences
 * notifications that arrive within five seconds of the last one that sounded.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.TotalUnreadCounter;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.protocol.packet.message.MessageHeader;
import cn.jpush.im.android.protocol.packet.message.MessageProto;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation.InternalMessage;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.conversation2.ConversationManager;
import cn.jpush.im.android.conversation2.GroupInfoDao;
import cn.jpush.im.android.conversation2.UserCache;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.android.messaging.Logger;
import cn.jpush.im.android.messaging.MessageBuilder;
import cn.jpush.im.android.upload.MediaDownloader;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton reached only through getInstance; the private constructor means every
 * piece of notifier state lives on that one instance.
 */
public final class MessageNotifier {
    /**
     * Created lazily under the class lock in getInstance and never reset, so stop and start always
     * act on the same instance and the same queue.
     */
    private static MessageNotifier instance;
    /**
     * Filled once by the static initializer with 44 entries; each call site picks an entry by a
     * fixed index, so the order in which the initializer writes slots must not change. Index 2 is
     * the log tag shared by most log calls in this class.
     */
    private static final String[] strings;
    /**
     * False until start runs and again after stop; dispatchOrQueue reads it to choose between
     * queueing a message and processing it at once.
     */
    private AtomicBoolean started;
    /**
     * Read once in the constructor; its icon is used as both the small and the large notification
     * icon.
     */
    private ApplicationInfo appInfo;
    /**
     * Milliseconds of the last notification allowed to keep its sound, vibration and light flags;
     * it starts at zero, so the first notification is not silenced.
     */
    private long lastNotifyTime;
    /**
     * Holds QueuedMessage entries added while started is false; start drains it and stop clears
     * it.
     */
    private PendingMessageQueue queue;
    /**
     * Used for notify, cancel and cancelAll, so every notification this class posts goes through
     * this one manager.
     */
    private NotificationManager notificationManager;

    // Decodes the obfuscated string table.
    static {
        // Each entry is rebuilt by XORing every character with one of five keys chosen by its
        // position modulo 5, then interned and stored in the next slot. The loops handle one
        // character per pass, alternating between a bounds check and a single XOR.
        String[] table = new String[44];
        String source = "";
        int state = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos;
            int decodeNow;
            if (length <= 1) {
                pos = 0;
                decodeNow = 1;
            } else {
                pos = 0;
                decodeNow = 0;
            }
            while (true) {
                if (decodeNow != 0) {
                    // keyIndex follows the character position, so the five-key cycle restarts at
                    // index 0 for every new entry.
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 40;
                                break;
                            case 1:
                                key = 68;
                                break;
                            case 2:
                                key = 88;
                                break;
                            case 3:
                                key = 118;
                                break;
                            default:
                                key = 33;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        // This break makes each pass XOR exactly one character before control
                        // returns to the bounds check.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decodeNow = 0;
                    continue;
                }
                // Once every character of the current entry is converted, the state machine stores
                // it and moves on to the next slot.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // state starts at -1, and its default branch fills slot 0; after that, state n
                    // fills slot n+1. State 42 fills the last slot, 43, publishes the table and
                    // leaves both loops.
                    switch (state) {
                        case 0:
                            table[slot] = value;
                            slot = 2;
                            source = "";
                            state = 1;
                            break;
                        case 1:
                            table[slot] = value;
                            slot = 3;
                            source = "";
                            state = 2;
                            break;
                        case 2:
                            table[slot] = value;
                            slot = 4;
                            source = "";
                            state = 3;
                            break;
                        case 3:
                            table[slot] = value;
                            source = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = value;
                            slot = 6;
                            source = "";
                            state = 5;
                            break;
                        case 5:
                            table[slot] = value;
                            slot = 7;
                            source = "";
                            state = 6;
                            break;
                        case 6:
                            table[slot] = value;
                            slot = 8;
                            source = "";
                            state = 7;
                            break;
                        case 7:
                            table[slot] = value;
                            slot = 9;
                            source = "";
                            state = 8;
                            break;
                        case 8:
                            table[slot] = value;
                            slot = 10;
                            source = "";
                            state = 9;
                            break;
                        case 9:
                            table[slot] = value;
                            slot = 11;
                            source = "";
                            state = 10;
                            break;
                        case 10:
                            table[slot] = value;
                            slot = 12;
                            source = "";
                            state = 11;
                            break;
                        case 11:
                            table[slot] = value;
                            slot = 13;
                            source = "";
                            state = 12;
                            break;
                        case 12:
                            table[slot] = value;
                            slot = 14;
                            source = "";
                            state = 13;
                            break;
                        case 13:
                            table[slot] = value;
                            slot = 15;
                            source = "";
                            state = 14;
                            break;
                        case 14:
                            table[slot] = value;
                            slot = 16;
                            source = "";
                            state = 15;
                            break;
                        case 15:
                            table[slot] = value;
                            slot = 17;
                            source = "";
                            state = 16;
                            break;
                        case 16:
                            table[slot] = value;
                            slot = 18;
                            source = "";
                            state = 17;
                            break;
                        case 17:
                            table[slot] = value;
                            slot = 19;
                            source = "";
                            state = 18;
                            break;
                        case 18:
                            table[slot] = value;
                            slot = 20;
                            source = "";
                            state = 19;
                            break;
                        case 19:
                            table[slot] = value;
                            slot = 21;
                            source = "";
                            state = 20;
                            break;
                        case 20:
                            table[slot] = value;
                            slot = 22;
                            source = "";
                            state = 21;
                            break;
                        case 21:
                            table[slot] = value;
                            slot = 23;
                            source = "";
                            state = 22;
                            break;
                        case 22:
                            table[slot] = value;
                            slot = 24;
                            source = "";
                            state = 23;
                            break;
                        case 23:
                            table[slot] = value;
                            slot = 25;
                            source = "";
                            state = 24;
                            break;
                        case 24:
                            table[slot] = value;
                            slot = 26;
                            source = "";
                            state = 25;
                            break;
                        case 25:
                            table[slot] = value;
                            slot = 27;
                            source = "";
                            state = 26;
                            break;
                        case 26:
                            table[slot] = value;
                            slot = 28;
                            source = "";
                            state = 27;
                            break;
                        case 27:
                            table[slot] = value;
                            slot = 29;
                            source = "";
                            state = 28;
                            break;
                        case 28:
                            table[slot] = value;
                            slot = 30;
                            source = "";
                            state = 29;
                            break;
                        case 29:
                            table[slot] = value;
                            source = "";
                            state = 30;
                            slot = 31;
                            break;
                        case 30:
                            table[slot] = value;
                            source = "";
                            state = 31;
                            slot = 32;
                            break;
                        case 31:
                            table[slot] = value;
                            source = "";
                            slot = 33;
                            state = 32;
                            break;
                        case 32:
                            table[slot] = value;
                            source = "";
                            slot = 34;
                            state = 33;
                            break;
                        case 33:
                            table[slot] = value;
                            source = "";
                            state = 34;
                            slot = 35;
                            break;
                        case 34:
                            table[slot] = value;
                            source = "";
                            state = 35;
                            slot = 36;
                            break;
                        case 35:
                            table[slot] = value;
                            source = "";
                            state = 36;
                            slot = 37;
                            break;
                        case 36:
                            table[slot] = value;
                            source = "";
                            state = 37;
                            slot = 38;
                            break;
                        case 37:
                            table[slot] = value;
                            source = "";
                            state = 38;
                            slot = 39;
                            break;
                        case 38:
                            table[slot] = value;
                            source = "";
                            state = 39;
                            slot = 40;
                            break;
                        case 39:
                            table[slot] = value;
                            source = "";
                            slot = 41;
                            state = 40;
                            break;
                        case 40:
                            table[slot] = value;
                            source = "";
                            state = 41;
                            slot = 42;
                            break;
                        case 41:
                            table[slot] = value;
                            slot = 43;
                            source = "";
                            state = 42;
                            break;
                        case 42:
                            table[slot] = value;
                            // The field is assigned only here, after all 44 slots are written, so
                            // readers never see a partly filled table through it.
                            strings = table;
                            break outer;
                        default:
                            table[slot] = value;
                            source = "";
                            slot = 1;
                            state = 0;
                            break;
                    }
                    // Leaves the inner loop so the outer loop loads the next source and recomputes
                    // its length.
                    break;
                }
                decodeNow = 1;
            }
        }
    }


    /**
     * Reads TotalUnreadCounter.appContext, so that context must be set before the first
     * getInstance call; table entry 0 is the service name passed to getSystemService.
     */
    private MessageNotifier() {
        this.started = new AtomicBoolean(false);
        this.lastNotifyTime = 0;
        this.queue = new PendingMessageQueue();
        this.notificationManager = (NotificationManager) TotalUnreadCounter.appContext.getSystemService(MessageNotifier.strings[0]);
        this.appInfo = TotalUnreadCounter.appContext.getApplicationInfo();
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance.
     */
    public static synchronized MessageNotifier getInstance() {
        if (instance == null) instance = new MessageNotifier();
        return instance;
    }

    /**
     * Posts a MessageEvent with code 0 and a fixed description from the table on the default
     * EventBus; processMessage calls it only for messages dispatched with notify set.
     */
    public static void postMessageEvent(Message message) {
        MessageEvent messageEvent = new MessageEvent(0, MessageNotifier.strings[12], message);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Builds and posts a status-bar notification for one message. A negative flag value, a null
     * message or a custom-type message produces nothing. Bit 1 of the flags adds the default
     * sound, bit 2 the default vibration and bit 4 the lights, so 3 gives sound and vibration
     * without lights. The notification ID is the hash of target ID plus app key, so a newer
     * message in the same conversation replaces the earlier notification.
     */
    private void showNotification(InternalMessage message, int notificationFlags) {
        if (notificationFlags >= 0 && message != null) {
            ContentType msgType = message.getContentType();
            if (!msgType.equals(ContentType.custom)) {
                String title;
                String content;
                String ticker;
                Notification notification;
                // lastNotifyTime moves only when a notification keeps its flags, so the quiet
                // window counts from the last one that sounded. With notifications at 0 s, 3 s and
                // 6 s, the one at 3 s is silent and the one at 6 s, 6000 ms after 0, sounds again.
                // A silenced notification is still shown.
                long nowTime = System.currentTimeMillis();
                // Notifications within 5 seconds of the last one stay silent.
                if (Math.abs(nowTime - this.lastNotifyTime) < 5 * 1000) notificationFlags = 0;
                else this.lastNotifyTime = nowTime;

                // The conversation is loaded here again because notifyMessage calls this method
                // directly, without processMessage. When no conversation exists, only a warning is
                // logged and nothing is posted.
                ConversationImpl conv = ConversationManager.getInstance().loadConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());

                if (conv == null) {
                    notification = null;
                    Logger.warn(MessageNotifier.strings[2], MessageNotifier.strings[29]);
                } else {
                    String unreadSuffix;
                    int conUnreadCount = conv.getUnReadMsgCnt();
                    UserEntity sender = (UserEntity) message.getFromUser();
                    String senderName = message.getFromName();

                    // Order of precedence for the sender name: a version-1 message that carries a
                    // from-name uses that name as is. In every other case the sender's note name
                    // wins, then the from-name, then the sender's display name, and with no sender
                    // at all the from-ID.
                    if (TextUtils.isEmpty(senderName) || !message.getVersion().equals(1)) {
                        if (sender == null || TextUtils.isEmpty(sender.getNotename())) {
                            if (TextUtils.isEmpty(senderName)) {
                                if (sender != null) senderName = sender.getDisplayName(false);
                                else senderName = message.getFromID();
                            }
                        } else senderName = sender.getNotename();
                    }

                    // The suffix appears only for more than one unread message: with 3 unread, the
                    // format entry is applied to 3, and with 0 or 1 the title stays bare.
                    // Locale.CHINA fixes number formatting whatever the device locale.
                    if (conUnreadCount > 1) {
                        unreadSuffix = String.format(Locale.CHINA, MessageNotifier.strings[36], new Object[]{conUnreadCount});
                    } else unreadSuffix = "";


                    // Group titles fall back from the group name to the conversation title and
                    // then to a fixed table entry; single chats use the sender name worked out
                    // above.
                    if (ConversationType.group == conv.getType()) {
                        GroupInfoImpl groupInfo = (GroupInfoImpl) conv.getTargetInfo();
                        if (groupInfo == null || TextUtils.isEmpty(groupInfo.getGroupName())) {
                            if (!TextUtils.isEmpty(conv.getTitle())) title = conv.getTitle();
                            else title = MessageNotifier.strings[38];
                        } else title = groupInfo.getGroupName();
                    } else {
                        title = senderName;
                    }

                    // The suffix is added before the content branches, so the custom-notification
                    // branch below replaces the whole title, suffix included.
                    title += unreadSuffix;
                    // Order of precedence for the content: prompt messages show their prompt text;
                    // failing that, a custom notification from the sender's options is used;
                    // failing that, a summary per content type.
                    if (ContentType.prompt == message.getContentType()) {
                        ticker = ((PromptContent) message.getContent()).getPromptText();
                        content = ticker;
                    } else if (message.getSendingOptions() != null && message.getSendingOptions().isCustomNotficationEnabled()) {
                        title = message.getSendingOptions().getNotificationTitle();
                        content = "";
                        // The at-prefix is added when the message mentions this user or everyone,
                        // and the custom text follows it.
                        if (message.isAtMe() || message.isAtAll()) {
                            content = content + message.getSendingOptions().getNotificationAtPrefix();
                        }

                        Logger.debug(MessageNotifier.strings[2], MessageNotifier.strings[35] + message.isAtMe() + MessageNotifier.strings[21] + message.isAtAll() + MessageNotifier.strings[16] + message.getSendingOptions().getNotificationAtPrefix());
                        content = content + message.getSendingOptions().getNotificationText();
                        Logger.debug(MessageNotifier.strings[2], MessageNotifier.strings[23] + content);
                        ticker = content;
                    } else {
                        // An at-everyone prefix replaces an at-me prefix when both apply, and the
                        // sender name is appended after it. A text message therefore reads as
                        // prefix, then name, then the message text.
                        String prefix = message.isAtMe() ? MessageNotifier.strings[14] : "";
                        prefix = (message.isAtAll() ? MessageNotifier.strings[32] : prefix) + senderName + "";

                        switch (msgType) {
                            case text:
                                // Only text messages show their own body; every other type uses
                                // fixed table entries, with separate entries for the expanded
                                // content and the ticker.
                                ticker = prefix + ((TextContent) message.getContent()).getText();
                                content = ticker;
                                break;
                            case image:
                                content = prefix + MessageNotifier.strings[22];
                                ticker = prefix + MessageNotifier.strings[13];
                                break;
                            case location:
                                content = prefix + MessageNotifier.strings[19];
                                ticker = prefix + MessageNotifier.strings[15];
                                break;
                            case voice:
                                content = prefix + MessageNotifier.strings[27];
                                ticker = prefix + MessageNotifier.strings[17];
                                break;
                            case video:
                                content = prefix + MessageNotifier.strings[26];
                                ticker = prefix + MessageNotifier.strings[31];
                                break;
                            case file:
                                content = prefix + MessageNotifier.strings[34];
                                ticker = prefix + MessageNotifier.strings[37];
                                break;
                            default:
                                content = prefix + MessageNotifier.strings[20];
                                ticker = prefix + MessageNotifier.strings[30];
                        }
                    }


                    // The click is delivered as a broadcast whose category is the app's package
                    // name. The extras carry the target ID, app key, conversation type and server
                    // message ID, so a receiver can tell which conversation and message it came
                    // from.
                    Intent clickIntent = new Intent(MessageNotifier.strings[28]);
                    clickIntent.addCategory(TotalUnreadCounter.appContext.getPackageName());
                    clickIntent.putExtra(MessageNotifier.strings[25], message.getTargetID());
                    clickIntent.putExtra(MessageNotifier.strings[18], message.getTargetAppKey());
                    clickIntent.putExtra(MessageNotifier.strings[33], conv.getType().toString());
                    clickIntent.putExtra(MessageNotifier.strings[24], message.getServerMessageId());

                    // Same hash as the notify and cancel calls. It is used as the request code
                    // together with FLAG_UPDATE_CURRENT, so a newer message in the conversation
                    // refreshes the extras of the existing PendingIntent instead of adding
                    // another.
                    int notiId = (message.getTargetID() + message.getTargetAppKey()).hashCode();
                    PendingIntent pending = PendingIntent.getBroadcast(TotalUnreadCounter.appContext, notiId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Below Honeycomb, Notification.Builder does not exist, so the legacy fields
                    // and setLatestEventInfo are used. Between Honeycomb and Jelly Bean,
                    // getNotification is used, because build() is only available from Jelly Bean
                    // on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        notification = new Notification();
                        notification.setLatestEventInfo(TotalUnreadCounter.appContext, title, content, pending);
                        notification.icon = this.appInfo.icon;
                        notification.when = System.currentTimeMillis();
                        notification.tickerText = ticker;
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                    } else {
                        // The large icon is decoded from the app icon resource each time a
                        // notification is built.
                        Notification.Builder builder = (new Notification.Builder(TotalUnreadCounter.appContext)).setContentTitle(title).setContentText(content).setTicker(ticker).setSmallIcon(this.appInfo.icon).setLargeIcon(BitmapFactory.decodeResource(TotalUnreadCounter.appContext.getResources(), this.appInfo.icon)).setAutoCancel(true).setContentIntent(pending);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            notification = builder.getNotification();
                        } else {
                            notification = builder.build();
                        }
                    }

                    // Inside the quiet window the flags were set to 0 above, so none of these
                    // three branches applies then.
                    if ((notificationFlags & 1) != 0) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }

                    if ((notificationFlags & 2) != 0) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }

                    if ((notificationFlags & 4) != 0) {
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;
                    }
                }

                if (notification != null) {
                    // Must use the same ID formula as cancelNotification, or cancelling a
                    // conversation's notification would miss it.
                    this.notificationManager.notify((message.getTargetID() + message.getTargetAppKey()).hashCode(), notification);
                }

            }
        }
    }

    /**
     * Before start, the message is queued, and the queued entry has ready set. After start, it is
     * processed on the calling thread with ready true. Either way processMessage receives the
     * notify value given here.
     */
    private void dispatchOrQueue(InternalMessage message, boolean notify) {
        if (!this.started.get()) {
            Logger.debug(MessageNotifier.strings[2], MessageNotifier.strings[1] + this.queue.size);
            this.queue.add(new QueuedMessage(message, notify));
        } else {
            Logger.debug(MessageNotifier.strings[2], MessageNotifier.strings[3]);
            this.processMessage(message, true, notify);
        }

    }

    /**
     * Steps run in this order: warm the caches for the target; then, if notify is set, refresh the
     * sender and publish the message; then, if ready is set and the message was received, decide
     * on a notification. A null message or a missing conversation only logs.
     */
    private void processMessage(InternalMessage message, boolean ready, boolean notify) {
        if (message == null) {
            Logger.info(MessageNotifier.strings[2], MessageNotifier.strings[42]);
        } else {
            String targetId = message.getTargetID();
            String appKey = message.getTargetAppKey();
            ConversationImpl conv = ConversationManager.getInstance().loadConversation(message.getTargetType(), targetId, appKey);

            if (conv != null) {
                switch (conv.getType()) {
                    case group:
                        long gid;

                        // A group target ID that is not a number logs an error and returns, which
                        // also skips the event and notification steps below.
                        try {
                            gid = Long.parseLong(conv.getTargetId());
                        } catch (NumberFormatException e) {
                            Logger.error(MessageNotifier.strings[2], MessageNotifier.strings[40]);
                            return;
                        }

                        GroupInfoImpl groupInfo = GroupInfoDao.queryGroupInfo(gid);
                        // When no group info is stored, a full group-info fetch starts. When the
                        // info is stored but its member list is null or empty, a members-only
                        // fetch starts.
                        if (groupInfo == null) {
                            (new GetGroupInfoTask(gid, null, false)).execute();
                        } else {
                            List<Long> memberIds = groupInfo.getMemberIds();
                            if (memberIds == null || memberIds.isEmpty()) {
                                (new GetGroupMembersTask(gid, null, false, true)).execute();
                            }
                        }
                        break;
                    case single:
                        // Single chats fetch the peer's user info only when the cache has no entry
                        // for that name and app key.
                        if (UserCache.getInstance().getUserByName(conv.getTargetId(), conv.getTargetAppKey()) == null) {
                            (new GetUserInfoTask(conv.getTargetId(), conv.getTargetAppKey(), null, false, false)).execute();
                        }
                        break;
                    default:
                        break;
                }

                if (notify) {
                    UserInfo fromUser = message.getFromUser();
                    if (fromUser != null) {
                        // The message carries a modification time for the sender's info. When it
                        // is newer than the cached user's mTime, the cached info is older than the
                        // sender's and a refetch starts.
                        long fetchTime = message.getSenderUserInfoMTime();
                        if (fetchTime > fromUser.getmTime()) {
                            Logger.debug(MessageNotifier.strings[2], MessageNotifier.strings[41]);
                            (new GetUserInfoTask(fromUser.getUserID(), null, true, false)).execute();
                        }
                    }

                    // Records the server message ID and its creation time on the conversation
                    // before the event is posted.
                    conv.addServerMessageId(message.getServerMessageId(), message.getCreateTime());
                    postMessageEvent(message);
                }

                // Only received messages can produce a notification; sent ones stop here.
                if (ready && message.getDirect() == MessageDirect.receive) {
                    // Notification mode 1 turns off every notification, while a no-disturb value
                    // of 1 on the target turns off only that conversation.
                    boolean notifyDisabled = 1 == UserSession.getNotificationMode();
                    boolean disrupted = false;
                    String convKey;
                    // The key compared with TotalUnreadCounter.chattingTarget depends on the type.
                    // Single chats use target ID plus app key, so "u1" and "k1" give "u1k1";
                    // groups use the target ID alone. An equal value suppresses the notification.
                    if (ConversationType.single == message.getTargetType()) {
                        convKey = message.getTargetID() + message.getTargetAppKey();
                        // Every non-single target is cast to GroupInfo, so the target info must
                        // match the conversation type.
                        disrupted = 1 == ((UserInfo) message.getTargetInfo()).getNoDisturb();
                    } else {
                        convKey = message.getTargetID();
                        disrupted = 1 == ((GroupInfo) message.getTargetInfo()).getNoDisturb();
                    }

                    boolean modeNotify = message.getSendingOptions().isShowNotification();
                    boolean inChatting = convKey.equals(TotalUnreadCounter.chattingTarget);
                    // All four conditions must hold: the mode is not disabled, the target is not
                    // on no-disturb, the sender's options ask for a notification, and the
                    // conversation is not the chatting target.
                    boolean shouldNotify = !notifyDisabled && !disrupted && modeNotify && !inChatting;
                    if (shouldNotify) {
                        this.showNotification(message, UserSession.getNotificationFlags());
                    }
                }
            } else {
                Logger.debug(MessageNotifier.strings[2], MessageNotifier.strings[43]);
            }

        }
    }

    /**
     * Starts a thumbnail download for image messages or a voice download for voice messages and
     * returns true, leaving dispatch to MediaDownloadCallback once the download completes. Every
     * other type returns false, and the caller decides whether to dispatch. shouldDispatch and
     * notify go to the callback, and auto goes to the downloader.
     */
    private boolean tryDownloadMedia(InternalMessage message, boolean shouldDispatch, boolean notify, boolean auto) {
        MediaDownloader downloader = new MediaDownloader();
        switch (message.getContentType()) {
            case image:
                MediaDownloadCallback callback = new MediaDownloadCallback(message, shouldDispatch, notify);
                downloader.downloadThumbnail(message, callback, auto);
                return true;
            case voice:
                MediaDownloadCallback callback2 = new MediaDownloadCallback(message, shouldDispatch, notify);
                downloader.downloadVoice(message, callback2, auto);
                return true;
            case video:
            case file:
            default:
                return false;
        }
    }

    /**
     * Returns null without building anything when the config switch is off. Otherwise it builds
     * the message and dispatches it with notify true: image and voice messages through their
     * download callback, every other type at once. dispatchMessage ignores the returned message.
     */
    private InternalMessage parseMessage(MessageProto proto) {
        if (!ConfigUtil.isEnabled(MessageNotifier.strings[5])) {
            Logger.notice(MessageNotifier.strings[2], MessageNotifier.strings[9]);
            return null;
        } else {
            MessageHeader header = proto.getHeader();

            // Debug logging of the raw payload and the message type, body and ID, read from the
            // proto before the message is built.
            Logger.debug(MessageNotifier.strings[2], MessageNotifier.strings[4] + header.getPayload().toStringUtf8());
            Logger.debug(MessageNotifier.strings[2], MessageNotifier.strings[7] + proto.getMessageInfo().getMsgType() + MessageNotifier.strings[6] + proto.getMessageInfo().getMsgBody() + MessageNotifier.strings[8] + proto.getMessageInfo().getMsgId());

            InternalMessage message = (InternalMessage) MessageBuilder.buildMessage(proto);
            boolean isMediaMsg = this.tryDownloadMedia(message, true, true, false);
            if (!isMediaMsg) {
                this.dispatchOrQueue(message, true);
            }

            return message;

        }
    }


    /**
     * Handles a batch. It returns null when the config switch is off or MessageBuilder yields
     * null; otherwise it starts media downloads, dispatches at most one message and returns the
     * built list. Batch dispatches use notify false, so no MessageEvent is posted for them, but a
     * notification can still be shown.
     */
    public final Collection<InternalMessage> receiveMessages(long uid, List<MessageProto> rawMessages, Collection<Long> allIds, Collection<Long> syncIds) {

        if (!ConfigUtil.isEnabled(MessageNotifier.strings[11])) {
            Logger.notice(MessageNotifier.strings[2], MessageNotifier.strings[10]);
            return null;
        } else {
            List<InternalMessage> messages = MessageBuilder.processMessageList(uid, rawMessages, allIds, syncIds);
            if (messages == null) {
                return null;
            } else {
                Object[] msgs = messages.toArray();
                // Read after processMessageList has run; only when allIds is non-empty does the
                // last iteration dispatch anything.
                boolean hasSyncMsg = !allIds.isEmpty();
                // Tracks the latest message so far whose options ask for a notification. It can
                // stay null, and dispatching null only logs in processMessage.
                InternalMessage lastMsg = null;
                int size = msgs.length;
                boolean tooMuch;
                boolean isEnd;

                for (int i = 0; i < size; ++i) {
                    InternalMessage msg = (InternalMessage) msgs[i];
                    boolean shouldNotify = msg.getSendingOptions().isShowNotification();
                    if (shouldNotify) {
                        lastMsg = msg;
                    }

                    // Only the last 20 messages of a large batch get their media downloaded.
                    tooMuch = size > 20 && size - 20 > i;
                    // isEnd marks index size-1. With 25 messages, indices 0 to 4 are tooMuch and
                    // skip downloads, while 5 to 24 may download. The last index is never tooMuch,
                    // because size minus 20 is always below size minus 1.
                    isEnd = size - 1 == i;
                    // Earlier media messages download with shouldDispatch false. For the last
                    // message, an image or voice message dispatches itself from its download
                    // callback, while a non-media last message dispatches lastMsg, which may be an
                    // earlier message.
                    if (!tooMuch && msg.getContent() instanceof MediaContent) this.tryDownloadMedia(msg, hasSyncMsg && isEnd, false, true);
                    else if (hasSyncMsg && isEnd) this.dispatchOrQueue(lastMsg, false);
                }

                return messages;
            }
        }
    }

    /**
     * Shows a notification at once with the user's current flags, skipping the mode, no-disturb
     * and chatting checks of processMessage. The quiet window and the custom-type rule still
     * apply.
     */
    public final void notifyMessage(InternalMessage message) {
        if (message != null) this.showNotification(message, UserSession.getNotificationFlags());
    }

    /**
     * Wraps parseMessage in a Callable handed to Task.execute; the Callable returns null, so the
     * parsed message is not passed back.
     */
    public final void dispatchMessage(final MessageProto messageProto) {
        Callable<Object> r = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                MessageNotifier.this.parseMessage(messageProto);
                return null;
            }
        };
        Task.execute(r);
    }

    /**
     * A null target ID or app key does nothing. Otherwise the cancel uses the same hash as
     * showNotification, so the pair must match what the message carried.
     */
    public final void cancelNotification(String targetId, String appKey) {
        if (targetId != null && appKey != null) {
            int notiId = (targetId + appKey).hashCode();
            this.notificationManager.cancel(notiId);
        }
    }


    /**
     * Cancels all notifications through the manager, then sets started to false so later messages
     * are queued, and drops the messages still waiting.
     */
    public final void stop() {
        this.notificationManager.cancelAll();
        this.started.set(false);
        this.queue.clear();
    }

    /**
     * Sets started first, so new messages go straight to processMessage, then drains the queued
     * messages on a new thread with their stored ready and notify values. New messages and the
     * drain can run at the same time, so a new message may be handled before an older queued one.
     */
    public final void start() {
        this.started.set(true);
        if (this.started.get()) {
            Logger.debug(strings[2], new StringBuilder(strings[39]).append(queue.size).toString());
            new Thread(new Runnable() {
                // A separate two-entry table for this Runnable: entry 0 is its log tag, and entry
                // 1 comes before the queue size in its debug line.
                private static final String[] strings;

                static {
                    // Same per-character XOR scheme as the outer table, with its own five keys.
                    // State -1 fills slot 0, and state 0 fills slot 1 and publishes the table.
                    String[] table = new String[2];
                    String source = "";
                    int state = -1;
                    int slot = 0;
                    outer:
                    while (true) {
                        char[] chars = source.toCharArray();
                        int length = chars.length;
                        int pos;
                        int decodeNow;
                        if (length <= 1) {
                            pos = 0;
                            decodeNow = 1;
                        } else {
                            pos = 0;
                            decodeNow = 0;
                        }
                        while (true) {
                            if (decodeNow != 0) {
                                int keyIndex = pos;
                                while (true) {
                                    char ch = chars[pos];
                                    int key;
                                    switch (keyIndex % 5) {
                                        case 0:
                                            key = 123;
                                            break;
                                        case 1:
                                            key = 119;
                                            break;
                                        case 2:
                                            key = 89;
                                            break;
                                        case 3:
                                            key = 57;
                                            break;
                                        default:
                                            key = 82;
                                            break;
                                    }
                                    chars[pos] = (char) (ch ^ key);
                                    keyIndex++;
                                    if (length != 0) {
                                        break;
                                    }
                                    pos = length;
                                }
                                pos = keyIndex;
                                decodeNow = 0;
                                continue;
                            }
                            if (length <= pos) {
                                String value = new String(chars).intern();
                                if (state != 0) {
                                    table[slot] = value;
                                    source = "";
                                    slot = 1;
                                    state = 0;
                                    break;
                                }
                                table[slot] = value;
                                strings = table;
                                break outer;
                            }
                            decodeNow = 1;
                        }
                    }
                }

                @Override
                public final void run() {
                    // Loops until hasNext is false, polling one entry per pass and handing it to
                    // processMessage with the values saved when it was queued.
                    while (queue.hasNext()) {
                        Logger.debug(strings[0], strings[1] + queue.size);
                        QueuedMessage queuedMessage = (QueuedMessage) queue.poll();
                        processMessage(queuedMessage.message, queuedMessage.ready, queuedMessage.notify);
                    }
                }
            }).start();
        }
    }


    /**
     * Holds a message and its flags taken while the notifier is stopped. The constructor always
     * sets ready to true, so a queued received message can still produce a notification once
     * drained.
     */
    private final class QueuedMessage {
        boolean ready;
        boolean notify;
        public InternalMessage message;

        public QueuedMessage(InternalMessage message, boolean notify) {
            this.message = message;
            this.ready = true;
            this.notify = notify;
        }
    }

    /**
     * Completion callback for tryDownloadMedia; it keeps the message and its dispatch choice until
     * the download ends.
     */
    private final class MediaDownloadCallback extends DownloadCompletionCallback {
        /**
         * Its own two-entry table: entry 1 is the log tag and entry 0 the warning text used in
         * onComplete.
         */
        private static final String[] strings;
        private InternalMessage message;
        private boolean shouldDispatch;
        private boolean notify;

        static {
            // Same decoding as the other tables, with its own keys: the first pass fills slot 0,
            // and the second fills slot 1 and publishes the table.
            String[] table = new String[2];
            String source = "";
            int state = -1;
            int slot = 0;
            outer:
            while (true) {
                char[] chars = source.toCharArray();
                int length = chars.length;
                int pos;
                int decodeNow;
                if (length <= 1) {
                    pos = 0;
                    decodeNow = 1;
                } else {
                    pos = 0;
                    decodeNow = 0;
                }
                while (true) {
                    if (decodeNow != 0) {
                        int keyIndex = pos;
                        while (true) {
                            char ch = chars[pos];
                            int key;
                            switch (keyIndex % 5) {
                                case 0:
                                    key = 51;
                                    break;
                                case 1:
                                    key = 124;
                                    break;
                                case 2:
                                    key = 78;
                                    break;
                                case 3:
                                    key = 8;
                                    break;
                                default:
                                    key = 97;
                                    break;
                            }
                            chars[pos] = (char) (ch ^ key);
                            keyIndex++;
                            if (length != 0) {
                                break;
                            }
                            pos = length;
                        }
                        pos = keyIndex;
                        decodeNow = 0;
                        continue;
                    }
                    if (length <= pos) {
                        String value = new String(chars).intern();
                        if (state != 0) {
                            table[slot] = value;
                            source = "";
                            slot = 1;
                            state = 0;
                            break;
                        }
                        table[slot] = value;
                        strings = table;
                        break outer;
                    }
                    decodeNow = 1;
                }
            }
        }


        /**
         * With shouldDispatch false, the download only fetches the media; notify is passed on
         * unchanged to dispatchOrQueue.
         */
        public MediaDownloadCallback(InternalMessage msg, boolean shouldDispatch, boolean notify) {
            super(false);
            this.shouldDispatch = true;
            this.notify = true;
            this.message = msg;
            this.shouldDispatch = shouldDispatch;
            this.notify = notify;
        }

        @Override
        public final void onComplete(int responseCode, String desc, File file) {
            String targetId = this.message.getTargetID();
            ConversationType targetType = this.message.getTargetType();
            ConversationImpl conversation = ConversationManager.getInstance().loadConversation(targetType, targetId, this.message.getTargetAppKey());
            if (conversation == null) {
                Logger.warn(strings[1], strings[0]);
            } else {
                if (this.shouldDispatch) dispatchOrQueue(this.message, this.notify);

            }
        }
    }

}
