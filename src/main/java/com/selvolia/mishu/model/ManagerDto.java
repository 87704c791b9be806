package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A manager (headhunter or HR) followed by the user.
 */
public class ManagerDto implements Serializable {
}
