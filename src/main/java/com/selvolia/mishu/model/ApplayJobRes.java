/*
 * Holds two 0/1 flags, a reason text and an integrity number; the -1 defaults mark a flag not yet
 * filled.
 */
package com.selvolia.mishu.model;

public class ApplayJobRes {

	public int resIsUnintegrity = -1; // 廉洁 0-不廉洁　1-廉洁
	public int resIsUnFit = -1; // 适合 0-不适合  1-适合
	public String reason;
	public int integrity;
	
	@Override
	public String toString() {
		return "ApplayJob [resIsUnintegrity=" + resIsUnintegrity
				+ ", resIsUnFit=" + resIsUnFit + ", reason=" + reason
				+ ", integrity=" + integrity + "]";
	}

}
