/*
 * Combines the payloads of the two composite replies, a header bean and a talk list; not itself an
 * ApiResponse.
 */
package com.selvolia.mishu.net.result;

import java.util.List;

public class CompositeResult {
	public CompositeHeaderResult.CompositeBean compositeBean;
	public List<CompositePositionAnswerResult.CompositePositionBean.CompositePosition> compositePositions;
}
