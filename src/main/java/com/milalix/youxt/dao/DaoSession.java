/*
 * Builds one greenDAO session over a single SQLite database and gives each of the three entity
 * DAOs its own configuration and identity scope. The constructor clones each DAO's shared config
 * from the map and applies the requested identity scope type. It then creates the DAO bound to
 * this session and registers it under its entity class, so the base session can route generic
 * calls to it. clear empties those identity scopes, so later loads read rows again instead of
 * returning cached entity objects.
 */
package com.milalix.youxt.dao;

import android.database.sqlite.SQLiteDatabase;

import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.dao.models.PlayHistory;
import com.milalix.youxt.dao.models.ResourceLike;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

	private final DownloadTaskDao downloadTaskDao;
	private final ResourceLikeDao resourceLikeDao;
	private final PlayHistoryDao playHistoryDao;

	private final DaoConfig downloadTaskDaoConfig;
	private final DaoConfig resourceLikeDaoConfig;
	private final DaoConfig playHistoryDaoConfig;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning leaves the map's configs untouched, so each session gets its own identity scope;
		// a missing map entry would throw a NullPointerException here.
		downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
		downloadTaskDaoConfig.initIdentityScope(type);
		resourceLikeDaoConfig = daoConfigMap.get(ResourceLikeDao.class).clone();
		resourceLikeDaoConfig.initIdentityScope(type);
		playHistoryDaoConfig = daoConfigMap.get(PlayHistoryDao.class).clone();
		playHistoryDaoConfig.initIdentityScope(type);

		downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);
		resourceLikeDao = new ResourceLikeDao(resourceLikeDaoConfig, this);
		playHistoryDao = new PlayHistoryDao(playHistoryDaoConfig, this);

		registerDao(DownloadTask.class, downloadTaskDao);
		registerDao(ResourceLike.class, resourceLikeDao);
		registerDao(PlayHistory.class, playHistoryDao);
	}

	public void clear() {
		downloadTaskDaoConfig.getIdentityScope().clear();
		resourceLikeDaoConfig.getIdentityScope().clear();
		playHistoryDaoConfig.getIdentityScope().clear();
	}

	public DownloadTaskDao getDownloadTaskDao() {
		return downloadTaskDao;
	}

	public ResourceLikeDao getResourceLikeDao() {
		return resourceLikeDao;
	}

	public PlayHistoryDao getPlayHistoryDao() {
		return playHistoryDao;
	}

}
