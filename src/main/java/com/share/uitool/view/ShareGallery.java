/*
 * Advances this gallery's selection by one item on a timer for as long as the view is visible. The
 * visibility callbacks call setIsAutoScorll, which starts a background thread that wakes according
 * to autoScrollTime and lastSetSelectionTime. The thread then posts postViewRefresh to the main
 * thread, which sends CHANGE_BANNER to mHandler. The handler calls onFling with null events, so
 * the move always goes right and wraps to item 0 after the last item. Selections and user scrolls
 * stamp lastSetSelectionTime, which pushes the next automatic advance back.
 */
package com.share.uitool.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.Gallery;

/*******************************************************************************
 * Gallery 
 * 
 */
public class ShareGallery extends Gallery implements  Runnable{

	private Animation anim;
	private Context context;
	
	/**
	 * Shared by run and onFling; onFling recomputes it from the adapter count before use, so the
	 * value that run stores is overwritten.
	 */
	int  selectTo  = 0 ;
	
	/**
	 * Wrap bound for run, set only through setMaxCount; left at 0, it makes run's selectTo always
	 * 0.
	 */
	private int count = 0 ;
	
	/**
	 * Auto-scroll runs on a background thread that loops while isVisible is true and it is still
	 * mThread; the UI is touched only through post() and mHandler, which run on the main thread.
	 */
	volatile Thread  mThread ;
	volatile boolean isVisible ;
	Adapter  myAdapter ;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, which is
	 * normally the main thread, so handleMessage can touch the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_BANNER:
				// Null events make isScrollingLeft return false, so this always takes onFling's
				// rightward branch; onFling ignores the velocities.
				onFling(null, null, -500.0f, 0.0f);
				break;

			default:
				break;
			}
		}
	};
	
    public ShareGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int CHANGE_BANNER = 1;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    long autoScrollTime = 3000;
    /**
     * Stamped by both setSelection overloads and by onScroll; run measures idle time from this
     * value.
     */
    long lastSetSelectionTime = System.currentTimeMillis();

	@Override
	public void run() {
		while(isVisible && mThread == Thread.currentThread()){
			// Sleeps only for the time left in the current interval: with 3000 ms and 1000 ms
			// since the last selection, t is 2000. After 3200 ms, t is -200 and is reset to a full
			// 3000.
			long t = autoScrollTime-(System.currentTimeMillis()-lastSetSelectionTime);
			if(t <=0){
				t = autoScrollTime;
			}
			if(myAdapter ==null) myAdapter = getAdapter();
			// Advances only once strictly more than autoScrollTime has passed since the last
			// selection or scroll.
			if(myAdapter!=null && System.currentTimeMillis()-lastSetSelectionTime>autoScrollTime){
				int nowPosition = getSelectedItemPosition();
				selectTo = nowPosition+1;
				if(selectTo>=count){
					selectTo = 0;
				}
				// View methods must run on the UI thread, so the advance is posted rather than
				// performed on this thread.
				post(postViewRefresh);
			}
			SystemClock.sleep(t);
		}
	}

	Runnable postViewRefresh = new Runnable() {
		@Override
		public void run() {
			// Checks the adapter again on the main thread before triggering the advance through
			// mHandler.
			if(getAdapter()!=null){
				mHandler.sendEmptyMessage(CHANGE_BANNER);
			}
		}
	};
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Auto-scroll follows this view's own visibility; onWindowVisibilityChanged also stops it
		// when the window is hidden.
		if(visibility == View.VISIBLE ){
			setIsAutoScorll(true);
		}else{
			setIsAutoScorll(false);
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == View.VISIBLE ){
			setIsAutoScorll(true);
		}else{
			setIsAutoScorll(false);
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
    public void setSelection(int position) {
        // The animate flag is forced to true, and the selection time is stamped so that run waits
        // a full interval after it.
        super.setSelection(position, true);
        lastSetSelectionTime = System.currentTimeMillis();
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	boolean result = false ;
    	// With no adapter or an empty one, nothing moves and false is returned.
    	if(getAdapter()!=null&&getAdapter().getCount()>0){
    		  int kEvent;
              if (isScrollingLeft(e1, e2)) {
                  kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
                  // From item 0 this gives -1, which wraps to the last item through a direct
                  // setSelection instead of the D-pad path.
                  selectTo = getSelectedItemPosition()-1 ; 
                  if(selectTo<0){
                	  selectTo = getAdapter().getCount()-1 ;
                	  setSelection(selectTo);
                	  return true ;
                  }
              } else {
                  kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
                  selectTo = getSelectedItemPosition()+1 ; 
                  if(selectTo>=getAdapter().getCount()){
                	  selectTo = 0 ;
                	  setSelection(selectTo);
                	  return true ;
              	  }
              }
              // Steps that don't wrap go through Gallery's D-pad handling, which moves the
              // selection one item with its usual scroll.
              onKeyDown(kEvent, null);
              result = true ;
    	}

        return result;
    }
    
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e1 != null && e2 != null && e2.getX() > e1.getX();
    }   

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position, true);
        lastSetSelectionTime = System.currentTimeMillis();
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // A user drag restarts the idle timer, so auto-scroll never fires in the middle of a
        // gesture.
        lastSetSelectionTime = System.currentTimeMillis();
        super.onScroll(e1, e2, distanceX, distanceY);
        return false;
    }
    
	public void setIsAutoScorll(boolean isAuto) {
		if (isAuto) {
			// A new thread starts only when none is alive, so repeated VISIBLE callbacks don't
			// start a second loop.
			if (mThread == null || !mThread.isAlive()) {
				isVisible = true ;
				mThread = new Thread(this);
				mThread.start();
			}
		} else {
			// The loop ends only after its current sleep, which can last up to autoScrollTime; a
			// thread started meanwhile replaces mThread, so the old loop still ends then.
			isVisible = false ;
			mThread = null;
		}
	}
	
	/**************
	 * 设置最大区域
	 * 
	 * @param count
	 */
	public void setMaxCount(int count) {
		// Read by run as its wrap bound.
		this.count = count;
	}
	
	
	public long getAutoScrollTime() {
		return autoScrollTime;
	}

	/**
	 * Picked up when run next wakes; a sleep already in progress keeps its old length.
	 */
	public void setAutoScrollTime(long autoScrollTime) {
		this.autoScrollTime = autoScrollTime;
	}

	
}
