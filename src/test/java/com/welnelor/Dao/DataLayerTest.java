/*
 * Checks each DAO on its own against a fresh SQLite database, with no screens: saving and reading
 * customers, addresses with their tanks and cylinders, quotes, orders, feedback, zips and notes.
 * It covers saving a row again, picking out records still waiting for upload by their progress
 * value, dropping tanks that parsed server data no longer lists, and rebuilding the database when
 * its version is older. The static quote and order builders make records with fixed details and
 * QuotesTest uses quote too.
 */
package com.welnelor.Dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Feedback;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.Notes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.Quotation;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Parsing;
import com.welnelor.dbadapter.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context context;

    @Before
    public void freshDatabase() {
        // Drops the cached helper so the next DAO opens the database through a new instance.
        DbHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void customerIsNullUntilStoredAndThenReadBack() {
        CustomerDao dao = new CustomerDao(context);
        assertNull(dao.getCustomer());
        Customer customer = new Customer();
        customer.setId(501);
        customer.setName("Ann Lee");
        customer.setEmail("ann@example.com");
        customer.setAccountNumber("A-77");
        dao.insertCustomer(customer);
        customer.setName("Ann B. Lee");
        // Saving a customer with the same id again replaces the stored row, so the later name is
        // read back.
        dao.insertCustomer(customer);
        Customer stored = dao.getCustomer();
        assertEquals(501, stored.getId());
        assertEquals("Ann B. Lee", stored.getName());
        // The account number is kept across the second save.
        assertEquals("A-77", stored.getAccountNumber());
    }

    @Test
    public void addressKeepsItsTanksAndCylindersAndIsUpdatedInPlace() {
        AddressDao dao = new AddressDao(context);
        Address address = new Address();
        address.setId(12);
        address.setStreet("1 Elm St");
        address.setServiceAddress(true);
        FuelTank tank = new FuelTank();
        tank.setId("3");
        tank.setTankSize("500");
        tank.setFuelTypeId(2);
        address.getFuelTypesArrayList().add(tank);
        TankCylinder cylinder = new TankCylinder();
        cylinder.setPropaneCylinderId(4);
        cylinder.setQuantity("2");
        address.getTankCylinderArrayList().add(cylinder);
        // The address is saved twice under the same id and customer 501; the second save must
        // update it, not add a row.
        dao.insertAddress(address, 501);
        address.setStreet("2 Oak St");
        dao.insertAddress(address, 501);

        ArrayList<Address> all = dao.getAddress();
        assertEquals(1, all.size());
        Address stored = dao.getAddressFromId(12);
        assertEquals("2 Oak St", stored.getStreet());
        assertTrue(stored.isServiceAddress());
        // Tanks and cylinders are read back with the address.
        assertEquals("500", stored.getFuelTypesArrayList().get(0).getTankSize());
        assertEquals("2", stored.getTankCylinderArrayList().get(0).getQuantity());

        dao.deleteAddressInfo(12);
        // Once deleted, looking the address up by id gives null.
        assertNull(dao.getAddressFromId(12));
    }

    @Test
    public void onlyRecordsWaitingForUploadAreListedAsAsync() {
        QuotationDao quotationDao = new QuotationDao(context);
        // Two quotes, one order and one feedback are stored with negative ids and a progress of 0,
        // all waiting for upload.
        quotationDao.insertGetQuotation(quote(-1));
        quotationDao.insertGetQuotation(quote(-2));
        OrderDeliveryDao orderDao = new OrderDeliveryDao(context);
        orderDao.insertOrderDelivery(order(-5));
        FeedbackDao feedbackDao = new FeedbackDao(context);
        feedbackDao.insertFeedBack(new Feedback(-9, 501, "ann@example.com", "Quick delivery", 4.5f, 0, "t", "t"));

        ArrayList<Quotation> quotes = quotationDao.getAsyncQuotes();
        assertEquals(2, quotes.size());
        assertEquals("Ann", quotes.get(0).getName());
        // Setting progress to 2 drops this quote from the async list, leaving one.
        quotationDao.updateProgress(quotes.get(0).getId(), 2);
        assertEquals(1, quotationDao.getAsyncQuotes().size());

        ArrayList<OrderDelivery> orders = orderDao.getAsyncOrders();
        assertEquals(1, orders.size());
        assertEquals("1 Elm St", orders.get(0).getDeliveryStreetAddress());
        // For orders, progress 1 is enough to drop the order from the list.
        orderDao.updateProgress(orders.get(0).getId(), 1);
        assertEquals(0, orderDao.getAsyncOrders().size());

        ArrayList<Feedback> feedbacks = feedbackDao.getAsyncFeedbacks();
        assertEquals(1, feedbacks.size());
        assertEquals("Quick delivery", feedbacks.get(0).getMessage());
        assertEquals(4.5f, feedbacks.get(0).getRating(), 0f);
        // Feedback is updated by its id, -9, and then drops out too.
        feedbackDao.updateProgress(-9, 2);
        assertTrue(feedbackDao.getAsyncFeedbacks().isEmpty());
    }

    @Test
    public void unknownDeliveryZipComesBackEmptyAndZipsAreStoredOnce() {
        DeliveryZipDao dao = new DeliveryZipDao(context);
        com.welnelor.Model.DeliveryZip zip = new com.welnelor.Model.DeliveryZip();
        zip.setZipCode("06010");
        dao.insertZipCode(zip);
        // Storing the same zip twice leaves one row.
        dao.insertZipCode(zip);
        assertEquals(1, dao.getDeliveryZip().size());
        assertEquals("06010", dao.getDeliveryZipParticular("06010").getZipCode());
        // An unknown zip gives back an object with an empty zip code, not null.
        assertEquals("", dao.getDeliveryZipParticular("99999").getZipCode());
    }

    @Test
    public void rowsSavedAgainStayTheirOwnAndReadBackWhole() {
        NotesDao notesDao = new NotesDao(context);
        notesDao.insertNotes(note(1, "Can you come Friday?"));
        notesDao.insertNotes(note(2, "Friday works."));
        // Saving note 1 again returns 1 and replaces its message instead of adding a third note.
        assertEquals(1, notesDao.insertNotes(note(1, "Can you come Thursday?")));
        ArrayList<Notes> thread = notesDao.getNotesFromId(7);
        assertEquals(2, thread.size());
        // The thread for quote 7 keeps the notes in id order, the updated note first.
        assertEquals("Can you come Thursday?", thread.get(0).getMessage());
        assertEquals("Friday works.", thread.get(1).getMessage());

        QuotationDao quotationDao = new QuotationDao(context);
        long localId = quotationDao.insertGetQuotation(quote(57));
        // Saving the same server quote again returns the local id it already has.
        assertEquals(localId, quotationDao.insertGetQuotation(quote(57)));

        OrderDeliveryDao orderDao = new OrderDeliveryDao(context);
        OrderDelivery order = order(-5);
        order.setAmount("amount");
        order.setPercentageValue("10");
        orderDao.insertOrderDelivery(order);
        // The order is looked up by its local id, found through the async list.
        OrderDelivery read = orderDao.getOrdersById(orderDao.getAsyncOrders().get(0).getId());
        // Amount and percentage come back as stored, text included.
        assertEquals("amount", read.getAmount());
        assertEquals("10", read.getPercentageValue());
    }

    @Test
    public void tanksTheServerNoLongerSendsAreDroppedLocally() {
        FuelTypes propane = new FuelTypes();
        propane.setId(1);
        propane.setName("Propane");
        new FuelTypeDao(context).insertFuelType(propane);
        FuelTankDao tankDao = new FuelTankDao(context);
        for (String id : new String[]{"5", "6"}) {
            FuelTank tank = new FuelTank();
            tank.setId(id);
            tank.setTankSize("500");
            tank.setFuelTypeId(1);
            tank.setAddressId(12);
            // Tanks 5 and 6 are stored for address 12 with propane as their fuel.
            tankDao.insertFuelTank(tank);
        }
        // The parsed address lists tanks 5 and 7, so tank 6 must go and tank 7 be added.
        Parsing.getNewAddress("{\"delivery_address\": {\"id\": 12, \"cylinder_tanks\": [], \"fuel_tanks\": ["
                + "{\"id\": 5, \"tank_size\": \"500\", \"fuel_type_id\": 1}, {\"id\": 7, \"tank_size\": \"275\", \"fuel_type_id\": 1}]}}", context, false);
        ArrayList<FuelTank> stored = tankDao.getFuelFromId(12);
        // Two tanks remain, 5 and 7, in that order.
        assertEquals(2, stored.size());
        assertEquals("5", stored.get(0).getId());
        assertEquals("7", stored.get(1).getId());
    }

    @Test
    public void anOlderDatabaseIsBuiltAgainOnUpgrade() {
        FuelTypes propane = new FuelTypes();
        propane.setId(1);
        propane.setName("Propane");
        FuelTypeDao fuelTypeDao = new FuelTypeDao(context);
        fuelTypeDao.insertFuelType(propane);
        // Lowering the version of the open database makes the next helper see an older schema.
        SQLiteDatabase old = DbHelper.getInstance(context).openToWrite();
        old.setVersion(DbHelper.DATABASE_VERSION - 1);
        old.close();
        // A new helper is forced, which opens the database at its current version and so runs the
        // upgrade.
        DbHelper.instance = null;

        propane.setId(2);
        new FuelTypeDao(context).insertFuelType(propane);
        // Only fuel type 2 is left: the rebuild removed fuel type 1 stored before the upgrade.
        assertEquals(1, new FuelTypeDao(context).getFuelTypes().size());
        assertEquals(2, new FuelTypeDao(context).getFuelTypes().get(0).getId());
    }

    /**
     * Every note built here belongs to quote 7, so they form one thread.
     */
    private static Notes note(int id, String message) {
        Notes notes = new Notes();
        notes.setId(id);
        notes.setQuotationId(7);
        notes.setMessage(message);
        return notes;
    }

    /**
     * Builds a quote for customer 501 with fixed details; the server id is the only thing that
     * changes.
     */
    public static Quotation quote(int serverId) {
        return new Quotation(serverId, 501, "Ann", "A-77", 1, "555-123-4567", "1 Elm St", "ann@example.com",
                "Bristol", "CT", "06010", "100", "500", "", "", "2", 0, "t", "t", "Open", "100", "", "gallon",
                "Propane", "2.50", "Quote");
    }

    /**
     * Builds an order for customer 501 with fixed details around the given server id.
     */
    public static OrderDelivery order(int serverId) {
        return new OrderDelivery(serverId, 501, "Ann", "ann@example.com", "Fuel Co", "555-123-4567",
                "1 Elm St", "Bristol", "CT", "06010", "1 Elm St", "Bristol", "CT", "06010", "", 0, "t", "t",
                "Cash", "Open", "A-77", 0, "", "", "", "", "FuelTank", "Invoice");
    }
}
