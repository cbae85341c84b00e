/*
 * Abstract lifecycle contract of start, progress values and end; each subclass decides what every
 * step does.
 */
package com.zenrarex.movielibrary.app.task;

public abstract class TaskInterface {
	public abstract void start();
	public abstract void progress(Integer... vals);
	public abstract void end();	
}
