/*
 * Response holding a list of ConnectionBaseDto users in a static data class.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.ArrayList;

public class TobeDealtWithResult extends ApiResponse {
	public TobeDealtWithData data;

	public static class TobeDealtWithData{
		public ArrayList<ConnectionBaseDto> users;
	}
}
