package install;

/**
 * Where an install time comes from. APP: the package's own install record.
 */
public enum Source {
    APP
}
