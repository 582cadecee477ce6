package pip.adapters;

/**
 * Marks the adapters built for the shared name index space, so AdapterResolver does not count them
 * as custom adapters.
 */
public interface GeneratedAdapter
{
}
