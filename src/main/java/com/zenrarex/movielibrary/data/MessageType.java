/*
 * Immutable wrapper around one type string.
 */
package com.zenrarex.movielibrary.data;

public class MessageType
{
	private String type;
	
	public MessageType(String type)
	{
		this.type = type;
	}
	
	public String getType()
    {
    	return type;
    }
}
