/*
 * Works out the network type once, at construction, from the active connection the
 * ConnectivityManager reports: "Wifi" for Wi-Fi, otherwise the connection's subtype number as a
 * string.
 */
package ads.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoHolder {
    public String networkType;
    public ConnectivityManager connectivityManager;
    public final Logger logger;

    public NetworkInfoHolder(final AdConfig config) {
        logger = new Logger(new LogSink());
        logger.setTag("NetworkInfoHolder");

        connectivityManager = (ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;
        try {
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (SecurityException e) {
            logger.error("Unable to get active network information: %s", e);
        }

        // The default "0" remains when there is no manager, no active network, or the lookup
        // throws a SecurityException.
        String type = Integer.toString(0);
        if (null != networkInfo) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "Wifi";
            } else {
                // Subtype 13 becomes "13".
                type = Integer.toString(networkInfo.getSubtype());
            }
        }
        networkType = type;
    }
}
