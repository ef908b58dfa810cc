package com.bralefen.detail.view;

/**
 * The room pager (liveplay DecoratorViewPager) as the overlay views see it: they stop its sideways
 * paging while a finger works in the gift panel, the emoji panel or the audience strip.
 */
public interface ScrollController {

    void setCanScroll(boolean canScroll);

    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
