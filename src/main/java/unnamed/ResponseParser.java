/*
 * Turns a JSON reply, such as one from HttpHelper.getReader, into an object of the given type with
 * Gson; the reader is closed even when parsing throws.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Parses a JSON reply into the given type, closing the reader.
 */
public class ResponseParser {
    public static <T> T parse(Reader reader, Type type) throws IOException {
        try (Reader in = reader) {
            return new Gson().fromJson(in, type);
        }
    }
}
