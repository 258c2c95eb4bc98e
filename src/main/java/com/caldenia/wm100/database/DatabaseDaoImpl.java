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
	
	private LocalDatabaseHold ldh;
	private static DatabaseDaoImpl dbi=null;
	private DatabaseDaoImpl(LocalDatabaseHold db)
	{
		this.ldh = db;
	}
	
	/**
	 * Only the holder passed on the first call is kept. Every later call returns that same
	 * instance and ignores its argument.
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
		// Ids at or above MAX_DEVICE_NO are dropped without an insert or update, and nothing tells
		// the caller.
		if(db.getId() < WM100Config.MAX_DEVICE_NO)
		{
			String tableName="Device";	
			// This looks up the id first so that adding a device that already exists acts as an
			// upsert instead of inserting a second row.
			DeviceBean dbs=this.getDeviceById(db.getId());
			if(dbs != null)
			{
				// An existing device is overwritten in every column except the id, which stays the
				// key.
				this.setDeviceById(dbs.getId(), db);
				return;
			}
			ContentValues cv=new ContentValues();
			/**
			 * insert
			 */
			cv.put(DeviceBean.COLUMNS[0], db.getId());
			cv.put(DeviceBean.COLUMNS[1], db.getName());
			cv.put(DeviceBean.COLUMNS[2], db.getHouseUnitCode());	
			// Booleans go through ContentValues and are stored as 1 or 0 in SQLite. The readers
			// below turn any non-zero value back into true.
			cv.put(DeviceBean.COLUMNS[3], db.isLight());	
			cv.put(DeviceBean.COLUMNS[4], db.isDim());	
			cv.put(DeviceBean.COLUMNS[5], db.getDimLevel());	
			cv.put(DeviceBean.COLUMNS[6], db.isOnOffState());	
			cv.put(DeviceBean.COLUMNS[7], db.getDimValue());	
			this.ldh.insert(tableName, null, cv);
			cv = null;
		}
	}
	
	@Override
	public void dropDeviceTable()
	{
		String tableName="Device";	
		// This clears every row with "delete from". The table and its schema stay in place despite
		// the method name.
		this.ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delDeviceById(int id)
	{
		String tableName="Device";
		String where=DeviceBean.COLUMNS[0]+" = ? ";
		// The id is bound as a string argument. SQLite's type affinity still matches it against an
		// integer column.
		String[] whereValue={id+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
		
	@Override
	public List<DeviceBean> getAllDevice()
	{
		String tableName="Device";
		String[] columns=null;
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		// Ordering by the id column keeps the list in a stable order from call to call.
		String orderBy=DeviceBean.COLUMNS[0];
		List<DeviceBean> list=null;
	
		list=new ArrayList<DeviceBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor gives null, not an empty list. A table with no rows gives an empty list,
		// so callers must handle both.
		if(c == null)
			return null;
	
		DeviceBean db=null;
		// Columns are read by position because every column is selected. The table's column order
		// must match the COLUMNS order and these indexes.
		while(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(0));
			db.setName(c.getString(1));
			db.setHouseUnitCode(c.getInt(2));
			db.setLight((c.getInt(3)== 0) ? false : true);
			db.setDim( (c.getInt(4)== 0) ? false : true);
			db.setDimLevel((int)c.getInt(5));
			db.setOnOffState((c.getInt(6)== 0) ? false : true);
			db.setDimValue((int)c.getInt(7));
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
	public List<DeviceBean> findDevice(String name)
	{
		String tableName="Device";
		String[] columns=null;
		// No wildcards are added, so the caller puts any "%" or "_" in the name. A plain name
		// needs an exact match, which SQLite's LIKE compares case-insensitively for ASCII.
		String selection= DeviceBean.COLUMNS[1]+" like ? ";
		String[] selectionArgs= {name};
		String groupBy=null;
		String having=null;
		String orderBy=DeviceBean.COLUMNS[0];
		List<DeviceBean> list=null;
	
		list=new ArrayList<DeviceBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
	
		DeviceBean db=null;
		while(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(0));
			db.setName(c.getString(1));
			db.setHouseUnitCode(c.getInt(2));
			db.setLight((c.getInt(3)== 0) ? false : true);
			db.setDim( (c.getInt(4)== 0) ? false : true);
			db.setDimLevel((int)c.getInt(5));
			db.setOnOffState((c.getInt(6)== 0) ? false : true);
			db.setDimValue((int)c.getInt(7));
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
		String tableName="Device";
		String[] columns=null;
		// The name match is limited to the devices linked to the room.
		String selection=DeviceBean.COLUMNS[1]+" like ? and "+DeviceBean.COLUMNS[0]+" in (select "
				+RoomDeviceBean.COLUMNS[2]+" from RoomDevice where "+RoomDeviceBean.COLUMNS[1]+" = ?) ";
		String[] selectionArgs= {name, roomId+""};
		String groupBy=null;
		String having=null;
		String orderBy=DeviceBean.COLUMNS[0];
		List<DeviceBean> list=null;
	
		list=new ArrayList<DeviceBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(c == null)
			return null;
	
		DeviceBean db=null;
		while(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(0));
			db.setName(c.getString(1));
			db.setHouseUnitCode(c.getInt(2));
			db.setLight((c.getInt(3)== 0) ? false : true);
			db.setDim( (c.getInt(4)== 0) ? false : true);
			db.setDimLevel((int)c.getInt(5));
			db.setOnOffState((c.getInt(6)== 0) ? false : true);
			db.setDimValue((int)c.getInt(7));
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
		String tableName="Device";
		String[] columns=null;
		String selection=DeviceBean.COLUMNS[0]+" = ? ";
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
		
		// Only the first matching row is read. Any further rows with the same id are ignored.
		if(c.moveToNext())
		{
			db=new DeviceBean();
			db.setId(c.getInt(0));
			db.setName(c.getString(1));
			db.setHouseUnitCode(c.getInt(2));
			db.setLight((c.getInt(3)== 0) ? false : true);
			db.setDim( (c.getInt(4)== 0) ? false : true);
			db.setDimLevel((int)c.getInt(5));
			db.setOnOffState((c.getInt(6)== 0) ? false : true);
			db.setDimValue((int)c.getInt(7));			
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
		String tableName="Device";
		// Only the on/off column is requested, so it sits at index 0 in the cursor.
		String[] columns={DeviceBean.COLUMNS[6]};
		String selection=DeviceBean.COLUMNS[0]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		boolean onOff=false;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A missing row and a null cursor both read as off.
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
		String tableName="Device";
		// Only the house unit code column is requested, so it sits at index 0.
		String[] columns={DeviceBean.COLUMNS[2]};
		String selection=DeviceBean.COLUMNS[0]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		int huc=0;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// If there is no row or no cursor, the result is 0, the same value as a stored code of 0.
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
		String tableName="Device";
		String[] columns={DeviceBean.COLUMNS[7]};
		String selection=DeviceBean.COLUMNS[0]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		// 255 is returned when the cursor is null or no row matches.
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
		String tableName="Device";
		String[] columns=null;
		// Several devices can share a house code. Only the first row found is returned, and with
		// no ordering that row is not fixed.
		String selection=DeviceBean.COLUMNS[2]+" = ? ";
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
			db.setId(c.getInt(0));
			db.setName(c.getString(1));
			db.setHouseUnitCode(c.getInt(2));
			db.setLight((c.getInt(3)== 0) ? false : true);
			db.setDim( (c.getInt(4)== 0) ? false : true);
			db.setDimLevel((int)c.getInt(5));
			db.setOnOffState((c.getInt(6)== 0) ? false : true);
			db.setDimValue((int)c.getInt(7));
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
		// The id is not in values, so the update never changes the key. The id parameter picks the
		// row, not db.getId().
		ContentValues values=new ContentValues(); 
		values.put(DeviceBean.COLUMNS[1], db.getName()); 
		values.put(DeviceBean.COLUMNS[2], db.getHouseUnitCode()); 
		values.put(DeviceBean.COLUMNS[3], db.isLight()); 
		values.put(DeviceBean.COLUMNS[4], db.isDim()); 
		values.put(DeviceBean.COLUMNS[5], db.getDimLevel()); 
		values.put(DeviceBean.COLUMNS[6], db.isOnOffState()); 
		values.put(DeviceBean.COLUMNS[7], db.getDimValue()); 
		String tableName="Device"; 
		String whereClause=DeviceBean.COLUMNS[0]+" = ?"; 
		String[] whereArgs={id+""}; 
		/**
		 * update
		 */		
		this.ldh.Update(tableName, values, whereClause, whereArgs); 
	}
		
	@Override
	public void setDeviceNameById(int id,String name)
	{
		ContentValues values=new ContentValues(); 
		values.put(DeviceBean.COLUMNS[1], name); 
		String tableName="Device"; 
		String whereClause=DeviceBean.COLUMNS[0]+" = ?"; 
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
		values.put(DeviceBean.COLUMNS[2], huc); 
		String tableName="Device"; 
		String whereClause=DeviceBean.COLUMNS[0]+" = ?"; 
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
		// This is stored as 1 or 0, the same way addNewDevice stores it.
		values.put(DeviceBean.COLUMNS[6], onOff); 
		String tableName="Device"; 
		String whereClause=DeviceBean.COLUMNS[0]+" = ?"; 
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
		values.put(DeviceBean.COLUMNS[7], dim); 
		String tableName="Device"; 
		String whereClause=DeviceBean.COLUMNS[0]+" = ?"; 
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
		// Ids at or above MAX_TIMER_NO are ignored without notice.
		if(timer.getId() < WM100Config.MAX_TIMER_NO)
		{
			String tableName="DeviceTimer";			
			ContentValues cv=new ContentValues();
			// The lookup by id decides between an insert and an update.
			DeviceTimerBean t = this.getTimerById(timer.getId());
			if(t == null)
			{
				/**
				 * insert
				 */
				cv.put(DeviceTimerBean.COLUMNS[0], timer.getId());
				cv.put(DeviceTimerBean.COLUMNS[1], timer.getDeviceTableId());
				cv.put(DeviceTimerBean.COLUMNS[2], timer.getHour());
				cv.put(DeviceTimerBean.COLUMNS[3], timer.getMinute());
				cv.put(DeviceTimerBean.COLUMNS[4], timer.isAmPm());
				cv.put(DeviceTimerBean.COLUMNS[5], timer.getRepeatWeek());
				cv.put(DeviceTimerBean.COLUMNS[6], timer.isOnOffState());
				cv.put(DeviceTimerBean.COLUMNS[7], timer.getDimValue());
				cv.put(DeviceTimerBean.COLUMNS[8], timer.isSecurity());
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
		String tableName="DeviceTimer";	
		this.ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delTimerById(int id)
	{
		String tableName="DeviceTimer";
		String where=DeviceTimerBean.COLUMNS[0]+" = ? ";
		String[] whereValue={id+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delTimerByDeviceId(int deviceTableId) 
	{
		String tableName="DeviceTimer";
		// Column 1 links a timer to its device, so this removes every timer of that device.
		String where=DeviceTimerBean.COLUMNS[1]+" = ? ";
		String[] whereValue={deviceTableId+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public DeviceTimerBean getTimerById(int id) 
	{
		String tableName="DeviceTimer";
		String[] columns=null;
		String selection=DeviceTimerBean.COLUMNS[0]+" = ? ";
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
		
		if(c.moveToNext())
		{
			db=new DeviceTimerBean();
			db.setId(c.getInt(0));
			db.setDeviceTableId(c.getInt(1));
			db.setHour(c.getInt(2));
			db.setMinute(c.getInt(3));
			db.setAmPm((c.getInt(4)==0)?false:true);
			db.setRepeatWeek(c.getInt(5));			
			// Column 6 holds the on/off flag and column 7 holds the dim value. These indexes must
			// follow DeviceTimerBean.COLUMNS.
			db.setOnOffState((c.getInt(6)==0)?false:true); //1:on  0:off			
			db.setDimValue(c.getInt(7));
			db.setSecurity((c.getInt(8)==0)?false:true);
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
		String tableName="DeviceTimer";
		String[] columns=null;
		String selection=DeviceTimerBean.COLUMNS[1]+" = ? ";
		String[] selectionArgs={deviceTableId+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		List<DeviceTimerBean> list=null;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor gives null. No matching timers give an empty list.
		if(c == null)
			return null;
		
		list = new ArrayList<DeviceTimerBean>();
		DeviceTimerBean db=null;
		while(c.moveToNext())
		{
			db=new DeviceTimerBean();
			db.setId(c.getInt(0));
			db.setDeviceTableId(c.getInt(1));
			db.setHour(c.getInt(2));
			db.setMinute(c.getInt(3));
			db.setAmPm((c.getInt(4)==0)?false:true);
			db.setRepeatWeek(c.getInt(5));			
			db.setOnOffState((c.getInt(6)==0)?false:true); //1:on  0:off			
			db.setDimValue(c.getInt(7));
			db.setSecurity((c.getInt(8)==0)?false:true);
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
		// Columns 0 and 1 are left out, so neither the id nor the device link changes. Only the
		// time, repeat, state, dim and security fields are written.
		ContentValues values=new ContentValues(); 
		values.put(DeviceTimerBean.COLUMNS[2], timer.getHour());
		values.put(DeviceTimerBean.COLUMNS[3], timer.getMinute());
		values.put(DeviceTimerBean.COLUMNS[4], timer.isAmPm());
		values.put(DeviceTimerBean.COLUMNS[5], timer.getRepeatWeek());
		values.put(DeviceTimerBean.COLUMNS[6], timer.isOnOffState());
		values.put(DeviceTimerBean.COLUMNS[7], timer.getDimValue());
		values.put(DeviceTimerBean.COLUMNS[8], timer.isSecurity());
		String tableName="DeviceTimer"; 
		String whereClause=DeviceTimerBean.COLUMNS[0]+" = ?"; 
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
		// Ids at or above MAX_DAWN_DUSK_TIMER_NO are ignored without notice.
		if(timer.getId() < WM100Config.MAX_DAWN_DUSK_TIMER_NO)
		{
			String tableName="dawnDuskTimer";
			ContentValues cv=new ContentValues();
			DawnDuskTimerBean ddt = this.getDawnDuskTimerById(timer.getId());
			if(ddt == null)
			{
				/**
				 * insert
				 */
				cv.put(DawnDuskTimerBean.COLUMNS[0], timer.getId());
				cv.put(DawnDuskTimerBean.COLUMNS[1], timer.getDeviceId());
				cv.put(DawnDuskTimerBean.COLUMNS[2], timer.getHour());
				cv.put(DawnDuskTimerBean.COLUMNS[3], timer.getMinute());
				cv.put(DawnDuskTimerBean.COLUMNS[4], timer.isAmPm());
				cv.put(DawnDuskTimerBean.COLUMNS[5], timer.getDawnDusk());
				cv.put(DawnDuskTimerBean.COLUMNS[6], timer.getRepeatWeek());
				cv.put(DawnDuskTimerBean.COLUMNS[7], timer.isOnOffState());
				cv.put(DawnDuskTimerBean.COLUMNS[8], timer.getDimValue());
				cv.put(DawnDuskTimerBean.COLUMNS[9], timer.getLatitudeHour());
				cv.put(DawnDuskTimerBean.COLUMNS[10], timer.getLatitudeMin());
				cv.put(DawnDuskTimerBean.COLUMNS[11], timer.getLatitudeSec());
				cv.put(DawnDuskTimerBean.COLUMNS[12], timer.getLongitudeHour());
				cv.put(DawnDuskTimerBean.COLUMNS[13], timer.getLongitudeMin());
				cv.put(DawnDuskTimerBean.COLUMNS[14], timer.getLongitudeSec());
				cv.put(DawnDuskTimerBean.COLUMNS[15], timer.getDelay());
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
		String tableName="dawnDuskTimer";	
		this.ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delDawnDuskTimerById(int id)
	{
		String tableName="dawnDuskTimer";
		String where=DawnDuskTimerBean.COLUMNS[0]+" = ? ";
		String[] whereValue={id+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delDawnDuskTimerByDeviceId(int deviceId)
	{
		String tableName="dawnDuskTimer";
		String where=DawnDuskTimerBean.COLUMNS[1]+" = ? ";
		String[] whereValue={deviceId+""};		
		this.ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public DawnDuskTimerBean getDawnDuskTimerById(int id)
	{
		String tableName="dawnDuskTimer";
		String[] columns=null;
		String selection=DawnDuskTimerBean.COLUMNS[0]+" = ? ";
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
		
		if(c.moveToNext())
		{
			db=new DawnDuskTimerBean();
			db.setId(c.getInt(0));
			db.setDeviceId(c.getInt(1));
			db.setHour(c.getInt(2));
			db.setMinute(c.getInt(3));
			db.setAmPm((c.getInt(4)==0)?false:true);
			// Column 5 is read back as a boolean, so any non-zero stored value becomes true.
			db.setDawnDusk((c.getInt(5)==0)?false:true);
			// From here on the indexes sit one above the device timer layout, because of the
			// dawn/dusk column at 5.
			db.setRepeatWeek(c.getInt(6));			
			db.setOnOffState((c.getInt(7)==0)?false:true);			
			db.setDimValue(c.getInt(8));
			db.setLatitudeHour(c.getInt(9));
			db.setLatitudeMin(c.getInt(10));
			db.setLatitudeSec(c.getInt(11));
			db.setLongitudeHour(c.getInt(12));
			db.setLongitudeMin(c.getInt(13));
			db.setLongitudeSec(c.getInt(14));
			db.setDelay(c.getInt(15));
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
		String tableName="dawnDuskTimer";
		String[] columns=null;
		String selection=DawnDuskTimerBean.COLUMNS[1]+" = ? ";
		String[] selectionArgs={deviceId+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		List<DawnDuskTimerBean> list=null;
		/**
		 * select
		 */		
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor gives null. No matching timers give an empty list.
		if(c == null)
			return null;		
		
		list=new ArrayList<DawnDuskTimerBean>();
		DawnDuskTimerBean db=null;
		
		while(c.moveToNext())
	
		{
			db=new DawnDuskTimerBean();
			db.setId(c.getInt(0));
			db.setDeviceId(c.getInt(1));
			db.setHour(c.getInt(2));
			db.setMinute(c.getInt(3));
			db.setAmPm((c.getInt(4)==0)?false:true);
			db.setDawnDusk((c.getInt(5)==0)?false:true);
			db.setRepeatWeek(c.getInt(6));			
			db.setOnOffState((c.getInt(7)==0)?false:true);			
			db.setDimValue(c.getInt(8));
			db.setLatitudeHour(c.getInt(9));
			db.setLatitudeMin(c.getInt(10));
			db.setLatitudeSec(c.getInt(11));
			db.setLongitudeHour(c.getInt(12));
			db.setLongitudeMin(c.getInt(13));
			db.setLongitudeSec(c.getInt(14));	
			db.setDelay(c.getInt(15));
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
		ContentValues values=new ContentValues(); 
		// Columns 0 and 1, the id and device id, are not written. Only the schedule, location and
		// delay fields change.
		values.put(DawnDuskTimerBean.COLUMNS[2], timer.getHour());
		values.put(DawnDuskTimerBean.COLUMNS[3], timer.getMinute());
		values.put(DawnDuskTimerBean.COLUMNS[4], timer.isAmPm());
		values.put(DawnDuskTimerBean.COLUMNS[5], timer.getDawnDusk());
		values.put(DawnDuskTimerBean.COLUMNS[6], timer.getRepeatWeek());
		values.put(DawnDuskTimerBean.COLUMNS[7], timer.isOnOffState());
		values.put(DawnDuskTimerBean.COLUMNS[8], timer.getDimValue());
		values.put(DawnDuskTimerBean.COLUMNS[9], timer.getLatitudeHour());
		values.put(DawnDuskTimerBean.COLUMNS[10], timer.getLatitudeMin());
		values.put(DawnDuskTimerBean.COLUMNS[11], timer.getLatitudeSec());
		values.put(DawnDuskTimerBean.COLUMNS[12], timer.getLongitudeHour());
		values.put(DawnDuskTimerBean.COLUMNS[13], timer.getLongitudeMin());
		values.put(DawnDuskTimerBean.COLUMNS[14], timer.getLongitudeSec());
		values.put(DawnDuskTimerBean.COLUMNS[15], timer.getDelay());
		String tableName="dawnDuskTimer"; 
		String whereClause=DawnDuskTimerBean.COLUMNS[0]+" = ?"; 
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
		// A null or empty name is rejected before the id check, so such a room is never stored.
		if(name == null || name.length() == 0)
			return;
		
		// Ids at or above MAX_ROOM_NO are ignored without notice.
		if(room.getId() < WM100Config.MAX_ROOM_NO)
		{
			String tableName="Room";
			RoomBean rb = this.getRoomById(room.getId());
			if(rb != null)
			{
				// An existing room only has its name replaced.
				this.setRoomNameById(room.getId(), room.getRoomName());
				return;
			}
			ContentValues cv=new ContentValues();
			/**
			 * insert
			 */
			cv.put(RoomBean.COLUMNS[0], room.getId());
			cv.put(RoomBean.COLUMNS[1], name);
			this.ldh.insert(tableName, null, cv);
			cv = null;
		}
	}
	
	@Override
	public void addRoom(String name) 
	{
		// A null or empty name is rejected.
		if(name == null || name.length() == 0)
			return;
		
		String tableName="Room";
		ContentValues cv=new ContentValues();
		// No id is put, so the row's id comes from the table's own definition. Rooms stored this
		// way are not bound by MAX_ROOM_NO.
		cv.put(RoomBean.COLUMNS[1], name);
		ldh.insert(tableName, null, cv);

		cv = null;
	}
		
	@Override
	public void dropRoomTable()
	{
		String tableName="Room";	
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delRoomById(int id)
	{
		String tableName="Room";
		String where=RoomBean.COLUMNS[0]+" = ? ";
		String[] whereValue={id+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public RoomBean getRoomById(int id)
	{
		String tableName="Room";
		String[] columns=null;
		String selection=RoomBean.COLUMNS[0]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		RoomBean roomBean=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		// do/while(false) lets a null cursor break out and still reach the close below.
		do
		{
			if(c == null)
				break;
			
			if(c.moveToNext())
			{
				roomBean=new RoomBean();
				roomBean.setId(c.getInt(0));
				roomBean.setRoomName(c.getString(1));				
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
		String tableName="Room";
		String[] columns=null;
		String selection=RoomBean.COLUMNS[1]+" = ? ";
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
				roomBean.setId(c.getInt(0));
				roomBean.setRoomName(c.getString(1));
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
		String tableName="Room";
		String[] columns=null;
		String selection=RoomBean.COLUMNS[1]+" like ? ";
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
			
			// The list is only created when a cursor exists, so a null cursor gives null instead
			// of an empty list.
			list=new ArrayList<RoomBean>();
			RoomBean roomBean=null;
			while(c.moveToNext())
			{
				roomBean=new RoomBean();
				roomBean.setId(c.getInt(0));
				roomBean.setRoomName(c.getString(1));		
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
		String tableName="Room";
		String[] columns=null;
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		String orderBy=RoomBean.COLUMNS[0];
		List<RoomBean> list=null;
	
		list=new ArrayList<RoomBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor gives null, even though the list was already made.
		if(c == null)
			return null;
	
		RoomBean roomBean=null;
		while(c.moveToNext())
		{
			roomBean=new RoomBean();
			roomBean.setId(c.getInt(0));
			roomBean.setRoomName(c.getString(1));		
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
		
		room_device_list = this.getDeviceByRoomId(roomId);
		// No links, or no cursor, give null instead of an empty list.
		if(room_device_list == null || room_device_list.size() == 0)
			return null;
		
		roomDevices = new ArrayList<DeviceBean>();
		for(RoomDeviceBean data:room_device_list)
		{
			// If a linked device has no Device row, getDeviceById returns null and that null goes
			// into the list as an element.
			roomDevices.add(this.getDeviceById(data.getDeviceId()));
		}
		
		if(roomDevices == null)
			roomDevices = null;
		
		return roomDevices;
	}
	
	@Override
	public void setRoomNameById(int id,String name)
	{
		String tableName="Room";
		ContentValues values=new ContentValues();
		values.put(RoomBean.COLUMNS[1], name);
		String whereClause=RoomBean.COLUMNS[0]+" = ?";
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
		// Ids at or above MAX_ROOM_DEVICE are ignored without notice.
		if(roomDevice.getId() < WM100Config.MAX_ROOM_DEVICE)
		{
			String tableName="RoomDevice";
			ContentValues cv=new ContentValues();
			RoomDeviceBean rdb = this.getRoomDeviceById(roomDevice.getId());
			if(rdb == null)
			{
				/**
				 * insert
				 */
				cv.put(RoomDeviceBean.COLUMNS[0], roomDevice.getId());
				cv.put(RoomDeviceBean.COLUMNS[1], roomDevice.getRoomId());
				cv.put(RoomDeviceBean.COLUMNS[2], roomDevice.getDeviceId());
				this.ldh.insert(tableName, null, cv);
			}
			else
			{
				// The update keeps the link id and rewrites both the room and the device it points
				// to.
				String where=RoomDeviceBean.COLUMNS[0]+" = ? ";
				String[] whereValue={(roomDevice.getId())+""};
				cv.put(RoomDeviceBean.COLUMNS[1], roomDevice.getRoomId());
				cv.put(RoomDeviceBean.COLUMNS[2], roomDevice.getDeviceId());
				this.ldh.Update(tableName, cv, where, whereValue);
			}
			
			cv = null;
		}
	}
	
	@Override
	public void addRoomDevice(int roomId,int deviceId)
	{
		String tableName="RoomDevice";
		ContentValues cv=new ContentValues();
		// No id is put, so this always inserts. The same room and device pair can be linked more
		// than once.
		cv.put(RoomDeviceBean.COLUMNS[1], roomId);
		cv.put(RoomDeviceBean.COLUMNS[2], deviceId);
		ldh.insert(tableName, null, cv);

		cv = null;
	}
	
	@Override
	public void dropRoomDeviceTable()
	{
		String tableName="RoomDevice";	
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delRoomDeviceById(int id)
	{
		String tableName="RoomDevice";
		String where=RoomDeviceBean.COLUMNS[0]+" = ? ";
		String[] whereValue={id+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delRoomDeviceRoomId(int roomId)
	{
		String tableName="RoomDevice";
		// Column 1 is the room id, so this removes every link of that room.
		String where=RoomDeviceBean.COLUMNS[1]+" = ? ";
		String[] whereValue={roomId+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delRoomDeviceDeviceId(int deviceId)
	{
		String tableName="RoomDevice";
		// Column 2 is the device id, so this removes the device from every room.
		String where=RoomDeviceBean.COLUMNS[2]+" = ? ";
		String[] whereValue={deviceId+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public RoomDeviceBean getRoomDeviceById(int id)
	{
		String tableName="RoomDevice";
		String[] columns=null;
		String selection=RoomDeviceBean.COLUMNS[0]+" = ? ";
		String[] selectionArgs={id+""};
		String groupBy=null;
		String having=null;
		String orderBy=null;
		RoomDeviceBean roomDevice=null;
		
		Cursor c=ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		do
		{
			if(c == null)
				break;
			
			if(c.moveToNext())
			{
				roomDevice=new RoomDeviceBean();
				roomDevice.setId(c.getInt(0));
				roomDevice.setRoomId(c.getInt(1));
				roomDevice.setDeviceId(c.getInt(2));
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
		String tableName="RoomDevice";
		String[] columns=null;
		String selection=RoomDeviceBean.COLUMNS[1]+" = ? ";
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
			list=new ArrayList<RoomDeviceBean>();
			RoomDeviceBean roomDevice=null;
			while(c.moveToNext())
			{
				roomDevice=new RoomDeviceBean();
				roomDevice.setId(c.getInt(0));
				roomDevice.setRoomId(c.getInt(1));
				roomDevice.setDeviceId(c.getInt(2));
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
		String tableName="RoomDevice";
		String[] columns=null;
		String selection=RoomDeviceBean.COLUMNS[2]+" = ? ";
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
				roomDevice.setId(c.getInt(0));
				roomDevice.setRoomId(c.getInt(1));
				roomDevice.setDeviceId(c.getInt(2));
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
		
		// A null or empty name is rejected. There is no MAX bound on scene ids here.
		if(name == null || name.length() == 0)
			return;		

		// Whether a scene exists is decided by id alone. Two scenes can still share a name.
		SceneBean s = getSceneById(sceneBean.getId());
		if(s == null)
		{
			String tableName="Scene";
			ContentValues cv=new ContentValues();
			/**
			 * insert
			 */
			cv.put(SceneBean.COLUMNS[0], sceneBean.getId());
			cv.put(SceneBean.COLUMNS[1], name);
			cv.put(SceneBean.COLUMNS[2], sceneBean.isOnOffState());
			this.ldh.insert(tableName, null, cv);
			cv = null;
		}
		else
		{
			ContentValues values=new ContentValues(); 
	
			// Both the state and the name are rewritten on the update path.
			values.put(SceneBean.COLUMNS[2], sceneBean.isOnOffState()); 
			values.put(SceneBean.COLUMNS[1], sceneBean.getSceneName()); 
			String tableName="Scene"; 
			String whereClause=SceneBean.COLUMNS[0]+" = ?"; 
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
		String tableName="Scene";	
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delSceneById(int id)
	{
		String tableName="Scene";
		String where=SceneBean.COLUMNS[0]+" = ? ";
		String[] whereValue={id+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public SceneBean getSceneById(int id)
	{
		String tableName="Scene";
		String[] columns=null;
		String selection=SceneBean.COLUMNS[0]+" = ? ";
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

			if(c.moveToNext())
			{
				// Only the id and name are read here. The on/off state stays at the bean's
				// default, and only getAllSceneBean reads column 2.
				sceneBean=new SceneBean();
				sceneBean.setId(c.getInt(0));
				sceneBean.setSceneName(c.getString(1));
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
		String tableName="Scene";
		String[] columns=null;
		// Only the first scene with this exact name is returned.
		String selection=SceneBean.COLUMNS[1]+" = ? ";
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
				sceneBean.setId(c.getInt(0));
				sceneBean.setSceneName(c.getString(1));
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
		String tableName="Scene";
		String[] columns=null;
		String selection=SceneBean.COLUMNS[1]+" like ? ";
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
			
			list=new ArrayList<SceneBean>();
			SceneBean sceneBean=null;
			while(c.moveToNext())
			{
				sceneBean=new SceneBean();
				sceneBean.setId(c.getInt(0));
				// As in getSceneById, the state column is not read for found scenes.
				sceneBean.setSceneName(c.getString(1));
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
		String tableName="Scene";
		String[] columns=null;
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		String orderBy=SceneBean.COLUMNS[0];
		List<SceneBean> list=null;
	
		list=new ArrayList<SceneBean>();
		
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor gives null. An empty table gives an empty list.
		if(c == null)
			return null;
	
		SceneBean sceneBean=null;
		while(c.moveToNext())
		{
			sceneBean=new SceneBean();
			sceneBean.setId(c.getInt(0));
			sceneBean.setSceneName(c.getString(1));
			sceneBean.setOnOffState((c.getInt(2)== 0) ? false : true);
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
		// This always returns null. getSceneDevicesById is the method that resolves a scene's
		// devices.
		return null;
	}
	
	@Override
	public void setSceneById(SceneBean sceneBean)
	{
		ContentValues values=new ContentValues(); 
		values.put(SceneBean.COLUMNS[2], sceneBean.isOnOffState()); 
		values.put(SceneBean.COLUMNS[1], sceneBean.getSceneName()); 
		String tableName="Scene"; 
		String whereClause=SceneBean.COLUMNS[0]+" = ?"; 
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
		values.put(SceneBean.COLUMNS[1], name); 
		String tableName="Scene"; 
		String whereClause=SceneBean.COLUMNS[0]+" = ?"; 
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
		values.put(SceneBean.COLUMNS[2], onOff); 
		String tableName="Scene"; 
		String whereClause=SceneBean.COLUMNS[0]+" = ?"; 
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
		// Ids at or above MAX_SCENE_ACTION are ignored without notice.
		if(action.getId() < WM100Config.MAX_SCENE_ACTION)
		{
			String tableName="SceneAction";
			SceneActionBean sb = this.getSceneActionById(action.getId());
			ContentValues cv=new ContentValues();
			if(sb == null)
			{
				/**
				 * insert
				 */
				cv.put(SceneActionBean.COLUMNS[0], action.getId());
				cv.put(SceneActionBean.COLUMNS[1], action.getDeviceId());
				cv.put(SceneActionBean.COLUMNS[2], action.getSceneId());
				cv.put(SceneActionBean.COLUMNS[3], action.getSceneDelayHour());
				cv.put(SceneActionBean.COLUMNS[4], action.getSceneDelayMin());
				cv.put(SceneActionBean.COLUMNS[5], action.isOnOffState());
				cv.put(SceneActionBean.COLUMNS[6], action.getDimValue());
				this.ldh.insert(tableName, null, cv);
			}
			else
			{
				String where=SceneActionBean.COLUMNS[0]+" = ? ";
				// sb was found by action.getId(), so this is the same id and the update keeps the
				// key.
				String[] whereValue={sb.getId()+""};
				cv.put(SceneActionBean.COLUMNS[1], action.getDeviceId());
				cv.put(SceneActionBean.COLUMNS[2], action.getSceneId());
				cv.put(SceneActionBean.COLUMNS[3], action.getSceneDelayHour());
				cv.put(SceneActionBean.COLUMNS[4], action.getSceneDelayMin());
				cv.put(SceneActionBean.COLUMNS[5], action.isOnOffState());
				cv.put(SceneActionBean.COLUMNS[6], action.getDimValue());
				
				this.ldh.Update(tableName, cv, where, whereValue);
			}
			
			cv = null;
		}
	}
		
	@Override
	public void dropSceneActionTable()
	{
		String tableName="SceneAction";	
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public void delSceneActionById(int id)
	{
		String tableName="SceneAction";
		String where=SceneActionBean.COLUMNS[0]+" = ? ";
		String[] whereValue={id+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delSceneActionBySceneId(int sceneId)
	{
		String tableName="SceneAction";
		// Column 2 is the scene id and column 1 is the device id. The two delete-by methods must
		// not swap them.
		String where=SceneActionBean.COLUMNS[2]+" = ? ";
		String[] whereValue={sceneId+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delSceneActionByDeviceId(int deviceId)
	{
		String tableName="SceneAction";
		String where=SceneActionBean.COLUMNS[1]+" = ? ";
		String[] whereValue={deviceId+""};
		
		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public SceneActionBean getSceneActionById(int id)
	{
		String tableName="SceneAction";
		String[] columns=null;
		String selection=SceneActionBean.COLUMNS[0]+" = ? ";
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
			
			if(c.moveToNext())
			{
				sceneAction=new SceneActionBean();
				sceneAction.setId(c.getInt(0));
				sceneAction.setDeviceId(c.getInt(1));
				// The setters run out of column order, but each reads the index that matches its
				// own field.
				sceneAction.setSceneDelayHour(c.getInt(3));
				sceneAction.setSceneDelayMin(c.getInt(4));
				sceneAction.setSceneId(c.getInt(2));
				sceneAction.setOnOffState((c.getInt(5) == 0) ? false : true);
				sceneAction.setDimValue(c.getInt(6));				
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
		String tableName="SceneAction";
		String[] columns=null;
		String selection=SceneActionBean.COLUMNS[2]+" = ? ";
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
			
			list=new ArrayList<SceneActionBean>();
			SceneActionBean sceneAction=null;
			while(c.moveToNext())
			{
				sceneAction=new SceneActionBean();
				sceneAction.setId(c.getInt(0));
				sceneAction.setDeviceId(c.getInt(1));
				sceneAction.setSceneId(c.getInt(2));
				sceneAction.setSceneDelayHour(c.getInt(3));
				sceneAction.setSceneDelayMin(c.getInt(4));
				sceneAction.setOnOffState((c.getInt(5) == 0) ? false : true);
				sceneAction.setDimValue(c.getInt(6));				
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
		String tableName="SceneAction";
		String[] columns=null;
		String selection=SceneActionBean.COLUMNS[1]+" = ? ";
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
			while(c.moveToNext())
			{
				// Only the id, device, scene and delay are filled in. The on/off state and dim
				// value stay at the bean's defaults.
				sceneAction=new SceneActionBean();
				sceneAction.setId(c.getInt(0));
				sceneAction.setDeviceId(c.getInt(1));
				sceneAction.setSceneDelayHour(c.getInt(3));
				sceneAction.setSceneDelayMin(c.getInt(4));
				sceneAction.setSceneId(c.getInt(2));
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
		
		scene_device_list = this.getSceneActionBySceneId(sceneId);
		// No actions give null instead of an empty list.
		if(scene_device_list == null || scene_device_list.size() == 0)
			return null;
		
		sceneDevices = new ArrayList<DeviceBean>();
		for(SceneActionBean data:scene_device_list)
		{
			// A device that is gone from the Device table adds a null element, and a device with
			// several actions in the scene appears that many times.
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
		values.put(SceneActionBean.COLUMNS[5], state); 

		String tableName="SceneAction"; 
		String whereClause=SceneActionBean.COLUMNS[0]+" = ?"; 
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
		values.put(SceneActionBean.COLUMNS[6], diamValue); 

		String tableName="SceneAction"; 
		String whereClause=SceneActionBean.COLUMNS[0]+" = ?"; 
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
		values.put(SceneActionBean.COLUMNS[3], sceneDelayHour); 
		values.put(SceneActionBean.COLUMNS[4], sceneDelayMin); 

		String tableName="SceneAction"; 
		String whereClause=SceneActionBean.COLUMNS[0]+" = ?"; 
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
		// Column 0 is not put, so every call inserts a new row. The same uid can be stored more
		// than once.
		String tableName="wifi_hub_list";
		ContentValues cv=new ContentValues();
		/**
		 * insert
		 */
		cv.put(WiFiHubBean.COLUMNS[1], wb.getName());
		cv.put(WiFiHubBean.COLUMNS[2], wb.getUid());
		cv.put(WiFiHubBean.COLUMNS[3], wb.getIp());
		cv.put(WiFiHubBean.COLUMNS[4], wb.getPort());
		this.ldh.insert(tableName, null, cv);

	}
	
	@Override
	public void delWiFiHubById(int id)
	{
		
		String tableName="wifi_hub_list";
		String where=WiFiHubBean.COLUMNS[0]+" = ?";
		String[] whereValue={id+""};

		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void delWiFiHubByUid(String uid)
	{
		
		String tableName="wifi_hub_list";
		String where=WiFiHubBean.COLUMNS[2]+" = ?";
		// String concatenation turns a null uid into the text "null" instead of passing null.
		String[] whereValue={uid+""};

		ldh.delete(tableName, where, whereValue);
	}
	
	@Override
	public void dropWiFiHubTable()
	{
		String tableName="wifi_hub_list";	
		ldh.getDb().execSQL("delete from "+tableName);
	}
	
	@Override
	public WiFiHubBean getWiFiHubById(int id) 
	{
		
		String tableName="wifi_hub_list";
		String[] columns=null;
		String selection=WiFiHubBean.COLUMNS[0]+" = ?";
		String[] selectionArgs={id+""};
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
			wfb.setId(c.getInt(0));
			wfb.setName(c.getString(1));
			wfb.setUid(c.getString(2));
			wfb.setIp(c.getString(3));
			wfb.setPort(c.getInt(4));	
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
		
		String tableName="wifi_hub_list";
		String[] columns=null;
		String selection=WiFiHubBean.COLUMNS[2]+" = ?";
		// The uid is passed as given. Only the first matching row is read.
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
			wfb.setId(c.getInt(0));
			wfb.setName(c.getString(1));
			wfb.setUid(c.getString(2));
			wfb.setIp(c.getString(3));
			wfb.setPort(c.getInt(4));	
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
		String tableName="wifi_hub_list";
		String[] columns=null;
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		// No ordering is given, so the row order is whatever SQLite returns.
		String orderBy=null;
		List<WiFiHubBean> list=null;
	
		Cursor c=this.ldh.select(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		// A null cursor gives null. An empty table gives an empty list.
		if(c == null)
			return null;
	
		list=new ArrayList<WiFiHubBean>();
		WiFiHubBean wfb=null;
		while(c.moveToNext())
		{
			wfb=new WiFiHubBean();
			wfb.setId(c.getInt(0));
			wfb.setName(c.getString(1));
			wfb.setUid(c.getString(2));
			wfb.setIp(c.getString(3));
			wfb.setPort(c.getInt(4));	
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
		String tableName="wifi_hub_list";
		ContentValues values=new ContentValues();
		// Only the ip column changes. The name, uid and port stay as they were.
		values.put(WiFiHubBean.COLUMNS[3], ip);
		String whereClause=WiFiHubBean.COLUMNS[0]+" = ?";
		String[] whereArgs={id+""};

		/*
		 * update
		 */
		ldh.Update(tableName, values, whereClause, whereArgs);
	}
	
	@Override
	public void setWiFiHubPortById(int id,int port)
	{
		String tableName="wifi_hub_list";
		ContentValues values=new ContentValues();
		values.put(WiFiHubBean.COLUMNS[4], port);
		String whereClause=WiFiHubBean.COLUMNS[0]+" = ?";
		String[] whereArgs={id+""};

		/*
		 * update
		 */
		ldh.Update(tableName, values, whereClause, whereArgs);
	}

}
