/*
 * Fieldless class with only a no-argument constructor; instances differ only by type.
 */
package ks.cos.entity.bus;

/**
 * 询价和出团切换去询价 通知执行去询价
 * 
 *
 */
public class SelectXunjiaBusEntity {

	public SelectXunjiaBusEntity() {
	}

}
