/*
 * Read-only id, name and instructions strings; no setters, so only reflection can populate them.
 */
package ks.cos.entity;

public class BaseInitializationEntity {

	private String id;

	private String name;

	private String instructions;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getInstructions() {
		return instructions;
	}

}
