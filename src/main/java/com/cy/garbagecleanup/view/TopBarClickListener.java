package com.cy.garbagecleanup.view;

/**
 * Clicks on a TopBar's back (left) and right buttons.
 */
public interface TopBarClickListener {
	/**
	 * TopBar does nothing else on a back click; any action is the listener's.
	 */
	void leftBtnClick();

	void rightBtnClick();
}
