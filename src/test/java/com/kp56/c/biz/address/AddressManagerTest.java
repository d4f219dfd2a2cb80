/*
 * Saves a sample order's addresses into the local history and reads them back. Receiver history
 * arrives as an event, and start-address history arrives as a plain List. Clearing the table first
 * ensures the first entries belong to this order.
 */
package com.kp56.c.biz.address;

import static org.junit.Assert.assertEquals;

import com.kp56.c.ServerTestBase;
import com.kp56.c.db.dao.AddressHisDao;
import com.kp56.c.events.address.HisReceiverEvent;
import com.kp56.c.model.addr.AddressHis;
import com.kp56.model.order.Order;

import java.util.List;

import org.junit.Test;

public class AddressManagerTest extends ServerTestBase {

	@Test
	public void orderAddressesComeBackFromHistory() {
		new AddressHisDao().clearData();
		Order o = order();

		AddressManager.getInstance().saveAddrHisAsync(o);
		// Saving runs asynchronously, so the test polls the DAO until queryAddrHis(1) returns
		// something.
		until("保存", () -> new AddressHisDao().queryAddrHis(1) != null);

		AddressManager.getInstance().queryReceiverHis();
		AddressHis recv = await(HisReceiverEvent.class).receiverList.get(0);
		assertEquals(o.endAddr, recv.addr);
		assertEquals(o.receiverName, recv.name);
		assertEquals(o.receiverPhone, recv.phone);
		AddressManager.getInstance().queryAddrHis(0);
		List<?> starts = await(List.class);
		assertEquals(o.startAddr, ((AddressHis) starts.get(0)).addr);
	}
}
