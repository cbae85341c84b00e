/*
 * Immutable separator entry holding an id, a colour int and optional text.
 */
package com.zenrarex.movielibrary.data;

public class MenuSeparator
{
    private int id;
    private int color;
    private String text;

    /**
     * The shorter constructors chain to the full one and default id and color to -1 and text to
     * null. A caller therefore cannot tell an omitted value from an explicit -1.
     */
    public MenuSeparator()
    {
        this(-1, -1, null);
    }

    public MenuSeparator(int color)
    {
        this(-1, color, null);
    }

    public MenuSeparator(int color, String text)
    {
        this(-1, color, text);
    }

    public MenuSeparator(int id, int color, String text)
    {
        this.id = id;
        this.color = color;
        this.text = text;
    }

    /**
     * The getters are final, so a subclass cannot override them.
     */
    public final int getId()
    {
        return id;
    }

    public final int getColor()
    {
        return color;
    }

    public final String getText()
    {
        return text;
    }
}
