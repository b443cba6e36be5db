/*
 * Read-only name holder; nothing here assigns name, so getName starts out null.
 */
package ks.cos.entity;

public class TypeEntity {

	private String name;

	public String getName() {
		return name;
	}

}
