package com.selvolia.mishu.event;

/**
 * The resume was completed (or not).
 */
public class ResumePerfectEvent {

	public boolean perfect;

	public ResumePerfectEvent(boolean perfect) {
		this.perfect = perfect;
	}
}
