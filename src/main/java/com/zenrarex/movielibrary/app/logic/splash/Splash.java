/*
 * Declares an empty public class Splash with no fields or methods.
 */
package com.zenrarex.movielibrary.app.logic.splash;

public class Splash {
}
