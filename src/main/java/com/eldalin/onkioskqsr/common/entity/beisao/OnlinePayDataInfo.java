/*
 * Holds the data returned by a third-party payment: a code URL and the payment item's UUID and ID.
 * All three are kept as strings, with no validation.
 */
package com.eldalin.onkioskqsr.common.entity.beisao;

/**
 * 第三方支付返回的所需数据
 * 
 */
public class OnlinePayDataInfo {

	private String codeUrl;

	private String paymentItemUuid;

	private String paymentItemId;

	public String getCodeUrl() {
		return codeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public String getPaymentItemUuid() {
		return paymentItemUuid;
	}

	public void setPaymentItemUuid(String paymentItemUuid) {
		this.paymentItemUuid = paymentItemUuid;
	}

	public String getPaymentItemId() {
		return paymentItemId;
	}

	public void setPaymentItemId(String paymentItemId) {
		this.paymentItemId = paymentItemId;
	}

}
