package cn.syvovio.utils.digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's signing library (cn.syvovio.utils.digest, not served by any registry).
 * Signs the text that RequestFactory builds (path + action + time + token + body) with a plain
 * SHA-256 digest in lower-case hex; the stand-in cloud server checks the same digest.
 */
public class SignUtil {

    /** The second argument is the signature's lifetime in the maker's API; this digest has none. */
    public static String signature(String data, int timeout) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
