/*
 * Keeps the logged-in user's play history, read from the PlayHistory table newest first. From it,
 * it builds a comma-separated list of resources played inside configured morning and afternoon
 * windows. The owner comes from MainStore's user id, or "0" when nobody is logged in, so MainStore
 * must set or clear its user before asking for a reload. Add and delete actions reload from the
 * database, sort again and post a change.
 */
package com.milalix.youxt.stores;

import android.text.TextUtils;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.dao.PlayHistoryDao;
import com.milalix.youxt.dao.models.PlayHistory;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.SPUtil;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PlayHistoryStore extends RxStore {
  public static final String ID = "PlayHistoryStore";
  private static volatile PlayHistoryStore instance;
  private List<PlayHistory> mPlayHistoryList;

  private PlayHistoryStore(Dispatcher dispatcher){
    super(dispatcher);
    updatePlayHistoryList();
  }

  public static PlayHistoryStore instance(){
    try {
      if (instance == null) {
        synchronized(PlayHistoryStore.class) {
          if (instance == null) {
            instance = new PlayHistoryStore(EducationApplication.getRxFlux().getDispatcher());
          }
        }
      }
    } catch (Exception e) {	e.printStackTrace();}
    return instance;
  }

	public void updatePlayHistoryList() {
		String loginUser = "0";
		if (MainStore.instance().user != null && !TextUtils.isEmpty(MainStore.instance().user.userId)) {
			loginUser = MainStore.instance().user.userId;
		}

		AppLog.error("@", "初始化->>>查询用户 " + loginUser);
		List<PlayHistory> list =
				CustomDaoHelper.getImpl().getmPlayHistoryDao()
						.queryBuilder()
						.where(PlayHistoryDao.Properties.Owner.eq(loginUser)).orderDesc(
				PlayHistoryDao.Properties.PlayDate).list();
		// An empty query result is swapped for a fresh ArrayList; otherwise the list returned by
		// the query is kept as it is.
		mPlayHistoryList = list.isEmpty() ? new ArrayList<PlayHistory>() : list;

	}

  @Override public void onRxAction(RxAction action) {
    switch (action.getType()){
      case "ACTION_ADD_PLAY_HISTORY":
      case "ACTION_DELETE_PLAY_HISTORY":
        updatePlayHistoryList();
        // Sorts in place by play date, latest first, with the Long.compare arguments swapped.
        // Equal dates keep their order because Collections.sort is stable.
        resortPlayHistory();
        postChange(new RxStoreChange(ID,action));
        break;
    }
  }

  private void resortPlayHistory() {
    Collections.sort(mPlayHistoryList, new Comparator<PlayHistory>() {
      @Override public int compare(PlayHistory lhs, PlayHistory rhs) {
        return Long.compare(rhs.getPlayDate(), lhs.getPlayDate());
      }
    });
  }

  public List<PlayHistory> getPlayHistory(){
    return mPlayHistoryList;
  }

  /**
   * Each stored bound is read as an epoch-millisecond instant and reduced to its local time of
   * day, as are the play dates, so only clock time is compared and the calendar day is ignored.
   * Bounds are exclusive, so a play exactly at a bound is left out. The trailing comma is cut, so
   * ids 12 and 34 give "12,34", and no match gives an empty string.
   */
  public String todayCourseList(){
    Long start = SPUtil.getInstance().getLong("startTimeAM",0L);
    Long end = SPUtil.getInstance().getLong("endTimeAM",12600000L);
    Long startpm = SPUtil.getInstance().getLong("startTimePM",21600000L);
    Long endpm = SPUtil.getInstance().getLong("endTimePM",32400000L);

    long t1 = dateToTime(start);
    long t2 = dateToTime(end);
    long t5 = dateToTime(endpm);
    long t4 = dateToTime(startpm);
    long t3;

    StringBuffer sb = new StringBuffer();
    for (PlayHistory ph:mPlayHistoryList){
      t3 = dateToTime(ph.getPlayDate());
      if ((t3 > t1 && t3 < t2) || (t3 > t4 && t3 < t5))
        sb.append(ph.getResourceId()).append(",");
    }

    String s = sb.toString();
    if (s.length() > 1){
      s = s.substring(0,s.length()-1);
    }

    return s;

  }

  /**
   * Returns seconds since local midnight, ignoring the date. For example, 09:15:30 gives 9*3600 +
   * 15*60 + 30 = 33330, so results run from 0 to 86399.
   */
  private long dateToTime(long date){
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(date));

    long t;
    long h = cal.get(Calendar.HOUR_OF_DAY);
    long m = cal.get(Calendar.MINUTE);
    long s = cal.get(Calendar.SECOND);
    t = h * 3600 + m * 60 + s;

    return t;
  }
}
