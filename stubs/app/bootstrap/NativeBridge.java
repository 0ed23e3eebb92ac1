// Stand-in for the app's string-hiding helper (outside code, not here): returns its argument unchanged.
package app.bootstrap;

public final class NativeBridge {
    public static String decode(String s) {
        return s;
    }

    public static String spu(String s) {
        return s;
    }
}
