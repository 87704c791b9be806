/*
 * Response model whose data field carries a single LetterBean payload.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.net.model.result.FillWorkInfoResponse;
import com.selvolia.mishu.model.LetterBean;

public class LetterSelvoliaCompanyResult extends FillWorkInfoResponse
{
	public LetterBean data;
}
