/*
 * Common lock, unlock and tryLock contract shared by Mutex, Gate and Semaphore.
 */
package com.renlelia.common.sync;

public interface SyncInterface {

	public void lock() throws InterruptedException;
	public void unlock();
	public boolean tryLock() throws InterruptedException;

}
