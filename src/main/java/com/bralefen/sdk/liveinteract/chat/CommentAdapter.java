/*
 * Turns a list of live-room chat messages into ListView rows. getItemViewType maps each message's
 * numeric type to one of nine row layouts. getView inflates that layout once, keeps its views in a
 * CommentViewHolder stored as the view's tag, and then fills the row for the message's type. Most
 * rows get their text from buildStyledText, which joins text parts and gives part i the colour at
 * index i of a colour array. Rows that compare against the current anchor (gift, follow, enter)
 * need setAuthor called first. The list is kept by reference, so call refresh after changing it.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.RedBean;

import java.util.List;

/**
 * 用来显示ListView的数据
 */
public class CommentAdapter extends BaseAdapter {

    Context context;
    private boolean showLevel = true;
    private LayoutInflater inflater;
    private List<ChatBean> chatList;
    /**
     * Pixel size used as both the width and the height of the blank spacer rows built for type 0.
     */
    private int itemHeight;

    private String userId;
    private AuthorBean currentAuthor;   //主播信息
    private String userVerifiedName;    //当前用户名字

    // listview 的 item 类型
    private final int TYPE_SPACER = 0;
    /**
     * getItemViewType returns values 0 to 8, and each must stay below getViewTypeCount because
     * ListView uses them to index its recycle bins.
     */
    private final int TYPE_COMMENT = 1;
    private final int TYPE_FOCUS = 2;
    private final int TYPE_PEOPLE_UP = 3;   //新升级
    private final int TYPE_NOTICE=4;
    private final int TYPE_GIFT = 5;  //新礼物
    private final int TYPE_RED_PACKET = 6;  //红包
    private final int TYPE_JOIN = 7;    //观众进入
    private final int TYPE_LIGHT = 8;   //点亮任务
    private final int TYPE_EXTRA = 9;

    private String nameBackground="";
    private String privilegeBackground = "";
    // one colour for each text part buildStyledText gets: the name, then the row's text
    private int[] FOLLOW_COLORS = new int[]{R.color.hj_ui_alpha80_white, R.color.hj_ui_chat_yellow};
    private int[] FOLLOW_SELF_COLORS = new int[]{R.color.hj_ui_alpha80_white, R.color.hj_ui_chat_yellow};
    private int[] GIFT_COLORS = new int[]{R.color.hj_ui_alpha80_white, R.color.hj_ui_chat_yellow};
    private int[] YOUKE_COLORS = new int[]{R.color.hj_ui_alpha80_white, android.R.color.white};
    /**
     * Three entries because the privileged join text has three parts: the level-band text, the
     * viewer's name and an empty tail.
     */
    private int[] PRIVILEGE_COLORS = new int[]{R.color.hj_ui_alpha80_white, R.color.hj_ui_chat_yellow, android.R.color.white};
    private int[] ENTER_COLORS = new int[]{R.color.hj_ui_alpha80_white, android.R.color.white};
    private int[] LIGHT_COLORS = new int[]{R.color.hj_ui_alpha80_white, R.color.hj_ui_chat_red};
    private int[] NOTICE_COLORS=new int[]{R.color.hj_ui_alpha80_white, R.color.hj_ui_chat_red};

    private String namePrefix = "";	//昵称前缀
    private String textPrefix = "";	//内容前缀

    /**
     * Each listener is built once with this adapter and shared by every row; the row's message
     * reaches it through the tag that CommentViewHolder.bind puts on the clicked view.
     */
    private View.OnClickListener onItemClickListener = new CommentClickListener(this);
    private View.OnClickListener followClickListener = new FollowClickListener(this);

    ChatManager.ChatManagerListener chatListener;
    public void setChatListener(ChatManager.ChatManagerListener chatListener) {
    	this.chatListener = chatListener;
    }

    /**
     * The list is stored by reference, not copied. The viewer's name is read once here, so
     * hasSelfPrefix and stripSelfPrefix match the name as it was when the adapter was built.
     */
    public CommentAdapter(Context context, List<ChatBean> data) {
        this.context = context;
        this.chatList = data;
        inflater = LayoutInflater.from(context);
        userVerifiedName=UserUtils.getUserVerifiedName();
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.hj_ui_comment_list_item_height);
        userId=UserUtils.getUserId();
    }

    /**
     * Needed after the caller changes the shared list, because the adapter does not watch the list
     * itself.
     */
    public void refresh(){
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end, null messages and message types not listed below all fall
        // through to TYPE_COMMENT. For example, type 14 uses the plain comment layout.
        if (position < chatList.size()) {
            ChatBean chatBean = chatList.get(position);
            if (chatBean != null) {
                switch (chatBean.type) {
                    case 0:
                        return TYPE_SPACER;
                    case 10:
                        return TYPE_JOIN;
                    case 17:
                    case 37:
                    case 42:
                    case 43:
                        return TYPE_FOCUS;
                    case 29:
                    case 41:
                    case 102:
                        return TYPE_NOTICE;
                    case 11:
                    case 36:
                        return TYPE_PEOPLE_UP;
                    case 30:
                    case 46:
                        return TYPE_GIFT;
                    case 9:
                    case 18:
                        return TYPE_COMMENT;
                    case 35:
                        return TYPE_RED_PACKET;
                    case 103:
                        return TYPE_LIGHT;
                }
            }
        }
        return TYPE_COMMENT;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (0 to 8 here). Raise
        // it whenever a new returned type is added.
        return 9;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return chatList == null ? 0 : chatList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must be in range, since it goes straight to List.get.
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The view type decides which layout to inflate. The raw message type then decides how the row
     * is filled, and several raw types share one layout.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CommentViewHolder holder = null;
        int type = getItemViewType(position);

        // ListView only hands back a recycled view of the same view type, so the holder read from
        // its tag always matches the layout.
        if (view == null) {
            switch (type) {
                case TYPE_SPACER:
                    view = new View(context);
                    // The spacer is a plain View, so every field of its holder is null. The type-0
                    // case below therefore touches none of them.
                    view.setLayoutParams(new AbsListView.LayoutParams(itemHeight,itemHeight));
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_COMMENT:
                    view = inflater.inflate(R.layout.hj_ui_live_interact_list_item_comment, null, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_JOIN:
                    view = inflater.inflate(R.layout.hj_ui_live_interact_list_item_comment_join, null, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_LIGHT:
                    view = inflater.inflate(R.layout.hj_ui_live_interact_list_item_comment_light, null, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_FOCUS:
                    view = inflater.inflate(R.layout.hj_ui_live_interact_list_item_comment_focus, null, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_GIFT:
                    view = inflater.inflate(R.layout.hj_ui_live_interact_list_item_comment_gift, null, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_PEOPLE_UP:
                    view = inflater.inflate(R.layout.hj_ui_live_interact_list_item_comment_people_up, null, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_NOTICE:
                    view = inflater.inflate(R.layout.hj_ui_live_interact_list_item_comment_noticet, null, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
                case TYPE_RED_PACKET:
                    view = inflater.inflate(R.layout.hj_ui_live_interact_list_item_comment_redpacket, null, false);
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                    break;
            }
        } else {
            holder = (CommentViewHolder) view.getTag();
        }

        final ChatBean item = chatList.get(position);

        switch (item.type) {
            // Spacer for 空白
            case 0:
                break;

            // Gift
            case 30:
                // The gift row is drawn only when the anchor has been set and the receiver, sender
                // and gift info are all present. Otherwise the holder is left as it was.
                if (currentAuthor != null&&item.receiver!=null&&item.sender!=null&&item.giftInfo!=null) {
                    holder.bind(item);
                    String giftName = "";
                    // The receiver is named only when the receiver is not the current anchor. For
                    // a gift "Rose" sent to viewer "Bo", the text part becomes "Bo  Rose"; for the
                    // same gift sent to the anchor, it is just "Rose".
                    if (!TextUtils.equals(currentAuthor.uid, item.receiver.uid)) {
                        giftName += item.receiver.getVerifiedName() + "  ";
                    }
                    // With no relative info or no property, the gift name is left out. Every other
                    // branch appends the same gift name.
                    if (item.giftInfo.relativeInfo == null || item.giftInfo.relativeInfo.property == null) {
                    } else if (item.giftInfo.relativeInfo.property.isPrivilegeGift()) {
                        giftName += item.giftInfo.giftname;
                    } else if (TextUtils.isEmpty(item.giftInfo.relativeInfo.repeatId) || item.giftInfo.relativeInfo.repeatNum <= 0) {
                        giftName += item.giftInfo.giftname;
                    } else {
                        giftName += item.giftInfo.giftname;
                    }
                    String prefix = textPrefix;
                    String name = namePrefix;
                    if (TextUtils.equals(currentAuthor.uid, item.receiver.uid)) {
                        prefix = textPrefix;
                    }
                    name += item.sender.getVerifiedName();

                    // Two parts: the sender's name takes GIFT_COLORS[0] and the receiver plus gift
                    // text takes GIFT_COLORS[1].
                    holder.commentTextView.setText(buildStyledText(context, true, "", GIFT_COLORS, name, prefix + giftName));
                    holder.commentTextView.setOnClickListener(onItemClickListener);

                    // The level shown is the one on anchorBean, not on sender.
                    applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                }
                break;

            case 36:
                holder.commentTextView.setOnClickListener(null);
                holder.commentTextView.setTextColor(context.getResources().getColor(R.color.hj_ui_chat_red));
                // Level-up text in red with clicks cleared. The setTextColor call changes the
                // whole TextView, not a span.
                holder.commentTextView.setText("" + textPrefix + item.anchorBean.getVerifiedName() + "" + item.anchorBean.level + "");
                break;

            case 9:
                holder.bind(item);
                holder.commentTextView.setOnClickListener(onItemClickListener);
                // A plain comment: the text comes from buildCommentText, and the level comes from
                // the message's anchorBean.
                holder.commentTextView.setText(buildCommentText(item));
                applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                break;

            // Type 14 is drawn like type 9 but without setting the level view.
            case 14:
                holder.bind(item);
                holder.commentTextView.setOnClickListener(onItemClickListener);
                holder.commentTextView.setText(buildCommentText(item));
                break;


            case 11:
                holder.commentTextView.setOnClickListener(null);
                holder.commentTextView.setTextColor(context.getResources().getColor(R.color.hj_ui_chat_red));
                // The red colour is set on the whole TextView, and the text is the prefix followed
                // by the number in item.num.
                holder.commentTextView.setText(textPrefix + item.num);
                break;

            case 17:
                //清除文本点击事件
                holder.commentTextView.setOnClickListener(null);

                String prefixName;
                // The first branch applies only when the message's anchorBean is the current
                // anchor and a followed user is present. It then shows that followed user's name
                // as the content. Every other message shows the follower's name with empty
                // content.
                if (item.anchorBean != null && currentAuthor != null && item.following != null
                        && item.anchorBean.uid.equals(currentAuthor.uid)) {
                    // This writes item.text on the message stored in the list, so the stored bean
                    // is changed each time the row is drawn.
                    item.text = "" + item.following.getVerifiedName();
                    prefixName = namePrefix + "";
                    holder.commentTextView.setText(buildStyledText(context,true,"", FOLLOW_SELF_COLORS, prefixName, textPrefix + item.text));
                    applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                }else {
                    item.text = "";
                    prefixName = namePrefix + item.anchorBean.getVerifiedName();
                    holder.commentTextView.setText(buildStyledText(context,true,"", FOLLOW_SELF_COLORS, prefixName, textPrefix + item.text));
                    applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                }
                break;

            case 42:
                //清除文本点击事件
                holder.commentTextView.setOnClickListener(null);

                // Both branches clear item.text. They differ only in whether the name part holds
                // the follower's name.
                if (item.anchorBean != null && currentAuthor != null && item.following != null
                        && item.anchorBean.uid.equals(currentAuthor.uid)) {
                    item.text = "";
                    prefixName = namePrefix + "";
                    holder.commentTextView.setText(buildStyledText(context,true,"", FOLLOW_COLORS, prefixName, textPrefix + item.text));
                    applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                } else {
                    item.text = "";
                    prefixName = namePrefix + item.anchorBean.getVerifiedName();
                    holder.commentTextView.setText(buildStyledText(context,true,"", FOLLOW_COLORS, prefixName, textPrefix + item.text));
                    applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                }
                break;

            case 37:
            case 43:
                holder.bind(item);
                holder.commentTextView.setOnClickListener(onItemClickListener);
                applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                // Follow-style row with the message's anchorBean name as the only visible part.
                // Unlike 17 and 42, the row stays clickable.
                holder.commentTextView.setText(buildStyledText(context,true,"", FOLLOW_COLORS, namePrefix + item.anchorBean.getVerifiedName(), textPrefix + ""));
                break;

            case 29:
            case 102:
                // Types 29 and 102 show item.text unstyled, coloured red as a whole.
                holder.commentTextView.setText(item.text);
                holder.commentTextView.setTextColor(context.getResources().getColor(R.color.hj_ui_chat_red));
                break;

            case 41:
                // The system name is the first part and takes NOTICE_COLORS[0]; the message text
                // takes NOTICE_COLORS[1].
                holder.commentTextView.setText(buildStyledText(context,true,nameBackground, NOTICE_COLORS, item.sysname, textPrefix+item.text));
                break;

            case 10:
                holder.bind(item);
                holder.commentTextView.setOnClickListener(onItemClickListener);
                // When isYouke is set, the row shows only the empty name and the prefixes, and the
                // level view is not touched.
                if (item.anchorBean.isYouke) {
                    holder.commentTextView.setText(buildStyledText(context,true,nameBackground, YOUKE_COLORS, "", textPrefix + ""));
                    break;
                }
                // This default enter text is kept unless the privilege switch is on and the level
                // is at least 30.
                SpannableStringBuilder privilegeText = buildStyledText(context,true,nameBackground, YOUKE_COLORS, namePrefix + item.anchorBean.getVerifiedName(), textPrefix + "");
                if (PreferenceManager.getPrivilegeSwitch()) {
                    String currentName = item.anchorBean.getVerifiedName();

                    // The level picks a configured text band: 30–39, 40–79 or 80 and up. For level
                    // 45, the text is getLevel40To79ComingText() followed by "45".
                    if (item.anchorBean.level >= 30) {
                        String text="";
                        if (item.anchorBean.level >= 30 && item.anchorBean.level < 40) {
                            text = PreferenceManager.getLevel30To39ComingText() + item.anchorBean.level+"";
                        } else if (item.anchorBean.level >= 40 && item.anchorBean.level < 80) {
                            text = PreferenceManager.getLevel40To79ComingText() + item.anchorBean.level+"";
                        } else if (item.anchorBean.level >= 80) {
                            text = PreferenceManager.getLevel80ToMaxComingText() + item.anchorBean.level+"";
                        }

                        // The privileged text replaces the default one. The level view is hidden
                        // because the band text already carries the level.
                        privilegeText = buildStyledText(context,true, privilegeBackground, PRIVILEGE_COLORS, text, currentName,"");
                        holder.levelView.setVisibility(View.GONE);
                    } else {
                        applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                        // Set visible again because a recycled join row may have been hidden by
                        // the privileged branch.
                        holder.levelView.setVisibility(View.VISIBLE);
                    }
                } else {
                        applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                        holder.levelView.setVisibility(View.VISIBLE);
                }
                holder.commentTextView.setText(privilegeText);
                break;

            case 18:
                //清除文本点击事件
                holder.commentTextView.setOnClickListener(null);
                // The enter row is filled only once the anchor is set, so until setAuthor is
                // called it keeps its previous text.
                if (currentAuthor != null&&item!=null&&item.anchorBean!=null) {
                	holder.commentTextView.setText(buildStyledText(context,true,nameBackground, ENTER_COLORS, namePrefix + item.anchorBean.getVerifiedName(), textPrefix+""));
                }
                break;

            case 103:
                holder.bind(item);
                // Type 103 goes to the TYPE_LIGHT layout and colours the name and content with
                // LIGHT_COLORS.
                holder.commentTextView.setText(buildStyledText(context, true, "", LIGHT_COLORS, namePrefix + item.anchorBean.getVerifiedName(), textPrefix + ""));
                applyLevel(holder.levelView, item.anchorBean.level, item.anchorBean.isOfficial());
                break;

            case 46:
                // The level here comes from sender, not from anchorBean.
                if (item.sender != null) {
                    holder.bind(item);
                    holder.commentTextView.setText(buildStyledText(context,true,"", GIFT_COLORS, namePrefix + item.sender.getVerifiedName(), textPrefix+""));
                    holder.commentTextView.setOnClickListener(onItemClickListener);
                    applyLevel(holder.levelView, item.sender.level, item.sender.isOfficial());
                }
                break;

            case 35:
                if (item.sender != null && item.redBean != null) {
                	holder.bind(item);

                    // A red packet of type RedBean.TYPE_FOR_ANCHOR uses the gift-style container.
                    // Any other red packet uses the coin container, which shows the sender name
                    // and the comment in separate TextViews.
                    if (item.redBean.type == RedBean.TYPE_FOR_ANCHOR) {
                        // 礼包红包
                        holder.redPacketContainer.setVisibility(View.GONE);
                        holder.giftContainer.setVisibility(View.VISIBLE);
                        holder.levelView.setVisibility(View.VISIBLE);
                        holder.levelView.setLevel(item.sender.level, item.sender.isOfficial());

                        holder.commentTextView.setText(buildStyledText(context,true,"", GIFT_COLORS, namePrefix + item.sender.getVerifiedName(),textPrefix+""));
                        holder.giftContainer.setOnClickListener(onItemClickListener);
                    } else {
                        // 金币红包
                        holder.redPacketContainer.setVisibility(View.VISIBLE);
                        holder.giftContainer.setVisibility(View.GONE);
                        holder.levelView.setVisibility(View.GONE);
                        holder.commentText.setText(item.sender.getVerifiedName());
                        holder.contentText.setText(item.redBean.comment);
                        holder.giftContainer.setOnClickListener(onItemClickListener);
                    }

                    // Both containers carry the message tag from bind, so either one can start the
                    // item click.
                    holder.redPacketContainer.setOnClickListener(onItemClickListener);
                }
                break;
        }

        return view;
    }
    
    /**
     * When showLevel is false, the level view is hidden instead of filled.
     */
    private void applyLevel(UserLevelView levelView, int level, boolean official) {
        if (showLevel) {
            levelView.setLevel(level, official);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before gift, follow and enter rows can compare uids against the anchor.
     */
    public void setAuthor(AuthorBean author) {
        this.currentAuthor = author;
    }
    
    
    // 是否以自己的名字开头
    private boolean hasSelfPrefix(String text,boolean isSender) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        
        // The viewer's own sent messages are never treated as prefixed, so their text is kept
        // whole.
        if(isSender){
            return false;
        }
        
        // True only when the text starts with the viewer's name. With the name "Ann", "Ann hi"
        // gives true and "hi Ann" gives false.
        int idx=text.indexOf("" + userVerifiedName);
        return (idx == 0);
    }
    
    // 去掉自己的前缀
    private String stripSelfPrefix(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // 如果不以自己用户名开头,直接返回
        String subStr = ""  +userVerifiedName;
        int idx=text.indexOf(subStr);
        if(idx != 0){
            return text;
        }

        // The whole text is the name, so nothing is left and null is returned; buildCommentText
        // turns that null into "". For "Ann hi", the result is " hi".
        if (text.length() == subStr.length()) {
            return null;
        } else {
            text = text.substring(subStr.length(), text.length());
            return text;
        }
    }

    /**
     * Builds the name-plus-message text for comment rows. When the message starts with the
     * viewer's name, that name is cut off and the rest is passed as a separate third part.
     */
    private SpannableStringBuilder buildCommentText(ChatBean bean) {
        String prefixName = "";
        String text = "";
        // Computed once and reused below, so the stripping, the colour choice and the number of
        // parts all agree.
        boolean hasSelfPrefix = hasSelfPrefix(bean.text,bean.isSender);

        text = bean.text;
        if (hasSelfPrefix) {
            text = stripSelfPrefix(bean.text);
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        
        String nickName = bean.anchorBean.getVerifiedName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        
        // 设置文本
        SpannableStringBuilder ssb = null;

        StringBuffer buf = new StringBuffer();
        buf.append("");


        buf.append(" ");
        if (hasSelfPrefix) {
            buf.append("");
        }

        buf.append("");
        //是否是自己的消息
        boolean isSelf = TextUtils.equals(bean.anchorBean.getUid(), UserUtils.getUserId());
        // The shared spanColors field is filled per call. Index 0 colours the name part. Index 1
        // is yellow for the viewer's own message and white otherwise.
        spanColors[0] = R.color.hj_ui_alpha80_white;
        if (isSelf) {
            spanColors[1] =  R.color.hj_ui_chat_yellow;
        } else {
            spanColors[1] =  android.R.color.white;
        }

        // Index 2 is read only when three parts are passed, so a value left over from an earlier
        // call does no harm in the two-part case.
        if (hasSelfPrefix) {
            spanColors[2] =  android.R.color.white;
        }
        // The name and textPrefix form a single part, so both share spanColors[0].
        prefixName = namePrefix + nickName + textPrefix;
        if (hasSelfPrefix) {
            // The empty middle part takes spanColors[1] without showing anything, so the stripped
            // text gets white from spanColors[2].
            ssb = buildStyledText(context,true,buf.toString(), spanColors, prefixName, "", text);
        } else {
            ssb = buildStyledText(context,true,buf.toString(), spanColors, prefixName, text);
        }
        return ssb;
    }
    
    /**
     * Both fields are reused across calls instead of being allocated per row. Each call fills or
     * clears them before reading, so nothing from the last row carries over.
     */
    int[] spanColors = new int[3];
    StringBuffer textBuffer = new StringBuffer();
    /**
     * 拼接各段文本，并按顺序为每段设置对应的颜色
     */
    public SpannableStringBuilder buildStyledText(Context context, boolean hasLevel,String nickNameBackground, int[] spanColors, String ... texts) {
        // spanColors needs at least as many entries as there are texts. For texts "Ann" and ":
        // hi", the result is "Ann: hi", with [0,3) in colour 0 and [3,7) in colour 1.
        int count = texts.length;
        // Clearing the buffer first keeps the previous call's text out of this result.
        textBuffer.delete(0, textBuffer.length());
        
        for (int i = 0; i < count; i++) {
            textBuffer.append(texts[i]);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(textBuffer.toString());
        int offset=0;
        int index=0;
        
        for (int j = 0; j < count; j++) {
            int color = context.getResources().getColor(spanColors[index]);

            // The offsets run over the joined string, so each span covers exactly its own part,
            // and an empty part gets a zero-length span.
            int nextOffset=offset + texts[j].length();
            
            // With EXCLUSIVE_INCLUSIVE, text later inserted at a part's end takes that part's
            // colour.
            style.setSpan(new ForegroundColorSpan(color), offset, nextOffset, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            offset=nextOffset;
            index++;
        }
        return style;
    }

    /**
     * Holds the views one row layout may contain. A layout without a given id leaves that field
     * null, which is why bind checks each one.
     */
    static class CommentViewHolder {
        public TextView commentText;
        public UserLevelView levelView;
        public LinearLayout giftContainer;
        public LinearLayout redPacketContainer;
        public CommentTextView commentTextView;
        public TextView contentText;
        private ChatBean boundBean;

        public CommentViewHolder(View view) {
            commentText = (TextView) view.findViewById(R.id.comment);
            levelView = (UserLevelView) view.findViewById(R.id.chat_level);
            commentTextView = (CommentTextView) view.findViewById(R.id.chat_comment);
            giftContainer = (LinearLayout) view.findViewById(R.id.gift_bg);
            redPacketContainer = (LinearLayout) view.findViewById(R.id.red_bg);
            contentText = (TextView) view.findViewById(R.id.content);
        }

        /**
         * Puts the message on each present view as its tag, so a click on any of them can read the
         * message back.
         */
        public void bind(ChatBean bean) {
            boundBean = bean;
            if (commentText != null) {
            	commentText.setTag(bean);
            }
            
            if (commentTextView != null) {
            	commentTextView.setTag(boundBean);
            }

            if (giftContainer != null) {
				giftContainer.setTag(bean);
			}
            if (redPacketContainer != null) {
                redPacketContainer.setTag(bean);
            }
        }
    }
}
