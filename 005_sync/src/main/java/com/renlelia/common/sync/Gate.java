/*
 * A gate that threads pass through freely while it is open and wait at while it is closed. The
 * locked flag is read and written under the inner condition's mutex by lock, unlock, isLocked and
 * enter. Opening the gate wakes every thread waiting in enter, and each rechecks the flag before
 * passing.
 */
package com.renlelia.common.sync;

import com.renlelia.common.logging.Logger;
import com.renlelia.common.logging.LoggerFactory;

public class Gate implements SyncInterface {

	private static final Logger log = LoggerFactory.getLogger(Gate.class);

	private final Condition condition = new Condition();
	/**
	 * True while the gate is closed; enter blocks for as long as it is set.
	 */
	private boolean locked;

	public Gate(boolean locked) {
		this.locked = locked;
		if (log.isDebugEnabled())
			log.debug("created %1$s", this.toString());
	}

	public Gate() {
		this(false);
	}

	@Override
	public void lock() throws InterruptedException {
		if (log.isDebugEnabled())
			log.debug("locking %1$s", this.toString());
		condition.lock();
		// Closing only stops later callers of enter; threads that already returned from enter are
		// not held back.
		locked = true;
		if (log.isDebugEnabled())
			log.debug("locked %1$s", this.toString());
		condition.unlock();
	}

	@Override
	public void unlock() {
		try {
			if (log.isDebugEnabled())
				log.debug("unlocking %1$s", this.toString());
			condition.lock();
			locked = false;
			if (log.isDebugEnabled())
				log.debug("unlocked %1$s", this.toString());
			// Every waiter is woken rather than one, because once the gate is open all threads
			// blocked in enter may pass.
			condition.conditionNotifyAll();
			condition.unlock();
		} catch (InterruptedException e) {
			if (log.isDebugEnabled())
				log.debug("interrupted unlock %1$s", this.toString());
			// The gate is opened all the same; the interrupt is kept for the caller.
			this.unlock();
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean tryLock() throws InterruptedException {
		if (log.isDebugEnabled())
			log.debug("trying to lock %1$s", this.toString());
		// Closing the gate never fails, so this waits on the mutex just as lock does and then
		// returns true.
		this.lock();
		return true;
	}

	public boolean isLocked() {
		if (log.isDebugEnabled())
			log.debug("isLocked on %1$s", this.toString());
		boolean result = false;
		try {
			condition.lock();
			result = locked;
			condition.unlock();
		} catch (InterruptedException e) {
			if (log.isDebugEnabled())
				log.debug("check interrupted on %1$s", this.toString());
			//Not safe to claim to be unlocked if we cannot access the lock, we pronounce it locked
			result = true;
		}

		return result;
	}

	public void enter() throws InterruptedException {
		if (log.isDebugEnabled())
			log.debug("entering %1$s", this.toString());
		condition.lock();
		try {
			// A wake-up does not prove the gate is open, because lock may close it again before
			// this thread retakes the mutex, so the flag is tested again.
			while (locked) {
				if (log.isDebugEnabled())
					log.debug("waiting for entry at %1$s", this.toString());
				condition.conditionWait();
			}
		} finally {
			// An interrupted wait leaves with the lock held again, so it is released here.
			condition.unlock();
		}
		if (log.isDebugEnabled())
			log.debug("entered %1$s", this.toString());
	}

	@Override
	public String toString() {
		return String.format("Gate@%1$s {locked: %2$b, condition: %3$s}", Integer.toHexString(this.hashCode()), locked, condition.toString());
	}
}
