package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A position the user applied for.
 */
public class PositionYingpin implements Serializable {
}
