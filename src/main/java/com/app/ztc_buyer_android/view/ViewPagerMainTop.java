/*
 * A banner ViewPager that pages either by swipe or by a repeating timer, wrapping around the list
 * in both directions. Every touch is intercepted, and at the up event the gesture is judged a tap,
 * which is only logged, or a swipe, which posts a step message. startThread posts the same forward
 * message every five seconds from a background Timer, and interruptThread stops it. All steps go
 * through the handler, which claims the page with getCurrentItemId and commits it with
 * setCurrentItemId, so the shared token flag is released on each step.
 */
package com.app.ztc_buyer_android.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.app.ztc_buyer_android.model.ZHLY_GG;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ViewPager滑动
 * @ClassName: ViewPagerMainTop
 */
public class ViewPagerMainTop extends ViewPager{
	private final static int ADDPICTURES = 0x0a;
	private final static int SUBPICTURES = 0x0b;
	/**
	 * Tap threshold in pixels, applied to both axes.
	 */
	private int range = 6;
	private Timer timer;
	private int num = 3;
	private ArrayList<ZHLY_GG> objects = new ArrayList<ZHLY_GG>();
	private boolean stopFlag = false;
	private boolean flag = true;
	private boolean canGetCurrentItemIdFlag = true;
	
	
	public ViewPagerMainTop(Context context) {
		super(context);
	}
	
	public ViewPagerMainTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Intercepting every event sends all touches, including those over child views, to
	 * onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		
		return true;
	}
	
	PointF downP = new PointF();
    PointF curP = new PointF();
    int index = -1;
    private ViewPagerMainTop pager = this;
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		boolean b = true;
		curP.x = arg0.getX();
		curP.y = arg0.getY();
		 if (arg0.getAction() == MotionEvent.ACTION_DOWN) { // 记录按下时候的坐标
             // 切记不可用 downP = curP ，这样在改变curP的时候，downP也会改变
			 	downP.x = arg0.getX();
	            downP.y = arg0.getY();
	            // 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
	            this.getParent().requestDisallowInterceptTouchEvent(true);
         }
		 if (arg0.getAction() == MotionEvent.ACTION_MOVE) {// 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
            this.getParent().requestDisallowInterceptTouchEvent(true);
         }
		 if (arg0.getAction() == MotionEvent.ACTION_UP) {
			 // Both offsets are down minus up. For example, down x 50 and up x 120 give n -70, a
			 // rightward swipe that posts SUBPICTURES.
			 int n = (int)(downP.x-curP.x);
			 int m = (int)(downP.y-curP.y);
			 // A tap needs both offsets strictly within ±6 px. It is only logged, and does not
			 // page.
			 if(n<range&&m<range&&n>-range&&m>-range){
				 if(flag&&canGetCurrentItemIdFlag){
					 Log.i("ViewPagerMainTop", "ViewPagerMainTop-OnClick");
					 return b;
				 }else{
					 return false;
				 }
			 }
			// Swipes return without calling ViewPager, so the step comes only from the handler
			// message.
			if (downP.x > curP.x) { 
                handler.sendEmptyMessage(ADDPICTURES);
                Log.i("ViewPagerMainTop-CurrentItem", "ViewPagerMainTop-CurrentItem>"+pager.getCurrentItem());
                return b;
            } else if (downP.x < curP.x) { 
            	handler.sendEmptyMessage(SUBPICTURES);
                Log.i("ViewPagerMainTop-CurrentItem", "ViewPagerMainTop-CurrentItem<"+pager.getCurrentItem());
                return b;
            }
         }
		// This is reached by down and move events, and by an up event with an unchanged x and a y
		// offset past the threshold.
		b = super.onTouchEvent(arg0);
		return b;
	}
	
	/**
	 * The first step is posted at once, then one every 5000 ms. TimerTask runs on the Timer's own
	 * thread, and posting to the handler moves the page change onto the handler's thread.
	 */
	public void startThread(){
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(ADDPICTURES);
			}
		}, 0, 5000);
	}
	
	/**
	 * Stops further timed steps. It does nothing if no timer is running.
	 */
	public void interruptThread(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Returns the current page and claims the token. While the token is claimed, it returns -1
	 * instead.
	 */
	public int getCurrentItemId() {
		int n = -1;
		if(canGetCurrentItemIdFlag){
			canGetCurrentItemIdFlag = false;
			n = pager.getCurrentItem();
		}
		return n;
	}

	/**
	 * Commits a page only after getCurrentItemId has claimed the token, then frees the token
	 * again.
	 */
	public synchronized void setCurrentItemId(final int n) {
		if(!canGetCurrentItemIdFlag){
			pager.setCurrentItem(n);
			canGetCurrentItemIdFlag = true;
		}
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public ArrayList<ZHLY_GG> getObjects() {
		return objects;
	}

	/**
	 * Stores the caller's list itself, not a copy, so changes the caller makes later change the
	 * page count used for wrapping.
	 */
	public void setObjects(ArrayList<ZHLY_GG> objects) {
		this.objects = objects;
	}

	/**
	 * Both the timer and swipes land here, on the thread that created the view, so steps run one
	 * at a time.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ADDPICTURES) { 
                index = pager.getCurrentItemId();
                try {
                	// Wraps forward: 4 items at page 3 give 4 % 4 = 0. With an empty list the
                	// modulo throws ArithmeticException, which the catch discards.
                	pager.setCurrentItemId((index+1)%objects.size());
				} catch (Exception e) {
				}
	        }else if(msg.what == SUBPICTURES){
	        	index = pager.getCurrentItemId();
	            // Java % keeps the dividend's sign. Index 0 gives -1, which wraps to the last page
	            // (4 items gives 3). The divisor is kept at least 1, so one item stays on page 0.
	            index = (index-1)%Math.max(objects.size()-1, 1);
	            if (index == -1) {
		        	index = objects.size()-1;
		        }
	            pager.setCurrentItemId(index);
	        }
		};
	};
	
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
	
}
