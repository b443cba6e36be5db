/*
 * Holds service settings as nullable Strings: a service phone number, three URLs and an about
 * text, each with a plain getter and setter.
 */
package ks.cos.entity;

public class SetmsgEntity {

	private String ServiceTEL;

	private String ServiceURL;

	public String getServiceTEL() {
		return ServiceTEL;
	}

	public void setServiceTEL(String serviceTEL) {
		ServiceTEL = serviceTEL;
	}

	public String getServiceURL() {
		return ServiceURL;
	}

	public void setServiceURL(String serviceURL) {
		ServiceURL = serviceURL;
	}

	public String getQuestionsURL() {
		return QuestionsURL;
	}

	public void setQuestionsURL(String questionsURL) {
		QuestionsURL = questionsURL;
	}

	public String getAgreementURL() {
		return AgreementURL;
	}

	public void setAgreementURL(String agreementURL) {
		AgreementURL = agreementURL;
	}

	/**
	 * Declared after the accessors that use them; Java resolves fields anywhere in the class, so
	 * this order changes nothing.
	 */
	private String QuestionsURL;

	private String AgreementURL;

	private String about;

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

}
