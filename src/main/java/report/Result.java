package report;

/**
 * The result a reporting task completes with.
 */
public final class Result {
}
