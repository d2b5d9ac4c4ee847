/*
 * Stand-in for Google Play services' fused location client (play-services-location), which runs in
 * Play services on a device; see LocationServices.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderClient {
    private final GoogleApiClient apiClient = new GoogleApiClient();

    public GoogleApiClient asGoogleApiClient() {
        return apiClient;
    }
}
