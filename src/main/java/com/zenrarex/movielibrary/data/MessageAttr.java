/*
 * Wraps a single string, which both getMessage and toString return.
 */
package com.zenrarex.movielibrary.data;

public class MessageAttr
{
	private String messageAttr;

	public MessageAttr(String message)
	{
		this.messageAttr = message;
	}

	public String getMessage()
	{
		return messageAttr;
	}

	@Override
    public String toString()
    {
		return messageAttr;
    }
}
