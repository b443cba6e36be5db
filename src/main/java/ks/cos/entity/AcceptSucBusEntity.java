/*
 * Stateless marker object; instances carry no data, only their type.
 */
package ks.cos.entity;

/**
 * 接单成功
 */
public class AcceptSucBusEntity {

	public AcceptSucBusEntity() {
	}
}
