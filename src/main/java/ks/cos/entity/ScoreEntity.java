/*
 * Holds one score as content text and an int level, each read through a getter.
 */
package ks.cos.entity;

public class ScoreEntity {

	private String content;

	private int level;

	public String getContent() {
		return content;
	}

	public int getLevel() {
		return level;
	}

}
