/*
 * A plain id and name pair with getters and setters, with no JSON mapping and no checks on its
 * values.
 */
package com.jalvifen.model;

/**
 * Where the money of a trade is paid out, as offered in the deposit target spinner. Built locally,
 * never sent.
 */
public class DepositTarget {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
