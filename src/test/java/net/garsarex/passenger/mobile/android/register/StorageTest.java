/*
 * Checks Ticket and User through save, restore and remove, starting from empty storage. Restoring
 * with nothing stored gives null, and removing one of them leaves the other readable.
 */
package net.garsarex.passenger.mobile.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.model.User;

import org.junit.Test;

/** Ticket and User kept through the Storage base: nothing stored reads as null, each has its own entry. */
public class StorageTest extends RegisterTestCase {

	@Test
	public void ticketAndUserAreSavedRestoredAndRemovedApart() {
		// These nulls rely on the storage being empty when the test starts.
		assertNull(new Ticket().restoreFromStorage());
		assertNull(new User().restoreFromStorage());

		new Ticket("t-1").saveInStorage();
		User user = new User();
		user.setFirstName("Ann");
		user.setPhone("599123456");
		user.saveInStorage();
		assertEquals("t-1", new Ticket().restoreFromStorage().getKey());
		User restored = new User().restoreFromStorage();
		assertEquals("Ann 599123456", restored.getFirstName() + " " + restored.getPhone());

		// Removing the User must leave the ticket readable, which shows the two are kept in
		// separate entries.
		new User().removeFromStorage();
		assertNull(new User().restoreFromStorage());
		assertEquals("t-1", new Ticket().restoreFromStorage().getKey());
		new Ticket().removeFromStorage();
		assertNull(new Ticket().restoreFromStorage());
	}
}
