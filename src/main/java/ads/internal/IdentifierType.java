/*
 * The kinds of device identifier a provider can supply; IDFA alone.
 */
package ads.internal;

public enum IdentifierType {
    IDFA
}
