/*
 * Reads an order's delivery details through excute with the caller's ExcuteType, and lets a caller
 * overwrite the copy kept for one order.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.system.SystemManagers;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * The delivery details of an order.
 */
public class DeliveryProvider extends ContentProviderTemplateMethod {

	public DeliveryProvider(SystemManagers systemManagers) {
		super(systemManagers);
	}

	public OrderDeliveryMeta getOrderDelivery(ExcuteType excuteType, String orderId) throws HttpException, IOException, DataParserException, NetworkUnusableException {
		// orderId goes both into the storage name and into the server request; the ExcuteType is
		// passed on unchanged.
		return excute(excuteType, null, fileName("delivery", orderId), OrderDeliveryMeta.class,
				() -> ZhiyueService.getInstance().getOrderDelivery(orderId));
	}

	/**
	 * Replaces the stored copy; a failure is only printed.
	 */
	public void updateDeliveryMete(OrderDeliveryMeta meta, String orderId) {
		// Uses the same name parts as getOrderDelivery, so this replaces the copy kept for that
		// order; it catches Exception, so runtime errors are printed too.
		try {
			write(fileName("delivery", orderId), meta);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
