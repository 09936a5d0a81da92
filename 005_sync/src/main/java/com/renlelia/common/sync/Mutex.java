/*
 * A non-reentrant lock built from a boolean flag and a private monitor object. Lock waits on that
 * monitor until the flag is clear and then sets it. TryLock returns false instead of waiting.
 * Unlock clears the flag and wakes one waiter.
 */
package com.renlelia.common.sync;

import com.renlelia.common.logging.Logger;
import com.renlelia.common.logging.LoggerFactory;

public class Mutex implements SyncInterface {

	private static final Logger log = LoggerFactory.getLogger(Mutex.class);

	private boolean locked = false;
	/**
	 * Waiting and notifying use this private object rather than the Mutex itself.
	 */
	private final Object lock = new Object();

	public Mutex() {
		if (log.isDebugEnabled())
			log.debug("created %1$s", this.toString());
	}

	@Override
	public void lock() throws InterruptedException {
		if (log.isDebugEnabled())
			log.debug("locking %1$s", this.toString());

		synchronized(lock) {
			// The flag is tested again after each wake-up, since another thread may take the lock
			// between the notify and this thread regaining the monitor.
			while (locked) {
				if (log.isDebugEnabled())
					log.debug("%1$s waiting for lock", this.toString());
				lock.wait();
			}
			locked = true;
			if (log.isDebugEnabled())
				log.debug("%1$s locked", this.toString());
		}
	}

	@Override
	public boolean tryLock() {
		if (log.isDebugEnabled())
			log.debug("trying to lock %1$s", this.toString());

		synchronized(lock) {
			if (locked) {
				if (log.isDebugEnabled())
					log.debug("failed to lock %1$s", this.toString());
				return false;
			}
			locked = true;
			if (log.isDebugEnabled())
				log.debug("%1$s locked", this.toString());
			return true;
		}
	}

	@Override
	public void unlock() {
		if (log.isDebugEnabled())
			log.debug("unlocking %1$s", this.toString());

		synchronized(lock) {
			locked = false;
			// Only one thread can take the lock, so waking one waiter is enough; it rechecks the
			// flag in the loop in lock.
			lock.notify();
			if (log.isDebugEnabled())
				log.debug("%1$s unlocked", this.toString());
		}
	}

	@Override
	public String toString() {
		return String.format("Mutex@%1$s {locked: %2$b}", Integer.toHexString(this.hashCode()), locked);
	}
}
