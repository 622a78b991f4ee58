/*
 * Opens the writable search-history database through the generated DaoMaster helper, derives a
 * session and the history DAO, and queries every column of its table into a cursor. That cursor
 * feeds a SimpleCursorAdapter, which shows the LocName column in R.id.locNameSearch of each
 * R.layout.com_history row.
 */
package com.lormefen.database;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.SimpleCursorAdapter;

import com.lormefen.R;

import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;
import de.greenrobot.daoexample.HistoryRouteDao;
import de.greenrobot.daoexample.HistorySearchDao;

/**
 * 历史搜索的数据库封装对象
 */
public class DbHistory extends DbBase {

	/**
	 * This field hides the inherited myCon, which stays null because the no-argument super
	 * constructor runs.
	 */
	private SQLiteDatabase myCon;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private HistorySearchDao historyDao;
	
	private Cursor cursor;
	private SimpleCursorAdapter adapter;

	public DbHistory(Activity activity) {
		// 1、打开历史搜索数据库，CursorFactory 设为 null，使用默认的Cursor
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(activity,
				"HistorySearch-db", null);
		// 初始化数据库连接
		myCon = helper.getWritableDatabase();

		// 2、构造 、数据库操作实例、实体DAO对象
		daoMaster = new DaoMaster(myCon);
		daoSession = daoMaster.newSession();
		historyDao = daoSession.getHistorySearchDao();

		String textColumn = HistoryRouteDao.Properties.Id.columnName;
		// Newest rows come first: the sort is descending on the Id column name taken from
		// HistoryRouteDao.
		String orderBy = textColumn + " COLLATE LOCALIZED DESC";
		// 3、根据query方法的参数分别是table、columns、selection、selectionArgs、groupBy、having、orderBy
		cursor = myCon.query(historyDao.getTablename(),
				historyDao.getAllColumns(), null, null, null, null, orderBy);

		String[] from = { HistorySearchDao.Properties.LocName.columnName };
		int[] to = { R.id.locNameSearch };
		adapter = new SimpleCursorAdapter(activity, R.layout.com_history,
				cursor, from, to);
	}

	// 4、获取适配器对象
	public SimpleCursorAdapter getAdapter() {
		return adapter;
	}

	// 5、实体Dao对象（用于操作数据库对象、如增删改查）
	public HistorySearchDao getHistoryDao() {
		return historyDao;
	}

	// 6、数据库游标
	public Cursor getCursor() {
		return cursor;
	}
}
