package com.dormevio.zhiyue.android.view.activity.order;

import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.view.widget.IncreaseDecreaseCountView;

import java.io.Serializable;

/**
 * A product put in the cart, with the count chosen on its count view.
 */
public class ShopCartItem implements Serializable {

	private final OrderProductMeta product;
	private final int count;

	public ShopCartItem(IncreaseDecreaseCountView countView, OrderProductMeta product) {
		this.product = product;
		this.count = countView.getCount();
	}

	public OrderProductMeta getProduct() {
		return product;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The price of the count, at the group price for a group product that has one.
	 */
	public double getTotal() {
		double price = product.getDoublePrice();
		if (product.getProductTypeGroup() && product.getGroupPrice() != null) {
			try {
				price = Double.parseDouble(product.getGroupPrice());
			} catch (NumberFormatException e) {
				// the normal price then
			}
		}
		return price * count;
	}
}
