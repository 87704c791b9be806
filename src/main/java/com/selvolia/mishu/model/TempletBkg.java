package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A background picture template of the personal page.
 */
public class TempletBkg implements Serializable {
}
