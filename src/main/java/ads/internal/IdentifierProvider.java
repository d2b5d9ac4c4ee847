package ads.internal;

/**
 * Gives one device identifier for an ad request; {@code name} is its request parameter and
 * {@code debugName} the setting that overrides it while debugging.
 */
public abstract class IdentifierProvider {
    public final IdentifierType type;
    public final String name;
    public final String debugName;
    public final Logger logger;

    protected IdentifierProvider(final IdentifierType type, final String name, final String debugName,
                                 final LoggerFactory loggerFactory) {
        this.type = type;
        this.name = name;
        this.debugName = debugName;
        logger = loggerFactory.createLogger(getClass().getSimpleName());
    }

    public abstract String getIdentifier(RequestParameters.AdInfoHolder info);
}
