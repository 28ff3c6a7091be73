/*
 * Listens for install-state broadcasts and writes each state it can parse into the shared
 * InstallStateStore, so observers of that store see the latest value.
 */
package ru.rustore.sdk.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.rustore.sdk.appupdate.model.InstallState;

public final class InstallStateReceiver extends BroadcastReceiver {
    public final InstallStateStore store;

    public InstallStateReceiver(InstallStateStore store) {
        super();
        store.getClass();
        this.store = store;
    }

    public void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        Bundle extras = intent.getExtras();
        // An intent without extras, or extras that InstallState parses to null, is ignored, and
        // the previous state stays current.
        if (extras != null) {
            InstallState newState = InstallState.Companion.of$sdk_public_appupdate_release(extras);
            if (newState != null) {
                this.store.mutableStateSubject.setValue(newState);
            }
        }

    }
}
