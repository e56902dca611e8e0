/*
 * Receives the events of one ad show, including a failure message.
 */
package com.torvotia.general.ad;

public interface AdShowListener {
    void onShown();

    void onClick();

    void onRewarded();

    void onClose();

    void onError(String e);
}
