package com.dallavex.ship.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session over the schema's DAOs, in the shape greenDAO's generator produces (the generator is not
 * run in this build).
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoParseDaoConfig;

    private final VideoParseDao videoParseDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        videoParseDaoConfig = daoConfigMap.get(VideoParseDao.class).clone();
        videoParseDaoConfig.initIdentityScope(type);

        videoParseDao = new VideoParseDao(videoParseDaoConfig, this);

        registerDao(VideoParse.class, videoParseDao);
    }

    public VideoParseDao getVideoParseDao() {
        return videoParseDao;
    }

}
