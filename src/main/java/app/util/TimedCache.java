/*
 * Maps keys to values, keeping each entry in a HashMap and in priority queues ordered by access.
 * With a capacity, a full cache first evicts the head of the eviction queue, which the CachePolicy
 * makes either the least recently or the least often used entry. With capacity -1 nothing is
 * evicted for size. get and put synchronise on the instance, and every insert, hit or update goes
 * through refresh so both queues reflect the entry's new stamps.
 */
package app.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

public final class TimedCache
{

    public TimedCache(int count, CachePolicy policy)
    {
        // A count of -1 gives an unbounded cache, which also accepts a null policy.
        this(-1L, count, policy);
    }

    private TimedCache(long duration, int capacity, CachePolicy policy)
    {
        comparator = new AccessTimeComparator(this);
        // -1 is the value get and put treat as no expiry.
        expiryMillis = -1L;
        this.capacity = capacity;
        this.policy = policy;
        if(capacity == -1)
        {
            map = new HashMap(64);
            expiryQueue = new PriorityQueue(64, comparator);
            evictionQueue = null;
        } else
        if(this.policy == null)
        {
            // A bounded cache needs a policy, since refresh reads its mode.
            throw new IllegalArgumentException("");
        } else
        {
            map = new HashMap(this.capacity);
            expiryQueue = new PriorityQueue(this.capacity, comparator);
            // Uses CacheEntry's natural order, accessCount ascending.
            evictionQueue = new PriorityQueue(this.capacity);
        }
    }

    private boolean isBounded()
    {
        return capacity != -1;
    }

    public final Object get(Object key)
    {
        synchronized(this)
        {
            if(expiryMillis != -1L)
                evictExpired();
            CacheEntry entry;
            if((entry = (CacheEntry)map.get(key)) == null)
            {
                return null;
            } else
            {
                refresh(entry, false);
                return entry.value;
            }
        }
    }

    public final Object put(Object key, Object value)
    {
        synchronized(this)
        {
            if(expiryMillis != -1L)
                evictExpired();
            CacheEntry entry;
            if((entry = (CacheEntry)map.get(key)) != null)
            {
                Object previous = entry.value;
                entry.value = value;
                refresh(entry, false);
                return previous;
            }
            // Makes room before inserting. For example, under LFU with capacity 2: put A, put B,
            // then get A leaves counts A=2 and B=1, so putting C evicts B.
            if(isBounded() && map.size() == capacity)
            {
                CacheEntry evicted;
                map.remove((evicted = (CacheEntry)evictionQueue.remove()).key);
                // Removed from the expiry queue too, so the evicted entry is gone from every
                // structure.
                expiryQueue.remove(evicted);
            }
            map.put(key, entry = new CacheEntry(value, key));
            refresh(entry, true);
            return null;
        }
    }

    private void refresh(CacheEntry entry, boolean isNew)
    {
        // PriorityQueue does not reorder entries whose fields change, so an existing entry is
        // taken out before its stamps are updated and added back afterwards. Removal matches by
        // key through CacheEntry.equals. A bounded entry missing from the eviction queue means the
        // structures have diverged, hence the exception.
        if(!isNew)
        {
            expiryQueue.remove(entry);
            if(isBounded() && !evictionQueue.remove(entry))
                throw new IllegalStateException("");
        }
        entry.lastAccess = System.currentTimeMillis();
        if(isBounded())
        {
            switch(policy.mode)
            {
            case 0: // order eviction by last access time
                // LRU reuses the timestamp as the sort key, so older accesses sort first.
                entry.accessCount = entry.lastAccess;
                break;

            case 1: // order eviction by number of accesses
                // A new entry starts at 0, so its first refresh gives a count of 1.
                entry.accessCount++;
                break;
            }
            evictionQueue.add(entry);
        }
        expiryQueue.add(entry);
    }

    private void evictExpired()
    {
        if(expiryMillis == -1L)
            throw new IllegalStateException("");
        // Entries last touched before this cutoff are expired. The queue head is the oldest entry,
        // so the loop stops at the first one still fresh.
        long l = System.currentTimeMillis() - expiryMillis;
        while(!expiryQueue.isEmpty()) 
        {
            CacheEntry entry;
            if((entry = (CacheEntry)expiryQueue.peek()).lastAccess >= l)
                break;
            map.remove(entry.key);
            expiryQueue.remove(entry);
            if(isBounded())
                evictionQueue.remove(entry);
        }
    }

    private PriorityQueue expiryQueue;
    private PriorityQueue evictionQueue;
    private Map map;
    private long expiryMillis;
    private CachePolicy policy;
    private int capacity;
    private Comparator comparator;
}
