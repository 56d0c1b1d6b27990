package com.dormevio.zhiyue.android.model.meta.order;

/**
 * The withdrawal account of a shop or user with its balance. code "0" is success; status 1 means a
 * withdrawal is in progress. amount and minAmount are in yuan.
 */
public class AccountInfoMeta {
	private String code;
	private String message;
	private String itemId;
	private String account;
	private String accountType;
	private String name;
	private String certId;
	private String bankName;
	private AccountBankInfoMeta bank;
	private float amount;
	private float minAmount;
	private String intro;
	private int status;
	private String time;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getItemId() {
		return itemId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getName() {
		return name;
	}

	public String getCertId() {
		return certId;
	}

	public String getBankName() {
		return bankName;
	}

	public AccountBankInfoMeta getBank() {
		return bank;
	}

	public float getAmount() {
		return amount;
	}

	public float getMinAmount() {
		return minAmount;
	}

	public String getIntro() {
		return intro;
	}

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}
