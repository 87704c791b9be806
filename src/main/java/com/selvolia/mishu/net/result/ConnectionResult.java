package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

public class ConnectionResult extends ApiResponse {
	public ConnectionData data;

	public static class ConnectionData {
		public List<ConnectionBaseDto> users;
	}
	
}
