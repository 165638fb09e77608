/*
 * Declares an empty public class that has no fields or methods.
 */
package com.pelleren.utrl;

public class Contants {
}
