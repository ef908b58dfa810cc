package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/** A line the SDK shows in a conversation by itself (a retracted message, a group notice). */
public class PromptContent extends MessageContent {
    private String promptText;

    public PromptContent(String promptText) {
        this.promptText = promptText;
    }

    public String getPromptText() {
        return promptText;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.prompt;
    }
}
