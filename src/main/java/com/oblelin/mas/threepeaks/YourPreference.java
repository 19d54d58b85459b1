/*
 * Stores and reads string, int, boolean and long values in one private SharedPreferences file
 * through a single shared instance. Each save commits its change before returning, and each getter
 * returns a default of an empty string, 0 or false when the key is absent.
 */
package com.oblelin.mas.threepeaks;

import android.content.Context;
import android.content.SharedPreferences;

public class YourPreference {
		private static YourPreference yourPreference;
		private SharedPreferences sharedPreferences;
 
		/**
		 * The context passed on the first call opens the file; later calls return that same
		 * instance and ignore their context.
		 */
		public static YourPreference getInstance(final Context context) {
		 if (yourPreference == null) {
		 yourPreference = new YourPreference(context);
		 }
		 return yourPreference;
		}
 
		private YourPreference(final Context context) {
		 sharedPreferences = context.getSharedPreferences("YourCustomNamedPreference", Context.MODE_PRIVATE);
		}
		 
		public void saveStringData(final String key, final String value) {
		 final SharedPreferences.Editor editor = sharedPreferences.edit();
		 editor.putString(key, value);
		 // commit writes synchronously, so the value can be read right after the call but the
		 // calling thread waits; TitleView calls these saves from its background task.
		 editor.commit();
		}
		 
		public String getStringData(final String key) {
			
		 if (sharedPreferences != null) {
		 return sharedPreferences.getString(key, "");
		 }
		 return "";
		}
		
		public void saveIntData(final String key, final int value) {
			 final SharedPreferences.Editor editor = sharedPreferences.edit();
			 editor.putInt(key, value);
			 editor.commit();
			}
			 
			public int getIntData(final String key) {
			
			 if (sharedPreferences != null) {
			 return sharedPreferences.getInt(key, 0);
			 }
			 return 0;
			}
			
		public void saveBoolData(final String key, final Boolean value) {
			 final SharedPreferences.Editor editor = sharedPreferences.edit();
			 editor.putBoolean(key, value);
			 editor.commit();
			}
			 
			public boolean getBoolData(final String key) {
			
			 if (sharedPreferences != null) {
			 return sharedPreferences.getBoolean(key, false);
			 }
			 return false;
			}
			
		public void saveLongData(final String key, final long value) {
			 final SharedPreferences.Editor editor = sharedPreferences.edit();
			 editor.putLong(key, value);
			 editor.commit();
			}
			 
			public long getLongData(final String key) {
			
			 if (sharedPreferences != null) {
			 return sharedPreferences.getLong(key, 0);
			 }
			 return 0;
			}
	}
