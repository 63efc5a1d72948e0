/*
 * A pool item that is also a Runnable, run when RunnablePool recycles it.
 */
package com.bralanix.game.pool;

public abstract class RunnablePoolItem extends PoolItem implements Runnable {
}
