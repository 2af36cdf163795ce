/*
 * Holds details of the foreground app's top activity: its name, package, process, process name and
 * categories. It is marked with the class-file-retained JuClassAnnotation.
 */
package com.ju.api.bean;

import com.ju.api.annotation.JuClassAnnotation;

import java.util.Set;

@JuClassAnnotation
public class TopActivityInfo {

    // 前台APP顶层运行的Activity
    private String topActivityName;

    // 前台APP包名
    private String packageName;

    // 前台APP顶层运行的Activity所在的进程
    private String topActivityProcess;

    // 前台APP顶层运行的Activity所在的进程名
    private String topActivityProcessName;

    // 前台APP顶层运行的category
    private Set<String> categories;


    /**
     * Labels carry an m prefix that the field names lack, so log searches must use these labels;
     * null fields print as null, and the category set prints through its own toString.
     */
    @Override
    public String toString() {
        return "TopActivityInfo{" +
                "mTopActivityName='" + topActivityName + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", mTopActivityProcess='" + topActivityProcess + '\'' +
                ", mTopActivityProcessName='" + topActivityProcessName + '\'' +
                ", mCategories=" + categories +
                '}';
    }
}
