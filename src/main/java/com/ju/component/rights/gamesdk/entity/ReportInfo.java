package com.ju.component.rights.gamesdk.entity;

import java.io.Serializable;

/**
 * Describe: 上报信息
 */
public class ReportInfo implements Serializable {
}
