package com.selvolia.mishu;

/**
 * The action bar setup of ActionBarHelper under the name some pages use.
 */
public class ActionBarUtils extends ActionBarHelper {
}
