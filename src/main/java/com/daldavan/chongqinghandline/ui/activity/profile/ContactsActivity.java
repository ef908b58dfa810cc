/*
 * Shows the signed-in user's IM contacts in one of two modes picked by the contactType extra. Mode
 * 1 loads the friend list from the IM contact manager and adds a header row that leads to
 * new-friend requests. Mode 2 rebuilds its list from user names stored in preferences under the
 * current user id. onResume calls getResponse to refill the shared friendUsers list that the
 * adapter shows, and registered contact events refresh the unread dot or the list. In mode 1 a
 * long press opens a reused dialog whose button deletes the chosen friend.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.adapter.IMUserInfoAdapter;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.FindFriendActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Intent extra key that carries the mode: 1 is the friend list and 2 is new friends.
     */
    private static final String CONTACT_TYPE = "contactType";
    private IMUserInfoAdapter contactAdapter;
    /**
     * Backing list handed to the adapter. Every path that changes it calls notifyDataSetChanged
     * afterwards.
     */
    private List<UserInfo> friendUsers;
    private View mRootView;
    private int contactType;
    private TextView tvContactHint;
    private Dialog selectDialog;
    /**
     * Index into friendUsers, with the header row already subtracted. A long press sets it and the
     * delete button reads it.
     */
    private int removePosition;
    private String actionTitle;

    /**
     * Read once when the activity is constructed. getResponse and the delete path use it as the
     * preference key for the stored name list, while the unread-counter key re-reads the account
     * each time.
     */
    private String userId = PrefController.getAccount().getBody().userId;
    private View pointUnReadEvent;
    private static final String TAG = "ContactsActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = LayoutInflater.from(this).inflate(com.daldavan.chongqinghandline.R.layout.fragment_contacts, null);
        // Defaults to 1, so a launch without the extra shows the friend list.
        contactType = getIntent().getIntExtra(CONTACT_TYPE, 1);
        // The array index is the mode: 1 gives "好友" and 2 gives "新的朋友". This title later labels
        // the back button of the chat screen, and a value outside 0–2 would throw here.
        actionTitle = new String[]{"", "好友", "新的朋友"}[contactType];
        switch (contactType) {
            case 1:
                //好友
                initAction(4, "好友", "返回", null, 0, com.daldavan.chongqinghandline.R.drawable.ic_set_attention);
                break;
            case 2:
                //新的朋友
                initAction(1, "新的朋友", "好友");
                break;
        }
        addToBase(mRootView);

        init();
        // Registration comes after init, so the views and the list that onEvent touches already
        // exist when events arrive.
        JMessageClient.registerEventReceiver(this);
    }


    private void init() {
        ListView listView = (ListView) mRootView.findViewById(com.daldavan.chongqinghandline.R.id.lv_contact_friend);
        tvContactHint = (TextView) mRootView.findViewById(com.daldavan.chongqinghandline.R.id.tv_contact_hint);
        friendUsers = new ArrayList<>();
        contactAdapter = new IMUserInfoAdapter(this, com.daldavan.chongqinghandline.R.layout.list_item_contact, friendUsers);
        contactAdapter.setType(contactType);
        // The picture-choice dialog is reused: its second option is hidden, and its first is
        // relabelled as delete with clicks routed to this activity's onClick.
        selectDialog = DialogUtils.createChoosePicDialog(this);
        TextView deleteView = (TextView) selectDialog.findViewById(com.daldavan.chongqinghandline.R.id.tvGetPhoto);
        selectDialog.findViewById(com.daldavan.chongqinghandline.R.id.tvChoosePic).setVisibility(View.GONE);
        deleteView.setText("删除好友");
        deleteView.setTextColor(ResLoader.getColor(com.daldavan.chongqinghandline.R.color.tab_sel));
        deleteView.setOnClickListener(this);

        // Only mode 1 gets the header, which shifts every list position by one; onItemClick and
        // onItemLongClick subtract it.
        if (contactType == 1) {
            View headerView = LayoutInflater.from(this).inflate(com.daldavan.chongqinghandline.R.layout.header_contact, null);
            headerView.findViewById(com.daldavan.chongqinghandline.R.id.ll_new_friend).setOnClickListener(this);
            pointUnReadEvent = headerView.findViewById(com.daldavan.chongqinghandline.R.id.point_new_friend);
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(contactAdapter);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contactType == 1) {
            // The dot is visible while this account's stored unread count is above 0. The count is
            // zeroed when the header is tapped and when any instance is destroyed.
            pointUnReadEvent.setVisibility(PrefController.loadIntParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber") > 0 ? View.VISIBLE : View.GONE);
        }
        // Reloading on every resume picks up changes made on other screens, such as a deletion or
        // an accepted request.
        getResponse();
    }

    public void getResponse() {
        switch (contactType) {
            case 1:
                // Asynchronous. On code 0 the list is replaced wholesale, while a nonzero code
                // leaves old entries in place and calls Utils.checkIMLogin. Either way, the empty
                // hint then follows the list's size.
                ContactManager.getFriendList(new GetUserInfoListCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos) {
                        if (responseCode == 0) {
                            friendUsers.clear();
                            friendUsers.addAll(userInfos);
                            contactAdapter.notifyDataSetChanged();
                        } else {
                            Utils.checkIMLogin(ContactsActivity.this);
                        }
                        tvContactHint.setVisibility(friendUsers.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
                break;
            case 2:
                // Cleared before the lookups begin. Each name's profile is fetched separately and
                // appended as its callback returns, in whatever order answers arrive.
                friendUsers.clear();
                String response = PrefController.loadParam("user_im_friend", userId);
                List<String> users = GsonUtil.GsonToList(response, String.class);
                Log.d(TAG, "onClick: " + response);

                // A null list skips all lookups and leaves the empty hint showing.
                if (users != null)
                    for (String user : users) {
                        JMessageClient.getUserInfo(user, new GetUserInfoCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                                Log.d(TAG, "gotResult: i=" + responseCode + "  s=" + responseMessage + " userInfo=" + userInfo);
                                // Skips a profile the list already contains, which can happen when
                                // getResponse runs again before earlier lookups have answered.
                                if (responseCode == 0 && userInfo != null && !friendUsers.contains(userInfo)) {
                                    friendUsers.add(userInfo);
                                    contactAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                // Decided from the count of stored names before any lookup answers, not from the
                // profiles actually fetched.
                tvContactHint.setVisibility(users != null && users.size() != 0 ? View.GONE : View.VISIBLE);
                break;

        }

    }


    /**
     * 添加好友或者是接受好友后产生的通知
     */

    public void onEvent(ContactNotifyEvent event) {
        // Only invite_received is acted on; other contact event types are just logged.
        ContactNotifyEvent.Type type = event.getType();
        switch (type) {
            case invite_received:
                // Work is posted through the inherited handler with a 300 ms delay instead of
                // running in the event callback. Mode 1 re-reads the unread counter to update the
                // dot, and mode 2 reloads the whole list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (contactType) {
                            case 1:
                                //好友
                                pointUnReadEvent.setVisibility(PrefController.loadIntParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber") > 0 ? View.VISIBLE : View.GONE);
                                break;
                            case 2:
                                //新的朋友
                                getResponse();
                                break;
                        }
                    }
                }, 300);
                break;
        }
        Log.d(TAG, "onEvent: " + event.toString());

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The right-hand action icon set up by initAction in mode 1 opens the friend search
            // screen.
            case com.daldavan.chongqinghandline.R.id.ivActionRightTwo:
                //查找好友
                startActivity(new Intent(this, FindFriendActivity.class).putExtra(ACTIVITY_FROM, "好友").putExtra("titleType", 1));
                break;
            case com.daldavan.chongqinghandline.R.id.ll_new_friend:
                //新的朋友
                PrefController.storageParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber", 0);
                startActivity(
                        new Intent(this,
                                ContactsActivity.class)
                                .putExtra(CONTACT_TYPE, 2));
                break;
            case com.daldavan.chongqinghandline.R.id.tvGetPhoto:
                //删除
                friendUsers.get(removePosition).removeFromFriendList(new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        selectDialog.dismiss();
                        if (responseCode == 0) {
                            // The entry is read before removal so its user name can still update
                            // the stored list and the conversation.
                            UserInfo removeUser = friendUsers.get(removePosition);
                            friendUsers.remove(removePosition);
                            // The stored name list is rewritten only if one exists. The
                            // conversation with that user is deleted in the same branch, so it
                            // stays when nothing is stored.
                            List<String> users = GsonUtil.GsonToList(PrefController.loadParam("user_im_friend", userId), String.class);
                            if (users != null) {
                                users.remove(removeUser.getUserName());
                                PrefController.storageParam("user_im_friend", userId, GsonUtil.GsonString(users));
                                JMessageClient.deleteSingleConversation(removeUser.getUserName());
                            }

                            // The adapter refresh and success toast are posted to the UI thread,
                            // whereas the failure toast is shown directly from the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    contactAdapter.notifyDataSetChanged();
                                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "删除成功");
                                }
                            });

                        } else
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, responseMessage);
                    }
                });
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so events stop reaching this instance. The
        // unread counter is also zeroed whenever any instance is destroyed.
        JMessageClient.unRegisterEventReceiver(this);
        PrefController.storageParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber", 0);
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int listPosition, long id) {
        int position;
        // In mode 1 the header takes position 0, so tapping the first friend gives listPosition = 1 and index
        // 0.
        if (contactType == 1) position = listPosition - 1;
        else position = listPosition;
        UserInfo userInfo = friendUsers.get(position);
        // Profiles that are not friends, which mode 2 can list, do nothing on tap. A friend opens
        // a chat keyed by user name, with this screen's title as the back label and the nickname
        // as the chat title.
        if (userInfo.isFriend())
            startActivity(new Intent(this, ChatActivity.class).putExtra("targetId", userInfo.getUserName()).putExtra(ChatActivity.ACTIVITY_FROM, actionTitle).putExtra("convTitle", userInfo.getNickname()));

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int listPosition, long id) {
        if (contactType == 1) {
            removePosition = listPosition - 1;
            selectDialog.show();
        }
        // Returning true in mode 1 consumes the long press so no ordinary click follows; in mode 2
        // it returns false and the press falls through.
        return contactType == 1;
    }

}
