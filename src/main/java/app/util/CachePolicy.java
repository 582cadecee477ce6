/*
 * Names the eviction order a bounded TimedCache uses: mode 0 evicts by oldest access, mode 1 by
 * fewest accesses. Only the LRU instance is published.
 */
package app.util;

public final class CachePolicy
{

    public static final CachePolicy LRU = new CachePolicy(CachePolicy.LRU_MODE);

    private static final int LRU_MODE = 0;

    private static final int LFU_MODE = 1;

    final int mode;

    static
    {
        new CachePolicy(LFU_MODE);
    }

    private CachePolicy(int mode)
    {
        this.mode = mode;
    }
}
