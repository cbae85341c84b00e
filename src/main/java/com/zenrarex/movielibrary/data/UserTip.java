/*
 * Holds a user tip with an id and text that starts opened. close only takes effect for closeable
 * tips, and the two-argument constructor makes a non-closeable tip, which stays open for its
 * lifetime.
 */
package com.zenrarex.movielibrary.data;

public class UserTip
{
    private int id;
    private String text;
    private boolean opened;
    private boolean closeable;

    public UserTip(int id, String text, boolean closeable)
    {
        this.id = id;
        this.text = text;
        this.opened = true;
        this.closeable = closeable;
    }

    public UserTip(int id, String text)
    {
        this(id, text, false);
    }

    public final int getId()
    {
        return id;
    }

    public final String getText()
    {
        return text;
    }

    public final boolean isCloseable()
    {
        return closeable;
    }

    public void close()
    {
        if (isCloseable())
        {
            opened = false;
        }
    }

    public boolean isOpened()
    {
        return opened;
    }

}
