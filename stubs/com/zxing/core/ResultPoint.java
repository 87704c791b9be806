// Stand-in for a ZXing ResultPoint under a repackaged name: the served com.google.zxing.ResultPoint.
package com.zxing.core;

public class ResultPoint extends com.google.zxing.ResultPoint {

	public ResultPoint(float x, float y) {
		super(x, y);
	}
}
