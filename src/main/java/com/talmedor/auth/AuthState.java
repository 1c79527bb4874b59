/*
 * PIN authentication stages read from PlayerData by the PIN screen.
 */
package com.talmedor.auth;

public enum AuthState {
    UNKNOWN,
    WAITING_FOR_PIN,
    CREATING_PIN,
    CONFIRMING_PIN,
    VERIFYING_PIN,
    AUTHENTICATED,
    LOCKED_OUT,
    TIMED_OUT,
    DISCONNECTED
}
