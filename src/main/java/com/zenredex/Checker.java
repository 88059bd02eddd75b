/*
 * Declares an empty public class with only the default constructor.
 */
package com.zenredex;

public class Checker {
}
