package android.support.v4.media;

/**
 * The project's own string helper, kept under the package its build gave it.
 */
public final class e_2 {
    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
