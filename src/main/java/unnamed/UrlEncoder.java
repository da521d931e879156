/*
 * Encodes a query parameter: "rock & roll" becomes "rock+%26+roll", and null becomes an empty
 * string.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * UTF-8 form encoding of a request parameter; null gives an empty string.
 */
public class UrlEncoder {
    public static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
