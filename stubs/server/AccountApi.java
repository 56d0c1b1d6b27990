// Server stand-in: the user's settlement account — the bank card bound to it (after an sms code to the user's phone), the banks it may be at, and its balance, which a withdrawal (MemberCenterApi) takes from. No payment is ever made here.
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class AccountApi {

	static class Account {
		String itemId, account, name, certId, bankId, time;
		float amount;
	}

	final Store store;
	final Map<String, Account> accounts = new HashMap<>();
	final SecureRandom random = new SecureRandom();

	AccountApi(Store store) {
		this.store = store;
	}

	void register(ZhiyueServer server) {
		server.on("withdrawBanks", r -> store.app.get("banks"));
		server.on("accountSms", r -> sendCode(r.user()));
		server.on("accountInfo", r -> info(account(r.user())));
		server.on("accountSet", r -> set(r.user(), r.p("account"), r.p("name"), r.p("certId"), r.p("bankName"), r.p("code")));
		server.on("accountRemoveBankCard", r -> {
			Account a = account(r.user());
			if (a.account == null || !a.itemId.equals(r.p("itemId"))) {
				return Views.result(1, "没有绑定银行卡");
			}
			a.account = null;
			a.bankId = null;
			return Views.result(0, null);
		});
	}

	Account account(Store.User user) {
		return accounts.computeIfAbsent(user.id, id -> {
			Account a = new Account();
			a.itemId = "a" + id;
			return a;
		});
	}

	/** The code goes to the user's bound phone (the log); the answer carries md5(code + code) for the app to check. */
	Map<String, Object> sendCode(Store.User user) {
		if (user.phone == null) {
			return Views.result(1, "请先绑定手机");
		}
		String code = String.format("%04d", random.nextInt(10000));
		store.codes.put(user.phone, code);
		System.out.println("[sms] code for " + user.phone + ": " + code);
		Map<String, Object> answer = Views.result(0, null);
		answer.put("verify", Req.md5(code + code));
		return answer;
	}

	JsonNode bank(String id) {
		for (JsonNode bank : store.app.path("banks")) {
			if (bank.path("id").asText().equals(id)) {
				return bank;
			}
		}
		return null;
	}

	Map<String, Object> set(Store.User user, String number, String name, String certId, String bankId, String code) {
		if (user.phone == null || !store.useCode(user.phone, code)) {
			return Views.map("code", "1", "message", "验证码错误");
		}
		if (bank(bankId) == null || number == null || !number.matches("\\d{12,19}")) {
			return Views.map("code", "1", "message", "银行卡信息有误");
		}
		Account a = account(user);
		a.account = number;
		a.name = name;
		a.certId = certId;
		a.bankId = bankId;
		a.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		return info(a);
	}

	/** An AccountInfoMeta; the least amount to withdraw comes from the data file. */
	Map<String, Object> info(Account a) {
		JsonNode bank = a.account == null ? null : bank(a.bankId);
		return Views.map("code", "0", "itemId", a.itemId, "account", a.account, "accountType", a.account == null ? null : "储蓄卡",
				"name", a.name, "certId", a.certId, "bankName", bank == null ? null : bank.path("name").asText(),
				"bank", bank, "amount", a.amount, "minAmount", store.app.path("withdraw").path("minAmount").floatValue(),
				"intro", store.app.path("withdraw").path("intro").asText(null), "status", 0, "time", a.time);
	}
}
