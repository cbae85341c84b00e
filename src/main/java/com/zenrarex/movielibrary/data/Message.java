/*
 * Holds a main message, an optional sub-message and an optional MessageType. Whichever of the four
 * constructors is used sets them, and they never change afterwards.
 */
package com.zenrarex.movielibrary.data;

public class Message
{
	private String message;
	private String subMessage;
	private MessageType messageType;
	
	/**
	 * Fields that a constructor does not set stay null, so getSubMessage and getMessageType may
	 * return null.
	 */
	public Message(String message)
	{
		this.message = message;
	}
	
	public Message(String message, String subMessage)
	{
		this.message = message;
		this.subMessage = subMessage;
	}
	
	public Message(String message, MessageType messageType)
	{
		this.message = message;
		this.messageType = messageType;
	}
	
	public Message(String message, String subMessage, MessageType messageType)
	{
		this.message = message;
		this.subMessage = subMessage;
		this.messageType = messageType;
	}

    public String getMessage()
    {
        return message;
    }
    
    public String getSubMessage()
    {
        return subMessage;
    }
    
    public MessageType getMessageType()
    {
        return messageType;
    }
	
	/**
	 * Returns only the main message, leaving out the sub-message and the type.
	 */
	@Override
    public String toString()
    {
    	return message;
    }
}
