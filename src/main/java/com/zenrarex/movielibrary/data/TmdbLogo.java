/*
 * Declares an empty class with no fields or methods, so instances carry no state.
 */
package com.zenrarex.movielibrary.data;

public class TmdbLogo
{
}
