package com.dormevio.zhiyue.android.utils;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * A bank chooser on a Spinner. Position 0 is the prompt "no bank chosen"; the banks follow in the
 * order given, less those the callback filters out.
 */
public class BankSpinner {

	public interface BankCallback {
		/**
		 * True leaves the bank out of the list.
		 */
		boolean filter(BankInfoMeta bankInfoMeta);
	}

	final Spinner spinner;
	final List<BankInfoMeta> banks = new ArrayList<BankInfoMeta>();

	public BankSpinner(Spinner spinner, List<BankInfoMeta> bankInfos, BankCallback callback) {
		this.spinner = spinner;
		if (bankInfos != null) {
			for (BankInfoMeta bank : bankInfos) {
				if (bank != null && (callback == null || !callback.filter(bank))) {
					banks.add(bank);
				}
			}
		}
	}

	public String[] getBankArray() {
		String[] names = new String[banks.size() + 1];
		names[0] = "请选择银行";
		for (int i = 0; i < banks.size(); i++) {
			names[i + 1] = banks.get(i).getName();
		}
		return names;
	}

	public Spinner getBankSpinner() {
		return spinner;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		spinner.setAdapter(adapter);
	}

	/**
	 * Selects the bank whose id or name is given; an unknown one leaves the selection as it is.
	 */
	public void setPos(String bank) {
		for (int i = 0; i < banks.size(); i++) {
			BankInfoMeta meta = banks.get(i);
			if (StringUtils.equals(bank, meta.getId()) || StringUtils.equals(bank, meta.getName())) {
				spinner.setSelection(i + 1);
				return;
			}
		}
	}

	/**
	 * The chosen bank's id, or null while the prompt is selected.
	 */
	public String getBankId() {
		int pos = spinner.getSelectedItemPosition();
		if (pos < 1 || pos > banks.size()) {
			return null;
		}
		return banks.get(pos - 1).getId();
	}
}
