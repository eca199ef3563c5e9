package com.cy.garbagecleanup.callback;

/**
 * Called when a view's animation has reached its end.
 */
public interface ViewAnimationCallBack {
	/**
	 * MainActivity's implementation moves to the UI thread before changing views.
	 */
	void AnimationEnd();
}
