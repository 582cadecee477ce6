/*
 * Mutable holder for a count, timestamp and flags, all starting at zero.
 */
package app.game;

public final class PlayerStats {
	public int count;
	public long timestamp;
	public int flags;

	public PlayerStats() {
		count = 0;
		timestamp = 0L;
		flags = 0;
	}
}
