// Stand-in for the app's string-hiding helper (outside code, not here): returns its argument unchanged.
package app.bootstrap;

public final class SXbbk {
    public static String spu(String s) {
        return s;
    }
}
