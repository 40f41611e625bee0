package com.renvifen.maomaoyan.model;

import com.renvifen.maomaoyan.model.template.ListData;

/**
 * One page of articles (/api/article/lists, /api/article/workflows): the total count and the
 * page's articles.
 */
public class ArticleEntity extends ListData<AticleBean> {
}
