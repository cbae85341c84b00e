package com.zenrarex.movielibrary.data;

/**
 * List row type for a group of messages; it carries no data of its own.
 */
public class MessageGroup {
}
