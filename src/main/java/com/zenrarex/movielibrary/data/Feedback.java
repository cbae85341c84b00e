package com.zenrarex.movielibrary.data;

/**
 * List row type for user feedback; it carries no data of its own.
 */
public class Feedback {
}
