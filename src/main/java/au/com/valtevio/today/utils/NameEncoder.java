/*
 * Turns a name into a short, stable file name: the hex MD5 of its UTF-8 bytes.
 */
package au.com.valtevio.today.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class NameEncoder {
    public String encode(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(name.hashCode());
        }
    }
}
