/*
 * Holds one resource ID constant, bip, assigned in a static initializer.
 */
package app.resource.ids;

public final class BipResIds {
    public static final int bip;

    static {
        bip = 2131689472;
    }
}
