// Stand-in for the app's string-hiding helper (outside code, not here): returns its argument unchanged.
package decoder;

public final class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
