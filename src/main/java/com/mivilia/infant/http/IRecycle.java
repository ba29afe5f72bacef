/*
 * Called by a finished request so that its handler object returns to the pool.
 */
package com.mivilia.infant.http;

public interface IRecycle {
	public void recycle();
}
