package com.lanreza.vmplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.util.AnalyticsTracker;

import java.util.Stack;

/**
 * The base class for the main "page" views.
 * 
 * These pages are managed as a stack whose last element is the visible page.
 * show clears the stack and shows a page as its only entry, popScreen brings
 * a page to the top with a slide, and goBack removes the top page and slides
 * back to the one below it.
 */
public class StackedScreen {

	// The screens navigated through; the last one is visible
    static Stack screenStack = new Stack();

    /**
     * One interpolator is shared by every slide, and it keeps no state between calls.
     */
    private static final Interpolator interpolator = new QuinticEaseOutInterpolator();
	
	protected String trackingName;
	public MainActivity activity;
	public Context context;
	protected View rootView;
	protected BaseApplication application;
	
	public static void clearStack() {
		screenStack.clear();
	}
	
    /**
     * BaseApplication must already hold the main activity, because this screen takes its activity
     * from there at construction.
     */
    public StackedScreen(Context context, int rootLayoutId) {
    	this.context = context;
    	this.rootView = LayoutInflater.from(context).inflate(rootLayoutId, null);
    	
    	this.application = BaseApplication.getInstance();
    	this.activity = application.getMainActivity();
    }
    
    private void attachToContainer() {
    	ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
		// A view can have only one parent, so it is detached from any earlier container before
		// being added.
		if (rootView.getParent() != null)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		container.addView(rootView);
		// Hide new page until animation ready
		rootView.setVisibility(View.INVISIBLE);
    }
    
	void detachFromContainer() {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
		container.removeView(rootView);
	}

    /**
     * Only a screen that is not the first stack entry goes back. The first entry ignores back
     * here.
     */
    public void handleBack() {
		if(!isRootScreen()) {
			goBack(true);
		}
	}

    public View findView(int id)
    {
    	return this.rootView.findViewById(id);
    }
    
    /**
     * Returns null instead of throwing when the stack is empty.
     */
    public static StackedScreen getTopScreen() {
    	StackedScreen screen = null;
    	try {
	    	screen = (StackedScreen)screenStack.lastElement();
    	} catch(Exception ex) { }
    	return screen;
	}

    // True if this screen is the first entry (root) of the stack
    public boolean isRootScreen()
    {
    	return screenStack.size() != 0 && screenStack.get(0) == this;
    }
    
    /**
     * A stub method that gets called when the view is navigated to.
     */
    public void onEnter() { }

    /**
     * A stub method that gets called when the view is navigated from.
     */
    public void onExit() { }
    
    protected void onAttached() { }

    protected void trackView() {
    	AnalyticsTracker.getInstance().trackScreen(trackingName);
	}
    
    /**
     * Each removed screen gets onExit before it is detached. The new screen then appears at once,
     * without a slide.
     */
    public void show() {
    	
		// pop off all screens
		while (!screenStack.isEmpty()) {
			((StackedScreen) screenStack.peek()).onExit();
			((StackedScreen) screenStack.peek()).detachFromContainer();
			((StackedScreen) screenStack.peek()).rootView.setVisibility(View.INVISIBLE);
			((StackedScreen) screenStack.peek()).rootView.clearAnimation();
			screenStack.pop();
		}
		// and push the new screen onto the stack
		screenStack.push(this);
		// Attach and fire onEnter
		attachToContainer();
		onEnter();
		this.onAttached();
		rootView.clearAnimation();
		rootView.setVisibility(View.VISIBLE);
		trackView();
    }
    
    public void popScreen(boolean animate) {
    	
    	// remove this screen from the stack
		screenStack.remove(this);
		
		// This screen was removed just above, so a screen already in the stack moves to the top
		// rather than appearing twice. The screen returned here is the one being covered.
		StackedScreen topMostScreen = getTopScreen();
		// If the covered screen is still sliding, the call stops here, and this screen stays out
		// of the stack.
		if(topMostScreen != null && topMostScreen.rootView.getAnimation() != null) {
			// ignore while the top screen is still animating
			return;
		}
		
		// attach self to the container
		attachToContainer();

		// A newly inflated view has width 0 until its first layout. It is sized to the container
		// here so the slide offsets below are not 0.
		if(rootView.getWidth() == 0) {
			ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
			rootView.layout(0, 0, container.getWidth(), container.getHeight());
		}
	
		onEnter();
		
		if(animate) {
			// The covered page slides out to the left while this one enters from the right, both
			// across the view width.
			topMostScreen.animateSlide(true, 0, -rootView.getWidth());
			animateSlide(false, rootView.getWidth(), 0);
		} else {
			rootView.clearAnimation();
			rootView.setVisibility(View.VISIBLE);
			topMostScreen.rootView.setVisibility(View.INVISIBLE);
		}
		
		onAttached();
		
		// re-add self to the end of stack
		screenStack.push(this);
				
		trackView();
    }
    
    public void goBack(boolean animate) {
    	this.popAndAnimate(false, animate);
    }
        
    private void popAndAnimate(boolean popAll, boolean animate) {
    	// With fewer than two entries there is nothing to return to, so the call does nothing.
    	if( screenStack.size() < 2 ) return;

        if(popAll) {
        	while (screenStack.size() > 1) {
            	((StackedScreen) screenStack.peek()).detachFromContainer();
    			screenStack.pop();
            }
        } else {
            screenStack.pop();
        }
        
        // onExit and the slide-out apply to this screen, which must be the one just popped. It
        // leaves the container when its slide ends (SlideAnimationListener).
        this.onExit();
        this.animateSlide(true, 0, rootView.getWidth());
        
        if (animate) {
        	getTopScreen().onAttached();
        	getTopScreen().animateSlide(false, -rootView.getWidth(), 0);
        	getTopScreen().trackView();
        }
        else {
        	getTopScreen().onAttached();
			getTopScreen().rootView.setVisibility(View.VISIBLE);
			getTopScreen().trackView();
        	rootView.setVisibility(View.INVISIBLE);
        }
    }
    
	/**
	 * The view is made visible before sliding so the motion can be seen. gone is passed to
	 * SlideAnimationListener, and each slide lasts 250 ms.
	 */
	private void animateSlide(Boolean gone, float x_from, float x_to) {
    	rootView.setVisibility(View.VISIBLE);

    	TranslateAnimation anim = new TranslateAnimation(x_from, x_to, 0, 0);
    	anim.setInterpolator(new DecelerateInterpolator());
    	anim.setInterpolator(interpolator);
    	anim.setDuration(250);
    	anim.setStartOffset(0);
    	anim.setAnimationListener(new SlideAnimationListener(this, gone));
    	rootView.startAnimation(anim);
    }
}
