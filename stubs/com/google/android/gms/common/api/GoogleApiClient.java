/*
 * Stand-in for Google Play services' GoogleApiClient (play-services-base), which connects to Play
 * services on a device: a plain handle.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
