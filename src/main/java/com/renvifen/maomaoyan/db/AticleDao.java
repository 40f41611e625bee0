/*
 * Reads and writes AticleBean rows through an ORMLite Dao keyed by Integer, taken from the shared
 * DatabaseHelper when the object is built. Each method makes one Dao call and turns a thrown
 * SQLException into a printed stack trace plus a neutral result: null, 0, or nothing.
 */
package com.renvifen.maomaoyan.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.util.LogUtils;
import com.renvifen.maomaoyan.model.AticleBean;

import java.sql.SQLException;
import java.util.List;

public class AticleDao<T> {
    private Dao<AticleBean, Integer> aticleDaoOpe;
    private DatabaseHelper helper;
    private Context context;

    public AticleDao(Context context) {
        this.context = context;

        // All other methods assume this succeeded; if getHelper or getDao throws, aticleDaoOpe
        // stays null.
        try {
            helper = DatabaseHelper.getHelper(context);
            aticleDaoOpe = helper.getDao(AticleBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(AticleBean acitle) {
        try {
            aticleDaoOpe.create(acitle);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void createOrUpdate(AticleBean acitle) {
        try {
            aticleDaoOpe.createOrUpdate(acitle);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<AticleBean> queryAll() {
        List<AticleBean> aticles = null;
        try {
            aticles = aticleDaoOpe.queryForAll();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return aticles;
    }

    public AticleBean get(String id) {
        AticleBean aticle = null;
        try {
            // Matches the article_id column, not the Integer id; the first match is returned, or
            // null when there is none or the query throws.
            List<AticleBean> aticles = aticleDaoOpe.queryForEq("article_id", id);
            aticle = aticles == null || aticles.isEmpty() ? null : aticles.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return aticle;
    }

    /**
     * The result is ORMLite's deleted-row count, so 0 covers both no matching row and a caught
     * exception.
     */
    public int delete(AticleBean article) {
        int info = 0;
        try {
            info = aticleDaoOpe.delete(article);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

    public long getCount() {
        long i = 0;
        try {
            i = aticleDaoOpe.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    public void updateState(AticleBean bean, String columnName, Object value
    ) {
        try {
            // Quotes the column name and doubles any double quote inside it, so a"b becomes "a""b"
            // and stays one identifier in the statement.
            String column = "\"" + columnName.replace("\"", "\"\"") + "\"";
            String articleId = String.valueOf(bean.getArticle_id());
            // A null value is written as literal NULL since there is nothing to bind; booleans
            // bind as "1" or "0" and anything else as String.valueOf, so true gives "1" and 42
            // gives "42".
            if (value == null) {
                String sql = "UPDATE 'acticle' SET " + column + "=NULL WHERE article_id= ?;";
                LogUtils.e("sql=="+sql);
                aticleDaoOpe.updateRaw(sql, articleId);
            } else {
                String arg = value instanceof Boolean
                        ? (((Boolean) value) ? "1" : "0") : String.valueOf(value);
                String sql = "UPDATE 'acticle' SET " + column + "=? WHERE article_id= ?;";
                LogUtils.e("sql=="+sql);
                aticleDaoOpe.updateRaw(sql, arg, articleId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
