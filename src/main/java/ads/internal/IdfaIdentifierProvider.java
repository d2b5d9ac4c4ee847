/*
 * Supplies the IDFA identifier type, whose value is read from the advertising info of the current
 * ad request.
 */
package ads.internal;

public class IdfaIdentifierProvider extends IdentifierProvider {
    public IdfaIdentifierProvider() {
        super(IdentifierType.IDFA, "idfa", "debug.idfa", new LoggerFactory());
    }

    @Override
    public String getIdentifier(final RequestParameters.AdInfoHolder info) {
        return info.adRequest.advertisingInfo.getAdvertisingIdentifier();
    }
}
