/*
 * Prepares the widget manager's working directories under the root path held by
 * SystemEnvironmentHolder and records each directory path back in that holder. It then installs
 * InstalledWidgetList.xml from the app assets into the config directory, or checks whether it is
 * already there. The file is parsed into a WidgetContainerStruct that is stored in the same
 * holder. createEnvironmentDirs must run before copyXmlInstalledWidget and the no-argument
 * acuqireWidgetInfoFromXml, because both read the config path it stores. It also answers device
 * and SIM queries through the telephony service.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml.BaseParser;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml.XmlPullWidgetParserImpl;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WidgetManagerEnvironmentUtil {

    private static final String TAG = "WidgetManagerEnvironmentUtil";
    private static final boolean LOG = false;
    /**
     * Device ID that isEmulator compares against, ignoring case.
     */
    private static final String ANDROID_EMULATOR_ID = "000000000000000";

    /**
     * 创建系统目录
     *
     * @return 创建结果
     */

    public static boolean createEnvironmentDirs() {
        LogUtils.debug("WidgetManagerEnvironmentUtil.createEnvironmentDirs: ", "ready create system dirs.");
        // The root is joined to each directory name by plain concatenation, so it must already end
        // with a separator; a root of "root/" yields "root/config", "root/installed" and
        // "root/tmp".
        String strBasePath = SystemEnvironmentHolder.getInstance().getStrRootPath();
        if (StringUtils.isBlank(strBasePath)) {
            LogUtils.debug("WidgetManagerEnvironmentUtil.createEnvironmentDirs: ", "base path is null.");
            // When the root is blank, no directory is created and no path is stored in the holder.
            return false;
        }
        String configName = "config";
        String filePath = strBasePath + configName;
        FileUtils.createDir(filePath);
        // The stored config path ends with a separator because callers append file names directly
        // to it, e.g. ".../config/" + "InstalledWidgetList.xml".
        filePath = FileUtils.appendDirSeparator(filePath);
        // copyXmlInstalledWidget and the no-argument acuqireWidgetInfoFromXml build the
        // InstalledWidgetList.xml path from this stored value.
        SystemEnvironmentHolder.getInstance().setStrSystemConfPath(filePath);
        LogUtils.debug("WidgetManagerEnvironmentUtil.createEnvironmentDirs: ", "create conf dir successfully.");

        String installedName = "installed";
        filePath = strBasePath + installedName;
        FileUtils.createDir(filePath);
        filePath = FileUtils.appendDirSeparator(filePath);
        SystemEnvironmentHolder.getInstance().setStrSystemInstalledPath(filePath);
        LogUtils.debug("WidgetManagerEnvironmentUtil.createEnvironmentDirs: ", "create installed dir successfully.");

        String tmpName = "tmp";
        filePath = strBasePath + tmpName;
        FileUtils.createDir(filePath);
        filePath = FileUtils.appendDirSeparator(filePath);
        SystemEnvironmentHolder.getInstance().setStrSystemTmpPath(filePath);
        LogUtils.debug("WidgetManagerEnvironmentUtil.createEnvironmentDirs: ", "create tmp dir successfully.");

        // Only a non-blank root is needed to reach this point; the results of the createDir calls
        // do not change the return value.
        return true;
    }

    /**
     * 判断是否已经安装
     */
    public static boolean isInstalled(final String strBasePath) {
        // Looks for config/InstalledWidgetList.xml under strBasePath. As in createEnvironmentDirs,
        // strBasePath must end with a separator.
        String file = strBasePath;
        file = file + "config";
        file = FileUtils.appendDirSeparator(file);
        String path = file;
        path = path + "InstalledWidgetList.xml";
        // Only existence is checked, so an empty or unreadable file still counts as installed.
        File f = new File(path);
        if (f.exists()) {
            LogUtils.debug("WidgetManagerEnvironmentUtil.isInstalled: ", "Installed WidgetList.");
            return true;
        }
        LogUtils.debug("WidgetManagerEnvironmentUtil.isInstalled: ", "Havn't Installe.");
        return false;
    }

    /**
     * 拷贝InstalledWidgetList.xml到配置目录
     *
     * @return 拷贝结果
     */
    @SuppressWarnings("finally")
    public static boolean copyXmlInstalledWidget(final AssetManager am) {
        // The config path stored by createEnvironmentDirs already ends with a separator, so the
        // file name is appended directly.
        String file = SystemEnvironmentHolder.getInstance().getStrSystemConfPath();
        if (StringUtils.isBlank(file)) {
            LogUtils.debug("WidgetManagerEnvironmentUtil.copyXmlInstalledWidget: ", "config path is null.");
            return false;
        }
        // init file
        String path = file;
        path = path + "InstalledWidgetList.xml";
        File fileInstalledWidget = new File(path);
        // An existing copy is removed first so the asset version replaces it; the result of delete
        // is not checked.
        if (fileInstalledWidget.exists()) {
            // delete existing file
            LogUtils.debug("WidgetManagerEnvironmentUtil.copyXmlInstalledWidget: ", "InstalledWidgetList.xml is exist.");
            fileInstalledWidget.delete();
        }
        LogUtils.debug("WidgetManagerEnvironmentUtil.copyXmlInstalledWidget: ", "InstalledWidgetList.xml will be copied.");
        InputStream is = null;
        FileOutputStream fos = null;
        // Reads config/InstalledWidgetList.xml from the app assets through the given AssetManager.
        try {
            is = am.open("config" + "/InstalledWidgetList.xml");
            fos = new FileOutputStream(file + "InstalledWidgetList.xml");
            byte[] buffer = new byte[1024];
            int readCount = 0;
            // read returns -1 at end of stream, and only readCount bytes are written, so a final
            // partial chunk of 300 bytes is written as 300.
            while ((readCount = is.read(buffer, 0, 1024)) != -1) {
                fos.write(buffer, 0, readCount);
            }
            // On success the streams are closed here, and the finally block closes them again on
            // every path.
            is.close();
            fos.close();
            LogUtils.debug("WidgetManagerEnvironmentUtil.copyXmlInstalledWidget: ", "copy file InstalledWidgetList.xml successfully.");
            return true;
        } catch (IOException e) {
            LogUtils.error("WidgetManagerEnvironmentUtil.copyXmlInstalledWidget: ", "copy file error", e);
            // Copy failures reach callers as an unchecked RuntimeException; false is returned only
            // for a blank config path.
            throw new RuntimeException(e);
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception e) {
                LogUtils.error("WidgetManagerEnvironmentUtil.copyXmlInstalledWidget: ", "close stream error.", e);
            }
        }
    }

    /**
     * 从xml中获取对应相关的widget相关信息置保存环境变量
     *
     * @return 文件是否存在
     * @throws IOException
     */
    public static boolean acuqireWidgetInfoFromXml() throws IOException {
        LogUtils.debug("WidgetManagerEnvironmentUtil.acuqireWidgetInfoFromXml: ", "start parse InstalledWidgetList.xml.");
        String file = SystemEnvironmentHolder.getInstance().getStrSystemConfPath();
        // Relies on createEnvironmentDirs having stored the config path.
        return acuqireWidgetInfoFromXml(file + "InstalledWidgetList.xml");
    }

    /**
     * 从xml中获取对应相关的widget相关信息置保存环境变量
     *
     * @return 文件是否存在
     * @throws IOException
     */
    public static boolean acuqireWidgetInfoFromXml(final String path) throws IOException {
        LogUtils.debug("WidgetManagerEnvironmentUtil.acuqireWidgetInfoFromXml(String path): ", "start parse InstalledWidgetList.xml.");
        File initFile = new File(path);
        // A missing file is the only case that returns false.
        if (!initFile.exists()) {
            LogUtils.error("WidgetManagerEnvironmentUtil.acuqireWidgetInfoFromXml: ", "can not find InstalledWidgetList.xml.");
            return false;
        }

        // The parser reads the file through its URL, produced by File.toURL.
        BaseParser parser = new XmlPullWidgetParserImpl();
        // set xml file
        parser.setFileUrl(initFile.toURL());
        // parse the file
        WidgetContainerStruct m_WidgetContainerStruct = null;
        // Parse errors are logged and not rethrown. The holder then receives null and the method
        // still returns true, so true means only that the file existed.
        try {
            m_WidgetContainerStruct = (WidgetContainerStruct) parser.parse();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("devtag", "e:" + e.toString());
        }
        SystemEnvironmentHolder.getInstance().setWidgetContainerStruct(m_WidgetContainerStruct);
        LogUtils.error("WidgetManagerEnvironmentUtil.acuqireWidgetInfoFromXml(String path): ", "parse InstalledWidgetList.xml successfully.");
        return true;
    }

    /**
     * Uses type code 1, the device ID. A null ID, a missing context or a missing telephony service
     * all give false.
     */
    public static boolean isEmulator(final Context context) {
        final String deviceInfo = getDeviceInfo(context, 1);
        if (deviceInfo != null) {
            return deviceInfo.equalsIgnoreCase(ANDROID_EMULATOR_ID);
        }
        return false;
    }

    /**
     * 按类型码获取设备/SIM信息，未知类型或出错时返回null
     */
    public static String getDeviceInfo(final Context context, final int where) {
        // Codes 1 and 2 both return the device ID, 3 the line-1 number, 4 the subscriber ID, 5 the
        // SIM serial number, and 7 and 8 the SIM operator. Code 6 maps network types 1, 2 and 3 to
        // fixed labels and every other network type to "UIM-CDMA". Any other code falls through to
        // null.
        if (context != null) {
            try {
                // "phone" is the name of the telephony system service. Exceptions from the
                // service, such as a SecurityException for a missing permission, are printed, and
                // the method returns null.
                final TelephonyManager phone = (TelephonyManager) context.getSystemService("phone");
                if (phone != null) {
                    switch (where) {
                        case 1:
                        case 2:
                            return phone.getDeviceId();
                        case 3:
                            return phone.getLine1Number();
                        case 4:
                            return phone.getSubscriberId();
                        case 5:
                            return phone.getSimSerialNumber();
                        case 6:
                            switch (phone.getNetworkType()) {
                                case 1:
                                    return "SIM-GPRS";
                                case 2:
                                    return "SIM-EDGE";
                                case 3:
                                    return "USIM-WCDMA";
                                default:
                                    return "UIM-CDMA";
                            }
                        case 7:
                        case 8:
                            return phone.getSimOperator();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
