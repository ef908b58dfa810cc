/*
 * Shows a paged list of comments for one item in one of two modes chosen by the "type" extra: a
 * top-level list (0) or a detail view (nonzero), whose header row shows one parent comment and
 * whose list shows its replies. Both modes fetch pages through getComments, and the responses come
 * back to onSuccess keyed by request code, 0 for a list page and 1 for a posted comment. beginNum
 * is the shared paging cursor: refresh resets it to zero, load-more keeps it, and a page whose
 * last id is numeric moves it forward. The write dialog is built once in init, and its send button
 * posts through postDiscuss.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.CommentAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.CommentModel;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.meg7.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity{
	public static final String COMMENT_TYPE = "commentType";

	private PullToRefreshLayout refreshLayout;
	private ListView lvComment;
	private TextView tvHideComment,tvWriteComment;

	private CommentAdapter adapter;
	private List<CommentModel.CommentBody.Comm> comms;

	private int type = 0;//0：评论页；1：评论详情页
	private String infoId;
	private String commentType;
	private CommentModel.CommentBody.Comm upComm;
	/**
	 * Paging cursor sent as "beginNum". Zero asks for the first page, and after a page it holds
	 * the last comment's id rather than a row offset.
	 */
	private long beginNum = 0;
	private String commentId;
	private boolean showCommentDialog;

	//评论
	private Dialog writeCommentDialog;
	private EditText etComment;
	private Button btnSend;
	/**
	 * Quote suffix set when a reply row is tapped in detail mode. postDiscuss appends it only when
	 * type is nonzero.
	 */
	private String repContent  = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = getIntent().getIntExtra("type",0);
		infoId = getIntent().getStringExtra("infoId");
		commentType = getIntent().getStringExtra(COMMENT_TYPE);
		showCommentDialog = getIntent().getBooleanExtra("showCommentDialog",true);
		// Must be present whenever type is nonzero, because onCreate and init read its fields.
		upComm = (CommentModel.CommentBody.Comm) getIntent().getSerializableExtra("comm");
		initAction(1,type == 0? "评论":"详情",type == 0? "返回":"评论");
		init();
		// init must run first, since it creates refreshLayout. In detail mode the list is shown up
		// front so the header comment is visible even when there are no replies.
		if(type != 0){
			commentId  = upComm.id;
			refreshLayout.setVisibility(View.VISIBLE);
		}
		getComments();
	}

	private void init(){
		//写评论框
		writeCommentDialog = DialogUtils.createWriteCommentDialog(this);
		etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
		btnSend = (Button) writeCommentDialog.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);

		// Inflated without a parent and handed to addToBase, which places it in the base screen.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_comment,null);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(this);
		lvComment = (ListView) view.findViewById(R.id.lvComment);
		tvHideComment = (TextView) view.findViewById(R.id.tvHideComment);
		tvWriteComment = (TextView) view.findViewById(R.id.tvWriteComment);
		tvWriteComment.setOnClickListener(this);
		addToBase(view);

		// The header reuses the list row layout. Tagging its avatar with upComm lets the item
		// click listener treat a tap on the header like a tap on the parent comment.
		if(type != 0) {
			View commView = LayoutInflater.from(this).inflate(R.layout.list_item_comment, null);
			commView.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
			commView.findViewById(R.id.tvAllComments).setVisibility(View.VISIBLE);
			PekingImageLoader.displayImage(upComm.headPic, (CircleImageView)commView.findViewById(R.id.civAvatar), R.mipmap.ic_avater_place);
			((TextView) commView.findViewById(R.id.tvUserName)).setText(upComm.userName);
			((TextView) commView.findViewById(R.id.tvTime)).setText(Utils.getPastTime(upComm.cTime));
			((TextView) commView.findViewById(R.id.tvComment)).setText(upComm.content);
			((TextView) commView.findViewById(R.id.tvReplay)).setText(upComm.comment.equals("0") ? "暂无回复" : "回复数：" + upComm.comment);
			commView.findViewById(R.id.civAvatar).setTag(upComm);
			lvComment.addHeaderView(commView);
		}
		comms = new ArrayList<>();
		adapter = new CommentAdapter(this, R.layout.list_item_comment, comms);
		lvComment.setAdapter(adapter);
		lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row's comment from the avatar view's tag, which must hold a Comm for
				// every clickable row, header included.
				CommentModel.CommentBody.Comm commItem = (CommentModel.CommentBody.Comm) view.findViewById(R.id.civAvatar).getTag();
				if(type == 0){
					// Opens a new instance in detail mode, forwarding the same infoId, commentType
					// and dialog flag so replies post against the same item.
					startActivity(new Intent(CommentActivity.this,CommentActivity.class).putExtra("infoId",infoId).putExtra("commentType",commentType).putExtra("type",1).putExtra("comm",commItem).putExtra("showCommentDialog",showCommentDialog));
				}else{
					if(!showCommentDialog){
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"此功能暂不开放");
						return;
					}
					// For example, userName "Li" and content "hi" give " //@Li hi", which is
					// appended after the typed text.
					repContent  = " //@"+commItem.userName+" "+commItem.content;
					if (Utils.checkLogin(CommentActivity.this)) {
						writeCommentDialog.show();
					}
				}
			}
		});
	}

	//获取评论
	private void getComments(){
		showProgressDialog();
		Body body = new Body();
		body.put("type",commentType);
		body.put("infoId",infoId);
		// Top-level lists send commentId 0; detail mode sends the parent comment's id.
		body.put("commentId",type == 0? 0:commentId);
		body.put("beginNum",beginNum);
		body.put("amount",10);
		// Request code 0 routes the response to the list branch of onSuccess.
		OKHttpClient.doPost("http://news.example/getDiscuss.php",new BaseModel(body),this,0);
	}

	//发表评论
	private void postDiscuss(){

		Body body = new Body();
		body.put("type",commentType);
		body.put("infoId",infoId);
		body.put("commentId",commentId);
		// In detail mode, typing "ok" after tapping the row above sends "ok //@Li hi". In list
		// mode commentId was never assigned, so it is sent unset.
		body.put("content",etComment.getText().toString()+(type == 0? "":repContent));
		OKHttpClient.doPost("http://news.example/discuss.php",new BaseModel(body),this,1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.tvWriteComment:
				if(!showCommentDialog) {
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"此功能暂不开放");
					return;
				}
				if (Utils.checkLogin(this)) {
					writeCommentDialog.show();
				}
				break;
			case R.id.btnSend:
				if(StringUtils.isEmpty(etComment.getText().toString())){
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"请填写评论内容");
					return;
				}
				postDiscuss();
				// Cleared only after postDiscuss has read the text, because it reads etComment
				// directly.
				etComment.setText(null);
				writeCommentDialog.dismiss();
				showProgressDialog();
				break;
		}
	}

	@Override
	public void onSuccess(String result, int requestType) {
		super.onSuccess(result, requestType);
		try {
			switch (requestType){
				case 0://获取评论
					try {
						// Kept in its own try so a layout failure does not stop the page from
						// being parsed.
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissProgressDialog();
					CommentModel commentModel = new Gson().fromJson(result, CommentModel.class);
					// Clears only for a first page, so load-more pages are appended after the
					// existing rows.
					if (beginNum == 0) comms.clear();
					List<CommentModel.CommentBody.Comm> comments = commentModel.getBody().com;
					if(comments != null && comments.size() != 0)
					{
						comms.addAll(comments);
						try{
							String lastId = comments.get(comments.size() - 1).id;
							// Only all-digit ids move the cursor. Otherwise beginNum stays put and
							// the next load-more sends the same request again.
							if(lastId.matches("[0-9]+")){
								beginNum = Long.parseLong(lastId);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					if(comms.size() != 0){
						refreshLayout.setVisibility(View.VISIBLE);
					}else{
						// When the list is empty, top-level mode hides it entirely, while type 1
						// keeps it shown for its header.
						if(type != 1){
							refreshLayout.setVisibility(View.GONE);
						}
					}
					adapter.notifyDataSetChanged();
					break;
				case 1://发送评论
					dismissProgressDialog();
					// Expects a "head" object whose error_code 0 means the comment was accepted
					// for review. A missing key throws and ends in the catch below, which shows
					// the failure toast.
					JSONObject headObject = new JSONObject(result).getJSONObject("head");
					if (headObject.getInt("error_code") == 0) {
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论上传成功，审核中...");
					} else
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论失败");
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only post failures are reported to the user; parse errors on list pages only print
			// the stack trace.
			if (requestType == 1) ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论失败");
		}
	}

	@Override
	public void onError(Exception e, int requestType) {
		super.onError(e, requestType);
		try {
			// Stops both pull animations so the layout does not stay stuck in its loading state
			// after a failed request.
			refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		super.onRefresh(pullToRefreshLayout);
		// A zero cursor makes onSuccess clear the old rows before adding the fresh first page.
		beginNum = 0;
		getComments();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		super.onLoadMore(pullToRefreshLayout);
		// Keeps beginNum, so the request continues after the last numeric id already loaded.
		getComments();
	}
}
