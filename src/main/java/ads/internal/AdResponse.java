package ads.internal;

/**
 * The ad server's answer to an ad request.
 */
public class AdResponse {
}
