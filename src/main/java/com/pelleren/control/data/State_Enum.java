/*
 * Three state constants; ordinal order is Stanby 0, Pushing 1, Playing 2.
 */
package com.pelleren.control.data;

public enum State_Enum {
    Stanby,
    Pushing,
    Playing
}
