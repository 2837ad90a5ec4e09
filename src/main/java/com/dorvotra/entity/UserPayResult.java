/*
 * Plain holder for the outcome of a payment: a success flag, the message text, the recharged and
 * total amounts, and their unit. All of them are set and read through bean accessors with no
 * parsing or checks.
 */
package com.dorvotra.entity;

public class UserPayResult {
		/**
		 * Starts as not successful with an empty message, so an object that is never filled in
		 * reads as a failed payment.
		 */
		private boolean IsSuccess=false;//IsSuccess:是否支付成功
		private String ErrorMessageString="";//ErrorMessageString:消息提示文字，若IsSuccess为失败，则根据此返回提示信息
		private int RechargeMoney=0;//RechargeMoney:充值金额
		private int TotalMoney=0;//TotalMoney:账户总金额
		private String MoneyUnit="乐读币";//MoneyUnit:账户金额单位
		
		public String getErrorMessageString() {
			return ErrorMessageString;
		}
		public String getMoneyUnit() {
			return MoneyUnit;
		}
		public int getRechargeMoney() {
			return RechargeMoney;
		}
		public int getTotalMoney() {
			return TotalMoney;
		}
		public boolean isIsSuccess() {
			return IsSuccess;
		}
		public void setErrorMessageString(String errorMessageString) {
			ErrorMessageString = errorMessageString;
		}
		public void setIsSuccess(boolean isSuccess) {
			IsSuccess = isSuccess;
		}
		public void setMoneyUnit(String moneyUnit) {
			MoneyUnit = moneyUnit;
		}
		public void setRechargeMoney(int rechargeMoney) {
			RechargeMoney = rechargeMoney;
		}
		public void setTotalMoney(int totalMoney) {
			TotalMoney = totalMoney;
		}
}
