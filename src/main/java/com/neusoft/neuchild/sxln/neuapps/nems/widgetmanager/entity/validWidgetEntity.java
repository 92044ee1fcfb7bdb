/*
 * Mutable record that a config checker fills from config.xml. WidgetConfigTreeParser then adds the
 * audio, packageYM and subCategoryId entries the checker left null. When the checker returns null,
 * no record exists at all. Each accessor reads or writes one field with no checks, so any value,
 * negative sizes included, is stored as given. Unlike WidgetEntity, this class is not
 * Serializable.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity;

/**
 * Values read from a widget's config.xml by the config parsers. Strings stay null and sizes 0
 * until a parser sets them; peroid stays -1 until an update element gives one.
 */
public class validWidgetEntity {

    /**
     * Namespace as the checker records it; WidgetConfigTreeParser chooses the checker from the
     * tree's own namespace, not from this field.
     */
    private String widget_xmlns = null;
    private String widget_version = null;
    private String widget_viewmodes = null;
    private String widget_id = null;
    /**
     * Stays 0 when no size is set, so a stored 0 cannot be told apart from a size that was never
     * given.
     */
    private int widget_width = 0;
    private int widget_height = 0;
    private String name = null;
    private String name_short = null;
    private String description = null;
    private String author = null;
    private String author_href = null;
    private String author_email = null;
    private String license = null;
    private String license_href = null;
    private String icon = null;
    private String content = null;
    /**
     * Both kept as raw strings; this class does not turn them into a flag or an algorithm value.
     */
    private String decrypt_required = null;
    private String decrypt_algorithm = null;
    private String update_href = null;
    /**
     * Any period a parser sets, 0 included, replaces the -1 marker, so callers test for -1 rather
     * than for 0.
     */
    private int peroid = -1;
    /**
     * Set by the checker, or else by WidgetConfigTreeParser from the src or value attribute
     * (trimmed) or the element text. That parser never stores an empty string here.
     */
    private String strAudio = null;
    private String packageYM = null;
    private String subCategoryId = null;

    public String getWidget_xmlns() {
        return widget_xmlns;
    }

    public void setWidget_xmlns(String widget_xmlns) {
        this.widget_xmlns = widget_xmlns;
    }

    public String getWidget_version() {
        return widget_version;
    }

    public void setWidget_version(String widget_version) {
        this.widget_version = widget_version;
    }

    public String getWidget_viewmodes() {
        return widget_viewmodes;
    }

    public void setWidget_viewmodes(String widget_viewmodes) {
        this.widget_viewmodes = widget_viewmodes;
    }

    public String getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(String widget_id) {
        this.widget_id = widget_id;
    }

    public int getWidget_width() {
        return widget_width;
    }

    /**
     * Stored as given, with no check against the screen size.
     */
    public void setWidget_width(int widget_width) {
        this.widget_width = widget_width;
    }

    public int getWidget_height() {
        return widget_height;
    }

    public void setWidget_height(int widget_height) {
        this.widget_height = widget_height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_short() {
        return name_short;
    }

    public void setName_short(String name_short) {
        this.name_short = name_short;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_href() {
        return author_href;
    }

    public void setAuthor_href(String author_href) {
        this.author_href = author_href;
    }

    public String getAuthor_email() {
        return author_email;
    }

    public void setAuthor_email(String author_email) {
        this.author_email = author_email;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicense_href() {
        return license_href;
    }

    public void setLicense_href(String license_href) {
        this.license_href = license_href;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getUpdate_href() {
        return update_href;
    }

    public void setUpdate_href(String update_href) {
        this.update_href = update_href;
    }

    public int getPeroid() {
        return peroid;
    }

    /**
     * No range check, so a negative period other than -1 is stored as well.
     */
    public void setPeroid(int peroid) {
        this.peroid = peroid;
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
}
