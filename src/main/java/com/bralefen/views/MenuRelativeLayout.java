/*
 * Slides its whole content in and out vertically by animating its own scroll offset with a
 * decelerating Scroller. PopMenu starts one full height down and scrolls back to rest, while
 * DismissMenu scrolls from rest to one height down. computeScroll advances the Scroller on each
 * draw and asks for the next frame until the animation ends. The pop and dismiss durations are set
 * in milliseconds.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class MenuRelativeLayout extends RelativeLayout{

    public MenuRelativeLayout(Context context) {
        super(context);
        Ini(context);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        Ini(context);
    }
    
    public MenuRelativeLayout(Context context, AttributeSet attrs, int defstyle){
        super(context, attrs, defstyle);
        Ini(context);
    }
    
    /**
     * Durations in milliseconds handed to the Scroller: 300 for popping and 200 for dismissing
     * unless a setter changes them.
     */
    int menuPopTime = 300;
    private int menuDismissTime = 200;

     
    public void setMenuPopTime(int popTime){
        menuPopTime = popTime;
    }
    
    public void setMenuDismissTime(int dismisstime){
        menuDismissTime = dismisstime;
    }
    
    
    private Scroller m_scroller;
    @Override
    public void computeScroll()
    {
        // 先判断m_scroller滚动是否完成  
        if (m_scroller.computeScrollOffset()) 
        {  
            // 设置滚动位置  
            scrollTo(m_scroller.getCurrX(), m_scroller.getCurrY());  
            // 刷新
            postInvalidate();  
        }  
          
       super.computeScroll(); 
    }
    
    
    private void Ini(Context context)
    {
        DecelerateInterpolator p;
        p =  new DecelerateInterpolator();
        // Every constructor creates this, so computeScroll and startMoveAnim always have a
        // Scroller to use.
        m_scroller = new Scroller(context, p);
    }
    
    /**
     * Only records the animation; the movement happens frame by frame in computeScroll, which
     * invalidate schedules.
     */
    public void startMoveAnim(int startY, int dy, int duration) 
    {  
     // 滑动方法实现  
         m_scroller.startScroll(0, startY, 0, dy, duration);  
         // 触发绘制  
         invalidate();  
     }
    
    public void PopMenu()
    {
       // Posted so that getHeight is read after layout, since it is still 0 before the first
       // layout pass.
       this.post(new Runnable() { 
          
           public void run() 
           {   
               final int startY = -getHeight();
               final int dy = getHeight();
               // With a height of 400: jump to scrollY -400, which draws the content 400 px lower,
               // then animate by +400 back to 0 over menuPopTime.
               scrollTo(0, startY);
               startMoveAnim(startY, dy, menuPopTime);
           } 
       });
    }
    
    public void DismissMenu() 
    {
        // Assumes scrollY is at rest at 0. It animates to -height, moving the content down out of
        // view.
        startMoveAnim(0, -getHeight(), menuDismissTime);
    }
        
}
