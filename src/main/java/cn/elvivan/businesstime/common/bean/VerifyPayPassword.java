/*
 * Result of a pay-password check: the returned balance, whether the check passed, and a result
 * code. IsTrue starts false, so a result whose flag was never set reads as not passed.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * @describe 验证支付密码
 */
public class VerifyPayPassword {
	private double Balance;
	private boolean IsTrue;
	private String ResultCode;

	public double getBalance() {
		return Balance;
	}

	public void setBalance(double balance) {
		Balance = balance;
	}

	public boolean isIsTrue() {
		return IsTrue;
	}

	public void setIsTrue(boolean isTrue) {
		IsTrue = isTrue;
	}

	public String getResultCode() {
		return ResultCode;
	}

	public void setResultCode(String resultCode) {
		ResultCode = resultCode;
	}
}
