/*
 * Result wrapper holding a single list of VistorDto entries, which stays null until filled.
 */
package com.selvolia.mishu.model;

import java.util.ArrayList;

/**
 * 谁看过我的简历
 */
public class WhoHasReadMyRusumeResult {
    public ArrayList<VistorDto> vistors;
}
