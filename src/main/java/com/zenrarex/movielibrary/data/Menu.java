/*
 * Immutable menu entry holding an id, a label, an int icon value, optional right-hand text and an
 * active flag, all set once by a constructor.
 */
package com.zenrarex.movielibrary.data;

public class Menu
{
	private int id;
	private String text;
	private int icon;
	private String textRight;
	private boolean active;

    /**
     * The short form delegates to the full constructor, leaving textRight null and marking the
     * entry active.
     */
    public Menu(int id, String text, int icon)
	{
	    this(id, text, icon, null, true);
	}

	public Menu(int id, String text, int icon, String textRight, boolean active)
	{
		super();
		this.id = id;
		this.text = text;
		this.icon = icon;
		this.textRight = textRight;
		this.active = active;
	}

    public int getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }

    public int getIcon()
    {
        return icon;
    }

    public String getTextRight()
    {
        return textRight;
    }

    public boolean getActive()
    {
        return active;
    }
}
