/*
 * Groups tags for display as recommended tags, category titles and one tag list per category. The
 * flat all list is filled first, and arrage then moves each tag into the bucket whose index equals
 * its category before releasing all.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Classification implements Serializable {

    private static final long serialVersionUID = -1211094590478241318L;

    private List<Tag> recommend = new ArrayList<>(); // 热门标签

    private List<Tag> all = new ArrayList<>(); // 原始数据

    private List<String> categoriesTitle = new ArrayList<>(); // 分类

    private List<List<Tag>> categoriesList = new ArrayList<>(); // 具体的标签列表

    // 将原始数据按分类重新排列
    public void arrage() {
        // Appends one empty bucket per title. It relies on categoriesList starting empty so that
        // bucket i lines up with title i.
        int size = categoriesTitle.size();
        for (int i = 0; i < size; i++) {
            categoriesList.add(new ArrayList<Tag>());
        }

        for (int i = 0; i < all.size(); i++) {
            int category = all.get(i).getCategory();

            // Tags whose category falls outside 0 to titles-1 are dropped. With 3 titles, for
            // example, category 3 or -1 is skipped.
            if (category < categoriesTitle.size() && category >= 0) {
                categoriesList.get(category).add(all.get(i));
            }
        }

        all.clear();
        // After this, getAll returns null, so arrage can run only once and only after all and
        // categoriesTitle are set.
        all = null;
    }

    public List<Tag> getAll() {
        return all;
    }

    public List<List<Tag>> getCategoriesList() {
        return categoriesList;
    }

    public List<String> getCategoriesTitle() {
        return categoriesTitle;
    }

    public List<Tag> getRecommend() {
        return recommend;
    }

    public void setAll(List<Tag> all) {
        this.all = all;
    }

    public void setCategoriesList(List<List<Tag>> categoriesList) {
        this.categoriesList = categoriesList;
    }

    public void setCategoriesTitle(List<String> categoriesTitle) {
        this.categoriesTitle = categoriesTitle;
    }

    public void setRecommend(List<Tag> recommend) {
        this.recommend = recommend;
    }

}
