package com.talmedor.lib.bcrypt;

/**
 * An exception to indicate that the format of the stored hash value
 * is considered not legal.
 */
public class IllegalBCryptFormatException extends Exception {
    public IllegalBCryptFormatException(String message) {
        super(message);
    }

    /**
     * Appends a sample of the expected hash layout to every message, so callers never have to add
     * it themselves.
     */
    @Override
    public String getMessage() {
        return super.getMessage() + " - example of expected hash format: '$2a$06$If6bvum7DFjUnE9p2uDeDu0YHzrHM6tf.iqN8.yx.jNN1ILEf7h0i'" +
                " which includes 16 bytes salt and 23 bytes hash value encoded in a base64 flavor";
    }
}
