package platform;

import app.jobs.CallbackRunner;
import common.MainHandler;

/**
 * Unity: each result goes to the GameObject "AdManager" on the main thread.
 */
public final class AdPlatform extends AdPlatformBase {
    public void sendCallback(String method, String result) {
        MainHandler.post(new CallbackRunner(method, result));
    }
}
