/*
 * Caches three JSON lists (provinces, cities, car types) as strings in a private preferences file
 * and turns them back into model entities on read. getInstance must run before any instance
 * method, because only it opens the static prefs and editor that all methods share. Later calls
 * return the first instance and ignore their context. Saves commit at once and store an empty
 * string for null. Reads pass an empty string to the entity factory when nothing was saved.
 */
package com.renberia.client.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renberia.client.model.CityEntity;
import com.renberia.client.model.ProvinceCityEntity;
import com.renberia.client.model.PublicListDataEntity;

public class CacheStore {

    private static SharedPreferences prefs = null;
    /**
     * One editor is shared by every save and by clearAll, and each commit writes whatever that
     * editor holds at that moment.
     */
    private static Editor editor = null;
    private static CacheStore instance = null;
    private Context context = null;

    public CacheStore(Context context) {
        this.context = context;
    }

    public static CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
            prefs = context.getSharedPreferences("cachePreference",
                    Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return instance;
    }
    
    public void saveProvinceList(String jsonStr) {
        editor.putString("province_list", (jsonStr == null) ? "" : jsonStr);
        editor.commit();
    }
    
    public ProvinceCityEntity getProvinceList() {
        String jsonStr = prefs.getString("province_list", "");
        return ProvinceCityEntity.getInstance(jsonStr);
    }
    
    public void saveCityList(String jsonStr) {
        editor.putString("city_list", (jsonStr == null) ? "" : jsonStr);
        editor.commit();
    }
    
    public CityEntity getCityList() {
        String jsonStr = prefs.getString("city_list", "");
        return CityEntity.getInstance(jsonStr);
    }
    
    public void saveCarTypeList(String jsonStr) {
        editor.putString("car_type_list", (jsonStr == null) ? "" : jsonStr);
        editor.commit();
    }
    
    public PublicListDataEntity getCarTypeList() {
        String jsonStr = prefs.getString("car_type_list", "");
        return PublicListDataEntity.getInstance(jsonStr);
    }
    
    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
