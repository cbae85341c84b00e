/*
 * Immutable named string value tied to an activity by that activity's id, so parameters can be
 * stored apart from the activity itself.
 */
package com.zenrarex.movielibrary.data;

public class ActivityParam {

	private int activityId;
	private String name;
	private String value;
	
	public ActivityParam(int activityId, String name, String value) {
		super();
		this.activityId = activityId;
		this.name = name;
		this.value = value;
	}

	public final int getActivityId() {
		return activityId;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getValue() {
		return value;
	}
	
}
