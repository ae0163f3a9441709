/*
 * Wraps HorizontalScrollView so touch scrolling can be switched off, trackball and arrow keys are
 * swallowed, and flings, scrollBy steps and down/up touches are mirrored onto a linked instance
 * set by setFlingListener. The linked view applies them through onFling, onScroll and onTouch.
 * These call the superclass directly and so do not forward again, which means two views linked to
 * each other do not bounce events back and forth.
 */
package com.android.tools.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    /**
     * 监听器 - 自定义 - HorizontalScrollView
     * 
     * @param context
     */
    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * 监听器 - 自定义 - HorizontalScrollView
     * 
     * @param context
     * @param attrs
     */
    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 监听器 - 自定义 - HorizontalScrollView
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CustomHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 点击事件是否有效
     */
    private boolean touchAble = true;

    /**
     * 是否屏蔽事件
     * 
     * @param touchAble
     */
    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        // Focusability is turned off whichever value is passed, and nothing here turns it back on.
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
    }

    /**
     * HorizontalScrollView 滑动监听
     */
    private CustomHorizontalScrollView scrollListener;

    /**
     * {@link android.view.ViewGroup#fling(int)}
     */
    @Override
    public void fling(int velocityX) {
        if (null != scrollListener)
            scrollListener.onFling(velocityX);

        super.fling(velocityX);
    }

    /**
     * {@link android.view.View }
     */
    @Override
    public void scrollBy(int x, int y) {
        if (null != scrollListener)
            scrollListener.onScroll(x);

        super.scrollBy(x, y);
    }

    /**
     * {@link android.view.View #onTouchEvent(android.view.MotionEvent)}
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 判断是否不允许触屏事件
        if (!touchAble) {
            // Consuming the event without calling super stops both scrolling and forwarding.
            return true;
        }

        // Only ACTION_DOWN and ACTION_UP are mirrored; move events are not passed to the linked
        // view.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP)
                && null != scrollListener) {
            // 点击或松开
            scrollListener.onTouch(ev);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 轨迹球控制
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Returning true consumes trackball motion, so it never scrolls this view.
        return true;
    }

    /**
     * 屏蔽方向键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 19 to 22 are the Android D-pad up, down, left and right key codes; consuming them blocks
        // arrow-key scrolling, while other keys reach the superclass.
        if (keyCode == 21 || keyCode == 22 || keyCode == 19
                || keyCode == 20)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置监听器元素
     * 
     * @param scrollListener
     */
    public void setFlingListener(CustomHorizontalScrollView scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 滑动
     * 
     * @param velocityX
     */
    public void onFling(int velocityX) {
        super.fling(velocityX);
    }

    /**
     * 滑动监听
     * 
     * @param x
     */
    public void onScroll(int x) {
        // The vertical offset is dropped; only x is mirrored.
        super.scrollBy(x, 0);
    }

    /**
     * 触屏事件
     * 
     * @param ev
     */
    public void onTouch(MotionEvent ev) {
        super.onTouchEvent(ev);
    }
}
