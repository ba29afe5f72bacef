/*
 * Reacts to a broadcast by asking ConnectivityManager for the active network and showing a long
 * toast when there is none; a connected network produces no output.
 */
package com.mivilia.infant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mivilia.infant.R;

public class NetworkReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net =  conn.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active.
        if(net == null ){
            Toast.makeText(context, R.string.network_no, Toast.LENGTH_LONG).show();
        }
    }
}
