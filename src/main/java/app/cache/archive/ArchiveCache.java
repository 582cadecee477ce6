package app.cache.archive;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The disk worker: saves what the download receives and reads the groups the archives load, on its own
 * thread, in the order they were queued.
 */
public final class ArchiveCache {

	/** The queued disk jobs; lock it to look through or change them. */
	static final RequestQueue requestQueue = new RequestQueue();
	private static Thread worker;

	private ArchiveCache() {
	}

	/** Starts the worker if needed and lets it know there is work. */
	static void wakeWorker() {
		synchronized (requestQueue) {
			if (worker == null) {
				worker = new Thread(ArchiveCache::work, "archive-cache");
				worker.setDaemon(true);
				worker.start();
			}
			requestQueue.notifyAll();
		}
	}

	/** Saves every queued group now, before the download restarts. */
	public static void reset() {
		synchronized (requestQueue) {
			for (Iterator<PendingRequest> it = requestQueue.jobs.iterator(); it.hasNext();) {
				PendingRequest c = it.next();
				if (c.type == 0) {
					c.source.write(c.key, c.data);
					it.remove();
				}
			}
		}
	}

	private static void work() {
		while (true) {
			PendingRequest c;
			synchronized (requestQueue) {
				while ((c = requestQueue.jobs.peek()) == null) {
					try {
						requestQueue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			// The job stays queued until it is done, so a group being saved is still found there.
			if (c.type == 0) {
				c.source.write(c.key, c.data);
			} else {
				c.group.receiveGroup(c.source, c.key, c.source.read(c.key), false);
			}
			synchronized (requestQueue) {
				requestQueue.jobs.remove(c);
			}
		}
	}

	/** The jobs, with one shared cursor for looking through them. */
	static final class RequestQueue {

		private final ArrayDeque<PendingRequest> jobs = new ArrayDeque<>();
		private Iterator<PendingRequest> cursor;

		void add(PendingRequest c) {
			jobs.add(c);
		}

		PendingRequest first() {
			cursor = jobs.iterator();
			return next();
		}

		PendingRequest next() {
			return cursor.hasNext() ? cursor.next() : null;
		}
	}
}
