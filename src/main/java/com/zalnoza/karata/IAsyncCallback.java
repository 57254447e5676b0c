/*
 * Pairs a piece of work with a step to run once it completes.
 */
package com.zalnoza.karata;

public interface IAsyncCallback {
	void workToDo();

	void onComplete();
}
