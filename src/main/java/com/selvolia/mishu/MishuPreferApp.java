package com.selvolia.mishu;

/**
 * The logged-in user of ActionBarHelper under the name some pages use.
 */
public class MishuPreferApp extends ActionBarHelper {
}
