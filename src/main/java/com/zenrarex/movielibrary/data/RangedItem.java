/*
 * Immutable holder of an Item together with a count and min and max integers. The constructor
 * stores the values as given and checks none of them.
 */
package com.zenrarex.movielibrary.data;

public class RangedItem {
	private Item item;
	private int count;
	private int min;
	private int max;
	
	public RangedItem(Item item, int count, int min, int max) {
		super();
		this.item = item;
		this.count = count;
		this.min = min;
		this.max = max;
	}
	public Item getItem() {
		return item;
	}
	public int getCount() {
		return count;
	}
	public int getMin() {
		return min;
	}
	public int getMax() {
		return max;
	}
}
