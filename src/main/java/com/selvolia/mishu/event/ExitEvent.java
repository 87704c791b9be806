package com.selvolia.mishu.event;

/**
 * Closes the pages registered for it.
 */
public class ExitEvent {
}
