/*
 * Holds the widget system's directory layout in a single lazily created instance. initalize
 * records a root path once; the first getInstance call derives the root, config, installed and tmp
 * paths from it and stores them in the instance, which also carries a WidgetContainerStruct that
 * callers set. initalize must therefore run before the first getInstance call.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.system;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetContainerStruct;

import java.io.Serializable;

/**
 * 运行环境架构类
 */
public class SystemEnvironmentHolder implements Serializable {
	
	private static final boolean LOG = false;
	private static final String TAG = "SystemEnvironmentHolder";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static fields are not written by Java serialization, so a serialized holder carries only its
	 * instance paths and container, not this reference or the initial root.
	 */
	private static SystemEnvironmentHolder m_SystemEnvironmentHolder = null;
	
	private static String m_sInitRootPath = null;
	
	private String m_sSystemConfPath = null;
	private String m_sSystemInstalledPath = null;
	private String m_sSystemTmpPath = null;
	
	private String m_sRootPath = null;
	
	private WidgetContainerStruct m_oWidgetContainer = null;
	
	/**
	 * 初始化架构根目录，整个架构，这个函数只允许1次执行，所以应该在APP启动的时候调用一次
	 * 其余的地方可以直接调用getInstance()
	 * @param sPath	架构根路径
	 */
	public static void initalize(String sPath) {
		// Only the first non-null path is kept; later calls are ignored, even when they pass a
		// different path.
		if(m_sInitRootPath == null && sPath != null) {
			m_sInitRootPath = sPath;
		}
	}
	
	public static String getInitRootPath() {
		return m_sInitRootPath;
	}
	
	/**
	 * 返回架构持有类的唯一实例
	 * @return 返回实例
	 */
	public static SystemEnvironmentHolder getInstance() {
		// The paths are filled only while the instance is being created, so if getInstance runs
		// before initalize, every path field stays null even after initalize is called.
		if(m_SystemEnvironmentHolder == null) {
			m_SystemEnvironmentHolder = new SystemEnvironmentHolder();
			if(m_SystemEnvironmentHolder != null && m_sInitRootPath != null) {
				String sRootPath = FileUtils.appendDirSeparator(m_sInitRootPath);
				m_SystemEnvironmentHolder.setStrRootPath(sRootPath);
				{
					// Each subdirectory name is appended to the processed root and passed through
					// FileUtils.appendDirSeparator, the same treatment the root itself receives.
					String sPath = FileUtils.appendDirSeparator(sRootPath + "config");
					m_SystemEnvironmentHolder.setStrSystemConfPath(sPath);
				}
				{
					String sPath = FileUtils.appendDirSeparator(sRootPath + "installed");
					m_SystemEnvironmentHolder.setStrSystemInstalledPath(sPath);
				}
				{
					String sPath = FileUtils.appendDirSeparator(sRootPath + "tmp");
					m_SystemEnvironmentHolder.setStrSystemTmpPath(sPath);
				}
			}
		}
		return m_SystemEnvironmentHolder;
	}

	public String getStrRootPath() {
		return m_sRootPath;
	}

	public void setStrRootPath(String m_sRootPath) {
		this.m_sRootPath = m_sRootPath;
	}

	public String getStrSystemConfPath() {
		return m_sSystemConfPath;
	}

	public void setStrSystemConfPath(String m_sSystemConfPath) {
		this.m_sSystemConfPath = m_sSystemConfPath;
	}

	public String getStrSystemInstalledPath() {
		return m_sSystemInstalledPath;
	}

	public void setStrSystemInstalledPath(String m_sSystemInstalledPath) {
		this.m_sSystemInstalledPath = m_sSystemInstalledPath;
	}

	public WidgetContainerStruct getWidgetContainerStruct() {
		return m_oWidgetContainer;
	}

	public void setWidgetContainerStruct(WidgetContainerStruct m_oWidgetContainer) {
		this.m_oWidgetContainer = m_oWidgetContainer;
	}

	public String getStrSystemTmpPath() {
		return m_sSystemTmpPath;
	}

	public void setStrSystemTmpPath(String m_sSystemTmpPath) {
		this.m_sSystemTmpPath = m_sSystemTmpPath;
	}
	
}
