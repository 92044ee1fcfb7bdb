/*
 * Serializable holder of one widget's strings and pixel sizes. Each setter stores its value as
 * given, with no checks and no derived fields. The installed-list parser fills the type, uuid,
 * name, version, icon, content and installed folder. DatabaseHelper filters the installed widgets
 * by type and finds them by uuid.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity;

import java.io.Serializable;

/**
 * One widget as the host uses it: identity, display size, start page, install folder and the
 * optional parts read from its config.xml. Passed between activities as an intent extra.
 */
public class WidgetEntity implements Serializable {

    /**
     * Every field is a String or an int, so the whole entity serializes as it stands. Adding a
     * field of a non-serializable type would make serializing it fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * DatabaseHelper.hasInstallationWidget compares this with equals, so a widget with a null uuid
     * is never found.
     */
    private String strUuid = null;
    private String strName = null;
    private String strVersion = null;
    private String strIcon = null;
    // 启动页面（相对安装目录，或加载时的完整路径）
    private String strContent = null;
    private String strInstalledFolder = null;
    /**
     * Same three entries as in validWidgetEntity, each null until a setter gives it a value.
     */
    private String strAudio = null;
    private String packageYM = null;
    private String subCategoryId = null;
    /**
     * Kept as a String here, while validWidgetEntity holds its peroid as an int that uses -1 for
     * none.
     */
    private String period = null;
    private String strUpdate = null;
    private String decrypt_required = null;
    private String decrypt_algorithm = null;
    // page / dock
    private String strType = null;
    /**
     * 0 until set; nothing in this class derives a size from the screen or from the config.
     */
    private int intWidth = 0;
    private int intHeight = 0;

    public String getStrUuid() {
        return strUuid;
    }

    public void setStrUuid(String strUuid) {
        this.strUuid = strUuid;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrVersion() {
        return strVersion;
    }

    public void setStrVersion(String strVersion) {
        this.strVersion = strVersion;
    }

    public String getStrIcon() {
        return strIcon;
    }

    public void setStrIcon(String strIcon) {
        this.strIcon = strIcon;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public String getStrInstalledFolder() {
        return strInstalledFolder;
    }

    public void setStrInstalledFolder(String strInstalledFolder) {
        this.strInstalledFolder = strInstalledFolder;
    }

    public String getStrAudio() {
        return strAudio;
    }

    public void setStrAudio(String strAudio) {
        this.strAudio = strAudio;
    }

    public String getPackageYM() {
        return packageYM;
    }

    public void setPackageYM(String packageYM) {
        this.packageYM = packageYM;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getStrUpdate() {
        return strUpdate;
    }

    public void setStrUpdate(String strUpdate) {
        this.strUpdate = strUpdate;
    }

    public String getDecrypt_required() {
        return decrypt_required;
    }

    public void setDecrypt_required(String decrypt_required) {
        this.decrypt_required = decrypt_required;
    }

    public String getDecrypt_algorithm() {
        return decrypt_algorithm;
    }

    public void setDecrypt_algorithm(String decrypt_algorithm) {
        this.decrypt_algorithm = decrypt_algorithm;
    }

    public String getStrType() {
        return strType;
    }

    /**
     * DatabaseHelper.getWidgetEntitys matches this value exactly and case-sensitively, so an
     * entity typed "Page" is not found when asking for "page".
     */
    public void setStrType(String strType) {
        this.strType = strType;
    }

    public int getIntWidth() {
        return intWidth;
    }

    public void setIntWidth(int intWidth) {
        this.intWidth = intWidth;
    }

    public int getIntHeight() {
        return intHeight;
    }

    public void setIntHeight(int intHeight) {
        this.intHeight = intHeight;
    }
}
