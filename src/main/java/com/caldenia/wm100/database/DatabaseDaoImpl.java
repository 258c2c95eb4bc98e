/*
 * Saves and reads records in a local SQLite database through one LocalDatabaseHold: devices,
 * device timers, dawn/dusk timers, rooms, room-to-device links, scenes, scene actions and WiFi
 * hubs. Each method takes the table name and column names from the bean class's TABLE_NAME,
 * COLUMNS and INDEX_* constants and builds a where clause with bound arguments. It then calls the
 * holder's select, insert, Update or delete, or runs a raw delete on the holder's database. Reads
 * walk the returned Cursor, copy each row into a new bean and close the cursor before returning.
 * Most add methods look the id up first and then either insert a row or update the existing one,
 * so callers can use them as save calls. One shared instance, created by getSingle, serves every
 * caller.
 */
package com.caldenia.wm100.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.DawnDuskTimerBean;
import com.caldenia.wm100.beans.DeviceBean;
import com.caldenia.wm100.beans.DeviceTimerBean;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.beans.RoomDeviceBean;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.beans.WiFiHubBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDaoImpl implements DatabaseDao 
{
	
	/**
	 * Holder that every query and write goes through. Only the private constructor sets it, and
	 * nothing replaces it afterwards.
	 */
	private LocalDatabaseHold ldh;
	/**
	 * The one shared instance. It stays null until the first getSingle call creates it.
	 */
	private static DatabaseDaoImpl dbi=null;
	private DatabaseDaoImpl(LocalDatabaseHold db)
	{
		this.ldh = db;
	}
	
	/**
	 * Creates the instance on the first call, using the holder passed in, and returns that same
	 * instance on every later call. Later calls ignore their db argument, so the first holder
	 * stays in use for the life of the process.
	 */
	public static DatabaseDaoImpl getSingle(LocalDatabaseHold db)
	{
		if(dbi == null)
		{
			dbi = new DatabaseDaoImpl(db);
		}
		return dbi;
	}
		
	
	//====================== Device Table implement - start ==========================================
	@Override
	public void addNewDevice(DeviceBean db)
	{
		// Only ids below MAX_DEVICE_NO are stored. Any other id returns at once, with no change to
		// the table and nothing to tell the caller.
		if(db.getId() < WM100Config.MAX_DEVICE_NO)
		{
			String tableName=DeviceBean.TABLE_NAME;	
			// Checks for a row with the same id. When one exists, setDeviceById writes the bean
			// over it (every column except the id) and the method returns before inserting.
			// Calling twice with id 3 therefore leaves one row for id 3, holding the second call's
			// values.
			DeviceBean dbs=this.getDeviceById(db.getId());
			if(dbs != null)
			{
				this.setDeviceById(dbs.getId(), db);
				return;
			}
			// The id is written explicitly, so the new row keeps the caller's id. Boolean fields
			// go into ContentValues as booleans and are read back by the getters below as
			// integers, where 0 means false.
			ContentValues cv=new ContentValues();
			/**
			 * insert
			 */
			cv.put(DeviceBean.COLUMNS[DeviceBean.INDEX_ID], db.getId());
			cv.put(DeviceBean.COLUMNS[DeviceBean.INDEX_DEVICE_NAME], db.getName());
			cv.put(DeviceBean.COLUMNS[DeviceBean.INDEX_HOUSE_UNIT_CODE], db.getHouseUnitCode());	
			cv.put(DeviceBean.COLUMNS[DeviceBean.INDEX_IS_LIGHT], db.isLight());	
			cv.put(DeviceBean.COLUMNS[DeviceBean.INDEX_IS_DIM], db.isDim());	
			cv.put(DeviceBean.COLUMNS[DeviceBean.INDEX_DIM_LEVEL], db.getDimLevel());	
			cv.put(DeviceBean.COLUMNS[DeviceBean.INDEX_ON_OFF_STATE], db.isOnOffState());	
			cv.put(DeviceBean.COLUMNS[DeviceBean.INDEX_DIM_VALUE], db.getDimValue());	
			// Hands the finished values to the holder's insert. The null second argument is the
			// holder's null-column-hack parameter, which matters only when the values are empty;
			// they never are here.
			this.ldh.insert(tableName, null, cv);
			cv = null;
		}
	}
	
	@Override
	public void dropDeviceTable()
	{
		// Runs a raw delete with no where clause. Every row is removed, but the table and its
		// schema stay, so later inserts work without recreating anything.
		String tableName=DeviceBean.TABLE_NAME;	
		this.ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delDeviceById(int id)
	{
		String tableName=DeviceBean.TABLE_NAME;
		// The id is bound as its decimal text; id 7, for example, becomes the argument "7" for the
		// placeholder. An id with no row deletes nothing. Timers, room links and scene actions
		// that name the device are not touched here; the ...ByDeviceId and ...DeviceId delete
		// methods remove those.
		String where=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ? ";
		String[] whereValue={id+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
		
	@Override
	public List<DeviceBean> getAllDevice()
	{
		String tableName=DeviceBean.TABLE_NAME;
		String[] columns=null;
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		// Rows come back in ascending id order, so list position follows device id.
		String orderBy=DeviceBean.COLUMNS[DeviceBean.INDEX_ID];
		List<DeviceBean> list=null;
	
		list=new ArrayList<DeviceBean>();
		
		// Passing null as columns returns every column in table order. The INDEX_* constants used
		// below are positions in that order and must match the table definition, or fields will be
		// read from the wrong columns.
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor returns null, but a table with no rows returns an empty list. Callers must
		// handle both empty cases.
		if(c == null)
			return null;
	
		DeviceBean db=null;
		while(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(DeviceBean.INDEX_ID));
			db.setName(c.getString(DeviceBean.INDEX_DEVICE_NAME));
			db.setHouseUnitCode(c.getInt(DeviceBean.INDEX_HOUSE_UNIT_CODE));
			// Flag columns are read as integers. 0 gives false and any other value gives true, so
			// a stored 1, or even a 2, reads as true.
			db.setLight((c.getInt(DeviceBean.INDEX_IS_LIGHT)== 0) ? false : true);
			db.setDim( (c.getInt(DeviceBean.INDEX_IS_DIM)== 0) ? false : true);
			db.setDimLevel(c.getInt(DeviceBean.INDEX_DIM_LEVEL));
			db.setOnOffState((c.getInt(DeviceBean.INDEX_ON_OFF_STATE)== 0) ? false : true);
			db.setDimValue(c.getInt(DeviceBean.INDEX_DIM_VALUE));
			list.add(db);
		}
		// Closes the cursor once every row has been copied, because the beans no longer depend on
		// it.
		if(c != null)
		{
			c.close();
			c=null;
		}
		
		return list;
	}

	@Override
	public List<DeviceBean> findDevice(String name)
	{
		String tableName=DeviceBean.TABLE_NAME;
		String[] columns=null;
		// The name is used as the LIKE pattern exactly as passed. A partial match needs the caller
		// to add % or _ wildcards, so "Lamp" matches only names equal to it, while "%Lamp%"
		// matches any name containing it. SQLite's LIKE ignores case for ASCII letters.
		String selection= DeviceBean.COLUMNS[DeviceBean.INDEX_DEVICE_NAME]+" like ? ";
		String[] selectionArgs= {name};
		String groupBy=null;
		String having=null;
		String orderBy=DeviceBean.COLUMNS[DeviceBean.INDEX_ID];
		List<DeviceBean> list=null;
	
		list=new ArrayList<DeviceBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
	
		DeviceBean db=null;
		while(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(DeviceBean.INDEX_ID));
			db.setName(c.getString(DeviceBean.INDEX_DEVICE_NAME));
			db.setHouseUnitCode(c.getInt(DeviceBean.INDEX_HOUSE_UNIT_CODE));
			db.setLight((c.getInt(DeviceBean.INDEX_IS_LIGHT)== 0) ? false : true);
			db.setDim( (c.getInt(DeviceBean.INDEX_IS_DIM)== 0) ? false : true);
			db.setDimLevel(c.getInt(DeviceBean.INDEX_DIM_LEVEL));
			db.setOnOffState((c.getInt(DeviceBean.INDEX_ON_OFF_STATE)== 0) ? false : true);
			db.setDimValue(c.getInt(DeviceBean.INDEX_DIM_VALUE));
			list.add(db);		
		}
		if(c != null)
		{			
			c.close();
			c=null;
		}
		
		return list;
	}

	@Override
	public List<DeviceBean> findRoomDevice(int roomId, String name)
	{
		String tableName=DeviceBean.TABLE_NAME;
		String[] columns=null;
		// The name match is limited to the devices linked to the room.
		String selection=DeviceBean.COLUMNS[DeviceBean.INDEX_DEVICE_NAME]+" like ? and "+DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" in (select "
				+RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_DEVICE_ID]+" from RoomDevice where "+RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ROOM_ID]+" = ?) ";
		// The arguments line up with the two placeholders: the name pattern first, then the room
		// id used by the subquery. The subquery names the RoomDevice table as literal text rather
		// than through RoomDeviceBean.TABLE_NAME, so both names must stay the same.
		String[] selectionArgs= {name, roomId+""};
		String groupBy=null;
		String having=null;
		// Results are ordered by device id, the same order getAllDevice uses.
		String orderBy=DeviceBean.COLUMNS[DeviceBean.INDEX_ID];
		List<DeviceBean> list=null;
	
		list=new ArrayList<DeviceBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// Same empty cases as getAllDevice: a null cursor returns null, and no matching device
		// returns an empty list.
		if(c == null)
			return null;
	
		DeviceBean db=null;
		while(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(DeviceBean.INDEX_ID));
			db.setName(c.getString(DeviceBean.INDEX_DEVICE_NAME));
			db.setHouseUnitCode(c.getInt(DeviceBean.INDEX_HOUSE_UNIT_CODE));
			db.setLight((c.getInt(DeviceBean.INDEX_IS_LIGHT)== 0) ? false : true);
			db.setDim( (c.getInt(DeviceBean.INDEX_IS_DIM)== 0) ? false : true);
			db.setDimLevel(c.getInt(DeviceBean.INDEX_DIM_LEVEL));
			db.setOnOffState((c.getInt(DeviceBean.INDEX_ON_OFF_STATE)== 0) ? false : true);
			db.setDimValue(c.getInt(DeviceBean.INDEX_DIM_VALUE));
			list.add(db);			
		}
		if(c != null)
		{
			c.close();
			c=null;
		}
		
		return list;
	}

	@Override
	public DeviceBean getDeviceById(int id)
	{
		String tableName=DeviceBean.TABLE_NAME;
		String[] columns=null;
		// Selects by the id column. Only the first matching row is read, and the method returns
		// null when no row matches or the cursor is null.
		String selection=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		DeviceBean db=null;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
		
		// moveToNext on a fresh cursor moves to the first row and returns false when the result is
		// empty. In that case db stays null.
		if(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(DeviceBean.INDEX_ID));
			db.setName(c.getString(DeviceBean.INDEX_DEVICE_NAME));
			db.setHouseUnitCode(c.getInt(DeviceBean.INDEX_HOUSE_UNIT_CODE));
			db.setLight((c.getInt(DeviceBean.INDEX_IS_LIGHT)== 0) ? false : true);
			db.setDim( (c.getInt(DeviceBean.INDEX_IS_DIM)== 0) ? false : true);
			db.setDimLevel(c.getInt(DeviceBean.INDEX_DIM_LEVEL));
			db.setOnOffState((c.getInt(DeviceBean.INDEX_ON_OFF_STATE)== 0) ? false : true);
			db.setDimValue(c.getInt(DeviceBean.INDEX_DIM_VALUE));			
		}
		
		if(c != null)
		{
			c.close();
			c=null;
		}

		return db;
	}
	
	@Override
	public boolean getOnOffStateById(int id) 
	{
		String tableName=DeviceBean.TABLE_NAME;
		String[] columns={DeviceBean.COLUMNS[DeviceBean.INDEX_ON_OFF_STATE]};
		String selection=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		boolean onOff=false;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor and an unknown id both return false, the same value as a device that is
		// stored as off.
		if(c == null)
			return false;
		
		if(c.moveToNext())
		{
			// the cursor only holds the requested column
			onOff=((c.getInt(0))== 0) ? false : true;		
		}
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return (boolean)onOff;
	}

	@Override
	public int getHouseUnitCodeById(int id) 
	{
		String tableName=DeviceBean.TABLE_NAME;
		String[] columns={DeviceBean.COLUMNS[DeviceBean.INDEX_HOUSE_UNIT_CODE]};
		String selection=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		int huc=0;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor and an unknown id both return 0, which callers cannot tell apart from a
		// stored code of 0.
		if(c == null)
			return 0;
		
		if(c.moveToNext())
		{
			// the cursor only holds the requested column
			huc=((c.getInt(0)));		
		}
		
		if(c != null)
		{
			c.close();
			c=null;
		}

		return (int)huc;
	}

	@Override
	public int getDimValueById(int id) 
	{
		String tableName=DeviceBean.TABLE_NAME;
		String[] columns={DeviceBean.COLUMNS[DeviceBean.INDEX_DIM_VALUE]};
		String selection=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		// 255 is returned when the cursor is null or no row has this id. A stored value, even 0,
		// replaces it.
		int dim=255;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return dim;
		
		if(c.moveToNext())
		{
			// the cursor only holds the requested column
			dim=((c.getInt(0)));		
		}
		
		if(c != null)
		{
			c.close();
			c=null;
		}

		return dim;
	}
	
	@Override
	public DeviceBean getDeviceByHouseCode(int houseCode)
	{
		String tableName=DeviceBean.TABLE_NAME;
		String[] columns=null;
		// Matches on the house-unit-code column instead of the id. When several devices share a
		// code, only the first row returned is used, and with no ORDER BY SQLite decides which row
		// comes first.
		String selection=DeviceBean.COLUMNS[DeviceBean.INDEX_HOUSE_UNIT_CODE]+" = ? ";
		String[] selectionArgs={houseCode+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		DeviceBean db=null;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
		
		if(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(DeviceBean.INDEX_ID));
			db.setName(c.getString(DeviceBean.INDEX_DEVICE_NAME));
			db.setHouseUnitCode(c.getInt(DeviceBean.INDEX_HOUSE_UNIT_CODE));
			db.setLight((c.getInt(DeviceBean.INDEX_IS_LIGHT)== 0) ? false : true);
			db.setDim( (c.getInt(DeviceBean.INDEX_IS_DIM)== 0) ? false : true);
			db.setDimLevel(c.getInt(DeviceBean.INDEX_DIM_LEVEL));
			db.setOnOffState((c.getInt(DeviceBean.INDEX_ON_OFF_STATE)== 0) ? false : true);
			db.setDimValue(c.getInt(DeviceBean.INDEX_DIM_VALUE));
		}
		
		if(c != null)
		{
			c.close();
			c=null;
		}

		return db;
	}
	
	@Override
	public void setDeviceById(int id,DeviceBean db)
	{
		// Writes every column except the id; the id only picks the row. If no row has this id, the
		// update changes nothing and no row is created, whereas addNewDevice would insert one.
		ContentValues values=new ContentValues(); 
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_DEVICE_NAME], db.getName()); 
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_HOUSE_UNIT_CODE], db.getHouseUnitCode()); 
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_IS_LIGHT], db.isLight()); 
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_IS_DIM], db.isDim()); 
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_DIM_LEVEL], db.getDimLevel()); 
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_ON_OFF_STATE], db.isOnOffState()); 
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_DIM_VALUE], db.getDimValue()); 
		String tableName=DeviceBean.TABLE_NAME; 
		String whereClause=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */		
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
		
	@Override
	public void setDeviceNameById(int id,String name)
	{
		// Changes only the name column. The other columns keep their stored values, and an unknown
		// id changes nothing.
		ContentValues values=new ContentValues(); 
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_DEVICE_NAME], name); 
		String tableName=DeviceBean.TABLE_NAME; 
		String whereClause=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	
	@Override
	public void setHouseUnitCodeById(int id,int huc)
	{
		ContentValues values=new ContentValues(); 
		// Changes only the house-unit-code column of the row with this id.
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_HOUSE_UNIT_CODE], huc); 
		String tableName=DeviceBean.TABLE_NAME; 
		String whereClause=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */	
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	
	@Override
	public void setOnOffStateById(int id,boolean onOff)
	{
		ContentValues values=new ContentValues(); 
		// Changes only the on/off flag. The boolean is stored as an integer, which
		// getOnOffStateById reads back with 0 as false.
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_ON_OFF_STATE], onOff); 
		String tableName=DeviceBean.TABLE_NAME; 
		String whereClause=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */	
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
		
	@Override
	public void setDimValueById(int id,int dim)
	{
		ContentValues values=new ContentValues(); 
		// Changes only the dim value of the row with this id. getDimValueById returns this value,
		// or 255 when the row does not exist.
		values.put(DeviceBean.COLUMNS[DeviceBean.INDEX_DIM_VALUE], dim); 
		String tableName=DeviceBean.TABLE_NAME; 
		String whereClause=DeviceBean.COLUMNS[DeviceBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */	
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}	
	//====================== Device Table implement - end ==========================================
	
	
	//====================== Device Timer Table implement - start ==========================================
	@Override
	public void addDeviceTimer(DeviceTimerBean timer)
	{
		// Only timer ids below MAX_TIMER_NO are stored. Any other id returns with no change.
		if(timer.getId() < WM100Config.MAX_TIMER_NO)
		{
			String tableName=DeviceTimerBean.TABLE_NAME;			
			ContentValues cv=new ContentValues();
			// A new id is inserted with every column, including the device table id that links the
			// timer to its device. An existing id goes to setTimerById, which does not write the
			// device table id, so a timer keeps its original device link when it is saved again.
			DeviceTimerBean t = this.getTimerById(timer.getId());
			if(t == null)
			{
				/**
				 * insert
				 */
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_ID], timer.getId());
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_DEVICE_TABLE_ID], timer.getDeviceTableId());
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_HOUR], timer.getHour());
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_MINUTE], timer.getMinute());
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_AM_PM], timer.isAmPm());
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_REPEAT_WEEK], timer.getRepeatWeek());
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_ON_OFF_STATE], timer.isOnOffState());
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_DIM_VALUE], timer.getDimValue());
				cv.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_SECURITY], timer.isSecurity());
				this.ldh.insert(tableName, null, cv);
				cv = null;
			}
			else
				this.setTimerById(timer);
			t = null;

		}
	}
	
	@Override
	public void dropDeviceTimerTable() 
	{
		String tableName=DeviceTimerBean.TABLE_NAME;	
		// Deletes every row of the device-timer table with a raw SQL delete. The table itself
		// stays.
		this.ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delTimerById(int id)
	{
		String tableName=DeviceTimerBean.TABLE_NAME;
		// Removes the single timer whose id matches; timers of the same device with other ids
		// remain.
		String where=DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_ID]+" = ? ";
		String[] whereValue={id+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delTimerByDeviceId(int deviceTableId) 
	{
		String tableName=DeviceTimerBean.TABLE_NAME;
		// Removes every timer whose device table id equals the argument, so one call clears all of
		// that device's timers.
		String where=DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_DEVICE_TABLE_ID]+" = ? ";
		String[] whereValue={deviceTableId+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public DeviceTimerBean getTimerById(int id) 
	{
		String tableName=DeviceTimerBean.TABLE_NAME;
		String[] columns=null;
		String selection=DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		DeviceTimerBean db=null;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
		
		// Only the first matching row is read. The am/pm and security flags are decoded the same
		// way as on/off, with 0 as false.
		if(c.moveToNext())
		{
			db=new DeviceTimerBean();
			db.setId(c.getInt(DeviceTimerBean.INDEX_ID));
			db.setDeviceTableId(c.getInt(DeviceTimerBean.INDEX_DEVICE_TABLE_ID));
			db.setHour(c.getInt(DeviceTimerBean.INDEX_HOUR));
			db.setMinute(c.getInt(DeviceTimerBean.INDEX_MINUTE));
			db.setAmPm((c.getInt(DeviceTimerBean.INDEX_AM_PM)==0)?false:true);
			db.setRepeatWeek(c.getInt(DeviceTimerBean.INDEX_REPEAT_WEEK));			
			db.setOnOffState((c.getInt(DeviceTimerBean.INDEX_ON_OFF_STATE)==0)?false:true); //1:on  0:off			
			db.setDimValue(c.getInt(DeviceTimerBean.INDEX_DIM_VALUE));
			db.setSecurity((c.getInt(DeviceTimerBean.INDEX_SECURITY)==0)?false:true);
		}
		
		if(c != null)
		{
			c.close();
			c=null;
		}

		return db;
	}
	
	@Override
	public List<DeviceTimerBean> getTimerByDeviceId(int deviceTableId)
	{
		String tableName=DeviceTimerBean.TABLE_NAME;
		String[] columns=null;
		String selection=DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_DEVICE_TABLE_ID]+" = ? ";
		String[] selectionArgs={deviceTableId+""};
		String groupBy=null;
		String having=null;
		// No ORDER BY is given, so the list comes back in whatever order SQLite returns the rows.
		String orderBy=null;
		List<DeviceTimerBean> list=null;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor returns null, and a device with no timers returns an empty list.
		if(c == null)
			return null;
		
		list = new ArrayList<DeviceTimerBean>();
		DeviceTimerBean db=null;
		while(c.moveToNext())
		{
			db=new DeviceTimerBean();
			db.setId(c.getInt(DeviceTimerBean.INDEX_ID));
			db.setDeviceTableId(c.getInt(DeviceTimerBean.INDEX_DEVICE_TABLE_ID));
			db.setHour(c.getInt(DeviceTimerBean.INDEX_HOUR));
			db.setMinute(c.getInt(DeviceTimerBean.INDEX_MINUTE));
			db.setAmPm((c.getInt(DeviceTimerBean.INDEX_AM_PM)==0)?false:true);
			db.setRepeatWeek(c.getInt(DeviceTimerBean.INDEX_REPEAT_WEEK));			
			db.setOnOffState((c.getInt(DeviceTimerBean.INDEX_ON_OFF_STATE)==0)?false:true); //1:on  0:off			
			db.setDimValue(c.getInt(DeviceTimerBean.INDEX_DIM_VALUE));
			db.setSecurity((c.getInt(DeviceTimerBean.INDEX_SECURITY)==0)?false:true);
			list.add(db);
		}
		
		if(c != null)
		{
			c.close();
			c=null;
		}

		return list;
	}
	
	@Override
	public void setTimerById(DeviceTimerBean timer)
	{
		// Writes the schedule, state, dim and security columns of the row whose id matches the
		// timer's id. The id and device table id columns are not written, so neither can be
		// changed through this method.
		ContentValues values=new ContentValues(); 
		values.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_HOUR], timer.getHour());
		values.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_MINUTE], timer.getMinute());
		values.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_AM_PM], timer.isAmPm());
		values.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_REPEAT_WEEK], timer.getRepeatWeek());
		values.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_ON_OFF_STATE], timer.isOnOffState());
		values.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_DIM_VALUE], timer.getDimValue());
		values.put(DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_SECURITY], timer.isSecurity());
		String tableName=DeviceTimerBean.TABLE_NAME; 
		String whereClause=DeviceTimerBean.COLUMNS[DeviceTimerBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={timer.getId()+""}; 
		/**
		 * update
		 */		
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	
	
	//====================== Device Timer Table implement - end ==========================================
	
	//====================== Dawn Dusk Timer Table implement - start ==========================================
	@Override
	public void addDawnDuskTimer(DawnDuskTimerBean timer)
	{
		// Only ids below MAX_DAWN_DUSK_TIMER_NO are stored. Any other id returns with no change.
		if(timer.getId() < WM100Config.MAX_DAWN_DUSK_TIMER_NO)
		{
			String tableName=DawnDuskTimerBean.TABLE_NAME;
			ContentValues cv=new ContentValues();
			// When no row has this id, a full insert is done, including the device id. Otherwise
			// setDawnDuskTimerById updates the row in place, leaving its device id as stored.
			DawnDuskTimerBean ddt = this.getDawnDuskTimerById(timer.getId());
			if(ddt == null)
			{
				/**
				 * insert
				 */
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_ID], timer.getId());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DEVICE_ID], timer.getDeviceId());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_HOUR], timer.getHour());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_MINUTE], timer.getMinute());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_AM_PM], timer.isAmPm());
				// The dawn/dusk value is stored as the bean returns it. The getters read it back
				// as an integer, with 0 as false.
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DAWN_DUSK], timer.getDawnDusk());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_REPEAT_WEEK], timer.getRepeatWeek());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_ON_OFF_STATE], timer.isOnOffState());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DIM_VALUE], timer.getDimValue());
				// Latitude and longitude are each stored as three columns (hour, minute and
				// second), and the getters read each one back with getInt.
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LATITUDE_HOUR], timer.getLatitudeHour());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LATITUDE_MIN], timer.getLatitudeMin());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LATITUDE_SEC], timer.getLatitudeSec());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LONGITUDE_HOUR], timer.getLongitudeHour());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LONGITUDE_MIN], timer.getLongitudeMin());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LONGITUDE_SEC], timer.getLongitudeSec());
				cv.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DELAY], timer.getDelay());
				this.ldh.insert(tableName, null, cv);
				cv = null;
			}
			else
				this.setDawnDuskTimerById(timer);
			
			ddt = null;
		}
	}
	
	@Override
	public void dropDawnDuskTimerTable()
	{
		String tableName=DawnDuskTimerBean.TABLE_NAME;	
		// Deletes every dawn/dusk timer row with a raw SQL delete. The table stays.
		this.ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delDawnDuskTimerById(int id)
	{
		String tableName=DawnDuskTimerBean.TABLE_NAME;
		String where=DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_ID]+" = ? ";
		String[] whereValue={id+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delDawnDuskTimerByDeviceId(int deviceId)
	{
		String tableName=DawnDuskTimerBean.TABLE_NAME;
		// Removes every dawn/dusk timer whose device id matches, so one call clears a device's
		// dawn/dusk timers.
		String where=DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DEVICE_ID]+" = ? ";
		String[] whereValue={deviceId+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public DawnDuskTimerBean getDawnDuskTimerById(int id)
	{
		String tableName=DawnDuskTimerBean.TABLE_NAME;
		String[] columns=null;
		String selection=DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		DawnDuskTimerBean db=null;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
		
		// Reads only the first matching row into a full bean, including the six coordinate parts
		// and the delay. With no match, null is returned.
		if(c.moveToNext())
		{
			db=new DawnDuskTimerBean();
			db.setId(c.getInt(DawnDuskTimerBean.INDEX_ID));
			db.setDeviceId(c.getInt(DawnDuskTimerBean.INDEX_DEVICE_ID));
			db.setHour(c.getInt(DawnDuskTimerBean.INDEX_HOUR));
			db.setMinute(c.getInt(DawnDuskTimerBean.INDEX_MINUTE));
			db.setAmPm((c.getInt(DawnDuskTimerBean.INDEX_AM_PM)==0)?false:true);
			db.setDawnDusk((c.getInt(DawnDuskTimerBean.INDEX_DAWN_DUSK)==0)?false:true);
			db.setRepeatWeek(c.getInt(DawnDuskTimerBean.INDEX_REPEAT_WEEK));			
			db.setOnOffState((c.getInt(DawnDuskTimerBean.INDEX_ON_OFF_STATE)==0)?false:true);			
			db.setDimValue(c.getInt(DawnDuskTimerBean.INDEX_DIM_VALUE));
			db.setLatitudeHour(c.getInt(DawnDuskTimerBean.INDEX_LATITUDE_HOUR));
			db.setLatitudeMin(c.getInt(DawnDuskTimerBean.INDEX_LATITUDE_MIN));
			db.setLatitudeSec(c.getInt(DawnDuskTimerBean.INDEX_LATITUDE_SEC));
			db.setLongitudeHour(c.getInt(DawnDuskTimerBean.INDEX_LONGITUDE_HOUR));
			db.setLongitudeMin(c.getInt(DawnDuskTimerBean.INDEX_LONGITUDE_MIN));
			db.setLongitudeSec(c.getInt(DawnDuskTimerBean.INDEX_LONGITUDE_SEC));
			db.setDelay(c.getInt(DawnDuskTimerBean.INDEX_DELAY));
		}
		
		if(c != null)
		{
			c.close();
			c=null;
		}

		return db;
	}

	@Override
	public List<DawnDuskTimerBean> getDawnDuskTimerByDeviceId(int deviceId)
	{
		String tableName=DawnDuskTimerBean.TABLE_NAME;
		String[] columns=null;
		String selection=DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DEVICE_ID]+" = ? ";
		String[] selectionArgs={deviceId+""};
		String groupBy=null;
		String having=null;
		// The list has no ORDER BY, so its order is whatever SQLite returns.
		String orderBy=null;
		List<DawnDuskTimerBean> list=null;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor returns null, and a device without dawn/dusk timers returns an empty list.
		if(c == null)
			return null;		
		
		list=new ArrayList<DawnDuskTimerBean>();
		DawnDuskTimerBean db=null;
		
		while(c.moveToNext())
	
		{
			db=new DawnDuskTimerBean();
			db.setId(c.getInt(DawnDuskTimerBean.INDEX_ID));
			db.setDeviceId(c.getInt(DawnDuskTimerBean.INDEX_DEVICE_ID));
			db.setHour(c.getInt(DawnDuskTimerBean.INDEX_HOUR));
			db.setMinute(c.getInt(DawnDuskTimerBean.INDEX_MINUTE));
			db.setAmPm((c.getInt(DawnDuskTimerBean.INDEX_AM_PM)==0)?false:true);
			db.setDawnDusk((c.getInt(DawnDuskTimerBean.INDEX_DAWN_DUSK)==0)?false:true);
			db.setRepeatWeek(c.getInt(DawnDuskTimerBean.INDEX_REPEAT_WEEK));			
			db.setOnOffState((c.getInt(DawnDuskTimerBean.INDEX_ON_OFF_STATE)==0)?false:true);			
			db.setDimValue(c.getInt(DawnDuskTimerBean.INDEX_DIM_VALUE));
			db.setLatitudeHour(c.getInt(DawnDuskTimerBean.INDEX_LATITUDE_HOUR));
			db.setLatitudeMin(c.getInt(DawnDuskTimerBean.INDEX_LATITUDE_MIN));
			db.setLatitudeSec(c.getInt(DawnDuskTimerBean.INDEX_LATITUDE_SEC));
			db.setLongitudeHour(c.getInt(DawnDuskTimerBean.INDEX_LONGITUDE_HOUR));
			db.setLongitudeMin(c.getInt(DawnDuskTimerBean.INDEX_LONGITUDE_MIN));
			db.setLongitudeSec(c.getInt(DawnDuskTimerBean.INDEX_LONGITUDE_SEC));	
			db.setDelay(c.getInt(DawnDuskTimerBean.INDEX_DELAY));
			list.add(db);
		}		
		
		if(c != null)
		{
			c.close();
			c=null;
		}

		return list;
	}
	
	@Override
	public void setDawnDuskTimerById(DawnDuskTimerBean timer)
	{
		// Writes every column except the id and the device id. The id in the bean picks the row,
		// and an unknown id changes nothing.
		ContentValues values=new ContentValues(); 
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_HOUR], timer.getHour());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_MINUTE], timer.getMinute());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_AM_PM], timer.isAmPm());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DAWN_DUSK], timer.getDawnDusk());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_REPEAT_WEEK], timer.getRepeatWeek());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_ON_OFF_STATE], timer.isOnOffState());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DIM_VALUE], timer.getDimValue());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LATITUDE_HOUR], timer.getLatitudeHour());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LATITUDE_MIN], timer.getLatitudeMin());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LATITUDE_SEC], timer.getLatitudeSec());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LONGITUDE_HOUR], timer.getLongitudeHour());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LONGITUDE_MIN], timer.getLongitudeMin());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_LONGITUDE_SEC], timer.getLongitudeSec());
		values.put(DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_DELAY], timer.getDelay());
		String tableName=DawnDuskTimerBean.TABLE_NAME; 
		String whereClause=DawnDuskTimerBean.COLUMNS[DawnDuskTimerBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={timer.getId()+""}; 
		/**
		 * update
		 */
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	
	//====================== Dawn Dusk Timer Table implement - end ==========================================
	
	
	//====================== Room Table implement - start ==========================================
	@Override
	public void addRoom(RoomBean room)
	{
		String name = room.getRoomName();
		// A null or empty name returns before the id check, so such a room is never stored or
		// renamed through this method.
		if(name == null || name.length() == 0)
			return;
		
		// Only room ids below MAX_ROOM_NO are stored. Any other id returns with no change.
		if(room.getId() < WM100Config.MAX_ROOM_NO)
		{
			String tableName=RoomBean.TABLE_NAME;
			RoomBean rb = this.getRoomById(room.getId());
			// An existing room with this id only has its name replaced through setRoomNameById. A
			// new id is inserted with both the caller's id and the name.
			if(rb != null)
			{
				this.setRoomNameById(room.getId(), room.getRoomName());
				return;
			}
			ContentValues cv=new ContentValues();
			/**
			 * insert
			 */
			cv.put(RoomBean.COLUMNS[RoomBean.INDEX_ID], room.getId());
			cv.put(RoomBean.COLUMNS[RoomBean.INDEX_ROOM_NAME], name);
			this.ldh.insert(tableName, null, cv);
			cv = null;
		}
	}
	
	@Override
	public void addRoom(String name) 
	{
		// Uses the same name rule as the bean overload, but there is no id, no MAX_ROOM_NO check
		// and no lookup. The row is inserted with only its name column set.
		if(name == null || name.length() == 0)
			return;
		
		String tableName=RoomBean.TABLE_NAME;
		ContentValues cv=new ContentValues();
		cv.put(RoomBean.COLUMNS[RoomBean.INDEX_ROOM_NAME], name);
		ldh.insert(tableName, null, cv);

		cv = null;
	}
		
	@Override
	public void dropRoomTable()
	{
		String tableName=RoomBean.TABLE_NAME;	
		// Deletes every room row with a raw SQL delete. Room-device links are kept in their own
		// table and are not affected.
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delRoomById(int id)
	{
		String tableName=RoomBean.TABLE_NAME;
		String where=RoomBean.COLUMNS[RoomBean.INDEX_ID]+" = ? ";
		String[] whereValue={id+""};
		
		// Removes only the room row. Links naming this room stay until delRoomDeviceRoomId is
		// called with the same id.
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public RoomBean getRoomById(int id)
	{
		String tableName=RoomBean.TABLE_NAME;
		String[] columns=null;
		String selection=RoomBean.COLUMNS[RoomBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		RoomBean roomBean=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		// The do-while(false) block runs once. A break on a null cursor jumps to the cleanup
		// below, which checks for null before closing, so there is one exit path either way.
		do
		{
			if(c == null)
				break;
			
			if(c.moveToNext())
			{
				roomBean=new RoomBean();
				roomBean.setId(c.getInt(RoomBean.INDEX_ID));
				roomBean.setRoomName(c.getString(RoomBean.INDEX_ROOM_NAME));				
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return roomBean;
	}
	
	@Override
	public RoomBean getRoomByName(String name)
	{
		String tableName=RoomBean.TABLE_NAME;
		String[] columns=null;
		// Uses an exact match on the name column, unlike findRoom's LIKE. If several rooms have
		// the same name, only the first row returned is used.
		String selection=RoomBean.COLUMNS[RoomBean.INDEX_ROOM_NAME]+" = ? ";
		String[] selectionArgs={name};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		RoomBean roomBean=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			if(c.moveToNext())
			{
				roomBean=new RoomBean();
				roomBean.setId(c.getInt(RoomBean.INDEX_ID));
				roomBean.setRoomName(c.getString(RoomBean.INDEX_ROOM_NAME));
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return roomBean;
	}
	
	@Override
	public List<RoomBean> findRoom(String name)
	{
		String tableName=RoomBean.TABLE_NAME;
		String[] columns=null;
		// The name is used as the LIKE pattern as passed, so the caller must add % or _ for a
		// partial match.
		String selection=RoomBean.COLUMNS[RoomBean.INDEX_ROOM_NAME]+" like ? ";
		String[] selectionArgs={name};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		List<RoomBean> list=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			// The list is created only after a cursor exists. A null cursor leaves list null, and
			// a query with no matches returns an empty list.
			list=new ArrayList<RoomBean>();
			RoomBean roomBean=null;
			while(c.moveToNext())
			{
				roomBean=new RoomBean();
				roomBean.setId(c.getInt(RoomBean.INDEX_ID));
				roomBean.setRoomName(c.getString(RoomBean.INDEX_ROOM_NAME));		
				list.add(roomBean);
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return list;
	}
	
	@Override
	public List<RoomBean> getAllRoom()
	{
		String tableName=RoomBean.TABLE_NAME;
		String[] columns=null;
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		// Rooms come back in ascending id order.
		String orderBy=RoomBean.COLUMNS[RoomBean.INDEX_ID];
		List<RoomBean> list=null;
	
		list=new ArrayList<RoomBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor returns null, and an empty room table returns an empty list.
		if(c == null)
			return null;
	
		RoomBean roomBean=null;
		while(c.moveToNext())
		{
			roomBean=new RoomBean();
			roomBean.setId(c.getInt(RoomBean.INDEX_ID));
			roomBean.setRoomName(c.getString(RoomBean.INDEX_ROOM_NAME));		
			list.add(roomBean);
		}
		if(c != null)
		{
			c.close();
			c=null;
		}
		
		return list;
	}
	
	@Override
	public List<DeviceBean> getAllRoomDevice(int roomId)
	{
		List<RoomDeviceBean> room_device_list = new ArrayList<RoomDeviceBean>();
		List<DeviceBean> roomDevices = null;
		
		// Reads the room's link rows first. No links, or a null result, returns null rather than
		// an empty list.
		room_device_list = this.getDeviceByRoomId(roomId);
		if(room_device_list == null || room_device_list.size() == 0)
			return null;
		
		roomDevices = new ArrayList<DeviceBean>();
		for(RoomDeviceBean data:room_device_list)
		{
			// Each link runs its own getDeviceById query. A link whose device row is gone adds a
			// null element, so callers must allow nulls in the returned list. The order follows
			// the unsorted link rows.
			roomDevices.add(this.getDeviceById(data.getDeviceId()));
		}
		
		if(roomDevices == null)
			roomDevices = null;
		
		return roomDevices;
	}
	
	@Override
	public void setRoomNameById(int id,String name)
	{
		// Replaces only the name of the room with this id. Unlike addRoom, it does not check for a
		// null or empty name.
		String tableName=RoomBean.TABLE_NAME;
		ContentValues values=new ContentValues();
		values.put(RoomBean.COLUMNS[RoomBean.INDEX_ROOM_NAME], name);
		String whereClause=RoomBean.COLUMNS[RoomBean.INDEX_ID]+" = ?";
		String[] whereArgs={id+""};

		/*
		 * update
		 */
		ldh.Update(tableName, values, whereClause, whereArgs);		

	}
	//====================== Room Table implement - end ==========================================
	
	//====================== Room Device Table implement - start ==========================================
	@Override
	public void addRoomDevice(RoomDeviceBean roomDevice)
	{
		// Only link ids below MAX_ROOM_DEVICE are stored. Any other id returns with no change.
		if(roomDevice.getId() < WM100Config.MAX_ROOM_DEVICE)
		{
			String tableName=RoomDeviceBean.TABLE_NAME;
			ContentValues cv=new ContentValues();
			// An existing link with this id has its room id and device id rewritten in place.
			// Otherwise a row is inserted with the caller's id. The same ContentValues object
			// serves both branches, and only the insert branch puts the id into it.
			RoomDeviceBean rdb = this.getRoomDeviceById(roomDevice.getId());
			if(rdb == null)
			{
				/**
				 * insert
				 */
				cv.put(RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ID], roomDevice.getId());
				cv.put(RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ROOM_ID], roomDevice.getRoomId());
				cv.put(RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_DEVICE_ID], roomDevice.getDeviceId());
				this.ldh.insert(tableName, null, cv);
			}
			else
			{
				String where=RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ID]+" = ? ";
				String[] whereValue={(roomDevice.getId())+""};
				cv.put(RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ROOM_ID], roomDevice.getRoomId());
				cv.put(RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_DEVICE_ID], roomDevice.getDeviceId());
				this.ldh.Update(tableName, cv, where, whereValue);
			}
			
			cv = null;
		}
	}
	
	@Override
	public void addRoomDevice(int roomId,int deviceId)
	{
		// Inserts a link with only the room id and device id set. There is no id, no
		// MAX_ROOM_DEVICE check and no existing-row lookup, unlike the bean overload.
		String tableName=RoomDeviceBean.TABLE_NAME;
		ContentValues cv=new ContentValues();
		cv.put(RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ROOM_ID], roomId);
		cv.put(RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_DEVICE_ID], deviceId);
		ldh.insert(tableName, null, cv);

		cv = null;
	}
	
	@Override
	public void dropRoomDeviceTable()
	{
		String tableName=RoomDeviceBean.TABLE_NAME;	
		// Deletes every room-device link with a raw SQL delete. The rooms and devices themselves
		// stay.
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delRoomDeviceById(int id)
	{
		String tableName=RoomDeviceBean.TABLE_NAME;
		String where=RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ID]+" = ? ";
		String[] whereValue={id+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delRoomDeviceRoomId(int roomId)
	{
		String tableName=RoomDeviceBean.TABLE_NAME;
		// Removes every link for this room. Used together with delRoomById, this removes a room
		// and its memberships.
		String where=RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ROOM_ID]+" = ? ";
		String[] whereValue={roomId+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delRoomDeviceDeviceId(int deviceId)
	{
		String tableName=RoomDeviceBean.TABLE_NAME;
		// Removes every link that names this device, taking it out of all rooms at once.
		String where=RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_DEVICE_ID]+" = ? ";
		String[] whereValue={deviceId+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public RoomDeviceBean getRoomDeviceById(int id)
	{
		String tableName=RoomDeviceBean.TABLE_NAME;
		String[] columns=null;
		String selection=RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		RoomDeviceBean roomDevice=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		// Uses the same run-once block as getRoomById. Only the first row is read, and null is
		// returned when there is no match.
		do
		{
			if(c == null)
				break;
			
			if(c.moveToNext())
			{
				roomDevice=new RoomDeviceBean();
				roomDevice.setId(c.getInt(RoomDeviceBean.INDEX_ID));
				roomDevice.setRoomId(c.getInt(RoomDeviceBean.INDEX_ROOM_ID));
				roomDevice.setDeviceId(c.getInt(RoomDeviceBean.INDEX_DEVICE_ID));
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return roomDevice;
	}
	
	@Override
	public List<RoomDeviceBean> getDeviceByRoomId(int roomId)
	{
		String tableName=RoomDeviceBean.TABLE_NAME;
		String[] columns=null;
		// Returns room-device link beans, not device beans. getAllRoomDevice turns each link's
		// device id into a device.
		String selection=RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_ROOM_ID]+" = ? ";
		String[] selectionArgs={roomId+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		List<RoomDeviceBean> list=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			// A null cursor returns null, and a room with no links returns an empty list.
			list=new ArrayList<RoomDeviceBean>();
			RoomDeviceBean roomDevice=null;
			while(c.moveToNext())
			{
				roomDevice=new RoomDeviceBean();
				roomDevice.setId(c.getInt(RoomDeviceBean.INDEX_ID));
				roomDevice.setRoomId(c.getInt(RoomDeviceBean.INDEX_ROOM_ID));
				roomDevice.setDeviceId(c.getInt(RoomDeviceBean.INDEX_DEVICE_ID));
				list.add(roomDevice);
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return list;
	}
	
	@Override
	public List<RoomDeviceBean> getRoomByDeviceId(int deviceId)
	{
		String tableName=RoomDeviceBean.TABLE_NAME;
		String[] columns=null;
		// Lists every link that names the device, one per room it belongs to. The list is empty
		// when the device is in no room.
		String selection=RoomDeviceBean.COLUMNS[RoomDeviceBean.INDEX_DEVICE_ID]+" = ? ";
		String[] selectionArgs={deviceId+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		List<RoomDeviceBean> list=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			list=new ArrayList<RoomDeviceBean>();
			RoomDeviceBean roomDevice=null;
			while(c.moveToNext())
			{
				roomDevice=new RoomDeviceBean();
				roomDevice.setId(c.getInt(RoomDeviceBean.INDEX_ID));
				roomDevice.setRoomId(c.getInt(RoomDeviceBean.INDEX_ROOM_ID));
				roomDevice.setDeviceId(c.getInt(RoomDeviceBean.INDEX_DEVICE_ID));
				list.add(roomDevice);
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return list;
	}	
	//====================== Room Device Table implement - end ==========================================
	
	//====================== Scene Table implement - start ==========================================
	@Override
	public void addScene(SceneBean sceneBean)
	{
		String name = sceneBean.getSceneName();
		
		// A null or empty scene name returns at once, before any lookup or write.
		if(name == null || name.length() == 0)
			return;		

		// Unlike the other bean add methods, there is no maximum check on the scene id. The lookup
		// alone decides between insert and update.
		SceneBean s = getSceneById(sceneBean.getId());
		if(s == null)
		{
			String tableName=SceneBean.TABLE_NAME;
			ContentValues cv=new ContentValues();
			/**
			 * insert
			 */
			cv.put(SceneBean.COLUMNS[SceneBean.INDEX_ID], sceneBean.getId());
			cv.put(SceneBean.COLUMNS[SceneBean.INDEX_SCENE_NAME], name);
			cv.put(SceneBean.COLUMNS[SceneBean.INDEX_ON_OFF_STATE], sceneBean.isOnOffState());
			this.ldh.insert(tableName, null, cv);
			cv = null;
		}
		else
		{
			// The update branch writes the on/off state and name of the row with this id, the same
			// columns setSceneById writes.
			ContentValues values=new ContentValues(); 
	
			values.put(SceneBean.COLUMNS[SceneBean.INDEX_ON_OFF_STATE], sceneBean.isOnOffState()); 
			values.put(SceneBean.COLUMNS[SceneBean.INDEX_SCENE_NAME], sceneBean.getSceneName()); 
			String tableName=SceneBean.TABLE_NAME; 
			String whereClause=SceneBean.COLUMNS[SceneBean.INDEX_ID]+" = ?"; 
			String[] whereArgs={sceneBean.getId()+""}; 
	
			/**
			 * update
			 */
			this.ldh.Update(tableName, values, whereClause, whereArgs); 

		}
	}
		
	@Override
	public void dropSceneTable()
	{
		String tableName=SceneBean.TABLE_NAME;	
		// Deletes every scene row with a raw SQL delete. Scene actions are kept in their own table
		// and are not affected.
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delSceneById(int id)
	{
		String tableName=SceneBean.TABLE_NAME;
		String where=SceneBean.COLUMNS[SceneBean.INDEX_ID]+" = ? ";
		String[] whereValue={id+""};
		
		// Removes only the scene row. Its actions stay until delSceneActionBySceneId is called
		// with the same id.
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public SceneBean getSceneById(int id)
	{
		String tableName=SceneBean.TABLE_NAME;
		String[] columns=null;
		String selection=SceneBean.COLUMNS[SceneBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		SceneBean sceneBean=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;

			// Only the id and name are copied. The on/off column is not read here, so the returned
			// bean's on/off field keeps its default. getAllSceneBean does read the on/off column.
			if(c.moveToNext())
			{
				sceneBean=new SceneBean();
				sceneBean.setId(c.getInt(SceneBean.INDEX_ID));
				sceneBean.setSceneName(c.getString(SceneBean.INDEX_SCENE_NAME));
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return sceneBean;
	}
	
	@Override
	public SceneBean getSceneByName(String name)
	{
		String tableName=SceneBean.TABLE_NAME;
		String[] columns=null;
		// Uses an exact match on the scene name, and only the first row is used. As in
		// getSceneById, on/off is not loaded.
		String selection=SceneBean.COLUMNS[SceneBean.INDEX_SCENE_NAME]+" = ? ";
		String[] selectionArgs={name};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		SceneBean sceneBean=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			if(c.moveToNext())
			{
				sceneBean=new SceneBean();
				sceneBean.setId(c.getInt(SceneBean.INDEX_ID));
				sceneBean.setSceneName(c.getString(SceneBean.INDEX_SCENE_NAME));
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return sceneBean;
	}
	
	@Override
	public List<SceneBean> findScene(String name)
	{
		String tableName=SceneBean.TABLE_NAME;
		String[] columns=null;
		// The name is used as the LIKE pattern as passed. Beans in the list carry only id and
		// name.
		String selection=SceneBean.COLUMNS[SceneBean.INDEX_SCENE_NAME]+" like ? ";
		String[] selectionArgs={name};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		List<SceneBean> list=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			// A null cursor returns null, and no match returns an empty list.
			list=new ArrayList<SceneBean>();
			SceneBean sceneBean=null;
			while(c.moveToNext())
			{
				sceneBean=new SceneBean();
				sceneBean.setId(c.getInt(SceneBean.INDEX_ID));
				sceneBean.setSceneName(c.getString(SceneBean.INDEX_SCENE_NAME));
				list.add(sceneBean);
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return list;
	}
	
	@Override
	public List<SceneBean> getAllSceneBean() 
	{
		String tableName=SceneBean.TABLE_NAME;
		String[] columns=null;
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		// Scenes come back in id order with the on/off state loaded. This is the only scene read
		// here that fills that field.
		String orderBy=SceneBean.COLUMNS[SceneBean.INDEX_ID];
		List<SceneBean> list=null;
	
		list=new ArrayList<SceneBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
	
		SceneBean sceneBean=null;
		while(c.moveToNext())
		{
			sceneBean=new SceneBean();
			sceneBean.setId(c.getInt(SceneBean.INDEX_ID));
			sceneBean.setSceneName(c.getString(SceneBean.INDEX_SCENE_NAME));
			sceneBean.setOnOffState((c.getInt(SceneBean.INDEX_ON_OFF_STATE)== 0) ? false : true);
			list.add(sceneBean);
		}
		if(c != null)
		{
			c.close();
			c=null;
		}
		
		return list;
	}
	
	@Override
	public List<DeviceBean> getAllSceneBeanDevice(int sceneId) 
	{
		return null;
	}
	
	@Override
	public void setSceneById(SceneBean sceneBean)
	{
		ContentValues values=new ContentValues(); 
		// Writes the on/off state and the name. The bean's id only picks the row, and an unknown
		// id changes nothing.
		values.put(SceneBean.COLUMNS[SceneBean.INDEX_ON_OFF_STATE], sceneBean.isOnOffState()); 
		values.put(SceneBean.COLUMNS[SceneBean.INDEX_SCENE_NAME], sceneBean.getSceneName()); 
		String tableName=SceneBean.TABLE_NAME; 
		String whereClause=SceneBean.COLUMNS[SceneBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={sceneBean.getId()+""}; 

		/**
		 * update
		 */
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	
	@Override
	public void setSceneNameById(int id,String name)
	{
		ContentValues values=new ContentValues(); 
		// Changes only the scene name. Unlike addScene, this method does not check for a null or
		// empty name.
		values.put(SceneBean.COLUMNS[SceneBean.INDEX_SCENE_NAME], name); 
		String tableName=SceneBean.TABLE_NAME; 
		String whereClause=SceneBean.COLUMNS[SceneBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 

		/**
		 * update
		 */
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	
	@Override
	public void setSceneStateById(int id,boolean onOff)
	{
		ContentValues values=new ContentValues(); 
		// Changes only the scene's on/off flag. The flag is stored as an integer, with 0 as off.
		values.put(SceneBean.COLUMNS[SceneBean.INDEX_ON_OFF_STATE], onOff); 
		String tableName=SceneBean.TABLE_NAME; 
		String whereClause=SceneBean.COLUMNS[SceneBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 

		/**
		 * update
		 */
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
		
	//====================== Scene Table implement - end ==========================================
	
	//====================== Scene Action Table implement - start ==========================================
	@Override
	public void addSceneAction(SceneActionBean action)
	{
		// Only action ids below MAX_SCENE_ACTION are stored. Any other id returns with no change.
		if(action.getId() < WM100Config.MAX_SCENE_ACTION)
		{
			String tableName=SceneActionBean.TABLE_NAME;
			SceneActionBean sb = this.getSceneActionById(action.getId());
			ContentValues cv=new ContentValues();
			// With no existing row, all columns including the id are inserted. Otherwise every
			// column except the id is rewritten. The update picks the row by sb.getId(), which
			// equals action.getId() because the lookup matched on it.
			if(sb == null)
			{
				/**
				 * insert
				 */
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_ID], action.getId());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_DEVICE_ID], action.getDeviceId());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_ID], action.getSceneId());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_DELAY_HOUR], action.getSceneDelayHour());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_DELAY_MIN], action.getSceneDelayMin());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_ON_OFF_STATE], action.isOnOffState());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_DIM_VALUE], action.getDimValue());
				this.ldh.insert(tableName, null, cv);
			}
			else
			{
				String where=SceneActionBean.COLUMNS[SceneActionBean.INDEX_ID]+" = ? ";
				String[] whereValue={sb.getId()+""};
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_DEVICE_ID], action.getDeviceId());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_ID], action.getSceneId());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_DELAY_HOUR], action.getSceneDelayHour());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_DELAY_MIN], action.getSceneDelayMin());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_ON_OFF_STATE], action.isOnOffState());
				cv.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_DIM_VALUE], action.getDimValue());
				
				this.ldh.Update(tableName, cv, where, whereValue);
			}
			
			cv = null;
		}
	}
		
	@Override
	public void dropSceneActionTable()
	{
		String tableName=SceneActionBean.TABLE_NAME;	
		// Deletes every scene action row with a raw SQL delete. The scenes and devices stay.
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delSceneActionById(int id)
	{
		String tableName=SceneActionBean.TABLE_NAME;
		String where=SceneActionBean.COLUMNS[SceneActionBean.INDEX_ID]+" = ? ";
		String[] whereValue={id+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delSceneActionBySceneId(int sceneId)
	{
		String tableName=SceneActionBean.TABLE_NAME;
		// Removes every action belonging to the scene, so one call clears a scene's device list.
		String where=SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_ID]+" = ? ";
		String[] whereValue={sceneId+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delSceneActionByDeviceId(int deviceId)
	{
		String tableName=SceneActionBean.TABLE_NAME;
		// Removes every action that names this device, in all scenes.
		String where=SceneActionBean.COLUMNS[SceneActionBean.INDEX_DEVICE_ID]+" = ? ";
		String[] whereValue={deviceId+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public SceneActionBean getSceneActionById(int id)
	{
		String tableName=SceneActionBean.TABLE_NAME;
		String[] columns=null;
		String selection=SceneActionBean.COLUMNS[SceneActionBean.INDEX_ID]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		SceneActionBean sceneAction=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			// Only the first matching row is read into a full bean, with the on/off flag decoded
			// with 0 as false and the dim value copied.
			if(c.moveToNext())
			{
				sceneAction=new SceneActionBean();
				sceneAction.setId(c.getInt(SceneActionBean.INDEX_ID));
				sceneAction.setDeviceId(c.getInt(SceneActionBean.INDEX_DEVICE_ID));
				sceneAction.setSceneDelayHour(c.getInt(SceneActionBean.INDEX_SCENE_DELAY_HOUR));
				sceneAction.setSceneDelayMin(c.getInt(SceneActionBean.INDEX_SCENE_DELAY_MIN));
				sceneAction.setSceneId(c.getInt(SceneActionBean.INDEX_SCENE_ID));
				sceneAction.setOnOffState((c.getInt(SceneActionBean.INDEX_ON_OFF_STATE) == 0) ? false : true);
				sceneAction.setDimValue(c.getInt(SceneActionBean.INDEX_DIM_VALUE));				
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return sceneAction;
	}
	
	@Override
	public List<SceneActionBean> getSceneActionBySceneId(int sceneId)
	{
		String tableName=SceneActionBean.TABLE_NAME;
		String[] columns=null;
		String selection=SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_ID]+" = ? ";
		String[] selectionArgs={sceneId+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		List<SceneActionBean> list=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			// A null cursor returns null, and a scene with no actions returns an empty list. Each
			// bean carries every column, including on/off and dim value.
			list=new ArrayList<SceneActionBean>();
			SceneActionBean sceneAction=null;
			while(c.moveToNext())
			{
				sceneAction=new SceneActionBean();
				sceneAction.setId(c.getInt(SceneActionBean.INDEX_ID));
				sceneAction.setDeviceId(c.getInt(SceneActionBean.INDEX_DEVICE_ID));
				sceneAction.setSceneId(c.getInt(SceneActionBean.INDEX_SCENE_ID));
				sceneAction.setSceneDelayHour(c.getInt(SceneActionBean.INDEX_SCENE_DELAY_HOUR));
				sceneAction.setSceneDelayMin(c.getInt(SceneActionBean.INDEX_SCENE_DELAY_MIN));
				sceneAction.setOnOffState((c.getInt(SceneActionBean.INDEX_ON_OFF_STATE) == 0) ? false : true);
				sceneAction.setDimValue(c.getInt(SceneActionBean.INDEX_DIM_VALUE));				
				list.add(sceneAction);
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return list;
	}
	
	@Override
	public List<SceneActionBean> getSceneDeviceByDeviceId(int deviceId)
	{
		String tableName=SceneActionBean.TABLE_NAME;
		String[] columns=null;
		String selection=SceneActionBean.COLUMNS[SceneActionBean.INDEX_DEVICE_ID]+" = ? ";
		String[] selectionArgs={deviceId+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		List<SceneActionBean> list=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			list=new ArrayList<SceneActionBean>();
			SceneActionBean sceneAction=null;
			// Only the id, device, scene and delay columns are copied. On/off and dim value are
			// not read, so those bean fields keep their defaults, unlike in
			// getSceneActionBySceneId.
			while(c.moveToNext())
			{
				sceneAction=new SceneActionBean();
				sceneAction.setId(c.getInt(SceneActionBean.INDEX_ID));
				sceneAction.setDeviceId(c.getInt(SceneActionBean.INDEX_DEVICE_ID));
				sceneAction.setSceneDelayHour(c.getInt(SceneActionBean.INDEX_SCENE_DELAY_HOUR));
				sceneAction.setSceneDelayMin(c.getInt(SceneActionBean.INDEX_SCENE_DELAY_MIN));
				sceneAction.setSceneId(c.getInt(SceneActionBean.INDEX_SCENE_ID));
				list.add(sceneAction);
			}
		}
		while(false);
		
		if(c != null)
		{
			c.close();
			c=null;
		}
		return list;
	}
	
	@Override
	public List<DeviceBean> getSceneDevicesById(int sceneId)
	{
		List<SceneActionBean> scene_device_list = new ArrayList<SceneActionBean>();
		List<DeviceBean> sceneDevices = null;
		
		// Reads the scene's actions first. No actions, or a null result, returns null rather than
		// an empty list.
		scene_device_list = this.getSceneActionBySceneId(sceneId);
		if(scene_device_list == null || scene_device_list.size() == 0)
			return null;
		
		sceneDevices = new ArrayList<DeviceBean>();
		for(SceneActionBean data:scene_device_list)
		{
			// Runs one getDeviceById query per action. A device named in two actions appears
			// twice, and an action whose device row is gone adds a null element.
			sceneDevices.add(this.getDeviceById(data.getDeviceId()));
		}
		
		if(sceneDevices == null)
			sceneDevices = null;
		
		return sceneDevices;	
	}
	
	@Override
	public void setSceneActionState(int id,boolean state)
	{
		ContentValues values=new ContentValues(); 
		// Changes only the on/off flag of the action with this id.
		values.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_ON_OFF_STATE], state); 

		String tableName=SceneActionBean.TABLE_NAME; 
		String whereClause=SceneActionBean.COLUMNS[SceneActionBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	
	@Override
	public void setSceneActionDimValue(int id,int diamValue)
	{
		ContentValues values=new ContentValues(); 
		// Changes only the dim value of the action with this id.
		values.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_DIM_VALUE], diamValue); 

		String tableName=SceneActionBean.TABLE_NAME; 
		String whereClause=SceneActionBean.COLUMNS[SceneActionBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	
	@Override
	public void setSceneActionDelayById(int id,int sceneDelayHour,int sceneDelayMin)
	{
		
		ContentValues values=new ContentValues(); 
		// Both parts of the delay are written in one update, so hour and minute cannot end up from
		// different calls.
		values.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_DELAY_HOUR], sceneDelayHour); 
		values.put(SceneActionBean.COLUMNS[SceneActionBean.INDEX_SCENE_DELAY_MIN], sceneDelayMin); 

		String tableName=SceneActionBean.TABLE_NAME; 
		String whereClause=SceneActionBean.COLUMNS[SceneActionBean.INDEX_ID]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
	//====================== Scene Action Table implement - end ==========================================

	@Override
	public void addNewWiFiHub(WiFiHubBean wb)
	{
		// Each call inserts with the name, uid, address and port. The id column is not set here,
		// and there is no lookup by id or uid first, unlike most add methods in this class.
		String tableName=WiFiHubBean.TABLE_NAME;
		ContentValues cv=new ContentValues();
		/**
		 * insert
		 */
		cv.put(WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_NAME], wb.getName());
		cv.put(WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_UID], wb.getUid());
		cv.put(WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_IP_ADDRESS], wb.getIp());
		cv.put(WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_PORT], wb.getPort());
		this.ldh.insert(tableName, null, cv);

	}
	
	@Override
	public void delWiFiHubById(int id)
	{
		
		String tableName=WiFiHubBean.TABLE_NAME;
		// Removes the hub with this id. An unknown id deletes nothing.
		String where=WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_ID]+" = ?";
		String[] whereValue={id+""};

		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delWiFiHubByUid(String uid)
	{
		
		String tableName=WiFiHubBean.TABLE_NAME;
		String where=WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_UID]+" = ?";
		// Appending "" turns a null uid into the text "null" before binding. With a null argument,
		// only a row whose uid is that text would be deleted.
		String[] whereValue={uid+""};

		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void dropWiFiHubTable()
	{
		String tableName=WiFiHubBean.TABLE_NAME;	
		// Deletes every WiFi hub row with a raw SQL delete. The table stays.
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public WiFiHubBean getWiFiHubById(int id) 
	{
		
		String tableName=WiFiHubBean.TABLE_NAME;
		String[] columns=null;
		String selection=WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_ID]+" = ?";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		WiFiHubBean wfb=null;
	
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor returns null. Otherwise only the first matching row is copied, and with no
		// match the method still returns null.
		if(c == null)
			return null;
	

		if(c.moveToNext())
		{
			wfb=new WiFiHubBean();
			wfb.setId(c.getInt(WiFiHubBean.INDEX_ID));
			wfb.setName(c.getString(WiFiHubBean.INDEX_NAME));
			wfb.setUid(c.getString(WiFiHubBean.INDEX_UID));
			wfb.setIp(c.getString(WiFiHubBean.INDEX_IP_ADDRESS));
			wfb.setPort(c.getInt(WiFiHubBean.INDEX_PORT));	
		}
	
		if(c != null)
		{			
			c.close();
			c=null;
		}
		
		return wfb;
	}
	

	@Override
	public WiFiHubBean getWiFiHubByUid(String uid) 
	{
		
		String tableName=WiFiHubBean.TABLE_NAME;
		String[] columns=null;
		String selection=WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_UID]+" = ?";
		// The uid is bound as given. Only the first matching row is used if several hubs share a
		// uid.
		String[] selectionArgs={uid};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		WiFiHubBean wfb=null;
	
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
	

		if(c.moveToNext())
		{
			wfb=new WiFiHubBean();
			wfb.setId(c.getInt(WiFiHubBean.INDEX_ID));
			wfb.setName(c.getString(WiFiHubBean.INDEX_NAME));
			wfb.setUid(c.getString(WiFiHubBean.INDEX_UID));
			wfb.setIp(c.getString(WiFiHubBean.INDEX_IP_ADDRESS));
			wfb.setPort(c.getInt(WiFiHubBean.INDEX_PORT));	
		}
	
		if(c != null)
		{			
			c.close();
			c=null;
		}
		
		return wfb;
	}
	
	@Override
	public List<WiFiHubBean> getAllWiFiHub() 
	{
		String tableName=WiFiHubBean.TABLE_NAME;
		String[] columns=null;
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		// No ORDER BY is given, so hubs come back in the order SQLite returns them.
		String orderBy=null;
		List<WiFiHubBean> list=null;
	
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor returns null, and an empty table returns an empty list.
		if(c == null)
			return null;
	
		list=new ArrayList<WiFiHubBean>();
		WiFiHubBean wfb=null;
		while(c.moveToNext())
		{
			wfb=new WiFiHubBean();
			wfb.setId(c.getInt(WiFiHubBean.INDEX_ID));
			wfb.setName(c.getString(WiFiHubBean.INDEX_NAME));
			wfb.setUid(c.getString(WiFiHubBean.INDEX_UID));
			wfb.setIp(c.getString(WiFiHubBean.INDEX_IP_ADDRESS));
			wfb.setPort(c.getInt(WiFiHubBean.INDEX_PORT));	
			list.add(wfb);
		}	
		if(c != null)
		{			
			c.close();
			c=null;
		}
		
		return list;
	}
	
	@Override
	public void setWiFiHubIpById(int id,String ip)
	{
		String tableName=WiFiHubBean.TABLE_NAME;
		ContentValues values=new ContentValues();
		// Changes only the stored address of the hub with this id. The other columns keep their
		// values.
		values.put(WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_IP_ADDRESS], ip);
		String whereClause=WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_ID]+" = ?";
		String[] whereArgs={id+""};

		/*
		 * update
		 */
		ldh.Update(tableName, values, whereClause, whereArgs);
	}
	
	@Override
	public void setWiFiHubPortById(int id,int port)
	{
		String tableName=WiFiHubBean.TABLE_NAME;
		ContentValues values=new ContentValues();
		// Changes only the stored port of the hub with this id. An unknown id changes nothing.
		values.put(WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_PORT], port);
		String whereClause=WiFiHubBean.COLUMNS[WiFiHubBean.INDEX_ID]+" = ?";
		String[] whereArgs={id+""};

		/*
		 * update
		 */
		ldh.Update(tableName, values, whereClause, whereArgs);
	}

}
