/*
 * Orders CacheEntry objects by lastAccess ascending, so a PriorityQueue using it yields the least
 * recently touched entry first; TimedCache uses it for its expiry queue.
 */
package app.util;

import java.util.Comparator;

final class AccessTimeComparator
    implements Comparator
{

    @Override
    public final boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public final int compare(Object first, Object second)
    {
        CacheEntry firstEntry = (CacheEntry)first;
        CacheEntry secondEntry = (CacheEntry)second;
        if(firstEntry.lastAccess > secondEntry.lastAccess)
            return 1;
        // Equal timestamps compare as 0, so entries touched in the same millisecond have no
        // defined order.
        return firstEntry.lastAccess >= secondEntry.lastAccess ? 0 : -1;
    }

    AccessTimeComparator(TimedCache cache)
    {
    }
}
