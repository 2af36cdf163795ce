/*
 * Holds the data for one theme: its id and local path, its download package, its store and pricing
 * fields, its exclusivity flags, its preview images and a transient download progress. Ids of -1
 * and below count as internal, and the int constructor gives them an empty base path; other ids
 * get a path from ThemeConfig. isCurrentTheme and isCurrentThemeWithBlackDefault compare this id
 * with ThemeConfig's current theme, and the second also checks the follow-system setting in
 * AppPrefs. writeToParcel and the Parcel constructor must handle the fields in the same order, one
 * for one, so that an instance survives being sent through a Parcel.
 */
package com.netease.cloudmusic.theme.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.utils.AppPrefs;

import java.util.ArrayList;

public class ThemeInfo implements Parcelable, ThemeItem {
  public static final int PAID_THEME = 1;
  public static final int PAID_DIGITAL = 2;
  static final int EXCLUSIVE_VIP = 1;
  static final int EXCLUSIVE_DIGITAL = 2;

  private int id;//主题Id
  private String basePath;//主题文件所在路径
  private String name;//主题名称
  private String desc;//主题描述
  private String thumbnailUrl;//主题缩略图URL
  private String url;//主题包下载链接
  private int fileLength;//主题包大小
  private int points;//主题兑换积分
  private String price;//主题商品价格信息
  private long goodId;//主题商品goodsId
  private long skuId;//主题商品skuId
  private String snapshotId;//主题商品状态快照id
  private boolean paid;//是否需要付费（兑换或购买）
  private boolean vip;//是否专属Vip主题
  private boolean isNew;//是否新推荐主题
  private ArrayList<String> previewImages = new ArrayList<>();//预览图信息
  private boolean digitalAlbum;//是否专属数字专辑主题
  private long digitalAlbumId;//数字专辑基本id
  private long digitalAlbumGoodId;//数字专辑商品id
  private boolean paidDigitalAlbum;//是否需要付费（数字专辑）
  private boolean isBlackTheme;//是否黑色主题
  private String categoryName;//主题所属分类名称
  private String md5;//主题包md5

  //主题下载进度，不参与序列化
  private transient int progress;

  public boolean isBlackTheme() {
    return isBlackTheme;
  }

  public void setBlackTheme(boolean blackTheme) {
    isBlackTheme = blackTheme;
  }

  /**
   * Internal ids give "", and every other id gives ThemeConfig's custom path for that id. Only the
   * int constructor calls this, so setId does not change basePath later.
   */
  private String findBasePath() {
    return isInternal() ? "" : ThemeConfig.getCustomThemePath(id);
  }

  public String getBasePath() {
    return basePath;
  }

  public String getCategoryName() {
    return categoryName;
  }
  
  public String getDesc() {
    return desc;
  }

  public long getDigitalAlbumGoodId() {
    return digitalAlbumGoodId;
  }

  public long getDigitalAlbumId() {
    return digitalAlbumId;
  }

  public int getFileLength() {
    return fileLength;
  }

  public long getGoodId() {
    return goodId;
  }

  public int getId() {
    return id;
  }

  public String getMd5() {
    return md5;
  }

  public String getName() {
    return name;
  }

  public int getPoints() {
    return points;
  }

  /**
   * Returns the list itself, not a copy, so changes made by the caller change this object. It can
   * be null after setPreviewImages(null), or when it was read from a Parcel that held a null list.
   */
  public ArrayList<String> getPreviewImages() {
    return previewImages;
  }

  public String getPrice() {
    return price;
  }

  public int getProgress() {
    return progress;
  }

  public long getSkuId() {
    return skuId;
  }

  public String getSnapshotId() {
    return snapshotId;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Compares the id for plain equality, with no special handling of the follow-system setting.
   */
  public boolean isCurrentTheme() {
    return id == ThemeConfig.getCurrentThemeId();
  }

  /**
   * When the current id is 1: if follow-system is on, an id of -1 matches; otherwise an id of 1
   * matches only if follow-system is off or the black theme id is not 1. Example: current 1,
   * follow-system on, black id 1 gives true for -1 and false for 1. Current 1, follow-system off
   * gives true only for 1. Any other current id falls back to plain equality.
   */
  public boolean isCurrentThemeWithBlackDefault() {
    int currentThemeId = ThemeConfig.getCurrentThemeId();
    if (1 == currentThemeId) {
      if (AppPrefs.isThemeWithSystem() && id == -1) {
        return true;
      }
      return (!AppPrefs.isThemeWithSystem() || ThemeConfig.getBlackThemeId() != 1) && id == 1;
    }
    return id == ThemeConfig.getCurrentThemeId();
  }

  public boolean isDigitalAlbum() {
    return digitalAlbum;
  }

  /**
   * Every negative id counts as internal, while 0 and all positive ids do not.
   */
  public boolean isInternal() {
    return id <= -1;
  }

  public boolean isNew() {
    return isNew;
  }

  public boolean isPaid() {
    return paid;
  }

  public boolean isPaidDigitalAlbum() {
    return paidDigitalAlbum;
  }

  public boolean isVip() {
    return vip;
  }

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setDigitalAlbum(boolean digitalAlbum) {
    this.digitalAlbum = digitalAlbum;
  }

  public void setDigitalAlbumGoodId(long digitalAlbumGoodId) {
    this.digitalAlbumGoodId = digitalAlbumGoodId;
  }

  public void setDigitalAlbumId(long digitalAlbumId) {
    this.digitalAlbumId = digitalAlbumId;
  }

  public void setFileLength(int fileLength) {
    this.fileLength = fileLength;
  }

  public void setGoodId(long goodId) {
    this.goodId = goodId;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNew(boolean aNew) {
    isNew = aNew;
  }

  public void setPaid(boolean paid) {
    this.paid = paid;
  }

  public void setPaidDigitalAlbum(boolean paidDigitalAlbum) {
    this.paidDigitalAlbum = paidDigitalAlbum;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public void setPreviewImages(ArrayList<String> previewImages) {
    this.previewImages = previewImages;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setSkuId(long skuId) {
    this.skuId = skuId;
  }

  public void setSnapshotId(String snapshotId) {
    this.snapshotId = snapshotId;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setVip(boolean vip) {
    this.vip = vip;
  }

  /**
   * Leaves basePath null, unlike the int constructor, so callers that need a path must call
   * setBasePath.
   */
  public ThemeInfo() {
  }

  /**
   * basePath is worked out once, here, from the id given.
   */
  public ThemeInfo(int themeId) {
    id = themeId;
    basePath = findBasePath();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order of writes is the wire format, and the Parcel constructor reads it back in the same
    // order; a new field must go at the same position in both. progress is not written, so a copy
    // starts at 0. Booleans are written as the bytes 1 and 0.
    dest.writeInt(id);
    dest.writeString(basePath);
    dest.writeString(name);
    dest.writeString(thumbnailUrl);
    dest.writeString(url);
    dest.writeInt(fileLength);
    dest.writeInt(points);
    dest.writeString(price);
    dest.writeLong(goodId);
    dest.writeLong(skuId);
    dest.writeString(snapshotId);
    dest.writeByte(paid ? (byte) 1 : (byte) 0);
    dest.writeByte(vip ? (byte) 1 : (byte) 0);
    dest.writeByte(isNew ? (byte) 1 : (byte) 0);
    dest.writeString(desc);
    // A null list is written too, and it comes back as null.
    dest.writeStringList(previewImages);
    dest.writeByte(digitalAlbum ? (byte) 1 : (byte) 0);
    dest.writeLong(digitalAlbumId);
    dest.writeLong(digitalAlbumGoodId);
    dest.writeByte(paidDigitalAlbum ? (byte) 1 : (byte) 0);
    dest.writeString(categoryName);
    dest.writeString(this.md5);
    dest.writeByte(isBlackTheme ? (byte) 1 : (byte) 0);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no flags are reported.
    return 0;
  }

  /**
   * Mirrors writeToParcel step by step; any nonzero byte reads back as true.
   */
  public ThemeInfo(Parcel in) {
    id = in.readInt();
    basePath = in.readString();
    name = in.readString();
    thumbnailUrl = in.readString();
    url = in.readString();
    fileLength = in.readInt();
    points = in.readInt();
    price = in.readString();
    goodId = in.readLong();
    skuId = in.readLong();
    snapshotId = in.readString();
    paid = in.readByte() != 0;
    vip = in.readByte() != 0;
    isNew = in.readByte() != 0;
    desc = in.readString();
    // Builds a new ArrayList, or returns null if a null list was written.
    previewImages = in.createStringArrayList();
    digitalAlbum = in.readByte() != 0;
    digitalAlbumId = in.readLong();
    digitalAlbumGoodId = in.readLong();
    paidDigitalAlbum = in.readByte() != 0;
    categoryName = in.readString();
    md5 = in.readString();
    isBlackTheme = in.readByte() != 0;
  }

  /**
   * Android uses this static CREATOR to rebuild instances from a Parcel; newArray only allocates
   * an empty array.
   */
  public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
    @Override
    public ThemeInfo createFromParcel(Parcel source) {
      return new ThemeInfo(source);
    }

    @Override
    public ThemeInfo[] newArray(int size) {
      return new ThemeInfo[size];
    }
  };
}
