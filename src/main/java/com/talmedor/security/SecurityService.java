/*
 * Hashes and checks player PINs with bcrypt at a fixed cost of 10.
 */
package com.talmedor.security;

import at.favre.lib.crypto.bcrypt.BCrypt;

public class SecurityService {

    /**
     * bcrypt stores the cost inside each hash, so changing this affects only newly hashed PINs.
     */
    private static final int BCRYPT_COST = 10;

    public String hashPin(String rawPin) {
        return BCrypt.withDefaults().hashToString(BCRYPT_COST, rawPin.toCharArray());
    }

    public boolean verifyPin(String rawPin, String hash) {
        // A missing or empty stored hash never verifies, so a player with no PIN saved always gets
        // false.
        if (rawPin == null || hash == null || hash.isEmpty()) {
            return false;
        }
        BCrypt.Result result = BCrypt.verifyer().verify(rawPin.toCharArray(), hash);
        return result.verified;
    }
}
