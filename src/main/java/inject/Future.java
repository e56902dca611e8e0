package inject;

/**
 * A value that may come later; get() answers null until then.
 */
public interface Future {
    Object get();
}
