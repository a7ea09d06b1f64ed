package com.lanvebex.content.utilities;

/**
 *         Model class PartNumber value before/after KweBR execution
 */
public class BeforeAfterPartNumber {

	/**
	 * Immutable result row pairing a part number before and after the rule ran. Status is
	 * "computed", "not_computed" or "error"; on "error" the after value equals the before value.
	 */
	private final String before;
	private final String after;
	private final String physicalId;
	private final String status;

	/**
	 * @param physicalId
	 * @param before
	 * @param after
	 * @param status
	 */
	public BeforeAfterPartNumber(String physicalId, String before, String after, String status) {
		this.before = before;
		this.after = after;
		this.physicalId = physicalId;
		this.status = status;
	}

	/**
	 * @return the physicalId
	 */
	public String getPhysicalId() {
		return physicalId;
	}

	/**
	 * @return the before
	 */
	public String getBefore() {
		return before;
	}

	/**
	 * @return the after
	 */
	public String getAfter() {
		return after;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	
}
