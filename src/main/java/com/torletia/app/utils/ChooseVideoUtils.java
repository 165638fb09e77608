/*
 * Declares an empty utility class with no members.
 */
package com.torletia.app.utils;

public class ChooseVideoUtils {}
