/*
 * Mutable holder of an account's bank details, all kept as Strings that stay null until set; every
 * setter stores its value as given, with no checks or trimming, and most fields have a matching
 * getter.
 */
package ks.cos.entity;

public class AccountDetail {

	private String guideId;

	private String name;

	private String number;

	private String bank;

	private String foreign;

	private String EName;

	private String address;

	private String bankName;

	private String bankAddress;

	private String SWIFT;

	public void setGuideId(String guideId) {
		this.guideId = guideId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getForeign() {
		return foreign;
	}

	public void setForeign(String foreign) {
		this.foreign = foreign;
	}

	public String getEName() {
		return EName;
	}

	public void setEName(String eName) {
		// The parameter eName differs from the field EName only in case, so the bare name refers
		// to the field.
		EName = eName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAddress() {
		return bankAddress;
	}

	public void setBankAddress(String bankAddress) {
		this.bankAddress = bankAddress;
	}

	public String getSWIFT() {
		return SWIFT;
	}

	public void setSWIFT(String swift) {
		// Same pattern: swift is the parameter and SWIFT the field.
		SWIFT = swift;
	}

}
