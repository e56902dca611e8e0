/*
 * Runnable that repeats BannerAdLoader.show with the captured activity, container and listener
 * when posted to the main handler. type records which retry posted it: 0 when the SDK was not
 * initialized, and 1 for the forced retry after a show found no loaded banner.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.view.ViewGroup;

public final class BannerShowTask implements Runnable {
    public final Activity activity;
    public final BannerAdLoader loader;
    public final ViewGroup container;
    public final AdShowListener listener;
    public final int type;
    public BannerShowTask(BannerAdLoader loader,Activity activity, ViewGroup container, AdShowListener listener,int type) {

        this.type = type;
        this.loader = loader;
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if(type==0){
            loader.show(this.activity, this.container, this.listener);
        }else{
            loader.show(this.activity, this.container, this.listener);
        }
    }
}
