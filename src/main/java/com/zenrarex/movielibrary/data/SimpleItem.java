/*
 * Display item with an id, a values array, an active flag, a text, an alternative text, left and
 * right icon ids, a background id, and show flags for the text and each icon. Every constructor
 * funnels into the eleven-argument one. The shorter constructors choose the show flags based on
 * which arguments they take, and all fields are read-only after construction.
 */
package com.zenrarex.movielibrary.data;

public class SimpleItem {
	private int id;
	private String[] values;
	private boolean active;
	private String text;
	private String textAlternative;
	private int iconLeft;
	private int iconRight;
	private int background;
	
	private boolean showText;
	private boolean showIconLeft;
	private boolean showIconRight;
	
	/**
	 * Icon-only forms set showText false, showIconLeft true and text null, and values defaults to
	 * an empty array when it is not passed.
	 */
	public SimpleItem(int id, int icon) {
		this(id, new String[]{}, true, null, icon, -1, false, true, false);
	}
	
	public SimpleItem(int id, String[] values, int icon) {
		this(id, values, true, null, icon, -1, false, true, false);
	}
	
	public SimpleItem(int id, boolean active, int icon) {
		this(id, new String[]{}, active, null, icon, -1, false, true, false);
	}
	
	/**
	 * Text-only forms set showText true, showIconLeft false and iconLeft -1.
	 */
	public SimpleItem(int id, String text) {
		this(id, new String[]{}, true, text, -1, -1, true, false, false);
	}
	
	public SimpleItem(int id, String[] values, String text) {
		this(id, values, true, text, -1, -1, true, false, false);
	}
	
	/**
	 * Forms that take both a text and an icon set showText and showIconLeft to true.
	 */
	public SimpleItem(int id, String text, int icon) {
		this(id, new String[]{}, true, text, icon, -1, true, true, false);
	}
	
	public SimpleItem(int id, String[] values, String text, int icon) {
		this(id, values, true, text, icon, -1, true, true, false);
	}
	
	public SimpleItem(int id, boolean active, String text) {
		this(id, new String[]{}, active, text, -1, -1, true, false, false);
	}
	
	public SimpleItem(int id, String[] values, boolean active, String text) {
		this(id, values, active, text, -1, -1, true, false, false);
	}
	
	/**
	 * Example: SimpleItem(5, false, "Name", icon) gives values {}, active false, iconLeft icon,
	 * iconRight -1, showText and showIconLeft true, showIconRight false and background -1.
	 */
	public SimpleItem(int id, boolean active, String text, int icon) {
		this(id, new String[]{}, active, text, icon, -1, true, true, false);
	}
	
	public SimpleItem(int id, String[] values, boolean active, String text, int icon) {
		this(id, values, active, text, icon, -1, true, true, false);
	}
	
	/**
	 * Takes a right icon id; showText and showIconLeft become true and showIconRight false.
	 */
	public SimpleItem(int id, String[] values, boolean active, String text, int iconLeft, int iconRight) {
		this(id, values, active, text, iconLeft, iconRight, true, true, false);
	}
	
	/**
	 * Fills textAlternative with null and background with -1, the values that every shorter
	 * constructor ends up with.
	 */
	public SimpleItem(int id, String[] values, boolean active, String text, int iconLeft, int iconRight, boolean showText, boolean showIconLeft, boolean showIconRight) {
		this(id, values, active, text, null, iconLeft, iconRight, -1, showText, showIconLeft, showIconRight);
	}
	
	public SimpleItem(int id, String[] values, boolean active, String text, String textAlternative, int iconLeft, int iconRight, int background, boolean showText, boolean showIconLeft, boolean showIconRight) {
		super();
		this.id = id;
		this.values = values;
		this.active = active;
		this.text = text;
		this.textAlternative = textAlternative;
		this.iconLeft = iconLeft;
		this.iconRight = iconRight;
		this.showText = showText;
		this.showIconLeft = showIconLeft;
		this.showIconRight = showIconRight;
		this.background = background;
	}
	
	public int getId() {
		return id;
	}
	/**
	 * Returns the stored array itself, so changes made by a caller are seen by this item.
	 */
	public String[] getValues() {
		return values;
	}
	public boolean getActive() {
		return active;
	}
	public String getText() {
		return text;
	}
	public String getTextAlternative() {
		return textAlternative;
	}
	public int getIconLeft() {
		return iconLeft;
	}
	public int getIconRight() {
		return iconRight;
	}
	public int getBackground() {
		return background;
	}
	
	public boolean getShowText() {
		return showText;
	}
	public boolean getShowIconLeft() {
		return showIconLeft;
	}
	public boolean getShowIconRight() {
		return showIconRight;
	}
}
