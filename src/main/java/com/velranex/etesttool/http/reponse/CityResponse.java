/*
 * Gson fills status and cityList by field name; each City holds an id and a display name.
 */
package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

import java.util.List;

/**
 * Response to getCityList for one province.
 */
public class CityResponse implements MResponse {

	public String status;
	public List<City> cityList;

	public static class City {
		public String cityId;
		public String cityName;
	}

}
