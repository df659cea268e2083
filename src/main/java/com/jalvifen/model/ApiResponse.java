/*
 * Wraps a server reply for Jackson: the keys Errors, Result, StatusCode and Actions fill the
 * fields, other keys are skipped, and T is the caller's type for Result.
 */
package com.jalvifen.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse<T> implements Serializable
{

	private static final long serialVersionUID = -5967982012091019179L;

	private ArrayList<ApiError> errors;

	private T result;

	private int statusCode;

	/**
	 * Starts as an empty map, so getActions gives non-null unless setActions stores null.
	 */
	private Map<String, String> actions = new HashMap<String, String>();

	@JsonProperty("Errors")
	public ArrayList<ApiError> getErrors()
	{
		return errors;
	}

	@JsonProperty("Errors")
	public void setErrors(ArrayList<ApiError> errors)
	{
		this.errors = errors;
	}

	@JsonProperty("Result")
	public T getResult()
	{
		return result;
	}

	@JsonProperty("Result")
	public void setResult(T result)
	{
		this.result = result;
	}

	@JsonProperty("StatusCode")
	public int getStatusCode()
	{
		return statusCode;
	}

	@JsonProperty("StatusCode")
	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public boolean hasErrors()
	{
		// A null list and an empty list both count as no errors.
		return errors != null && errors.size() > 0;
	}

	public String errorString(String delimiter)
	{
		StringBuilder builder = new StringBuilder();
		// Throws if errors is null, so check hasErrors first; an empty list returns an empty
		// string.
		Iterator<ApiError> iter = errors.iterator();

		while (iter.hasNext())
		{
			builder.append(iter.next().getTitle());
			// Stopping after the last title keeps the delimiter only between titles, e.g. titles A
			// and B with ", " give "A, B".
			if (!iter.hasNext())
			{
				break;
			}

			builder.append(delimiter);
		}

		return builder.toString();
	}

	@JsonProperty("Actions")
	public Map<String, String> getActions()
	{
		return this.actions;
	}

	@JsonProperty("Actions")
	public void setActions(Map<String, String> actions)
	{
		this.actions = actions;
	}

}
