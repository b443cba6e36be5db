/*
 * A field-less event; it signals availability but does not carry the registration id itself.
 */
package ks.cos.entity.bus;

/**
 * 已取得推送注册id
 */
public class GetRegisterIdBusEntity {

	public GetRegisterIdBusEntity() {
	}
}
