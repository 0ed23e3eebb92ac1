// Stand-in for the app's string-hiding helper (outside code, not here): returns its argument unchanged.
package bcegp;

public final class SXbbk {
    public static String spu(String s) {
        return s;
    }
}
