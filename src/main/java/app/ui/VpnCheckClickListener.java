/*
 * On a tap on a config card or its import button, asks ConnectivityChecks.isVpnActive about the
 * adapter's context. It calls applyConfig for the stored position only when no VPN is active;
 * otherwise it shows a short toast.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.util.ConnectivityChecks;

import kotlin.jvm.internal.Intrinsics;

public final class VpnCheckClickListener implements View.OnClickListener {
    public final int kind;
    public final ConfigAdapter owner;
    public final int position;

    public VpnCheckClickListener(ConfigAdapter configAdapter, int position, int kind) {
        this.kind = kind;
        this.owner = configAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ConfigAdapter configAdapter = this.owner;
        int position = this.position;
        Intrinsics.checkNotNullParameter(configAdapter, "this$0");
        Context context = configAdapter.context;
        // The adapter's context must be assigned before any tap, or this throws before the VPN
        // check runs.
        Intrinsics.checkNotNull(context);
        if (!ConnectivityChecks.isVpnActive(context)) {
            configAdapter.applyConfig(position);
        } else {
            Toast.makeText(configAdapter.context, "You are not allowed using VPN!", Toast.LENGTH_SHORT).show();
        }
    }
}
