/*
 * Carries the advertising identifier that an ad request is built from. Identifier providers read
 * it through an AdInfoHolder wrapping the request.
 */
package ads.internal;

/**
 * What an ad request is made with.
 */
public class RequestParameters {
    public final AdvertisingInfo advertisingInfo;

    public RequestParameters(final AdvertisingInfo advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
    }

    /**
     * The advertising identifier, fixed at construction.
     */
    public static class AdvertisingInfo {
        public final String advertisingIdentifier;

        public AdvertisingInfo(final String advertisingIdentifier) {
            this.advertisingIdentifier = advertisingIdentifier;
        }

        public String getAdvertisingIdentifier() {
            return advertisingIdentifier;
        }
    }

    /**
     * The request as the identifier providers read it.
     */
    public static class AdInfoHolder {
        /**
         * The request whose parameters the identifier providers look up.
         */
        public final RequestParameters adRequest;

        public AdInfoHolder(final RequestParameters adRequest) {
            this.adRequest = adRequest;
        }
    }
}
