/*
 * Turns pushed messages into stored message objects. buildMessage and processMessageList copy each
 * PushMessage's notification settings into MessageSendingOptions and pass its UTF-8 body to
 * parseMessage. parseMessage parses the JSON, rejects entries that lack required fields or have a
 * version other than 1, fills in a default conversation type and app keys, resolves the content
 * type and sets direction and status. buildMessage then saves a single message into a conversation
 * found or created through ConversationManager. processMessageList sorts a batch by creation time
 * and hands it to that conversation's roamMessages. Failures are logged, may post a MessageEvent
 * on the default EventBus, and return null.
 */
package cn.jpush.im.android.messaging;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.InternalMessage;
import cn.jpush.im.android.conversation2.ConversationManager;
import cn.jpush.im.android.protocol.im.push.PushMessage;

import com.google.gson.jpush.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MessageBuilder {
    /**
     * Log texts read by index; entry 3 is the tag for every log call here, and entry 2 is the
     * description posted with event code 871315.
     */
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        // Twenty-one entries, filled in slot order 0 to 20, one per pass of the outer loop.
        String[] decoded = new String[21];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // The same five-key cycle as the other string table, with its own key
                        // values, chosen by position modulo 5.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 43;
                                break;
                            case 1:
                                key = 12;
                                break;
                            case 2:
                                key = 74;
                                break;
                            case 3:
                                key = 92;
                                break;
                            default:
                                key = 5;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                // When an entry is fully transformed, it is interned and stored, and state and
                // slot move on; the starting state of -1 fills slot 0 through default.
                if (length <= pos) {
                    String text = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = text;
                            slot = 2;
                            encoded = "";
                            state = 1;
                            break;
                        case 1:
                            decoded[slot] = text;
                            slot = 3;
                            encoded = "";
                            state = 2;
                            break;
                        case 2:
                            decoded[slot] = text;
                            slot = 4;
                            encoded = "";
                            state = 3;
                            break;
                        case 3:
                            decoded[slot] = text;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = text;
                            slot = 6;
                            encoded = "";
                            state = 5;
                            break;
                        case 5:
                            decoded[slot] = text;
                            slot = 7;
                            encoded = "";
                            state = 6;
                            break;
                        case 6:
                            decoded[slot] = text;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = text;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = text;
                            encoded = "";
                            slot = 10;
                            state = 9;
                            break;
                        case 9:
                            decoded[slot] = text;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = text;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = text;
                            encoded = "";
                            slot = 13;
                            state = 12;
                            break;
                        case 12:
                            decoded[slot] = text;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            decoded[slot] = text;
                            encoded = "";
                            state = 14;
                            slot = 15;
                            break;
                        case 14:
                            decoded[slot] = text;
                            encoded = "";
                            state = 15;
                            slot = 16;
                            break;
                        case 15:
                            decoded[slot] = text;
                            encoded = "";
                            state = 16;
                            slot = 17;
                            break;
                        case 16:
                            decoded[slot] = text;
                            encoded = "";
                            state = 17;
                            slot = 18;
                            break;
                        case 17:
                            decoded[slot] = text;
                            encoded = "";
                            state = 18;
                            slot = 19;
                            break;
                        case 18:
                            decoded[slot] = text;
                            slot = 20;
                            encoded = "";
                            state = 19;
                            break;
                        // The final state stores slot 20, publishes the array and exits the
                        // labelled loop.
                        case 19:
                            decoded[slot] = text;
                            strings = decoded;
                            break decode;
                        default:
                            decoded[slot] = text;
                            encoded = "";
                            slot = 1;
                            state = 0;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * 创建Message对象
     *
     * @param msg PushMessage
     * @return Message对象
     */
    public static Message buildMessage(PushMessage msg) {
        if (msg != null) {
            // The message counts as sent when the sender uid equals the current session uid, and
            // as received otherwise.
            MessageDirect direct = msg.getFromUid() == UserSession.getUid() ?
                    MessageDirect.send : MessageDirect.receive;
            // The push's create time and message id become the message's create time and server
            // message id.
            return createMessage(msg, direct, msg.getCreateTime(), msg.getMessageId());
        } else {
            // A null push is logged and reported with code 871315, then falls through to return
            // null.
            Logger2.severe(strings[3], strings[6]);
            EventBus.getDefault().post(new MessageEvent(871315, strings[2], null));
        }
        return null;
    }

    /**
     * 构建新创建的message
     *
     * @param msg PushMessage
     * @return Message对象
     */
    private static Message createMessage(PushMessage msg, MessageDirect direct, long messageCreateTime,
                                         long messageServerId) {
        InternalMessage message = null;
        // An empty body skips parsing and is reported with code 871315 in the else branch.
        String msgBody = msg.getContent().getBody().toStringUtf8();
        if (!TextUtils.isEmpty(msgBody)) {
            try {
                Logger2.debug(strings[3], strings[4] + msgBody);
                MessageSendingOptions options = new MessageSendingOptions();
                // Notifications are shown unless the push options set no-notification; title, text
                // and at-prefix are copied as UTF-8 strings.
                options.setShowNotification(!msg.getOptions().getNoNotification());
                options.setCustomNotificationEnabled(msg.getContent().getNotification().getCustomEnabled());
                options.setNotificationTitle(msg.getContent().getNotification().getTitle().toStringUtf8());
                options.setNotificationText(msg.getContent().getNotification().getText().toStringUtf8());
                options.setNotificationAtPrefix(msg.getContent().getNotification().getAtPrefix().toStringUtf8());

                // hasDecrypted is true, so rejections inside parseMessage post their own events
                // with codes 871314 or 871313.
                InternalMessage msgEntity = parseMessage(msgBody, direct,
                        messageCreateTime, messageServerId, options, true);
                if (msgEntity != null) {
                    ConversationImpl conv = getConversation(msgEntity);
                    if (conv != null) {
                        // The second argument is 0 for custom content and 1 for every other
                        // content type; the saved message returned by the conversation replaces
                        // the parsed one.
                        message = conv.saveMessageWithUnread(msgEntity,
                                msgEntity.getContentType() == ContentType.custom ? 0 : 1);
                        message.setTargetInfo(conv.getTargetInfo());
                    } else {
                        // Without a conversation, message stays null and null is returned after a
                        // warning, with no event posted.
                        Logger2.warn(strings[3], strings[1]);
                    }
                }
                // Also reached when parseMessage returned null, so that case returns null here
                // without a further event.
                Logger2.debug(strings[3], strings[5] + message);
                return message;
            } catch (Exception e) {
                Logger2.error(strings[3], strings[0] + e.getMessage(), e);
                EventBus.getDefault().post(new MessageEvent(871315, strings[2], null));
            }
        } else {
            Logger2.severe(strings[3], strings[6]);
            EventBus.getDefault().post(new MessageEvent(871315, strings[2], null));
        }
        return null;
    }

    /**
     * 解析消息内容, 生成Message对象
     *
     * @param msgBody 消息json string
     * @param direct  消息的方向
     * @return Message对象
     */
    public static InternalMessage parseMessage(String msgBody, MessageDirect direct, long createTime,
                                               long serverMessageId, MessageSendingOptions options,
                                               boolean hasDecrypted) {
        InternalMessage message;
        // A null result means the body could not be turned into an InternalMessage; that is logged
        // and returned without posting an event.
        message = EntityParser.parseEntity(msgBody, InternalMessage.class);

        if (message == null) {
            Logger2.warn(strings[3], strings[19]);
            return null;
        }

        //必填字段空值校验：ver|target_id|from_id|content_type|content
        int ver = message.getVersion();
        String targetId = message.getTargetID();
        String fromId = message.getFromID();
        String contentType = message.getContentTypeName();
        JsonElement content = message.getContentJson();

        // Rejected when the version is zero or negative, either id is empty, or the content type
        // name or the content JSON is missing; code 871314 is posted only when hasDecrypted is
        // set.
        if (ver <= 0 || StringUtils2.isEmpty(targetId) || StringUtils2.isEmpty(fromId)
                || contentType == null || content == null) {
            String declineDesc = strings[13];
            Logger2.severe(strings[3], strings[15] + declineDesc + strings[11] + ver + strings[9] + targetId
                    + strings[12] + fromId + strings[16] + contentType + strings[17] + content);
            if (hasDecrypted) {
                EventBus.getDefault().post(new MessageEvent(871314, declineDesc, null));
            }
            return null;
        }

        // Only version 1 is accepted; for example, version 2 passes the check above but stops here
        // with code 871313.
        if (1 != message.getVersion()) {
            String declineDesc = strings[20];
            Logger2.severe(strings[3], strings[15] + declineDesc + strings[11] + ver);
            if (hasDecrypted) {
                EventBus.getDefault().post(new MessageEvent(871313, declineDesc, null));
            }
            return null;
        }

        ConversationType convType = message.getTargetType();
        String targetAppKey = message.getTargetAppKey();
        String fromAppKey = message.getFromAppKey();
        //消息不包含会话类型，默认单聊
        if (convType == null) {
            Logger2.warning(strings[3], strings[14]);
            message.setTargetType(ConversationType.single);
            convType = ConversationType.single;
        }

        //单聊会话如果没有target appkey，默认是本地appkey
        if (convType == ConversationType.single && StringUtils2.isEmpty(targetAppKey)) {
            // This default is applied only to single chats; other conversation types keep whatever
            // target app key they carry.
            message.setTargetAppKey(JCoreInterface.getAppKey());
        }

        //消息没有from appkey，默认本地appkey
        if (StringUtils2.isEmpty(fromAppKey)) {
            Logger2.warning(strings[3], strings[18]);
            message.setFromAppKey(JCoreInterface.getAppKey());
        }

        ContentType type;
        // The creation time and server id passed in override any values read from the JSON.
        message.setCreateTime(createTime);
        message.setServerMessageId(serverMessageId);

        // 容错处理
        try {
            // valueOf throws IllegalArgumentException for a name not in the enum. The message then
            // becomes unknown and keeps the raw body in rawJson, while contentTypeName still
            // records the original name.
            type = ContentType.valueOf(contentType);
        } catch (IllegalArgumentException e) {
            Logger2.warn(strings[3], strings[10]);
            type = ContentType.unknown;
            message.rawJson = msgBody;
        }

        message.setContentType(type);
        message.setContentTypeName(contentType);
        // 解析具体消息
        message.setContent(MessageContent.fromJson(content, type));

        message.setDirect(direct);
        message.setSendingOptions(options);
        MessageStatus status;
        // Sent messages are marked send_success whatever their content.
        if (direct == MessageDirect.send) {
            status = MessageStatus.send_success;
        } else {
            // 单聊接收的消息，会话目标设为发送方
            if (convType == ConversationType.single) {
                // This runs after the app-key defaults, so a received single-chat message takes
                // the sender's app key, which is the local one when the body had none.
                message.setTargetAppKey(message.getFromAppKey());
                message.setTargetID(message.getFromID());
                message.setTargetName(message.getFromName());
            }

            // Received media content starts as receive_fail, and any other received content as
            // receive_success.
            if (message.getContent() instanceof MediaContent) {
                status = MessageStatus.receive_fail;
            } else {
                status = MessageStatus.receive_success;
            }
        }
        message.setStatus(status);

        return message;
    }

    /**
     * 将InternalMessage序列化成JsonString
     *
     * @param message InternalMessage
     * @return json string
     */
    public static String serializeMessage(InternalMessage message) {
        // A null message returns null without logging; otherwise the message and the JSON from
        // getSerializedJson are logged at info level.
        if (message != null) {
            Logger2.info(strings[3], strings[7] + message.toString());
            String serialText = message.getSerializedJson();
            Logger2.info(strings[3], strings[8] + serialText);
            return serialText;
        }
        return null;
    }

    public static List<InternalMessage> processMessageList(long uid,
                                                           List<? extends PushMessage> messagePushes, Collection<Long> newMessageIds, Collection<Long> revokeMids) {
        // Pushes whose sender uid equals this uid are treated as sent, and all others as received.
        long myUid = UserSession.getUid();

        // Counts received, non-custom messages whose server id is in newMessageIds; sent messages
        // and skipped pushes never add to it.
        int unreadCount = 0;
        // Taken from the first message whose conversation lookup succeeds; later messages reuse it
        // without a lookup of their own.
        ConversationImpl conv = null;
        InternalMessage recentMessage = null;
        List<InternalMessage> msgList = new ArrayList<>();

        for (PushMessage push : messagePushes) {
            MessageDirect direct = null;
            InternalMessage msg = null;
            // Options are built for each push, the same way as in createMessage.
            MessageSendingOptions options = new MessageSendingOptions();
            options.setShowNotification(!push.getOptions().getNoNotification());
            options.setCustomNotificationEnabled(push.getContent().getNotification().getCustomEnabled());
            options.setNotificationTitle(push.getContent().getNotification().getTitle().toStringUtf8());
            options.setNotificationText(push.getContent().getNotification().getText().toStringUtf8());
            options.setNotificationAtPrefix(push.getContent().getNotification().getAtPrefix().toStringUtf8());

            if (push.getFromUid() == myUid) {//我发的
                direct = MessageDirect.send;
                String msgBody = push.getContent().getBody().toStringUtf8();
                // Both branches parse the same way; only the direction and the unread counting
                // differ.
                msg = MessageBuilder.parseMessage(msgBody, direct,
                        push.getCreateTime(), push.getMessageId(), options, true);
            } else {//别人发的
                direct = MessageDirect.receive;
                String msgBody = push.getContent().getBody().toStringUtf8();
                msg = MessageBuilder.parseMessage(msgBody, direct,
                        push.getCreateTime(), push.getMessageId(), options, true);
                // SUPPRESS CHECKSTYLE
                if (msg != null
                        && ContentType.custom != msg.getContentType()
                        && newMessageIds.contains(msg.getServerMessageId())) {
                    unreadCount++;
                }
                // UNSUPPRESS CHECKSTYLE
            }

            // A push that fails to parse is neither counted nor added to the list.
            if (msg == null) {
                continue;
            }
            msgList.add(msg);

            // The lookup is retried on each message while no conversation has been found.
            if (conv == null) {
                conv = getConversation(msg);
            }

            if (conv != null) {
                // Messages handled before the first successful lookup get no target info set here.
                msg.setTargetInfo(conv.getTargetInfo());
            }

            // Keeps the latest creation time, and on ties the earlier message in input order;
            // times 5, 9, 9 keep the first 9.
            if (recentMessage == null
                    || msg.getCreateTime() > recentMessage.getCreateTime()) {
                recentMessage = msg;
            }
        }

        // Returns null when nothing parsed or when no conversation was found, so roamMessages is
        // called only with a conversation and a non-empty list.
        if (msgList.isEmpty()) {
            return null;
        } else {
            if (conv == null) {
                Logger2.warn(strings[3], strings[1]);
                return null;
            }

            // 排序history list，按照消息时间升序排列
            Collections.sort(msgList, new CreateTimeComparator());

            // The list has been sorted ascending by creation time; the list roamMessages returns
            // is passed back unchanged.
            msgList = conv.roamMessages(uid, msgList, newMessageIds, revokeMids, recentMessage,
                    unreadCount);
            return msgList;

        }
    }

    /**
     * 根据msg message获取对应Conversation对象, 创建/更新该Conversation的信息
     *
     * @param msg InternalMessage
     * @return Conversation对象
     */
    private static ConversationImpl getConversation(InternalMessage msg) {
        String targetName = msg.getTargetName();
        String targetId = msg.getTargetID();
        String targetAppKey = msg.getTargetAppKey();
        ConversationType type = msg.getTargetType();

        // The message's creation time is passed along with its target type, id, app key and name.
        ConversationImpl conversation = ConversationManager.getInstance()
                .getOrCreateConversation(type, targetId, targetAppKey, targetName,
                        msg.getCreateTime());
        if (conversation == null) {
            return null;
        }
        if (type == ConversationType.single) {
            // In a single chat, a sent message shows the target name and a received one shows the
            // sender's name; parseMessage has already copied the sender's name into the target for
            // received messages.
            conversation.setDisplayName(msg.getDirect() == MessageDirect.send ? targetName : msg.getFromName());
        } else {
            conversation.setDisplayName(targetName);
        }

        return conversation;
    }

    /**
     * Orders messages ascending by creation time and returns 0 for equal times; Collections.sort
     * is stable, so equal times keep their input order.
     */
    private static final class CreateTimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Message msg1 = (Message) lhs;
            Message msg2 = (Message) rhs;
            // Comparing with greater-than and less-than keeps the difference of two long times
            // from overflowing an int result.
            return msg1.getCreateTime() > msg2.getCreateTime() ? 1 : (msg1.getCreateTime() < msg2
                    .getCreateTime()) ? -1 : 0;
        }
    }
}
