/*
 * Hashes a canonical form with the digest tied to a signature type: ECDSA uses SHA-256, giving 32
 * bytes, and DSA uses SHA-1, giving 20 bytes.
 */
package com.lorvolor.sep.tools;

import java.security.MessageDigest;

public class Digest {

    public static byte[] getDigest(byte[] canonicalForm, String digestType) throws Exception {
        MessageDigest md = null;
        // Matching is exact and case-sensitive, so "ecdsa" or "EC" throws.
        if (digestType.equals("ECDSA"))
            md = MessageDigest.getInstance("SHA-256");
        else if (digestType.equals("DSA"))
            md = MessageDigest.getInstance("SHA-1");
        else
            throw new Exception("No Such Digest Type, expected ECDSA or DSA");

        md.update(canonicalForm);
        byte[] digestValue = md.digest();
        return digestValue;
    }
}
