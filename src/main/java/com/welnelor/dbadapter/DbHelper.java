/*
 * Owns the app's local SQLite database through SQLiteOpenHelper. A single process-wide instance is
 * built from the application context. onCreate creates each table from the DAO classes' CREATE
 * statements plus an inline customer table, and onUpgrade drops every table and runs onCreate
 * again. openToWrite and openToRead share one cached SQLiteDatabase handle and reopen it if it was
 * closed. close is overridden with an empty body, so that handle stays open. getMaxId is a static
 * helper that reads a column's maximum.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CompanySettingDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Dao.DeliveryZipDao;
import com.welnelor.Dao.DeviceInfoDao;
import com.welnelor.Dao.FeedbackDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Dao.SubCompanyDao;
import com.welnelor.Dao.TankInfoDao;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper
{
	/**
	 * Raising this number makes onUpgrade run on existing installs, which wipes all local data.
	 */
	public static final int DATABASE_VERSION=12;
	public static String DATABASE_NAME ="orderPropane.db";
	/**
	 * Created lazily by the first getInstance call and then reused.
	 */
	public static DbHelper instance;
	public static final String KEY_ID ="Id";
	public static final String FEEDBACK_TABLE ="feedback";
	public static final String ORDER_TABLE ="order_delivery";
	public static final String NOTIFICATION_TABLE ="notification_table";
	public static final String CUSTOMER_TABLE ="customer_table";
	public static final String SUB_COMPANY_TABLE ="sub_company";
	public static final String COMPANY_TABLE = "company";
	public static final String FUEL_TYPE_TABLE = "fuel_type";
	public static final String NOTES = "notes";
	public static final String TANK_TABLE = "tank_table";
	public static final String QUOTATION_TABLE = "quotation";
	public static final String DEVICE_INFO_TABLE = "device_info_table";
	public static final String DELIVERY_ZIP = "delivery_zip";
	public static final String COUNTY_STATE_TABLE = "county_state_table";
	public static final String COMPANY_SETTINGS_TABLE = "company_settings";
	public static final String ADDRESS_TABLE = "address_table";

	public static final String FUEL_TANK_TABLE = "fuel_tank_table";
	public static final String PROPOTIONAL_PRICE_TABLE = "propotional_price_table";
	public static final String RANGE_FUEL_PRICE_TABLE = "range_fuel_price_table";
	public static final String PROPANE_CYLINDER_TABLE = "propane_Cylinder_table";

	public static final String TANK_CYLINDER_TABLE = "tank_Cylinder_table";

	private SQLiteDatabase dataBase;
	private Context context;

	public DbHelper(Context context){
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
		this.context = context;
	}

	public static DbHelper getInstance(Context ctx)
	{
		if (instance == null) {
			// The application context is stored, so the long-lived instance does not hold on to
			// the caller's Activity or other short-lived context.
			instance = new DbHelper(ctx.getApplicationContext());
		}
		return instance;
	}


	/**
	 * Returns the largest value of the column named id in tableName, or -1 if any step throws.
	 * Both names are pasted into the SQL as they are, and the result column is read back by its
	 * literal name "max(<id>)".
	 */
	public static int getMaxId(SQLiteDatabase db, String id, String tableName)
	{
		int max = -1;
		try
		{
			Cursor cursor = db.rawQuery("select max(" + id + ") from "+ tableName, null);
			cursor.moveToFirst();
			max = cursor.getInt(cursor.getColumnIndex("max(" + id + ")"));
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return max;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CompanyDao.CREATE_COMPANY_TABLE);
		db.execSQL(CompanySettingDao.CREATE_COMPANY_SETTING_TABLE);
		db.execSQL(DeviceInfoDao.CREATE_DEVICE_INFO);
		db.execSQL(QuotationDao.CREATE_QUOTATION_TABLE);
		db.execSQL(OrderDeliveryDao.CREATE_ORDER_TABLE);
		db.execSQL(FeedbackDao.CREATE_FEEDBACK_TABLE);
		db.execSQL(NotificationDao.CREATE_NOTIFICATION_TABLE);
		// Unlike the other tables, this one is defined inline rather than through a DAO constant.
		db.execSQL("create table "+ CUSTOMER_TABLE +
				"( id integer primary key autoincrement, " +
				"customer_name TEXT,email TEXT,phone_number INTEGER,street " +
				"TEXT,city TEXT,state TEXT,zip TEXT,location "+
				"TEXT,discount TEXT,acconut TEXT,handler_id "+
				"TEXT,company_id TEXT,created_at TEXT,updated_at "+
				"TEXT,sub_acconut TEXT)");
		db.execSQL(SubCompanyDao.CREATE_SUB_COMPANY_TABLE);
		db.execSQL(FuelTypeDao.CREATE_FUEL_TYPE_TABLE);
		db.execSQL(NotesDao.CREATE_NOTES_TABLE);
		db.execSQL(DeliveryZipDao.CREATE_DELIVERY_ZIP_TABLE);
		db.execSQL(TankInfoDao.CREATE_TANK_INFO_TABLE);
		db.execSQL(AddressDao.CREATE_ADDRESS_TABLE);
		db.execSQL(FuelTankDao.CREATE_FUEL_TANK_TABLE);
		db.execSQL(PropotionalPriceDao.CREATE_PROPOTIONAL_PRICE_TABLE);
		db.execSQL(RangeFuelPriceDao.CREATE_RANGE_FUEL_PRICE_TABLE);
		db.execSQL(PropaneCylinderDao.CREATE_PROPANE_CYLINDER_TABLE);
		db.execSQL(CountyStateDataDao.CREATE_COUNTY_STATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every upgrade drops the tables of the open database and recreates them, so no local
		// data survives a version bump.
		if(newVersion>oldVersion){
			// drop database
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
			ArrayList<String> tables = new ArrayList<>();
			while (cursor.moveToNext()) tables.add(cursor.getString(0));
			cursor.close();
			for (String table : tables) db.execSQL("DROP TABLE IF EXISTS " + table);
			// create database again
			onCreate(db);
		}
	}

	/**
	 * Returns the cached handle, opening a writable one if none exists yet or the cached one has
	 * been closed.
	 */
	public synchronized SQLiteDatabase openToWrite() throws SQLException
	{
		if(dataBase==null)dataBase=this.getWritableDatabase();
		if(!dataBase.isOpen())dataBase=this.getWritableDatabase();
		return dataBase;
	}

	/**
	 * Shares the same field as openToWrite, so a handle already cached by either method is
	 * returned as it is.
	 */
	public synchronized SQLiteDatabase openToRead() throws SQLException
	{
		if(dataBase==null)dataBase=this.getReadableDatabase();
		if(!dataBase.isOpen())dataBase=this.getReadableDatabase();
		return dataBase;
	}

	/**
	 * Empty on purpose in effect: calling close on the helper leaves the cached database open for
	 * every later openToRead or openToWrite.
	 */
	@Override
	public void close()
	{

	}

}
