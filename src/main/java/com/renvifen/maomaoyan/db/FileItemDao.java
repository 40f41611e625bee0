/*
 * Stores and looks up FileItem rows through an ORMLite Dao from the shared DatabaseHelper, by id,
 * by article_id, or by upload state. Every SQLException is printed and turned into null, 0 or
 * false, so callers see a failure only as an empty or negative result. getFileItemWithAticle also
 * refreshes the linked AticleBean through the helper's AticleBean Dao, which get does not.
 */
package com.renvifen.maomaoyan.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.util.ObjTool;

import java.sql.SQLException;
import java.util.List;

public class FileItemDao {
	private Dao<FileItem, Integer> fileItemDaoOpe;
	private DatabaseHelper helper;

	public FileItemDao(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			fileItemDaoOpe = helper.getDao(FileItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(FileItem item) {
		try {
			fileItemDaoOpe.create(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public FileItem getFileItemWithAticle(int id) {
		FileItem fileitem = null;
		try {
			// Refresh fills the AticleBean returned by getActicle with that article's stored
			// columns; it runs only when an item was found.
			fileitem = fileItemDaoOpe.queryForId(id);
			if (fileitem != null)
				helper.getDao(AticleBean.class).refresh(fileitem.getActicle());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fileitem;
	}

	public FileItem get(int id) {
		FileItem fileitem = null;
		try {
			fileitem = fileItemDaoOpe.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fileitem;
	}

	public List<FileItem> listByActicleId(String acticleId) {
		List<FileItem> fileitems = null;
		try {
			fileitems = fileItemDaoOpe.queryBuilder().where()
					.eq("article_id", acticleId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fileitems;
	}

	public List<FileItem> qureyUnLoadover() {
		List<FileItem> fileitems = null;
		try {
			// Selects items whose progress is not 100 and whose imagePath is set: progress 40 with
			// a path is returned, while progress 100 or a null path is not.
			Where<FileItem, Integer> where=fileItemDaoOpe.queryBuilder().where();
			where.and(where.ne("progress", 100), where.isNotNull("imagePath"));
			fileitems=where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fileitems;
	}

	/**
	 * Returns false for a null item without touching the database, and true only when
	 * createOrUpdate did not throw.
	 */
	public boolean saveOrUpdate(FileItem next) {
		boolean isSucess=false;
		if (next != null) {
			try {
				fileItemDaoOpe.createOrUpdate(next);
				isSucess=true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return isSucess;
	}

	public boolean deleteAllById(String article_id) {
		boolean isDeleted = false;
		try {
			// True means the delete ran, not that any row was removed, because the deleted-row
			// count is ignored; an article_id that ObjTool.isNotNull rejects returns false with no
			// query.
			if (ObjTool.isNotNull(article_id)){
				DeleteBuilder<FileItem, Integer> delBuilder = fileItemDaoOpe.deleteBuilder();
				delBuilder.where().eq("article_id", article_id);
				delBuilder.delete();
				isDeleted = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isDeleted;
	}

	private int delete(String id) {
		int info = 0;
		try {
			DeleteBuilder<FileItem, Integer> delBuilder = fileItemDaoOpe
					.deleteBuilder();
			// Matches the id column against the string argument; returns the number of rows
			// removed, or 0 if the delete threw.
			delBuilder.where().eq("id", id);
			info = delBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return info;
	}

	public List<FileItem> qureyAll() {
		List<FileItem> fileitems = null;
		try {
			fileitems = fileItemDaoOpe.queryForAll();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return fileitems;
	}

	public void update(FileItem imgitem) {
		try {
			fileItemDaoOpe.update(imgitem);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}
}
