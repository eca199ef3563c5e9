package com.cy.garbagecleanup.bean;

/**
 * A language the app offers: its code and the name it shows.
 */
public class LanguageBean {

	/**
	 * Both fields are final and are set once in the constructor.
	 */
	private final String l_code;
	private final String l_name;

	public LanguageBean(String l_code, String l_name) {
		this.l_code = l_code;
		this.l_name = l_name;
	}

	public String getL_code() {
		return l_code;
	}

	public String getL_name() {
		return l_name;
	}
}
