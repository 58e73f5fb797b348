package com.selsatia.ca.onewaymediagateway.ctl;

/**
 * Class for the CTL API.
 */
public class Z1 {
    /**
     * Id of the key.
     */
    public long Id = 0;
    /**
     * Content decryption key.
     */
    public byte[] data = new byte[48];

    /**
     * Get id of decryption key.
     *
     * @return id of key.
     */
    public long getId() {
        return this.Id;
    }

    /**
     * Get decryption key
     *
     * @return content decryption key.
     */
    public byte[] getData() {
        // Returns the array itself, not a copy, so a caller's writes change this key.
        return this.data;
    }
}
