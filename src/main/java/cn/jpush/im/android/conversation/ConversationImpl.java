package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.TotalUnreadCounter;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.conversation2.ConversationManager;
import cn.jpush.im.android.conversation2.GroupInfoDao;
import cn.jpush.im.android.conversation2.MessageDao;
import cn.jpush.im.android.conversation2.ServerMessageIdStore;
import cn.jpush.im.android.conversation2.UserCache;
import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.MessageRetractHelper;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ConversationImpl extends Conversation implements Serializable {
    private static final String[] decolor;
    private static final Object lock;
    protected String ownerUsername;
    private String ownerIdentity;
    private Set<Long> serverMessageIds = null;
    private String displayName = "";
    protected String targetAppKey = "";
    
    // Decodes the obfuscated string table (each char XORed with a rotating 5-byte key).
    static {
        String[] table = new String[58];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int xorPending;
            if (length <= 1) {
                pos = 0;
                xorPending = 1;
            } else {
                pos = 0;
                xorPending = 0;
            }
            while (true) {
                if (xorPending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 103;
                                break;
                            case 1:
                                key = 22;
                                break;
                            case 2:
                                key = 46;
                                break;
                            case 3:
                                key = 66;
                                break;
                            default:
                                key = 5;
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
                    xorPending = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[slot] = decoded;
                            slot = 2;
                            encoded = "";
                            state = 1;
                            break;
                        case 1:
                            table[slot] = decoded;
                            slot = 3;
                            encoded = "";
                            state = 2;
                            break;
                        case 2:
                            table[slot] = decoded;
                            slot = 4;
                            encoded = "";
                            state = 3;
                            break;
                        case 3:
                            table[slot] = decoded;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = decoded;
                            slot = 6;
                            encoded = "";
                            state = 5;
                            break;
                        case 5:
                            table[slot] = decoded;
                            slot = 7;
                            encoded = "";
                            state = 6;
                            break;
                        case 6:
                            table[slot] = decoded;
                            slot = 8;
                            encoded = "";
                            state = 7;
                            break;
                        case 7:
                            table[slot] = decoded;
                            slot = 9;
                            encoded = "";
                            state = 8;
                            break;
                        case 8:
                            table[slot] = decoded;
                            slot = 10;
                            encoded = "";
                            state = 9;
                            break;
                        case 9:
                            table[slot] = decoded;
                            slot = 11;
                            encoded = "";
                            state = 10;
                            break;
                        case 10:
                            table[slot] = decoded;
                            slot = 12;
                            encoded = "";
                            state = 11;
                            break;
                        case 11:
                            table[slot] = decoded;
                            slot = 13;
                            encoded = "";
                            state = 12;
                            break;
                        case 12:
                            table[slot] = decoded;
                            slot = 14;
                            encoded = "";
                            state = 13;
                            break;
                        case 13:
                            table[slot] = decoded;
                            slot = 15;
                            encoded = "";
                            state = 14;
                            break;
                        case 14:
                            table[slot] = decoded;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            break;
                        case 15:
                            table[slot] = decoded;
                            slot = 17;
                            encoded = "";
                            state = 16;
                            break;
                        case 16:
                            table[slot] = decoded;
                            slot = 18;
                            encoded = "";
                            state = 17;
                            break;
                        case 17:
                            table[slot] = decoded;
                            slot = 19;
                            encoded = "";
                            state = 18;
                            break;
                        case 18:
                            table[slot] = decoded;
                            slot = 20;
                            encoded = "";
                            state = 19;
                            break;
                        case 19:
                            table[slot] = decoded;
                            slot = 21;
                            encoded = "";
                            state = 20;
                            break;
                        case 20:
                            table[slot] = decoded;
                            encoded = "";
                            state = 21;
                            slot = 22;
                            break;
                        case 21:
                            table[slot] = decoded;
                            slot = 23;
                            encoded = "";
                            state = 22;
                            break;
                        case 22:
                            table[slot] = decoded;
                            slot = 24;
                            encoded = "";
                            state = 23;
                            break;
                        case 23:
                            table[slot] = decoded;
                            slot = 25;
                            encoded = "";
                            state = 24;
                            break;
                        case 24:
                            table[slot] = decoded;
                            slot = 26;
                            encoded = "";
                            state = 25;
                            break;
                        case 25:
                            table[slot] = decoded;
                            slot = 27;
                            encoded = "";
                            state = 26;
                            break;
                        case 26:
                            table[slot] = decoded;
                            slot = 28;
                            encoded = "";
                            state = 27;
                            break;
                        case 27:
                            table[slot] = decoded;
                            slot = 29;
                            encoded = "";
                            state = 28;
                            break;
                        case 28:
                            table[slot] = decoded;
                            slot = 30;
                            encoded = "";
                            state = 29;
                            break;
                        case 29:
                            table[slot] = decoded;
                            slot = 31;
                            encoded = "";
                            state = 30;
                            break;
                        case 30:
                            table[slot] = decoded;
                            slot = 32;
                            encoded = "";
                            state = 31;
                            break;
                        case 31:
                            table[slot] = decoded;
                            slot = 33;
                            encoded = "";
                            state = 32;
                            break;
                        case 32:
                            table[slot] = decoded;
                            slot = 34;
                            encoded = "";
                            state = 33;
                            break;
                        case 33:
                            table[slot] = decoded;
                            slot = 35;
                            encoded = "";
                            state = 34;
                            break;
                        case 34:
                            table[slot] = decoded;
                            slot = 36;
                            encoded = "";
                            state = 35;
                            break;
                        case 35:
                            table[slot] = decoded;
                            slot = 37;
                            encoded = "";
                            state = 36;
                            break;
                        case 36:
                            table[slot] = decoded;
                            slot = 38;
                            encoded = "";
                            state = 37;
                            break;
                        case 37:
                            table[slot] = decoded;
                            slot = 39;
                            encoded = "";
                            state = 38;
                            break;
                        case 38:
                            table[slot] = decoded;
                            slot = 40;
                            encoded = "";
                            state = 39;
                            break;
                        case 39:
                            table[slot] = decoded;
                            slot = 41;
                            encoded = "";
                            state = 40;
                            break;
                        case 40:
                            table[slot] = decoded;
                            slot = 42;
                            encoded = "";
                            state = 41;
                            break;
                        case 41:
                            table[slot] = decoded;
                            slot = 43;
                            encoded = "";
                            state = 42;
                            break;
                        case 42:
                            table[slot] = decoded;
                            slot = 44;
                            encoded = "";
                            state = 43;
                            break;
                        case 43:
                            table[slot] = decoded;
                            slot = 45;
                            encoded = "";
                            state = 44;
                            break;
                        case 44:
                            table[slot] = decoded;
                            encoded = "";
                            state = 45;
                            slot = 46;
                            break;
                        case 45:
                            table[slot] = decoded;
                            encoded = "";
                            state = 46;
                            slot = 47;
                            break;
                        case 46:
                            table[slot] = decoded;
                            encoded = "";
                            state = 47;
                            slot = 48;
                            break;
                        case 47:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 49;
                            state = 48;
                            break;
                        case 48:
                            table[slot] = decoded;
                            encoded = "";
                            state = 49;
                            slot = 50;
                            break;
                        case 49:
                            table[slot] = decoded;
                            encoded = "";
                            state = 50;
                            slot = 51;
                            break;
                        case 50:
                            table[slot] = decoded;
                            encoded = "";
                            state = 51;
                            slot = 52;
                            break;
                        case 51:
                            table[slot] = decoded;
                            encoded = "";
                            state = 52;
                            slot = 53;
                            break;
                        case 52:
                            table[slot] = decoded;
                            encoded = "";
                            state = 53;
                            slot = 54;
                            break;
                        case 53:
                            table[slot] = decoded;
                            encoded = "";
                            state = 54;
                            slot = 55;
                            break;
                        case 54:
                            table[slot] = decoded;
                            encoded = "";
                            state = 55;
                            slot = 56;
                            break;
                        case 55:
                            table[slot] = decoded;
                            slot = 57;
                            encoded = "";
                            state = 56;
                            break;
                        case 56:
                            table[slot] = decoded;
                            decolor = table;
                            lock = new Object();
                            break decode;
                        default:
                            table[slot] = decoded;
                            encoded = "";
                            slot = 1;
                            state = 0;
                            break;
                    }
                    break;
                }
                xorPending = 1;
            }
        }
    }

    public ConversationImpl() {
        this.id = UUID.randomUUID().toString();
    }

    // Stores the server message ids of the given messages, trimming the cache first.
    private bolts.Task saveServerMessageIds(final Collection collection) {
        if (collection != null && !collection.isEmpty()) {
            this.trimKnownMessageIds();
            return ServerMessageIdStore.saveMessageIds(this, collection, this.ownerIdentity);
        }
        return bolts.Task.forResult(null);
    }

    private Message buildAndSendMessage(final MessageContent content, final List<UserInfo> atList, final boolean atAll, final String fromUserName) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[16], null)) {
            return null;
        } else if (content == null) {
            Logger2.error(ConversationImpl.decolor[0], ConversationImpl.decolor[17]);
            return null;
        } else {
            List<Long> atUserIds = null;
            List<Long> userIds;
            if(atList != null && !atList.isEmpty() && this.type == ConversationType.group) {
                userIds = new ArrayList<Long>();
                for (UserInfo atUser : atList) {
                    userIds.add((atUser).getUserID());
                }

                atUserIds = userIds;
            }

            if (atAll) {
                List<Long> allMembers = new ArrayList<Long>();
                allMembers.add(1L);
                atUserIds = allMembers;
            }

            Integer vCrossUser = !TextUtils.isEmpty(fromUserName) ? 1 : 0;

            long currentCreateTimeStamp = ConfigUtil.getCurrentTime();
            if (!ConfigUtil.checkState(ConversationImpl.decolor[16], null)) {
                return null;
            } else if (content == null) {
                Logger2.error(ConversationImpl.decolor[0], ConversationImpl.decolor[17]);
                return null;
            } else {
                String fromUser = null;
                if (!TextUtils.isEmpty(fromUserName)) {
                    fromUser = fromUserName;
                } else {
                    final UserEntity myInfo = (UserEntity) JMessageClient.getMyInfo();
                    if (myInfo != null) {
                        fromUser = myInfo.getDisplayName(false);
                    }
                }
                final String username = UserSession.getUsername();
                if (TextUtils.isEmpty(this.displayName)) {
                    this.displayName = this.resolveDisplayName();
                }
                
                InternalMessage message = this.createMessageObject(MessageDirect.send, content, fromUser, username, JCoreInterface.getAppKey(), currentCreateTimeStamp, 0, "", atUserIds);
                message.setCustomFromNameFlag(vCrossUser);
                storeMessage(message);
                return message;
            }
        }
    }

    private InternalMessage createMessageObject(final MessageDirect direction, final MessageContent content, final String fromName, final String fromId, final String fromAppKey, final long creatTime, final long messageId, final String msgId, final List<Long> atList) {
        if (TextUtils.isEmpty(this.displayName)) {
            this.displayName = this.resolveDisplayName();
        }
        final InternalMessage message = new InternalMessage(direction, content, fromId, fromAppKey, fromName, this.targetId, this.targetAppKey, this.displayName, this.type, atList);
        message.init();
        message.setServerMessageId(Long.valueOf(messageId));
        message.msgId = msgId;
        message.setCreateTime((0L == creatTime) ? ConfigUtil.getCurrentTime() : creatTime);
        message.setTargetInfo(this.getTargetInfo());
        return message;
    }

    private Message storeMessage(final InternalMessage mes) {
        MessageDao.insertMessage(mes, this.ownerUsername);
        if (mes.getCreateTime() >= this.lastMsgDate) {
            ConversationManager.getInstance().updateLatestMessage(this.type, this.targetId, this.targetAppKey, mes);

        }
        return mes;
    }
    
    private boolean updateUnreadCount(final int unreadCnt) {
        boolean ret = false;
        if (!ConfigUtil.checkState(ConversationImpl.decolor[12], null)) {
            ret = false;
        } else if (unreadCnt == 0) {
            ret = false;
        } else {
            synchronized (ConversationImpl.lock) {
                ConversationManager.getInstance();
                this.unReadMsgCnt = ConversationManager.queryUnreadCount(this.type, this.targetId, this.targetAppKey) + unreadCnt;
                final ContentValues newCV = new ContentValues();
                newCV.put(ConversationImpl.decolor[13], this.unReadMsgCnt);
                TotalUnreadCounter.add(unreadCnt);
                ret = ConversationManager.getInstance().updateConversation(this.type, this.targetId, this.targetAppKey, newCV, false);
            }
        }
        return ret;
    }
    
    private String resolveDisplayName() {
        String name = "";
        if (ConversationType.single == this.type) {
            UserCache.getInstance();
            final UserEntity user = UserCache.getUserByName(this.targetId, this.targetAppKey);
            if (user != null) {
                name = user.getDisplayName(false);
            }
        } else if (ConversationType.group == this.type) {
            try {
                final GroupInfo groupInfo = GroupInfoDao.getGroupInfo(Long.parseLong(this.targetId));
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    name = groupInfo.getGroupName();
                }
            } catch (NumberFormatException e) {
                Logger2.error(ConversationImpl.decolor[0], ConversationImpl.decolor[41]);
            }
        }
        return name;
    }
    
    // Keeps the cached server message ids below 500 entries.
    private void trimKnownMessageIds() {
        if (this.serverMessageIds == null) {
            this.serverMessageIds = ServerMessageIdStore.loadMessageIds(this.ownerIdentity);
        }
        if (300 + 200 < this.serverMessageIds.size()) {
            Logger2.debug(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[27]).append(this.serverMessageIds.size()).toString());
            final List<Long> sortedList = new ArrayList<Long>(this.serverMessageIds);
            final List<Long> subSortedList = sortedList.subList(300, sortedList.size());
            this.serverMessageIds.retainAll(subSortedList);
            ServerMessageIdStore.trimMessageIds(this.ownerIdentity);
            Logger2.debug(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[28]).append(this.serverMessageIds.size()).toString());
        }
    }
    
    public final bolts.Task<Long> addServerMessageId(final long messageId, final long timestamp) {
        this.trimKnownMessageIds();
        if (this.serverMessageIds.add(messageId)) {
            return ServerMessageIdStore.addMessageId(messageId, timestamp, this.ownerIdentity);
        }
        return null;
    }
    
    public final Message saveReceivedMessage(final MessageContent messageContent, final String fromName, final String fromId, final String fromAppKey, final long createTime, final long messageId, final String msgId) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[37], null)) {
            return null;
        }
        if (messageContent == null || TextUtils.isEmpty(fromId)) {
            Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[38]).append(messageContent).append(ConversationImpl.decolor[36]).append(fromId).toString());
            return null;
        }
        final InternalMessage message = this.createMessageObject(MessageDirect.receive, messageContent, fromName, fromId, fromAppKey, createTime, messageId, msgId, null);
        message.setCustomFromNameFlag(0);
        this.storeMessage(message);
        return message;
    }
    
    public final InternalMessage saveMessageWithUnread(final InternalMessage message, final int unreadCnt) {
        if (unreadCnt != 0) {
            this.updateUnreadCount(1);
        }
        return (InternalMessage) this.storeMessage(message);
    }
    
    public final String getOwnerUsername() {
        return this.ownerUsername;
    }
    
    public final List<InternalMessage> roamMessages(final long uid, final List<InternalMessage> messages, final Collection<Long> newMessageIds, final Collection<Long> removedMessageSerialIds, final InternalMessage dbLatestMessage, final int newUnreadCnt) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[53], null)) {
            return null;
        }

        this.updateUnreadCount(newUnreadCnt);
        final bolts.Task task = MessageDao.insertMessages(uid, messages, this.ownerUsername);
        if (dbLatestMessage.getCreateTime() >= this.lastMsgDate) {
            ConversationManager.getInstance().updateLatestMessage(this.type, this.targetId, this.targetAppKey, dbLatestMessage);
        }
        task.continueWith(new bolts.Continuation<Void, Object>() {
            private static final String[] decolor;
            
            static {
                String[] table = new String[2];
                String encoded = "";
                int state = -1;
                int slot = 0;
                decode:
                while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos;
                    int xorPending;
                    if (length <= 1) {
                        pos = 0;
                        xorPending = 1;
                    } else {
                        pos = 0;
                        xorPending = 0;
                    }
                    while (true) {
                        if (xorPending != 0) {
                            int keyIndex = pos;
                            while (true) {
                                char ch = chars[pos];
                                int key;
                                switch (keyIndex % 5) {
                                    case 0:
                                        key = 53;
                                        break;
                                    case 1:
                                        key = 31;
                                        break;
                                    case 2:
                                        key = 126;
                                        break;
                                    case 3:
                                        key = 110;
                                        break;
                                    default:
                                        key = 49;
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
                            xorPending = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String decoded = new String(chars).intern();
                            if (state != 0) {
                                table[slot] = decoded;
                                encoded = "";
                                slot = 1;
                                state = 0;
                                break;
                            }
                            table[slot] = decoded;
                            decolor = table;
                            break decode;
                        }
                        xorPending = 1;
                    }
                }
            }
            
            @Override
            public final Object then(final bolts.Task<Void> task) throws Exception {
                if (uid != UserSession.getUid()) {
                    Logger2.warn(decolor[1], decolor[0]);
                    return null;
                }
                ConversationImpl.this.saveServerMessageIds(messages);
                if (!newMessageIds.isEmpty() && messages != null) {
                    final List<Message> newMessageList = new ArrayList<Message>();
                    for (final InternalMessage msg : messages) {
                        if (newMessageIds.contains(msg.getServerMessageId())) {
                            newMessageList.add(msg);
                        }
                    }
                    EventBus.getDefault().post(new OfflineMessageEvent(ConversationImpl.this, newMessageList));
                }
                if (!removedMessageSerialIds.isEmpty()) {
                    EventBus.getDefault().post(new ConversationRefreshEvent(ConversationImpl.this, ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE));
                }
                return null;
            }
        });
        return messages;
    }
    
    public final Set<Long> excludeKnownMessageIds(final Set<Long> messageIds) {
        if (messageIds == null || messageIds.isEmpty()) {
            Logger2.debug(ConversationImpl.decolor[0], ConversationImpl.decolor[5]);
            return messageIds;
        }
        if (this.serverMessageIds == null) {
            this.serverMessageIds = ServerMessageIdStore.loadMessageIds(this.ownerIdentity);
        }
        Logger2.debug(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[7]).append(this.targetId).append(ConversationImpl.decolor[6]).append(this.serverMessageIds).toString());
        messageIds.removeAll(this.serverMessageIds);
        return messageIds;
    }
    
    public final void setUnReadMsgCnt(final int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }
    
    public final void setLastMsgDate(final long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }
    
    public final void setLatestType(final ContentType latestType) {
        this.latestType = latestType;
    }
    
    public final void setType(final ConversationType type) {
        this.type = type;
    }
    
    public final void setLatestMessage(final Message latestMessage) {
        this.latestMessage = latestMessage;
    }
    
    public final void setTargetAppKey(final String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }
    
    public final boolean updateMessageCreateTime(final Message message, final long newCreateTimeInMills) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[4], null)) {
            return false;
        }
        try {
            ((InternalMessage)message).setCreateTime(newCreateTimeInMills);
            return MessageDao.updateCreateTime(this.ownerUsername, message.getId(), newCreateTimeInMills);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public final boolean updateMessageContent(final Message message, final MessageContent messageContent) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[22], null)) {
            return false;
        }
        try {
            if (message == null || messageContent == null) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[23]).append(message).append(ConversationImpl.decolor[24]).append(messageContent).toString());
                return false;
            }
            ((InternalMessage)message).setContentType(messageContent.getContentType());
            ((InternalMessage)message).setContentTypeName(messageContent.getContentType().toString());
            ((InternalMessage)message).setContent(messageContent);
            return MessageDao.updateContent(this.ownerUsername, message.getId(), messageContent);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public final boolean updateMessageStatus(final Message message, final MessageStatus messageStatus) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[1], null)) {
            return false;
        }
        try {
            if (message == null || messageStatus == null) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[2]).append(message).append(ConversationImpl.decolor[3]).append(messageStatus).toString());
                return false;
            }
            ((InternalMessage)message).setStatus(messageStatus);
            return MessageDao.updateStatus(this.ownerUsername, message.getId(), messageStatus);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public final boolean updateMessageServerId(final Message msg, final Long serverId) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[39], null)) {
            return false;
        }
        try {
            if (msg == null || serverId <= 0L) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[2]).append(msg).append(ConversationImpl.decolor[40]).append(serverId).toString());
                return false;
            }
            ((InternalMessage)msg).setServerMessageId(serverId);
            return MessageDao.updateServerMessageId(this.ownerUsername, msg.getId(), serverId);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public final Message getMessageByServerId(final long serverId) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[18], null)) {
            return null;
        }
        try {
            return MessageDao.queryByServerMessageId(serverId, this.getTargetInfo(), this.type, this.ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public final String getOwnerIdentity() {
        return this.ownerIdentity;
    }
    
    public final void setMessageContent(final Message message, final MessageContent messageContent) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[22], null)) {
            return;
        }
        try {
            if (message == null || messageContent == null) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[23]).append(message).append(ConversationImpl.decolor[24]).append(messageContent).toString());
                return;
            }
            ((InternalMessage)message).setContent(messageContent);
            MessageDao.setContent(this.ownerUsername, message.getId(), messageContent);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
    
    public final void setMessageStatus(final Message message, final MessageStatus messageStatus) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[1], null)) {
            return;
        }
        try {
            if (message == null || messageStatus == null) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[2]).append(message).append(ConversationImpl.decolor[3]).append(messageStatus).toString());
                return;
            }
            ((InternalMessage)message).setStatus(messageStatus);
            MessageDao.setStatus(this.ownerUsername, message.getId(), messageStatus);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
    
    public final void setId(final String id) {
        this.id = id;
    }
    
    public final void addKnownMessageId(final long msgId) {
        if (this.serverMessageIds == null) {
            this.serverMessageIds = ServerMessageIdStore.loadMessageIds(this.ownerIdentity);
        }
        this.serverMessageIds.add(msgId);
    }
    
    public final void setTargetId(final String targetId) {
        this.targetId = targetId;
    }
    
    @Override
    public final Message createLocationMessage(final double latitude, final double longitude, final int scale, final String address) {
        final MessageContent messageContent = new LocationContent(latitude, longitude, scale, address);
        return this.createSendMessage(messageContent);
    }
    
    @Override
    public final Message createSendCustomMessage(final Map<? extends String, ? extends String> keyValues) {
        return this.createSendCustomMessage(keyValues, null);
    }
    
    @Override
    public final Message createSendCustomMessage(final Map<? extends String, ? extends String> keyValues, final String fromUserName) {
        final MessageContent messageContent = new CustomContent();
        ((CustomContent)messageContent).setAllValues(keyValues);
        return this.createSendMessage(messageContent, fromUserName);
    }
    
    @Override
    public final Message createSendFileMessage(final File file, final String fileName) throws FileNotFoundException, JMFileSizeExceedException {
        return this.createSendFileMessage(file, fileName, null);
    }
    
    @Override
    public final Message createSendFileMessage(final File file, final String fileName, final String fromUserName) throws FileNotFoundException, JMFileSizeExceedException {
        final MessageContent messageContent = new FileContent(file, fileName);
        return this.createSendMessage(messageContent, fromUserName);
    }

    @Override
    public final Message createSendImageMessage(final File file) throws FileNotFoundException {
        return this.createSendImageMessage(file, null);
    }
    
    @Override
    public final Message createSendImageMessage(final File file, final String fromUserName) throws FileNotFoundException {
        final MessageContent messageContent = new ImageContent(file);
        return this.createSendMessage(messageContent, fromUserName);
    }
    
    @Override
    public final Message createSendMessage(final MessageContent messageContent) {
        return this.createSendMessage(messageContent, null);
    }
    
    @Override
    public final Message createSendMessage(final MessageContent messageContent, final String fromUserName) {
        return this.createSendMessage(messageContent, null, fromUserName);
    }
    
    @Override
    public final Message createSendMessage(final MessageContent messageContent, final List<UserInfo> atList, final String fromUserName) {
        return this.buildAndSendMessage(messageContent, atList, false, fromUserName);
    }
    
    @Override
    public final Message createSendMessageAtAllMember(final MessageContent messageContent, final String fromUserName) {
        return this.buildAndSendMessage(messageContent, null, true, fromUserName);
    }
    
    @Override
    public final Message createSendTextMessage(final String text) {
        return this.createSendTextMessage(text, null);
    }
    
    @Override
    public final Message createSendTextMessage(final String text, final String fromUserName) {
        final MessageContent messageContent = new TextContent(text);
        return this.createSendMessage(messageContent, fromUserName);
    }
    
    @Override
    public final Message createSendVoiceMessage(final File file, final int duration) throws FileNotFoundException {
        return this.createSendVoiceMessage(file, duration, null);
    }
    
    @Override
    public final Message createSendVoiceMessage(final File file, final int duration, final String fromUserName) throws FileNotFoundException {
        final MessageContent messageContent = new VoiceContent(file, duration);
        return this.createSendMessage(messageContent, fromUserName);
    }
    
    public final void setLatestText(final String text) {
        this.latestText = text;
    }
    
    @Override
    public final boolean deleteAllMessage() {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[42], null)) {
            return false;
        }
        try {
            final boolean ret = MessageDao.deleteAllMessages(this.ownerUsername);
            if (ret) {
                this.resetUnreadCount();
                ConversationManager.getInstance().updateLatestMessage(this.type, this.targetId, this.targetAppKey, null);
            }
            return ret;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    @Override
    public final boolean deleteMessage(final int id) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[29], null)) {
            return false;
        }
        try {
            final boolean ret = MessageDao.deleteMessage(id, this.ownerUsername);
            if (ret) {
                final InternalMessage newLatestMessage = MessageDao.queryLatestMessage(this.getTargetInfo(), this.type, this.ownerUsername);
                ConversationManager.getInstance().updateLatestMessage(this.type, this.targetId, this.targetAppKey, newLatestMessage);
            }
            return ret;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public final void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }
    
    public final void setTitle(final String title) {
        this.title = title;
    }
    
    public final void setAvatarPath(final String path) {
        if (path == null) {
            this.avatar = null;
            return;
        }
        final File avatarFile = new File(path);
        if (avatarFile.exists()) {
            this.avatar = avatarFile;
        } else {
            this.avatar = null;
        }
    }
    
    @Override
    public final List<Message> getAllMessage() {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[30], null)) {
            return null;
        }
        try {
            final List<Message> msgList = new ArrayList<Message>();
            return MessageDao.queryAllMessages(msgList, this.getTargetInfo(), this.type, this.ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public final long getLastMsgDate() {
        return this.lastMsgDate;
    }
    
    @Override
    public final Message getLatestMessage() {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[35], null)) {
            return null;
        }
        if (this.latestMessage != null) {
            return this.latestMessage;
        }
        try {
            final InternalMessage mes = MessageDao.queryLatestMessage(this.getTargetInfo(), this.type, this.ownerUsername);
            if (mes != null) {
                final String displayName = this.resolveDisplayName();
                mes.setDisplayName(displayName);
            }
            return mes;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public final String getLatestText() {
        return this.latestText;
    }
    
    @Override
    public final ContentType getLatestType() {
        return this.latestType;
    }
    
    @Override
    public final Message getMessage(final int id) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[18], null)) {
            return null;
        }
        try {
            return MessageDao.queryMessage(id, this.getTargetInfo(), this.type, this.ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public final List<Message> getMessagesFromNewest(final int from, final int limit) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[43], null)) {
            return null;
        }
        try {
            final List<Message> msgList = new ArrayList<Message>();
            return MessageDao.queryMessages(msgList, ConversationImpl.decolor[44], from, limit, this.getTargetInfo(), this.type, this.ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public final List<Message> getMessagesFromOldest(final int from, final int limit) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[14], null)) {
            return null;
        }
        try {
            final List<Message> msgList = new ArrayList<Message>();
            return MessageDao.queryMessages(msgList, ConversationImpl.decolor[15], from, limit, this.getTargetInfo(), this.type, this.ownerUsername);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public final String getTargetAppKey() {
        if (this.targetAppKey == null) {
            Logger2.warn(ConversationImpl.decolor[0], ConversationImpl.decolor[54]);
            if (ConversationType.single == this.type) {
                return JCoreInterface.getAppKey();
            }
            return "";
        }
        return this.targetAppKey;
    }
    
    @Override
    public final String getTargetId() {
        return this.targetId;
    }
    
    @Override
    public final Object getTargetInfo() {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[32], null)) {
            return null;
        }
        if (this.targetInfo != null) {
            return this.targetInfo;
        }
        if (this.type == ConversationType.single) {
            UserCache.getInstance();
            this.targetInfo = UserCache.getUserByName(this.targetId, this.targetAppKey);
            if (this.targetInfo == null) {
                Logger2.debug(ConversationImpl.decolor[0], ConversationImpl.decolor[33]);
                final UserEntity target = new UserEntity();
                target.setUserName(this.targetId);
                target.setAppKey(this.targetAppKey);
                this.targetInfo = target;
                new GetUserInfoTask(this.targetId, this.targetAppKey, new GetUserInfoCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                        if (responseCode == 0 && info != null) {
                            ConversationImpl.this.targetInfo = info;
                        }
                    }
                }, true, false).execute();
            }
            return this.targetInfo;
        }
        if (this.type == ConversationType.group) {
            this.targetInfo = GroupInfoDao.getGroupInfo(Long.parseLong(this.targetId));
            if (this.targetInfo == null) {
                final GroupInfoImpl group = new GroupInfoImpl();
                group.setGroupId(Long.parseLong(this.targetId));
                this.targetInfo = group;
                new GetGroupInfoTask(Long.parseLong(this.targetId), new GetGroupInfoCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, GroupInfo info) {
                        if (responseCode == 0 && info != null) {
                            ConversationImpl.this.targetInfo = info;
                        }
                    }
                }, false).execute();
            }
            return this.targetInfo;
        }
        Logger2.warn(ConversationImpl.decolor[0], ConversationImpl.decolor[31]);
        return null;
    }
    
    public final void setOwnerUsername(final String username) {
        this.ownerUsername = username;
    }
    
    public final void setOwnerIdentity(final String ownerIdentity) {
        this.ownerIdentity = ownerIdentity;
    }
    
    @Override
    public final synchronized boolean resetUnreadCount() {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[34], null)) {
            return false;
        }
        final int currentUnread = this.unReadMsgCnt;
        ConversationManager.getInstance().resetUnreadCount(this.type, this.targetId, this.targetAppKey);
        TotalUnreadCounter.add(-currentUnread);
        this.unReadMsgCnt = 0;
        MessageNotifier.getInstance().cancelNotification(this.targetId, this.targetAppKey);
        return true;
    }
    
    @Override
    public final void retractMessage(final Message msgToRetract, final BasicCallback callback) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[55], callback)) {
            return;
        }
        if (msgToRetract == null) {
            Logger2.error(ConversationImpl.decolor[0], ConversationImpl.decolor[56]);
            ConfigUtil.callbackError(callback, 871301, ConversationImpl.decolor[57]);
            return;
        }
        MessageRetractHelper.retract(TotalUnreadCounter.context, msgToRetract.getServerMessageId().longValue(), UserSession.getRequestId(), this, msgToRetract, callback);
    }
    
    @Override
    public final synchronized boolean setUnReadMessageCnt(final int cnt) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[25], null)) {
            return false;
        }
        if (cnt < 0) {
            Logger2.warn(ConversationImpl.decolor[0], ConversationImpl.decolor[26]);
            return false;
        }
        final int oldUnreadCnt = this.getUnReadMsgCnt();
        final ContentValues newCV = new ContentValues();
        newCV.put(ConversationImpl.decolor[13], cnt);
        final boolean ret = ConversationManager.getInstance().updateConversation(this.type, this.targetId, this.targetAppKey, newCV, true);
        if (ret) {
            TotalUnreadCounter.add(-oldUnreadCnt);
            TotalUnreadCounter.add(cnt);
            this.unReadMsgCnt = cnt;
        }
        return ret;
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(ConversationImpl.decolor[48]).append(this.type);
        sb.append(ConversationImpl.decolor[52]).append(this.targetId).append('\'');
        sb.append(ConversationImpl.decolor[50]).append(this.latestText).append('\'');
        sb.append(ConversationImpl.decolor[46]).append(this.latestType).append(ConversationImpl.decolor[47]).append(this.lastMsgDate);
        sb.append(ConversationImpl.decolor[49]).append(this.unReadMsgCnt).append(ConversationImpl.decolor[45]).append(this.ownerUsername).append('\'');
        sb.append(ConversationImpl.decolor[51]).append(this.targetAppKey).append('\'').append('}');
        return sb.toString();
    }
    
    @Override
    public final boolean updateMessageExtra(final Message message, final String key, final Boolean value) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[11], null)) {
            return false;
        }
        try {
            if (message == null || message.getContent() == null || key == null || value == null) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[10]).append(message).append(ConversationImpl.decolor[9]).append(key).append(ConversationImpl.decolor[8]).append(value).toString());
                return false;
            }
            (message).getContent().setBooleanExtra(key, value);
            return MessageDao.updateContent(this.ownerUsername, message.getId(), (message).getContent());
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    @Override
    public final boolean updateMessageExtra(final Message message, final String key, final Number value) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[11], null)) {
            return false;
        }
        try {
            if (message == null || message.getContent() == null || key == null || value == null) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[10]).append(message).append(ConversationImpl.decolor[9]).append(key).append(ConversationImpl.decolor[8]).append(value).toString());
                return false;
            }
            (message).getContent().setNumberExtra(key, value);
            return MessageDao.updateContent(this.ownerUsername, message.getId(), (message).getContent());
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    @Override
    public final boolean updateMessageExtra(final Message message, final String key, final String value) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[11], null)) {
            return false;
        }
        try {
            if (message == null || message.getContent() == null || key == null || value == null) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[10]).append(message).append(ConversationImpl.decolor[9]).append(key).append(ConversationImpl.decolor[8]).append(value).toString());
                return false;
            }
            (message).getContent().setStringExtra(key, value);
            return MessageDao.updateContent(this.ownerUsername, message.getId(), (message).getContent());
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    @Override
    public final boolean updateMessageExtras(final Message message, final Map<String, String> extras) {
        if (!ConfigUtil.checkState(ConversationImpl.decolor[21], null)) {
            return false;
        }
        try {
            if (message == null || message.getContent() == null || extras == null) {
                Logger2.error(ConversationImpl.decolor[0], new StringBuilder(ConversationImpl.decolor[20]).append(message).append(ConversationImpl.decolor[19]).append(extras).toString());
                return false;
            }
            (message).getContent().setExtras(extras);
            return MessageDao.updateContent(this.ownerUsername, message.getId(), (message).getContent());
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
