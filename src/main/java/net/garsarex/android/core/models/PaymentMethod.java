/*
 * Maps each payment option to a numeric type code, Android string ids for its name and pay text,
 * and a drawable id for its icon.
 */
package net.garsarex.android.core.models;

import net.garsarex.android.core.R;

public enum PaymentMethod {

	CASH(1, R.string.ttp_payment_method_cash, R.string.ttp_payment_method_cash_pay_text, R.drawable.ic_wallet_holo_dark),
	BRAIN_TREE(3, R.string.ttp_payment_method_brain_tree, R.string.ttp_payment_method_brain_tree_pay_text, R.drawable.ic_card_holo_dark);

	private int type;
	private int name;
	private int icon;
	private int payText;

	/**
	 * Takes payText before icon, so the third argument of each constant is the pay text.
	 */
	PaymentMethod(int type, int name, int payText, int icon) {
		this.type = type;
		this.name = name;
		this.icon = icon;
		this.payText = payText;
	}

	public int getType() {
		return type;
	}

	public int getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public int getPayText() {
		return payText;
	}
}
