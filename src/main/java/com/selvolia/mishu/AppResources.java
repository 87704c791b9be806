package com.selvolia.mishu;

/**
 * Imported by some views and pages, which use none of it.
 */
public class AppResources {
}
