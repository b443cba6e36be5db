/*
 * Carries an ArrayList of TravelsEntity as a single object; the constructor and setter store the
 * given list reference, not a copy.
 */
package ks.cos.entity.bus;

import java.util.ArrayList;

import ks.cos.entity.TravelsEntity;

public class DangqiSaveBusEntity {

	private ArrayList<TravelsEntity> list;

	public ArrayList<TravelsEntity> getList() {
		return list;
	}

	public void setList(ArrayList<TravelsEntity> list) {
		this.list = list;
	}

	public DangqiSaveBusEntity(ArrayList<TravelsEntity> list) {
		this.list = list;
	}

}
