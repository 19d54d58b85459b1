/*
 * Wraps a local SQLite table of score rows. The nested helper creates the table on first use and
 * rebuilds it on a version change. open() stores the writable handle in db, and the other methods
 * insert, update, delete and read rows through it. The read methods return cursors filtered by
 * score type, user or row id, and getPosition computes a 1-based rank for one user's row. open()
 * must run before any method that touches rows, since each of them uses db; close() releases the
 * helper's connection.
 */
package com.oblelin.mas.threepeaks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoreDB {

	private static final String TAG = "DBAdapter";
	
	// Static properties
	private static final String DATABASE_NAME = "scoreDatabase";
	
	// Score Table constants
	private static final String SCORE_TABLE = "scores";

	/**
	 * These column names feed the schema, the ContentValues keys and every query string, so
	 * renaming one changes both the table definition and all lookups.
	 */
	private static final String KEY_USERID = "UserID";
	private static final String KEY_NICKNAME = "NickName";
	private static final String KEY_VALUE = "Value";
	private static final String KEY_COUNTRY = "Country";
	private static final String KEY_STATE = "State";
	private static final String KEY_SCOREID = "ScoreID";
	private static final String KEY_GAMESPLAYED = "GamesPlayed";
	private static final String KEY_RAWDATA = "RawData";
	private static final String KEY_POSITION = "Position";
	private static final String KEY_ROWID = "_id";
	
	private Context context; 
	
	private DatabaseHelper dbHelper;
	/**
	 * Null until open() is called, then set to the helper's writable database.
	 */
	private SQLiteDatabase db;

	public ScoreDB(Context ctx) 
	{
		this.context = ctx;
		dbHelper = new DatabaseHelper(context);
	}
		
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		/**
		 * Raising this makes onUpgrade run on installs with a lower stored version, which drops
		 * the scores table and all of its rows.
		 */
		private static final int DATABASE_VERSION = 3;
		/**
		 * _id autoincrements. UserID and NickName are not null, so inserting null for either
		 * fails. RawData is the float column that the sorting and ranking compare.
		 */
		private static final String CREATE_SCORE_TABLE =
			" create table " + SCORE_TABLE + " (_id integer primary key autoincrement, "
			+ KEY_USERID + " text not null, "
			+ KEY_NICKNAME + " text not null, "
			+ KEY_VALUE + " text, "
			+ KEY_COUNTRY + " text, "
			+ KEY_STATE + " text, "
			+ KEY_SCOREID + " int, "
			+ KEY_GAMESPLAYED + " int, "
			+ KEY_RAWDATA + " float, "
			+ KEY_POSITION + " int)";
		
		public DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(CREATE_SCORE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Existing rows are discarded rather than migrated, then the table is recreated with
			// the current schema.
			db.execSQL("DROP TABLE IF EXISTS " + SCORE_TABLE);
			onCreate(db);
		}
	}    

	//---opens the database---
	public ScoreDB open() throws SQLException 
	{
		// getWritableDatabase creates or upgrades the file through the helper when needed;
		// returning this allows chaining such as new ScoreDB(ctx).open().
		db = dbHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close() 
	{
		dbHelper.close();
	}
	
	//---general method for running SQL---
	public void runSQL(String sql)
	{
		db.execSQL(sql);
	}
	
	public void insertOrUpdateRecord()
	{
	}

	//---insert a score into the database---
	public long insertRecord(String UserID, String NickName, String Value, String Country, String State, int ScoreID, int GamesPlayed, float RawData, int Position)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USERID, UserID);
		initialValues.put(KEY_NICKNAME, NickName);
		initialValues.put(KEY_VALUE, Value);
		initialValues.put(KEY_COUNTRY, Country);
		initialValues.put(KEY_STATE, State);
		initialValues.put(KEY_SCOREID, ScoreID);
		initialValues.put(KEY_GAMESPLAYED, GamesPlayed);
		initialValues.put(KEY_RAWDATA, RawData);
		initialValues.put(KEY_POSITION, Position);
		// Returns the new row id, or -1 if SQLite rejects the row, for example a null UserID or
		// NickName breaking a not null rule.
		return db.insert(SCORE_TABLE, null, initialValues);
	}

	//---deletes a particular record---
	public boolean deleteRecord(long id) 
	{
		// The row id is concatenated into the where clause; the result is true only when at least
		// one row was removed.
		return db.delete(SCORE_TABLE, KEY_ROWID + "=" + id, null) > 0;
	}

	//---retrieves all records of a score type, highest first---
	public Cursor getScoreRecords(int scoreID)
	{
		// Ties on RawData put more GamesPlayed first, so rows (5.0, 3 games) and (5.0, 8 games)
		// come out with the 8-game row first.
		return db.query(SCORE_TABLE, new String[] {
				KEY_ROWID,
				KEY_USERID,
				KEY_NICKNAME,
				KEY_VALUE,
				KEY_COUNTRY,
				KEY_STATE,
				KEY_SCOREID,
				KEY_GAMESPLAYED,
				KEY_RAWDATA,
				KEY_POSITION
			},
			KEY_SCOREID + "=" + scoreID, null,
			null, null, KEY_RAWDATA + " DESC, " + KEY_GAMESPLAYED + " DESC");		
	}
	
	//---retrieves all records of a score type, lowest first---
	public Cursor getScoreRecordsAsc(int scoreID)
	{
		// RawData ascending, but ties still put higher GamesPlayed first, the same tie rule that
		// getPosition applies.
		return db.query(SCORE_TABLE, new String[] {
				KEY_ROWID,
				KEY_USERID,
				KEY_NICKNAME,
				KEY_VALUE,
				KEY_COUNTRY,
				KEY_STATE,
				KEY_SCOREID,
				KEY_GAMESPLAYED,
				KEY_RAWDATA,
				KEY_POSITION
			},
			KEY_SCOREID + "=" + scoreID, null,
			null, null, KEY_RAWDATA + ", " + KEY_GAMESPLAYED + " DESC");		
	}

	//----retrieves all records of a score type in order of position
	public Cursor getScoreRecordsOrderByPosition(int scoreID)
	{
		// Sorts by the stored Position column; this class writes Position only in insertRecord,
		// and updateRecord leaves it unchanged.
		return db.query(SCORE_TABLE, new String[] {
				KEY_ROWID,
				KEY_USERID,
				KEY_NICKNAME,
				KEY_VALUE,
				KEY_COUNTRY,
				KEY_STATE,
				KEY_SCOREID,
				KEY_GAMESPLAYED,
				KEY_RAWDATA,
				KEY_POSITION
			},
			KEY_SCOREID + "=" + scoreID, null,
			null, null, KEY_POSITION);
	}

	
	//---retrieves a particular record---
	public Cursor getRecordByID(long rowId) throws SQLException 
	{
		// Distinct query whose projection stops at GamesPlayed, so the cursor has columns 0 to 7
		// and no RawData or Position.
		Cursor mCursor =
			db.query(true, SCORE_TABLE, new String[] {
				KEY_ROWID,
				KEY_USERID,
				KEY_NICKNAME,
				KEY_VALUE,
				KEY_COUNTRY,
				KEY_STATE,
				KEY_SCOREID,
				KEY_GAMESPLAYED
				}, 
				KEY_ROWID + "=" + rowId, null,
				null, null, null, null);
		// moveToFirst positions the cursor on the match; with no match the cursor is empty and
		// reading a column from it throws.
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	//---retrieves the records of a user---
	public Cursor getRecordByUserID(String UserID) throws SQLException 
	{
		// UserID is bound as a ? argument rather than concatenated, and rows come back ordered by
		// ScoreID.
		Cursor mCursor =
			db.query(true, SCORE_TABLE, new String[] {
					KEY_ROWID,
					KEY_USERID,
					KEY_NICKNAME,
					KEY_VALUE,
					KEY_COUNTRY,
					KEY_STATE,
					KEY_SCOREID,
					KEY_GAMESPLAYED,
					KEY_RAWDATA,
					KEY_POSITION
				}, 
				KEY_USERID + "= ?", new String[] {String.valueOf(UserID)},
				null, null, KEY_SCOREID, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	
	//---retrieves a particular record---
	public Cursor getRecordByUserIDAndScoreID(String UserID, int scoreID) throws SQLException 
	{
		// Combines the bound UserID with the scoreID int, which is concatenated and so stays
		// numeric in the SQL.
		Cursor mCursor =
			db.query(true, SCORE_TABLE, new String[] {
					KEY_ROWID,
					KEY_USERID,
					KEY_NICKNAME,
					KEY_VALUE,
					KEY_COUNTRY,
					KEY_STATE,
					KEY_SCOREID,
					KEY_GAMESPLAYED,
					KEY_RAWDATA,
					KEY_POSITION
				}, 
				KEY_USERID + "= ?" + " AND " + KEY_SCOREID + "=" + scoreID, new String[] {String.valueOf(UserID)},
				
				null, null, null, null);
		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}


	//---updates a record---
	public boolean updateRecord(long rowId, String UserID, String NickName, String Value, String Country, String State, int ScoreID, int GamesPlayed)
	{
		// Only these seven columns are overwritten; RawData and Position keep their stored values.
		ContentValues args = new ContentValues();
		args.put(KEY_USERID, UserID);
		args.put(KEY_NICKNAME, NickName);
		args.put(KEY_VALUE, Value);
		args.put(KEY_COUNTRY, Country);
		args.put(KEY_STATE, State);
		args.put(KEY_SCOREID, ScoreID);
		args.put(KEY_GAMESPLAYED, GamesPlayed);

		return db.update(SCORE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	// ranks the user's record among all records of the score type (1 = best)
	public int getPosition(String UserID, int scoreID, boolean lowIsBest) throws SQLException
	{
		int retVal =-1;
		
		// Both lookups select the user's row for this score type. Each use of rawDataLookup inside
		// a query adds one ? that must be bound to UserID.
		String rawDataLookup = "SELECT " + KEY_RAWDATA + " FROM " + SCORE_TABLE + " WHERE (" + KEY_USERID + "=?"
				+ ")" + " AND (" + KEY_SCOREID + "=" + scoreID + ")";

		String gamesPlayedLookup = "SELECT " + KEY_GAMESPLAYED + " FROM " + SCORE_TABLE + " WHERE (" + KEY_USERID + "=?"
				+ ")" + " AND (" + KEY_SCOREID + "=" + scoreID + ")";

		// The user must already have a row for scoreID: on an empty cursor getInt throws. The
		// value read here is inlined into the ranking SQL below.
		Cursor gamesPlayedCursor = db.rawQuery(gamesPlayedLookup, new String[] {String.valueOf(UserID)});
		gamesPlayedCursor.moveToFirst();
		int gamesPlayedVal = gamesPlayedCursor.getInt(0);
		gamesPlayedCursor.close();

		String strSQL = "";
		
		
		// Counts rows of this score type that rank ahead of the user: strictly better RawData, or
		// RawData no worse and more GamesPlayed. Example with lowIsBest and the user at RawData 10
		// with 5 games: rows (8, 2) and (10, 7) count, while (10, 3), (12, 9) and the user's own
		// row do not. The count is 2 and the method returns 3.
		if(lowIsBest)
		{
			// RawData is compared with the user's as stored, through rawDataLookup with UserID bound.
			strSQL = "SELECT COUNT(" + 
					KEY_ROWID + ") AS a FROM " + SCORE_TABLE + 
					" WHERE (" + 
						KEY_RAWDATA + "<=(" + rawDataLookup + ")" +
						") AND (" +
							KEY_ROWID + " IN (SELECT " + KEY_ROWID + " FROM " + SCORE_TABLE +
								" WHERE " + KEY_SCOREID + "=" + scoreID +
								" AND (" +
									KEY_RAWDATA + "<(" + rawDataLookup + ")" +
									" OR " +
									KEY_GAMESPLAYED + ">" + gamesPlayedVal +
									"))" +
							")";
		}
		else
		{
			// Same test with the comparisons reversed, so higher RawData ranks ahead.
			strSQL = "SELECT COUNT(" + 
				KEY_ROWID + ") AS a FROM " + SCORE_TABLE + 
				" WHERE (" + 
					KEY_RAWDATA + ">=(" + rawDataLookup + ")" +
					") AND (" +
						KEY_ROWID + " IN (SELECT " + KEY_ROWID + " FROM " + SCORE_TABLE +
							" WHERE " + KEY_SCOREID + "=" + scoreID +
							" AND (" +
								KEY_RAWDATA + ">(" + rawDataLookup + ")" +
								" OR " +
								KEY_GAMESPLAYED + ">" + gamesPlayedVal +
								"))" +
						")";
		}
		
		// Two arguments are needed because rawDataLookup appears twice in strSQL, once in each
		// RawData comparison.
		Cursor c = db.rawQuery(strSQL, new String[] {String.valueOf(UserID), String.valueOf(UserID)});
		c.moveToFirst();
		
		retVal = c.getInt(0);
		c.close();
		
		// Adding one turns the count of rows ahead into a 1-based rank, so a user with no one
		// ahead gets 1.
		return retVal + 1;
	}

}
