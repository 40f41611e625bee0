/*
 * Swipeable, optionally auto-flipping pager built from a ViewFlipper stacked above a FrameLayout.
 * setBaseAdapter fills the flipper with one view per adapter item. While a finger drags,
 * onTouchEvent shifts the current page with scrollTo and puts a freshly created view for the
 * neighbouring page in the bottom frame as a preview. On release it either animates to that page
 * through showNext/showPrevious or animates both views back. Page changes pass through the
 * flipper's setDisplayedChild override, which wraps the index and reports it to the subclass
 * through setCurrentPageNumber.
 */
package com.share.uitool.view.autogallery;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

/*******************************************************************************
 * FlingGallery1
 * 
 */
public abstract class FlingGallery1 extends RelativeLayout {
	
	/** base adapter */
	private BaseAdapter baseAdapter;
	/** view flipper */
	private ViewFlipper viewFlipper;
	/** bottom frame layout */
	private FrameLayout bottomFrameLayout;
	/** current move distance */
	private float currentMoveDistance;
	/** raw X */
	private float rawX;
	/** current page number */
	private int currentPageNumber;
	/** view flipper interval time from one view to another one */
	private int mViewFlipInterval = 2 * 1000;
	/** view offset value from screen edge (percent of view width) */
	private float viewOffset = 0.001f;
	/** left move or right move */
	private boolean leftMove = true;
	/** current view and next view */
	private View currentView, nextView;
	/** duration for move animation */
	private long durationMillis = 800L;
	/** min move distance */
	private float minMoveDistance = 50f;
		
	/**
	 * Receives the wrapped page index each time the flipper's displayed child changes, and from
	 * setBaseAdapter when the adapter is non-empty.
	 */
	protected abstract void setCurrentPageNumber(int currentPageNumber);	
		
	public FlingGallery1(Context context) {
		super(context);
		// Each constructor builds the child hierarchy at once, so viewFlipper and
		// bottomFrameLayout exist before any public method runs.
		layout(context);
	}
	
	public FlingGallery1(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout(context);
	}
	
	public FlingGallery1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layout(context);
	}
	
	private void layout(Context context) {
		// Added first so it draws beneath the flipper; during a drag it holds only the temporary
		// neighbour preview.
		bottomFrameLayout = new FrameLayout(context); // bottom frame layout
		LayoutParams bottomFrameLayoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bottomFrameLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bottomFrameLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(bottomFrameLayout, bottomFrameLayoutParam); // add bottom frame
	
		viewFlipper = new ViewFlipper(context) {
			
			// exceptions thrown while detaching only stop the flipping
			@Override
			public void onDetachedFromWindow() {  
				try {  
					super.onDetachedFromWindow();  
				} catch (Exception e) {  
					stopFlipping();   
				} 
			}
			
			@Override
			public void setDisplayedChild(int whichChild) {
				super.setDisplayedChild(whichChild);
				// ViewAnimator's showNext/showPrevious pass the raw index here, so it is wrapped:
				// with 5 pages, 5 becomes 0 and -1 becomes 4. The adapter must already be set.
				currentPageNumber = whichChild >= baseAdapter.getCount() ? 0 : (whichChild < 0 ? baseAdapter.getCount() - 1 : whichChild);
				setCurrentPageNumber(currentPageNumber);
			}
		};// view flipper
		// Default animations for automatic flipping: a full-width slide that starts with no drag
		// offset.
		viewFlipper.setInAnimation(getInMoveAnimation(0f));
		viewFlipper.setOutAnimation(getOutMoveAnimation(0f));
		LayoutParams viewFlipperParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewFlipperParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		viewFlipperParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(viewFlipper, viewFlipperParam);  // add view flipper above the bottom frame
	}
	
	/**
	 * get the in move animation
	 * @param scrollXRelativePersent
	 * @return in move animation
	 */
	private Animation getInMoveAnimation(float scrollXRelativePersent) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation translateAnimation;
		if (scrollXRelativePersent == 0f) {
			// With leftMove and a viewOffset of 0.001, the incoming page starts 1.001 widths to
			// the right and slides to 0; otherwise it enters from the left.
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, leftMove ? 1 + viewOffset : - 1 - viewOffset, 
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		} else {
			// Starts where the drag left the preview: a scroll fraction of -0.701 gives a start of
			// 0.701 widths, so the page continues from the finger's position instead of jumping.
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, - scrollXRelativePersent, 
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The bottom-frame view was only a preview; once the flipper's own page has
					// slid in, the preview is removed.
					if (bottomFrameLayout.getChildCount() > 0) {
						bottomFrameLayout.removeAllViews();
					}
				}
			});
		}		
		translateAnimation.setDuration(durationMillis);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}
	
	/**
	 * get the out move animation
	 * @param scrollXRelativePersent
	 * @return out move animation
	 */
	private Animation getOutMoveAnimation(float scrollXRelativePersent) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		TranslateAnimation translateAnimation;
		if (scrollXRelativePersent == 0f) {  
			// The outgoing page leaves by one full width, to the left when leftMove is true.
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, leftMove ? - 1 : 1, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);	
		} else {
			// A positive fraction means the page was dragged left, so it exits to -1, in the
			// direction of the drag.
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, - scrollXRelativePersent, 
					Animation.RELATIVE_TO_SELF, scrollXRelativePersent > 0f ? - 1f: 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {				
				@Override
				public void onAnimationStart(Animation animation) {
					if (currentView != null) {
						// Clears the drag scroll at start because the translation already begins
						// at that offset; keeping both would double the shift.
						currentView.scrollTo(0, 0);
					}
				}				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		translateAnimation.setDuration(durationMillis);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}
	
	/**
	 * get the back in animation
	 * @param scrollXRelativePersent
	 * @return back in animation
	 */
	private Animation getBackInAnimation(float scrollXRelativePersent) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// Returns the current page from its dragged offset to rest, slowing down as it arrives.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, - scrollXRelativePersent, 
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
				if (currentView != null) {
					currentView.scrollTo(0, 0);
				}
			}	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}	
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		translateAnimation.setDuration(durationMillis);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}
	
	/**
	 * get the back out animation
	 * @param scrollXRelativePersent
	 * @return back out animation
	 */
	private Animation getBackOutAnimation(float scrollXRelativePersent) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// Pushes the preview back off-screen on the side it came from, then removes it when the
		// animation ends.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, - scrollXRelativePersent, 
				Animation.RELATIVE_TO_SELF, scrollXRelativePersent > 0f ? - 1f: 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
				if (nextView != null) {
					nextView.scrollTo(0, 0);
				}
			}	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}	
			@Override
			public void onAnimationEnd(Animation animation) {
				if (bottomFrameLayout.getChildCount() > 0) {  // clear next view
					bottomFrameLayout.removeAllViews();
				}
			}
		});
		translateAnimation.setDuration(durationMillis);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}
	
	
	public void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
		// Stops flipping and discards old pages so the flipper holds exactly one child per adapter
		// item, in adapter order.
		if(viewFlipper.isFlipping()){
			viewFlipper.stopFlipping();
		}
		if (viewFlipper.getChildCount() > 0) {
			viewFlipper.removeAllViews();
		}
		for (int i = 0; i < baseAdapter.getCount(); i++) {
			// Views are requested with no convertView and no parent, so each page is a new view.
			View baseChildView = baseAdapter.getView(i, null, null);
			viewFlipper.addView(baseChildView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		
		if (baseAdapter.getCount() > 0) {  // get the current page number
			// Derives the page from the flipper's displayed index and maps out-of-range values the
			// same way the setDisplayedChild override does.
			currentPageNumber = viewFlipper.getDisplayedChild() >= baseAdapter.getCount() 
									? 0 
									: (viewFlipper.getDisplayedChild() < 0 
										? baseAdapter.getCount() - 1
										: viewFlipper.getDisplayedChild());
			setCurrentPageNumber(currentPageNumber);
		}
	}
	
	
	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}
	
	
	public int getCurrentPageNumber() {
		return currentPageNumber;
	}
		
	/******
	 * set the duration for move animation
	 */

	public void setDurationMillis(long durationMillis) {
		// Affects only animations built afterwards; the flipper's current default animations keep
		// the old duration until setLeftMove or a post-swipe restart rebuilds them.
		this.durationMillis = durationMillis;
	}


	/********
	 * set the view offset value from screen edge (percent of the ViewFlipper view width) 
	 */
	public void setViewOffset(float viewOffset) {
		// Like the duration, applies to drag positions and to animations built after this call.
		this.viewOffset = viewOffset;
	}
	
	/********
	 * set slip to left or right
	 */
	public void setLeftMove(boolean leftMove) {
		this.leftMove = leftMove;
		// The direction is built into the default animations, so they are rebuilt here.
		viewFlipper.setInAnimation(getInMoveAnimation(0f));
		viewFlipper.setOutAnimation(getOutMoveAnimation(0f));
	}
	
	
	/*******
	 * set the min distance to take effect during move animation 
	 */
	public void setMinMoveDistance(float minMoveDistance) {
		this.minMoveDistance = minMoveDistance;
	}
	
	/**
	 * Main-thread handler and pending runnable that restart automatic flipping after a swipe; each
	 * new swipe replaces the pending runnable.
	 */
	private Handler fHandler;
	private Runnable fRunnable;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With zero or one page there is nothing to swipe to; setBaseAdapter must have been
		// called, because baseAdapter is dereferenced here.
		if (baseAdapter.getCount() <= 1) {
			return super.onTouchEvent(event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Uses raw screen X so the measurement is not affected by the scrolling of the page
			// under the finger.
			rawX = event.getRawX();
			if (viewFlipper.isFlipping()) {
				// Automatic flipping pauses for the gesture; ACTION_UP may schedule a restart.
				viewFlipper.stopFlipping();
			}
			return true;
			
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger has moved left of the ACTION_DOWN point.
			currentMoveDistance = rawX - event.getRawX();
			// Only a leftward jump wider than the flipper is ignored; rightward drags give
			// negative values and never pass this test.
			if (currentMoveDistance > viewFlipper.getWidth()) {  // move too much at one time, not valid
				return true;
			}
			if (currentView != null) {  // move current view to right keep center
				currentView.scrollTo(0, 0);
			}
			if (bottomFrameLayout.getChildCount() > 0) {
				bottomFrameLayout.removeAllViews();
			}
			// The threshold is minMoveDistance / 25, which is 2 px with the default of 50, so
			// small jitter creates no preview.
			if (Math.abs(currentMoveDistance) < minMoveDistance / 25) {
				return true;
			}
			currentView = viewFlipper.getChildAt(currentPageNumber);
			// With leftMove, a leftward drag targets the next page: from page 4 of 5 this gives 5,
			// which wraps to 0, and a rightward drag from page 0 gives -1, which wraps to 4.
			int nextPageNumber = currentPageNumber + (currentMoveDistance > 0f ? (leftMove ? 1 : - 1) : (leftMove ? - 1 : 1));    // next view need to show
			nextPageNumber = nextPageNumber < 0 ? (baseAdapter.getCount() - 1) : (nextPageNumber >= baseAdapter.getCount() ? 0 : nextPageNumber);
			// A new preview view is created on every qualifying MOVE event, because the frame was
			// cleared just above.
			nextView = baseAdapter.getView(nextPageNumber, null, null);
			bottomFrameLayout.addView(nextView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			currentView.scrollTo((int) currentMoveDistance, 0);   // current view move to left
			if (currentMoveDistance > 0f) {  // move to left, next view scroll relatively to the current view (next view is also on the left of current view)
				// With a 1000 px frame, a viewOffset of 0.001 and a 300 px drag, this scrolls the
				// preview to -701. The preview starts at x = 701, while the current page's right
				// edge is at 700, leaving a 1 px gap.
				nextView.scrollTo((int) (currentMoveDistance - bottomFrameLayout.getWidth() - viewOffset * bottomFrameLayout.getWidth()), 0);
			}												// with some view offset (percent of bottom frame layout's width)
			else {    // move to right, next view's position is like the current view's position, but move to the right of screen (with some view offset)
				// Mirror case: a -300 px drag scrolls the preview to 701, so it ends at x = 299
				// while the current page begins at 300.
				nextView.scrollTo((int) (currentMoveDistance + bottomFrameLayout.getWidth() + viewOffset * bottomFrameLayout.getWidth()), 0);
			}
			return true;
			
		case MotionEvent.ACTION_UP:
			currentMoveDistance = rawX - event.getRawX();
			if (currentView == null || nextView == null) {  // no dragged views, nothing to animate
			}
			else if (Math.abs(currentMoveDistance) >= minMoveDistance) {  // move far enough to take effect, animation to (next) page
				// The fractions come from the current scroll positions, so the flip animations
				// start where the drag left the views. The flipper's own copy of the target page
				// slides in, and the preview stays until the in-animation ends.
				viewFlipper.setInAnimation(getInMoveAnimation((float) nextView.getScrollX() / bottomFrameLayout.getWidth()));
				viewFlipper.setOutAnimation(getOutMoveAnimation((float) currentView.getScrollX() / viewFlipper.getWidth()));
				// Finger moved left: with leftMove that means the next page, otherwise the
				// previous one.
				if (currentMoveDistance > 0f) {
					if (leftMove) {
						viewFlipper.showNext();
					}
					else {
						viewFlipper.showPrevious();
					}
				}
				else {
					if (leftMove) {
						viewFlipper.showPrevious();
					}
					else {
						viewFlipper.showNext();
					}
				}
			}
			else {  // not move far enough, animation back to (previous) page
				// Both views animate back from their dragged offsets; the back-out animation
				// removes the preview when it ends.
				if (currentView != null) {   
					currentView.startAnimation(getBackInAnimation((float) currentView.getScrollX() / viewFlipper.getWidth()));
				}
				if (nextView != null) {
					nextView.startAnimation(getBackOutAnimation((float) nextView.getScrollX() / bottomFrameLayout.getWidth()));
				}
			}
			// Schedules a restart only when auto-start is enabled and flipping is not already
			// running.
			if(viewFlipper.isAutoStart() && !viewFlipper.isFlipping()){
				if (fHandler == null) {
					fHandler = new Handler();
				}
				if(fRunnable != null){
					// Cancels a restart scheduled by an earlier swipe so that only the latest one
					// fires.
					fHandler.removeCallbacks(fRunnable);
				}
				fRunnable = new Runnable() {
					public void run() {
						// Recreates every page from the adapter, replacing the flipper's children,
						// before advancing.
						viewFlipper.removeAllViews();
						for (int i = 0; i < baseAdapter.getCount(); i++) {
							View baseChildView = baseAdapter.getView(i, null, null);
							viewFlipper.addView(baseChildView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						}
						// Advances one page with wrap: with 5 pages, 4 becomes 0.
						// setDisplayedChild then stores the same value again through the override
						// and notifies the subclass.
						currentPageNumber = currentPageNumber + 1;
						currentPageNumber = currentPageNumber >= baseAdapter.getCount() ? 0 : currentPageNumber  ;
						if (leftMove) {
							viewFlipper.setInAnimation(getInMoveAnimation(0f));
							viewFlipper.setOutAnimation(getOutMoveAnimation(0f));
							viewFlipper.setDisplayedChild(currentPageNumber);
						}
						else {
							viewFlipper.setInAnimation(getInMoveAnimation(0f));
							viewFlipper.setOutAnimation(getOutMoveAnimation(0f));
							viewFlipper.setDisplayedChild(currentPageNumber);
						}
						viewFlipper.startFlipping();
						fRunnable = null;
					}
				};
				// The delay is the flip interval plus the animation duration, 2800 ms with the
				// defaults, so the swipe animation finishes first.
				fHandler.postDelayed(fRunnable,mViewFlipInterval+durationMillis);
			}
			return true;
		}
	
		return super.onTouchEvent(event);
	}

	
	public void setAutoStart(boolean autoStart) {
		viewFlipper.setAutoStart(autoStart);
	}


	/******
	 * set the interval time from one view to another
	 */
	public void setFlipInterval(int milliseconds) {
		// Also kept locally because the post-swipe restart delay reads it; the flipper's own
		// interval changes only through this setter.
		mViewFlipInterval = milliseconds;
		viewFlipper.setFlipInterval(mViewFlipInterval);
	}


	public void startFlipping() {
		viewFlipper.startFlipping();
	}


	public void stopFlipping() {
		viewFlipper.stopFlipping();
	}


	public void showNext() {
		viewFlipper.showNext();
	}


	public void showPrevious() {
		viewFlipper.showPrevious();
	}
	
	
	/**
	 * Clamps rather than wraps: with 5 pages, -3 shows page 0 and 9 shows page 4.
	 */
	public void moveToPosition(int position) {
		if(position < 0)
			position = 0;
		else if(position >= baseAdapter.getCount())
			position = baseAdapter.getCount() - 1;
		viewFlipper.setDisplayedChild(position);
	}

	
	public boolean isAutoStart() {
		return viewFlipper.isAutoStart();
	}


	public boolean isFlipping() {
		return viewFlipper.isFlipping();
	}
	
}
