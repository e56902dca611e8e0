package platform;

/**
 * The game platform that AdSDK answers to.
 */
public abstract class AdPlatformBase {
}
