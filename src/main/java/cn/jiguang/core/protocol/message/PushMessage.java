/*
 * Holds a decoded pushed message: the header fields go to JResponse, and the message id and JSON
 * content are kept as given, while code keeps its default of 0.
 */
package cn.jiguang.core.protocol.message;

import cn.jiguang.api.JResponse;

/** A message the server pushes (command 3): message id and its JSON content. */
public class PushMessage extends JResponse {
    /**
     * The command number a packet's header carries for this kind of message.
     */
    public static final int COMMAND = 3;
    private final long messageId;
    private final String content;

    public PushMessage(int version, int command, long rid, int sid, long juid, long messageId, String content) {
        super(version, command, rid, sid, juid);
        this.messageId = messageId;
        this.content = content;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
