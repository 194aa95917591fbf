/*
 * Plain record of a user's id, which may be null, and name.
 */
package com.dorravex.amblyovision.logic.bbdd;

public class UserRecord {

	public Long id;
	public String name;
	
	public UserRecord() {
	}

	public UserRecord(Long id, String name) {
		this.id = id;
		this.name = name;
	}
}
