package com.renlelia.common.sync;

/**
 * Counting semaphore. count may start at zero or below, and lock(n) blocks until at least n
 * permits are free.
 */
public class Semaphore implements SyncInterface {

	private int count;
	private final Condition condition;

	public Semaphore(int count) {
		this.count = count;
		this.condition = new Condition();
	}

	public boolean trylock(int count) {
		boolean result = true;
		try {
			condition.lock();
			// Taking 3 when count is 2 fails and leaves count unchanged.
			if (this.count - count < 0)
				result = false;
			else
				this.count -= count;
			condition.unlock();
		} catch (InterruptedException e) {
			// Reports failure if interrupted while taking the internal lock.
			result = false;
		}
		return result;
	}

	@Override
	public boolean tryLock() {
		return trylock(1);
	}

	public void lock(int count) throws InterruptedException {
		condition.lock();
		try {
			while (this.count - count < 0) {
				condition.conditionWait();
			}
			this.count -= count;
		} finally {
			// An interrupted wait leaves with the lock held again, so it is released here.
			condition.unlock();
		}
	}

	@Override
	public void lock() throws InterruptedException {
		this.lock(1);
	}

	public void unlock(int count) {
		try {
			condition.lock();
			this.count += count;
			// notifyAll because waiters may ask for different amounts, and several may now fit.
			condition.conditionNotifyAll();
			condition.unlock();
		} catch (InterruptedException e) {
			// The permits are returned all the same; the interrupt is kept for the caller.
			this.unlock(count);
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void unlock() {
		this.unlock(1);
	}
}
