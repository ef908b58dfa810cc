/*
 * Provides the shared base for list views with pull-to-refresh at the head and load-more at the
 * foot. It stores the enable flags, the timing values and three optional callbacks, and routes
 * touch events to abstract down, move and up hooks that subclasses implement. Subclasses read the
 * timings through the getters and can size views before layout with measureView.
 */
package com.bralefen.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public abstract class RefreshAbsListView extends ListView implements Refresh{
	private static final int DEFAULT_REFRESH_MIN_TIME = 1000;//默认加载显示最小时长
    private static final int DEFAULT_FINISH_MIN_TIME = 100;//默认加载完成时，头部停留最小时长
    private static final int DEFAULT_SCROLL_BACK_TIME = 150;//默认滚动返回时长
	
	
	/**
	 * Both flags start true; onTouchEvent skips the hooks only when both are false.
	 */
	private boolean mEnableHeaderRefresh =true;
	private boolean mEnableFooterRefresh = true;
	protected OnRefreshListener mOnRefreshListener =null;
	protected FirstPullCallBackInterface mFirstPullCallBackInterface = null;
	protected OnTouchGestureMode mOnTouchGestureMode = null;
	
	private int mRefreshMinTime = DEFAULT_REFRESH_MIN_TIME;
    private int mFinishMinTime = DEFAULT_FINISH_MIN_TIME;
    private int mScrollBackTime = DEFAULT_SCROLL_BACK_TIME;
	
	public RefreshAbsListView(Context context) {
		super(context);
	}
	public RefreshAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RefreshAbsListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setRefreshMinTime(int minTime){
		mRefreshMinTime = minTime;
	}
	public void setFinishStayTime(int minTime){
		mFinishMinTime = minTime;
	}
	public void setScrollBackTime(int time){
		mScrollBackTime = time;
	}
	
	public int getRefreshMinTime() {
        return mRefreshMinTime ;
	}
	
	public int getFinishStayTime() {
        return mFinishMinTime ;
	}
	
	public int getScrollBackTime() {
        return mScrollBackTime ;
	}
	
	public void setHeaderRefreshEnable(boolean enable){
		mEnableHeaderRefresh = enable;
	}
	
	public void setFooterRefreshEnable(boolean enable){
		mEnableFooterRefresh = enable;
	}
	
	public boolean getHeaderRefreshEnable(){
		return mEnableHeaderRefresh;
	}
	
	public boolean getFooterRefreshEnable(){
		return mEnableFooterRefresh;
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener){
		mOnRefreshListener = refreshListener;
	}
	
	public void setOnTouchGestureMode(OnTouchGestureMode gestureMode){
		mOnTouchGestureMode = gestureMode;
	}
	
	public void setFirstPullCallBackInterface(FirstPullCallBackInterface firstPullCallBackInterface){
		mFirstPullCallBackInterface = firstPullCallBackInterface;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Whether or not the hooks run, the event is always passed on to ListView so normal
		// scrolling and clicks keep working.
		if(getHeaderRefreshEnable() || getFooterRefreshEnable()){
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				actionDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				actionMove(ev);
				break;
			// Extra fingers going down or up are ignored, so a second pointer does not end the
			// gesture.
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				break;
			// Everything else, including ACTION_UP and ACTION_CANCEL, is treated as the end of the
			// gesture.
			default:
				actionUp(ev);
				break;
			}
			
			return super.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Measures a child that has not been laid out yet, so its measured size can be read before
	 * layout.
	 */
	protected void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // With a zero, unspecified parent spec, an exact width stays exact while MATCH_PARENT or
        // WRAP_CONTENT yield an unspecified spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive height is forced exactly, e.g. 120 gives EXACTLY 120; WRAP_CONTENT (-2) or
        // MATCH_PARENT (-1) become UNSPECIFIED so the child reports its natural height.
        if (lpHeight > 0)
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        else
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        
        child.measure(childWidthSpec, childHeightSpec);
    }
	
	/**
     * 下拉刷新和上拉刷新回调侦听
     */
    public interface OnRefreshListener {
        public void headerRefresh();
        public void footerRefresh();
    }
    
    public interface FirstPullCallBackInterface{
    	public void action();
    }
    
    public interface OnTouchGestureMode{
    	//手指触摸向头部
    	public void touchToTop(int distance);
    	//手指接触向底部
    	public void touchToBottom(int distance);
    	//手指抬起
    	public void touchActionUp(int distance);
    }
    
    protected abstract void actionDown(MotionEvent ev);
    protected abstract void actionMove(MotionEvent ev);
    /**
     * Called for every action other than down, move and pointer changes, so it must also handle a
     * cancelled gesture.
     */
    protected abstract void actionUp(MotionEvent ev);
}
