/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.pelleren.control.data;

public class Start {
}
