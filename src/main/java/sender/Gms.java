package sender;

import revenue.Tasks;

/**
 * Shared Play-services helpers.
 */
public final class Gms {
    public static final Tasks tasks = new Tasks();
}
