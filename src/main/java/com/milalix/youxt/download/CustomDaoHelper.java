/*
 * Provides one lazily built, process-wide set of greenDAO DAOs for download tasks, liked resources
 * and play history. The holder class is initialised on the first getImpl call. At that point the
 * constructor opens the writable "youxt" database through the application context from MainStore
 * and takes the three DAOs from a single session. JVM class initialisation makes this run once,
 * even under concurrent calls.
 */
package com.milalix.youxt.download;

import com.milalix.youxt.dao.DaoMaster;
import com.milalix.youxt.dao.DaoSession;
import com.milalix.youxt.dao.DownloadTaskDao;
import com.milalix.youxt.dao.PlayHistoryDao;
import com.milalix.youxt.dao.ResourceLikeDao;
import com.milalix.youxt.stores.MainStore;

public class CustomDaoHelper {
    /**
     * Same value that SubscribeModelDao.getOrderList queries when it is given no user.
     */
    public static final String USER_ID_WITHOUT_LOGIN = "0";


    private static final class HolderClass {
        private static final CustomDaoHelper INSTANCE = new CustomDaoHelper();

    }

    public static CustomDaoHelper getImpl() {
        return HolderClass.INSTANCE;
    }

    private DownloadTaskDao mDownloadTaskDao;

    public ResourceLikeDao getmFavResourceDao() {
        return mFavResourceDao;
    }

    private ResourceLikeDao mFavResourceDao;

    public PlayHistoryDao getmPlayHistoryDao() {
        return mPlayHistoryDao;
    }

    private PlayHistoryDao mPlayHistoryDao;

    private CustomDaoHelper() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MainStore.instance().application, "youxt", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        DaoSession deSession = daoMaster.newSession();
        mDownloadTaskDao = deSession.getDownloadTaskDao();
        mFavResourceDao =  deSession.getResourceLikeDao();
        mPlayHistoryDao = deSession.getPlayHistoryDao();
    }

    public DownloadTaskDao getmDownloadTaskDao() {
        return mDownloadTaskDao;
    }

}
