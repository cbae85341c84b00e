/*
 * Wraps a setting together with a mutable flag and an order number. Every field can be replaced
 * through its setter after construction.
 */
package com.zenrarex.movielibrary.data;

public class DashboardSetting {

	private Setting setting;
	private boolean mutable;
	private int order;
	public DashboardSetting(Setting setting, boolean mutable, int order) {
		this.setting = setting;
		this.mutable = mutable;
		this.order = order;
	}
	public Setting getSetting() {
		return setting;
	}
	public void setSetting(Setting setting) {
		this.setting = setting;
	}
	public boolean isMutable() {
		return mutable;
	}
	public void setMutable(boolean mutable) {
		this.mutable = mutable;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
	
	
}
