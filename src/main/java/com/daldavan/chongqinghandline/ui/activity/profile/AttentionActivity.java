/*
 * Lists people for one of the modes chosen by the ATTENTION_TYPE extra. Mode 1 shows followed
 * users or fans through a radio group, and mode 3 shows IM conversations read locally from
 * JMessageClient. getResponse is the single reload path: modes 1 and 2 post a paged request whose
 * reply arrives in onSuccess, while mode 3 rebuilds list synchronously. list is shared with
 * AttentionAdapter, so changes are followed by notifyDataSetChanged, and beginNum is the paging
 * cursor that refresh, resume and tab changes reset to 0. In mode 3 a long press opens a dialog to
 * delete a conversation or mark it read, and incoming messages trigger a reload.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.AttentionAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.AttentionModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private static final String TAG = "AttentionActivity";
	/**
	 * Fixed for the screen's life by the intent extra, defaulting to 1; it picks the loading path
	 * in getResponse.
	 */
	private int intType;
	private PullToRefreshLayout refreshLayout;
	private ListView lvAttention;
	private List<AttentionModel.AttentionBody.AttentionUser> list;
	private AttentionAdapter adapter;
	/**
	 * The list type requested and rendered by the adapter: 1 follows, 2 fans, 3 conversations.
	 */
	private int dataType = 1;
	/**
	 * Row chosen by the last long press; -1 means none, and onClick checks it against list before
	 * use.
	 */
	private int position = -1;
	public static final String ATTENTION_TYPE="Attention_type";
	/**
	 * 0 asks for the first page; otherwise it holds the cTime of the last row received, sent as
	 * the cursor for the next page.
	 */
	private long beginNum = 0;
	private TextView tvEmpty;
	private Dialog menuDialog;
	private TextView tvDelete;
	private TextView tvMarkRead;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init() {
		intType= getIntent().getIntExtra(ATTENTION_TYPE,1);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_attention, null);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshLayout);
		lvAttention = (ListView) view.findViewById(R.id.lvAttention);
		refreshLayout.setOnRefreshListener(this);
		tvEmpty = ((TextView)view.findViewById(R.id.tvEmpty));
		RadioGroup radioGroup = ((RadioGroup)view.findViewById(R.id.rgAttention));
		addToBase(view);
		list = new ArrayList<>();
		adapter = new AttentionAdapter(this,R.layout.list_item_contact,list);
		lvAttention.setAdapter(adapter);
		lvAttention.setOnItemClickListener(this);
		lvAttention.setOnItemLongClickListener(this);
		// The picture-choice dialog is reused as the long-press menu, with tvGetPhoto relabelled
		// as delete and tvChoosePic as mark-as-read.
		menuDialog = DialogUtils.createChoosePicDialog(this);
		tvDelete = (TextView) menuDialog.findViewById(R.id.tvGetPhoto);
		tvMarkRead = (TextView) menuDialog.findViewById(R.id.tvChoosePic);
		tvDelete.setText("删除");
		tvMarkRead.setText("设为已读");
		tvDelete.setTextColor(ResLoader.getColor(R.color.tab_sel));
		tvDelete.setOnClickListener(this);
		tvMarkRead.setOnClickListener(this);
		switch (intType){
			case 1:
				initAction(1,"关注",getIntent().getStringExtra(ACTIVITY_FROM));
				tvEmpty.setText("您还没有关注其他人");
				radioGroup.setVisibility(View.VISIBLE);
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
						// Switching tabs starts over from the first page of the new type.
						beginNum = 0;
						switch (checkedId){
							case R.id.rbAttention:
								dataType = 1;
								tvEmpty.setText("您还没有关注其他人");
								break;
							case R.id.rbFans:
								dataType = 2;
								tvEmpty.setText("暂时没有关注您的粉丝");
								break;
						}
						adapter.setType(dataType);
						getResponse();

					}
				});
				break;
			// Mode 2 sets nothing up, so it requests with the default dataType 1 and has no tab
			// listener.
			case 2:

				break;
			case 3:
				initAction(1, "站内信", getIntent().getStringExtra(ACTIVITY_FROM));
				tvEmpty.setText("您还没有收到站内信");
				radioGroup.setVisibility(View.GONE);
				// Registering makes JMessageClient deliver incoming messages to onEvent; onDestroy
				// unregisters it.
				JMessageClient.registerEventReceiver(this);
				dataType = 3;
				myInfo = JMessageClient.getMyInfo();
				try {
					if (myInfo != null) {
						String targetId = getIntent().getStringExtra("UserName");
						String convTitle = getIntent().getStringExtra("NickName");
						// When the caller passes a user name, the chat opens straight away;
						// dataType is already 3 here, so ACTIVITY_FROM gets the site-message
						// title.
						if (targetId != null) {
							startActivity(new Intent(this, ChatActivity.class)
									.putExtra("targetId", targetId)
									.putExtra("targetAppKey", "")
									.putExtra(ChatActivity.ACTIVITY_FROM, 1 == dataType ? "关注" : 3 == dataType ? "站内信" : "")
									.putExtra("convTitle", convTitle));
						}
					} else {
						// With no IM user logged in, Utils.checkIMLogin is called instead of
						// opening the chat.
						Utils.checkIMLogin(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
		adapter.setType(dataType);
	}
	private void getResponse(){
		showProgressDialog();

		switch (intType){
			case 1:
			case 2:
				// Modes 1 and 2 ask for 10 rows starting at beginNum; the reply comes back through
				// onSuccess or onError with request code 0.
				Body body= new Body();
				body.put("type",dataType);
				body.put("beginNum",beginNum);
				body.put("amount",10);
				OKHttpClient.doPost("http://news.example/getAttentionList.php",new BaseModel(body),this,0);
				break;
			case 3:
				List<Conversation> conversationList = JMessageClient.getConversationList();
				Log.d(TAG, "getResponse: "+ GsonUtil.GsonString(conversationList));
				// Mode 3 always rebuilds the whole list from the local conversation list, so
				// load-more and refresh give the same result.
				list.clear();
				AttentionModel.AttentionBody attentionBody = new AttentionModel().new AttentionBody();
				if(conversationList!= null&&conversationList.size()>0) {
					for (Conversation conversation : conversationList) {
						AttentionModel.AttentionBody.AttentionUser bean = attentionBody.new AttentionUser();
						if (conversation.getType() == ConversationType.single) {
							try {
								UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
								if (userInfo.getUserName() != null) {
									// Only single chats whose user name starts with the prefix and
									// that have a nickname are listed, and substring(4) drops the
									// four-character prefix, so a name of cqtt123 yields userId
									// 123. Other conversations instead get their unread count set
									// to 0.
									if (userInfo.getUserName().startsWith("cqtt") && !TextUtils.isEmpty(userInfo.getNickname())) {
										bean.userId = userInfo.getUserName().substring(4);
										if(conversation.getLatestMessage()!=null) {
											// cTime is kept in seconds as text (createTime /
											// 1000), while lastMsgTime keeps the raw millisecond
											// value.
											bean.cTime = conversation.getLatestMessage().getCreateTime() / 1000 + "";
										}
										bean.headPic = userInfo.getAvatarFile() != null ? "file://" + userInfo.getAvatarFile().getAbsolutePath() : "";
										bean.info = conversation.getLatestText();
										bean.userName = userInfo.getNickname();
										bean.unReadMsgCnt = conversation.getUnReadMsgCnt();
										if(conversation.getLatestMessage()!=null) {
											bean.lastMsgTime = conversation.getLatestMessage().getCreateTime();
										}
										list.add(bean);
									} else {
										conversation.setUnReadMessageCnt(0);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
				Log.d(TAG, "getResponse: list" + GsonUtil.GsonString(list));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(list==null||list.size()==0){
							refreshLayout.setVisibility(View.GONE);
						}else{
							refreshLayout.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
				});
				try {
					dismissProgressDialog();
					refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onSuccess(String response, int request) {
		super.onSuccess(response, request);
		try {
			dismissProgressDialog();
			try {
				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AttentionModel attentionModel = new Gson().fromJson(response, AttentionModel.class);
			// A zero cursor marks a first page, which replaces the list instead of appending to
			// it.
			if(beginNum==0){
				list.clear();
			}
			List<AttentionModel.AttentionBody.AttentionUser> lists = attentionModel.getBody().lists;
			if(lists!=null&&lists.size()!=0){
				// The cursor moves to the last row's cTime: if the last row has cTime 1500, the
				// next load-more sends beginNum 1500. An empty page leaves the cursor unchanged.
				beginNum = Long.parseLong(lists.get(lists.size() - 1).cTime);
				list.addAll(lists);
			}
			// With no rows, the whole refresh layout is hidden.
			if(list==null||list.size()==0){
				refreshLayout.setVisibility(View.GONE);
			}else{
				refreshLayout.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from the first page.
		beginNum = 0;
		getResponse();
	}

	@Override
	public void onError(Exception ex,int requestCode) {
		super.onError(ex, requestCode);
		try {
			refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		beginNum = 0;
		getResponse();
		super.onRefresh(pullToRefreshLayout);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// beginNum is kept, so modes 1 and 2 fetch the page after the last row received.
		getResponse();
		super.onLoadMore(pullToRefreshLayout);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(3==dataType) {
			ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "此功能在开发中.敬请期待!");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean flag = false;
		// Only conversations get the menu, and returning true consumes the long press. The
		// mark-read option is shown only when the row has unread messages.
		if(dataType == 3) {
			flag = true;
			this.position = position;
			tvMarkRead.setVisibility(list.get(position).unReadMsgCnt>0?View.VISIBLE:View.GONE);
			menuDialog.show();

		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The range check guards against the list having changed since the long press.
		if(position >-1&&position<list.size()){
			switch (v.getId()){
				case R.id.tvGetPhoto:
					// The conversation is found by the IM user name derived from userId; if
					// deletion fails, the row and the dialog stay so the user can retry.
					boolean deleted = JMessageClient.deleteSingleConversation(Utils.getIMUserName(list.get(position).userId));
					if(deleted){
						list.remove(position);
						adapter.notifyDataSetChanged();
						position = -1;
						menuDialog.dismiss();
					}

					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"删除"+(deleted?"成功":"失败"));
					if(list==null||list.size()==0){
						refreshLayout.setVisibility(View.GONE);
					}else{
						refreshLayout.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.tvChoosePic:
					Conversation conversation = JMessageClient.getSingleConversation(Utils.getIMUserName(list.get(position).userId));
					if(conversation != null) {
						conversation.resetUnreadCount();
						list.get(position).unReadMsgCnt = 0;
					}
					menuDialog.dismiss();
					adapter.notifyDataSetChanged();;
					break;
			}
		}
	}

	private UserInfo myInfo;

	/**
	 * JMessageClient calls this for incoming messages while the activity is registered; in
	 * conversation mode the list is reloaded on the UI thread.
	 */
	public void onEvent(MessageEvent event) {
		//收到消息
		if(dataType == 3) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getResponse();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		JMessageClient.unRegisterEventReceiver(this);
		super.onDestroy();
	}
}
