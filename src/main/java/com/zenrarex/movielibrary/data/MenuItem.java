/*
 * Immutable menu entry holding an id, text, an int icon value, a level number and an active flag,
 * all set once by the only constructor.
 */
package com.zenrarex.movielibrary.data;

public class MenuItem
{
	private int id;
	private int level;
	private String text;
	private int icon;
	private boolean active;

	/**
	 * The parameter order differs from the field order, with level passed after icon, so calls
	 * must follow this signature.
	 */
	public MenuItem(int id, String text, int icon, int level, boolean active)
	{
		super();
		this.id = id;
		this.level = level;
		this.text = text;
		this.icon = icon;
		this.active = active;
	}

    public int getId()
    {
        return id;
    }

    public int getLevel()
    {
        return level;
    }

    public String getText()
    {
        return text;
    }

    public int getIcon()
    {
        return icon;
    }

    public boolean getActive()
    {
        return active;
    }
}
