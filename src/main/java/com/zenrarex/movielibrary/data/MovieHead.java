/*
 * Empty class with no fields or methods.
 */
package com.zenrarex.movielibrary.data;

public class MovieHead
{
}
