/*
 * Holds one cached value with its key and the stamps TimedCache orders it by.
 */
package app.util;

public final class CacheEntry
    implements Comparable
{

    CacheEntry(Object value, Object key)
    {
        this.value = value;
        this.key = key;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Identity is the key alone, and PriorityQueue.remove relies on this to find an entry.
        // Comparing with anything else, null included, throws IllegalArgumentException.
        if(obj instanceof CacheEntry)
            return key.equals(((CacheEntry)obj).key);
        else
            throw new IllegalArgumentException();
    }

    @Override
    public final int compareTo(Object obj)
    {
        // Natural order is accessCount ascending, so the eviction queue's head has the smallest
        // count.
        CacheEntry other = (CacheEntry)obj;
        if(accessCount < other.accessCount)
            return -1;
        return accessCount <= other.accessCount ? 0 : 1;
    }

    @Override
    public final int hashCode()
    {
        return key.hashCode();
    }

    Object value;
    Object key;
    long lastAccess;
    /**
     * Under LRU this holds the last access timestamp; under LFU it holds a hit count.
     */
    long accessCount;
}
