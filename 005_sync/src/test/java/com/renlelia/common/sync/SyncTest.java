/*
 * Exercises the Mutex, Semaphore, Gate and Condition primitives by parking helper threads on them
 * and checking from the test thread that they block, wake and release as expected. Each helper
 * runs one Step on a daemon thread started by start(). The test waits until the helper reaches
 * Thread.State.WAITING before changing lock state, and checks with assertEnds that it finishes.
 * Several tests also check what a lock looks like after an interrupt.
 */
package com.renlelia.common.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class SyncTest {
	private interface Step {
		void run() throws InterruptedException;
	}

	/**
	 * Daemon threads keep a helper that never wakes from holding the JVM open. An
	 * InterruptedException ends the step quietly, so interrupt tests need no handler of their own.
	 */
	private static Thread start(final Step step) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					step.run();
				} catch (InterruptedException e) {
					// ends the thread
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds in all. Only WAITING counts, so a timed
	 * wait would fail the assert.
	 */
	private static void awaitBlocked(Thread t) throws InterruptedException {
		for (int i = 0; i < 500 && t.getState() != Thread.State.WAITING; i++) {
			Thread.sleep(10);
		}
		assertEquals(Thread.State.WAITING, t.getState());
	}

	/**
	 * Waits at most five seconds, then fails if the thread is still alive.
	 */
	private static void assertEnds(Thread t) throws InterruptedException {
		t.join(5000);
		assertFalse("thread still waiting", t.isAlive());
	}

	@Test(timeout = 10000)
	public void mutexExcludesOtherHolders() throws InterruptedException {
		final Mutex mutex = new Mutex();
		mutex.lock();
		assertFalse(mutex.tryLock());
		Thread other = start(new Step() {
			@Override
			public void run() throws InterruptedException {
				mutex.lock();
			}
		});
		awaitBlocked(other);
		mutex.unlock();
		assertEnds(other);
		// The helper now holds the mutex, and the test thread then releases it on the helper's
		// behalf.
		assertFalse(mutex.tryLock());
		mutex.unlock();
		assertTrue(mutex.tryLock());
	}

	@Test(timeout = 10000)
	public void semaphoreCountsPermits() throws InterruptedException {
		final Semaphore semaphore = new Semaphore(2);
		// With 2 permits, asking for 3 fails, and taking 2 leaves 0, so a single tryLock then
		// fails.
		assertFalse(semaphore.trylock(3));
		assertTrue(semaphore.trylock(2));
		assertFalse(semaphore.tryLock());
		Thread taker = start(new Step() {
			@Override
			public void run() throws InterruptedException {
				semaphore.lock(2);
			}
		});
		// One returned permit is not enough for lock(2), so the taker must still block. The second
		// unlock brings the count to 2.
		semaphore.unlock();
		awaitBlocked(taker);
		semaphore.unlock();
		assertEnds(taker);
		assertFalse(semaphore.tryLock());
	}

	@Test(timeout = 60000)
	public void gateHoldsEnteringThreadsUntilUnlocked() throws InterruptedException {
		// With 3000 runs, unlock races enter from both sides. Only the first run waits for the
		// visitor to block.
		for (int i = 0; i < 3000; i++) {
			final Gate gate = new Gate(true);
			Thread visitor = start(new Step() {
				@Override
				public void run() throws InterruptedException {
					gate.enter();
				}
			});
			if (i == 0) {
				awaitBlocked(visitor);
			}
			gate.unlock();
			assertEnds(visitor);
		}
		Gate open = new Gate();
		open.enter();
		// A Gate built with no argument lets enter pass. tryLock then shuts it, and isLocked
		// reports true.
		assertTrue(open.tryLock() && open.isLocked());
	}

	@Test(timeout = 10000)
	public void conditionWakesAWaiterLoopingOnItsPredicate() throws InterruptedException {
		final CountDownLatch released = new CountDownLatch(1);
		// The waiter's unlock in conditionWait dawdles, so the notifier comes in right after it.
		final Condition condition = new Condition(new Mutex() {
			@Override
			public void unlock() {
				super.unlock();
				// The latch fires only on the first unlock, so later unlocks are not delayed.
				if (released.getCount() > 0) {
					released.countDown();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		final AtomicBoolean ready = new AtomicBoolean();
		Thread waiter = start(new Step() {
			@Override
			public void run() throws InterruptedException {
				condition.lock();
				while (!ready.get()) {
					condition.conditionWait();
				}
				condition.unlock();
			}
		});
		// The notify lands in the 200 ms after the waiter's unlock, checking that it is not lost
		// before the waiter sleeps.
		assertTrue(released.await(5, TimeUnit.SECONDS));
		condition.lock();
		ready.set(true);
		condition.conditionNotifyAll();
		condition.unlock();
		assertEnds(waiter);
		// Succeeds only if the waiter released the mutex when it left.
		assertTrue(condition.trylock());
	}

	@Test(timeout = 10000)
	public void anInterruptedWaitLeavesHoldingTheMutex() throws InterruptedException {
		final Condition condition = new Condition();
		final AtomicBoolean held = new AtomicBoolean();
		Thread waiter = start(new Step() {
			@Override
			public void run() throws InterruptedException {
				condition.lock();
				try {
					condition.conditionWait();
				} catch (InterruptedException e) {
					// trylock fails only if this thread already holds the mutex again after the
					// interrupt.
					held.set(!condition.trylock());
				}
				condition.unlock();
			}
		});
		awaitBlocked(waiter);
		waiter.interrupt();
		assertEnds(waiter);
		assertTrue(held.get());

		// Semaphore and Gate waiters interrupted the same way leave their lock free.
		final Semaphore semaphore = new Semaphore(0);
		final Gate gate = new Gate(true);
		Thread taker = start(new Step() {
			@Override
			public void run() throws InterruptedException {
				semaphore.lock();
			}
		});
		Thread visitor = start(new Step() {
			@Override
			public void run() throws InterruptedException {
				gate.enter();
			}
		});
		for (Thread t : new Thread[] { taker, visitor }) {
			awaitBlocked(t);
			t.interrupt();
			assertEnds(t);
		}
		// Semaphore(0) plus one unlock gives exactly one permit, which the interrupted taker must
		// not have consumed.
		semaphore.unlock();
		assertTrue(semaphore.tryLock());
		gate.unlock();
		assertFalse(gate.isLocked());
	}

	/**
	 * Reads the private field named condition by reflection and holds it, so sync.unlock blocks.
	 * It then checks that the interrupted unlock still completes and keeps the interrupt flag.
	 */
	private static void unlockInterruptedWhileHeld(final SyncInterface sync) throws Exception {
		Field field = sync.getClass().getDeclaredField("condition");
		field.setAccessible(true);
		Condition internal = (Condition) field.get(sync);
		final AtomicBoolean interrupted = new AtomicBoolean();
		internal.lock();
		Thread unlocker = start(new Step() {
			@Override
			public void run() {
				sync.unlock();
				interrupted.set(Thread.currentThread().isInterrupted());
			}
		});
		awaitBlocked(unlocker);
		unlocker.interrupt();
		// Gives the interrupt 200 ms to hit the blocked unlock before the internal lock is freed.
		unlocker.join(200);
		internal.unlock();
		assertEnds(unlocker);
		assertTrue("interrupt kept", interrupted.get());
	}

	@Test(timeout = 10000)
	public void anInterruptedUnlockStillReleases() throws Exception {
		Semaphore semaphore = new Semaphore(0);
		unlockInterruptedWhileHeld(semaphore);
		assertTrue(semaphore.tryLock());
		Gate gate = new Gate(true);
		unlockInterruptedWhileHeld(gate);
		assertFalse(gate.isLocked());
	}
}
