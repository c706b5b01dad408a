package com.torlenia.toxbooster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.gameicons.PagerController;
import app.util.BackgroundKiller;

/**
 * The auto-boost service: while it runs PagerController.isLoading is set, and each start kills the
 * background apps.
 */
public final class BoostService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PagerController.isLoading = true;
        BackgroundKiller.killBackgroundApps(this);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        PagerController.isLoading = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
