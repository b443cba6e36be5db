/*
 * Holds only the detail's content text, read through its one getter.
 */
package ks.cos.entity;

/**
 * 实用信息详情，其余信息见列表项
 */
public class PracticalsDetailEntity {

	private String content;

	public String getContent() {
		return content;
	}

}
