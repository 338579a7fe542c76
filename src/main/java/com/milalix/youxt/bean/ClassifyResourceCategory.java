package com.milalix.youxt.bean;

/**
 * 园本资源的分类，与ClassifyResourceCategoryNew相同（categoryID、name、hasChildren）
 */
public class ClassifyResourceCategory extends ClassifyResourceCategoryNew {
}
