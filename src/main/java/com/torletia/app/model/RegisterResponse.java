/*
 * Carries one result code, which stays -1 unless something assigns it.
 */
package com.torletia.app.model;

public class RegisterResponse {
    public int code = -1;
}
