/*
 * Shape of an order reply, with the order fields nested in data and exposed only through getters.
 */
package com.milalix.youxt.net.response;

/**
 * 支付宝下单结果：status为1时已生成订单，payInfo交给支付宝
 */
public class AlipayResponse {
	private AlipayData data;

	public AlipayData getData() {
		return data;
	}

	public static class AlipayData {
		/**
		 * An unset int reads as zero, which is different from the value 1 that marks a created
		 * order.
		 */
		private int status;
		private String orderCode;
		private String payInfo;

		public int getStatus() {
			return status;
		}

		public String getOrderCode() {
			return orderCode;
		}

		public String getPayInfo() {
			return payInfo;
		}
	}
}
