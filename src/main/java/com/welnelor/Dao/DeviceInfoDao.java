package com.welnelor.Dao;

/**
 * The device_info_table schema. The device id and token themselves live in the gcm_pref
 * preferences.
 */
public class DeviceInfoDao {

    public static String CREATE_DEVICE_INFO = "CREATE TABLE device_info_table(id INTEGER PRIMARY KEY AUTOINCREMENT" +
            " , device_id TEXT" +
            " , gcm_token TEXT" +
            " , created_at TEXT" +
            " , updated_at TEXT)";
}
