package com.renlelia.common.sync;

import com.renlelia.common.logging.Logger;
import com.renlelia.common.logging.LoggerFactory;

/**
 * Condition variable bound to a Mutex. The waiter must hold the mutex before calling
 * conditionWait, and holds it again when the call returns.
 */
public class Condition {

	private static final Logger log = LoggerFactory.getLogger(Condition.class);

	private final Mutex mutex;

	public Condition (Mutex mutex) {
		this.mutex = mutex;
		if (log.isDebugEnabled())
			log.debug("created %1$s", this.toString());
	}

	public Condition () {
		this(new Mutex());
	}

	/**
	 * The mutex is released inside this monitor, so a notifier, who takes the mutex first, cannot
	 * notify before the wait begins. There is no predicate check here, so callers must loop on
	 * their own condition.
	 */
	public void conditionWait() throws InterruptedException {
		if (log.isDebugEnabled())
			log.debug("waiting for %1$s", this.toString());
		try {
			synchronized(this) {
				mutex.unlock();
				if (log.isDebugEnabled())
					log.debug("%1$s entering wait()", this.toString());
				this.wait();
				if (log.isDebugEnabled())
					log.debug("%1$s left wait()", this.toString());
			}
		} finally {
			// Taken again when wait() is interrupted too, so the caller holds the mutex it unlocks.
			mutex.lock();
		}
	}

	/**
	 * Callers normally hold the mutex so that the state change and the notify stay ordered.
	 */
	public synchronized void conditionNotify() {
		if (log.isDebugEnabled())
			log.debug("conditionNotify in %1$s", this.toString());
		notify();
	}

	public synchronized void conditionNotifyAll() {
		if (log.isDebugEnabled())
			log.debug("conditionNotifyAll in %1$s", this.toString());
		notifyAll();
	}

	public void lock() throws InterruptedException {
		if (log.isDebugEnabled())
			log.debug("locking %1$s", this.toString());
		mutex.lock();
	}

	public boolean trylock() throws InterruptedException {
		if (log.isDebugEnabled())
			log.debug("trying to lock %1$s", this.toString());
		return mutex.tryLock();
	}

	public void unlock(){
		if (log.isDebugEnabled())
			log.debug("unlocking %1$s", this.toString());
		mutex.unlock();
	}

	@Override
	public String toString() {
		return String.format("Condition@%1$s {mutex: %2$s}", Integer.toHexString(this.hashCode()), mutex.toString());
	}

}
