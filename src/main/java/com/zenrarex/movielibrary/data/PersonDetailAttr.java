/*
 * Describes one attribute of a person: a type code from the TYPE_ constants, a name, a raw value,
 * a separate display string and a searchable flag. All fields are set in the constructor and only
 * read afterwards, and toString lists every one of them.
 */
package com.zenrarex.movielibrary.data;

public class PersonDetailAttr {
	public static final int TYPE_NAME = 0;
	public static final int TYPE_BIRTHDATE = 1;
	public static final int TYPE_BIRTHPLACE = 2;
	
	private int type;
	private String name;
	/**
	 * Typed as Object, so callers must know which class each type stores; dispValue keeps the text
	 * form separately.
	 */
	private Object value;
	private String dispValue;
	private boolean searchable;
	
	public PersonDetailAttr(int type, String name, Object value,
			String dispValue, boolean searchable) {
		super();
		this.type = type;
		this.name = name;
		this.value = value;
		this.dispValue = dispValue;
		this.searchable = searchable;
	}
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public Object getValue() {
		return value;
	}
	
	public String getDispValue() {
		return dispValue;
	}
	
	public boolean isSearchable() {
		return searchable;
	}

	@Override
	public String toString() {
		return "PersonDetailAttr [type=" + type + ", name=" + name
				+ ", value=" + value + ", dispValue=" + dispValue
				+ ", searchable=" + searchable + "]";
	}
}
