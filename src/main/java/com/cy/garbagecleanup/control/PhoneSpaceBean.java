package com.cy.garbagecleanup.control;

/**
 * One storage figure for a PieColorView; a null text or image id 0 keeps the view's own value.
 */
public class PhoneSpaceBean {

	private final String dataType;
	private final String bfb;
	private final String size;
	private final int imageResid;

	/**
	 * All fields are final; MainActivity passes null and 0 to keep the view's own type text and
	 * image.
	 */
	public PhoneSpaceBean(String dataType, String bfb, String size, int imageResid) {
		this.dataType = dataType;
		this.bfb = bfb;
		this.size = size;
		this.imageResid = imageResid;
	}

	public String getDataType() {
		return dataType;
	}

	public String getBfb() {
		return bfb;
	}

	public String getSize() {
		return size;
	}

	public int getImageResid() {
		return imageResid;
	}
}
