/*
 * Describes an attribute kind by an id, an internal name, a display label, and two icon values for
 * its active and inactive states.
 */
package com.zenrarex.movielibrary.data;

public class AttrType {

	private Integer id;
	private String name;
	private String display;
	private Integer icon;
	private Integer iconInactive;

	public AttrType(Integer id, String name, String display, Integer icon, Integer iconInactive) {
		this.id = id;
		this.name = name;
		this.display = display;
		this.icon = icon;
		this.iconInactive = iconInactive;
	}
	
	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDisplay() {
		return display;
	}

	public Integer getIcon() {
		return icon;
	}

	public Integer getIconInactive() {
		return iconInactive;
	}
	
	@Override
	public String toString() {
		// Returning the display label lets widgets that print items through toString, such as an
		// ArrayAdapter, show the label directly.
		return display;
	}
	
}
