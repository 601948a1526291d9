/*
 * Posts runnables to an Android Handler through wrappers that hold the task only by weak
 * reference, while a lock-guarded doubly linked list rooted at head holds the strong reference.
 * wrap creates a TaskNode, links it right after head and gives the Handler that node's wrapper.
 * When the Handler runs the wrapper, it unlinks the node and then runs the task, so the chain
 * keeps a queued task reachable until it runs.
 */
package com.jaltalor.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HandlerTaskRunner {
    /**
     * One lock is handed to every node, so insert and remove on any node of this runner are
     * serialized against each other.
     */
    private Lock lock = new ReentrantLock();
	/**
	 * Sentinel with no runnable; new nodes go directly after it, so the newest task is first in
	 * the chain.
	 */
	final TaskNode head = new TaskNode(lock, null);
	private final Handler.Callback callback;
	private final CallbackHandler handler;

	public HandlerTaskRunner() {
		this.callback = null;
		this.handler = new CallbackHandler();
	}

	public HandlerTaskRunner(Looper looper) {
		this.callback = null;
		this.handler = new CallbackHandler(looper);
	}

	/**
	 * post a runnable task
	 *
	 * @param runnable task
	 * @return true if post succeed
	 */
	public final boolean post(Runnable runnable) {
		return handler.post(wrap(runnable));
	}

	/**
	 * post a runnable task with delay-millis
	 *
	 * @param runnable task
	 * @param delayMillis delay
	 * @return true if post succeed
	 */
	public final boolean postDelayed(Runnable runnable, long delayMillis) {
		return handler.postDelayed(wrap(runnable), delayMillis);
	}

	private WeakTaskRunnable wrap(Runnable runnable) {
		if (runnable == null) {
			throw new NullPointerException(StringDecoder.decode(new byte[]{}, ""));
		}
		// The node holds the runnable strongly and head holds the node, so only the weak wrapper
		// needs to sit in the Handler queue.
		TaskNode node = new TaskNode(lock, runnable);
		head.insert(node);
		return node.wrapper;
	}

	static class TaskNode {
        TaskNode prev, next;
		Lock lock;
		final Runnable runnable;
		/**
		 * Built around weak references to this node and its runnable; the node itself is what
		 * keeps the runnable alive.
		 */
		final WeakTaskRunnable wrapper;

		public TaskNode(Lock lock, Runnable runnable) {
			this.runnable = runnable;
			this.lock = lock;
			wrapper = new WeakTaskRunnable(new WeakReference<Runnable>(runnable), new WeakReference<TaskNode>(this));
		}

		/**
		 * remove node from task chain
		 *
		 * @return WeakTaskRunnable
		 */
		public WeakTaskRunnable remove() {
			lock.lock();
			try {
				// Neighbours are relinked before this node's own pointers are cleared, so a second
				// remove finds both null and changes nothing.
				if (prev != null) {
					prev.next = next;
				}
				if (next != null) {
					next.prev = prev;
				}
				prev = null;
				next = null;
			} finally {
				lock.unlock();
			}
			return wrapper;
		}

		/**
		 * insert a node into task chain
		 *
		 * @param node task-node
		 */
		public void insert(TaskNode node) {
			lock.lock();
			try {
				// Splices node between this node and its old successor: with head -> A, inserting
				// B gives head -> B -> A, with A.prev set to B.
				if (next != null) {
					next.prev = node;
				}
				node.next = next;
				this.next = node;
				node.prev = this;
			} finally {
				lock.unlock();
			}
		}
	}

	static class WeakTaskRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
		private final WeakReference<TaskNode> nodeRef;

		WeakTaskRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
			this.runnableRef = runnableRef;
			this.nodeRef = nodeRef;
		}

		@Override
		public void run() {
			Runnable runnable = runnableRef.get();
			TaskNode node = nodeRef.get();
			// The node is unlinked before the task runs, so an exception thrown by the task does
			// not leave the node in the chain.
			if (node != null) {
				node.remove();
			}
			if (runnable != null) {
				runnable.run();
			}
		}
	}

	private static class CallbackHandler extends Handler {

		private final WeakReference<Callback> callbackRef;

		CallbackHandler() {
			super();
			callbackRef = null;
		}

		CallbackHandler(Looper looper) {
			super(looper);
			callbackRef = null;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped unless a callback reference exists and its target is still
			// alive.
			if (callbackRef == null) return;
			Callback callback = callbackRef.get();
			if (callback == null) return;
			callback.handleMessage(msg);
		}
	}
}
