/*
 * A field-less event; its arrival alone tells listeners to reload the inquiry list.
 */
package ks.cos.entity.bus;

/**
 * 刷新询价单列表
 */
public class RefeshXunjiaBusEntity {

	public RefeshXunjiaBusEntity() {
	}
}
