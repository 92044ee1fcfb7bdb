/*
 * Validates an unpacked widget directory and turns its config.xml into a WidgetEntity.
 * validateWidget stores the root path and parsed config in fields. The index and icon checks then
 * read that parsed config and may rewrite it, substituting a default index or icon name before the
 * values are copied out. Because this per-call state lives in the instance, the helpers are
 * meaningful only after validateWidget has set it. A failed step yields null rather than an
 * exception.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.xml.WidgetConfigTreeParser;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity.validWidgetEntity;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;

/**
 * config.xml StandardCheck tool
 * 
 * 
 */
public class ConfigChecker
{
	/** defaultIndexFileNameList **/
	private static final String[] defaultIndexFileNameList = new String[] { "index.html", "index.htm", "index.xhtml", "index.xht"};

	/**
	 * Directory of the widget being checked; set by validateWidget and used as the base of the
	 * helpers' file lookups.
	 */
	private String rootPath = "";

	private validWidgetEntity validwidget = null;

	/**
	 * xml StandardCheck
	 * @param rootPath
	 * @return WidgetEntity
	 */
    public WidgetEntity validateWidget(String rootPath)
	{

	    WidgetEntity result = null;
		try
		{
	        // set rootPath
	        this.rootPath = rootPath;

			// check config file is exits or not
			File file = new File(FileUtils.appendDirSeparator(rootPath) + "config.xml");
		    // A missing or unreadable config.xml ends validation with null.
		    if (!file.exists() || !file.canRead())
			{
				LogUtils.error("CheckW3CFormat", "config file do not exist");
				return result;
			}

			// parse config model
			WidgetConfigTreeParser ctreeParserCparser = new WidgetConfigTreeParser();
			ctreeParserCparser.setFileUrl(file.toURL());
			validwidget = ctreeParserCparser.parse();

			// parse failed
			if (validwidget == null)
			{
			    return result;
			}

			// check easi File
			if (!isLegalIndex() || !isLegalIcon())
		    {
			    return result;
			}
			
			// get parse info
			WidgetEntity info = new WidgetEntity();
            if( validwidget.getWidget_version() != null)
			    info.setStrVersion(validwidget.getWidget_version());
			info.setIntWidth(validwidget.getWidget_width());
			info.setIntHeight(validwidget.getWidget_height());

			// widget_id is mandatory
			if (validwidget.getWidget_id() == null)
            {
			    return result;
			}
            info.setStrUuid(validwidget.getWidget_id());

			// widget_name is optional, empty when missing
			if (validwidget.getName() != null)
			{
				// set widget_name
			    info.setStrName(validwidget.getName());
			} else {
			    info.setStrName("");
			}
			
			// widget_icon is optional
			if (validwidget.getIcon() != null)
			{
			    info.setStrIcon(validwidget.getIcon());
			}
			
			if (validwidget.getStrAudio() != null)
            {
                info.setStrAudio(validwidget.getStrAudio());
            }
			
            if (validwidget.getPackageYM() != null)
            {
                info.setPackageYM(validwidget.getPackageYM());
            }
            
            if (validwidget.getSubCategoryId() != null)
            {
                info.setSubCategoryId(validwidget.getSubCategoryId());
            }
			// content is optional
			if(validwidget.getContent() != null)
			    info.setStrContent(validwidget.getContent());
			
			// Period is kept only within 0 to 3; e.g. a value of 4 or -1 leaves the entity's
			// period unset.
			if(validwidget.getPeroid() >= 0 && 4 > validwidget.getPeroid())
			    info.setPeriod(String.valueOf(validwidget.getPeroid()));

			if(validwidget.getUpdate_href() != null)
			    info.setStrUpdate(validwidget.getUpdate_href());
			
            if (validwidget.getDecrypt_required() != null)
                info.setDecrypt_required(validwidget.getDecrypt_required());
           
            if (validwidget.getDecrypt_algorithm() != null)
                info.setDecrypt_algorithm(validwidget.getDecrypt_algorithm());

            // set size
            info.setIntWidth(validwidget.getWidget_width());
            info.setIntHeight(validwidget.getWidget_height());
            result = info;
		  }
		  catch (Exception e)
		  {
			  // Any exception during parsing or copying, such as a malformed file URL, is reported
			  // as null.
			  result = null;
		  }
        return result;
	}


	/**
	 * check easi file
	 */
	private boolean isLegalIndex()
	{
		boolean result = false;
		try
		{
		    String strpath = validwidget.getContent();

            // Decryption is enabled only when decrypt_required equals "true", ignoring case; it
            // lets a .nems copy count as present.
            boolean canDecrypt = "true".equalsIgnoreCase(validwidget.getDecrypt_required());
			result = isSourceFileNameExist(strpath, canDecrypt);

			if (!result)
			{
			    // if failed,try default file names
				for (int i = 0; i < defaultIndexFileNameList.length; i++)
				{
					String tmppath = defaultIndexFileNameList[i];
					result = isSourceFileNameExist(tmppath, canDecrypt);

					if (result)
					{
						validwidget.setContent(defaultIndexFileNameList[i]);
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			LogUtils.error("CheckW3CFormat", "illegal index file");
		}

        LogUtils.debug("index file", String.valueOf(result));

		return result;
	}

    private boolean isSourceFileNameExist(String strpath, boolean canDecrypt) {
        try {
            File tmpfile = new File(FileUtils.appendDirSeparator(rootPath) + strpath);
            boolean exists = tmpfile.exists() && tmpfile.isFile();
            // A plain file wins, and a directory of that name does not count. Only when the file
            // is missing and decryption is enabled is the encrypted form checked, e.g. index.html
            // absent but index.html.nems present returns true.
            if (exists || !canDecrypt) {
                return exists;
            }

            String nemsPathEdx = strpath + ".nems";

            tmpfile = new File(FileUtils.appendDirSeparator(rootPath) + nemsPathEdx);
            return tmpfile.exists() && tmpfile.isFile();
        } catch (Exception e) {
        }

        return false;
    }

    /**
	 * check icon file
	 */
	private boolean isLegalIcon()
	{
		boolean result = false;
		try
		{
			File tmpfile = null;
			if (validwidget.getIcon() != null)
			{

				tmpfile = new File(FileUtils.appendDirSeparator(rootPath) + validwidget.getIcon());
				// The declared icon is accepted only if it is a regular file with one of the
				// listed extensions.
				if (!tmpfile.isDirectory() && isIconFile(tmpfile))
				{
					if (tmpfile.isFile())
					{
						result = true;
						return result;
					}
				}

			}
			try
			{
				File[] defaultFile = new File[] { new File(FileUtils.appendDirSeparator(rootPath) + "icon.svg"),
				                                 new File(FileUtils.appendDirSeparator(rootPath) + "icon.ico"), new File(FileUtils.appendDirSeparator(rootPath) + "icon.png"),
				                                 new File(FileUtils.appendDirSeparator(rootPath) + "icon.gif"), new File(FileUtils.appendDirSeparator(rootPath) + "icon.jpg") };
				// Fallback names are tried in the order svg, ico, png, gif, jpg, and the first
				// that exists is recorded as the icon.
				for (File file : defaultFile)
				{

					if (file.exists())
					{
						validwidget.setIcon(file.getName());
						result = true;
						LogUtils.info("CheckW3CFormat", "legal icon file");
						return result;
					}
				}

			}
			catch (Exception e)
			{
				LogUtils.error("CheckW3CFormat", e.getMessage());

			}
		}
		catch (Exception e)
		{
			result = false;
			LogUtils.error("CheckW3CFormat", e.getMessage());
		}
		//if icon is fail to exist then set value to ""
		validwidget.setIcon("");
		return true;
	}

	/**
	 * check icon file postfix
	 * @param file
	 * @return ture/false
	 */
	private static boolean isIconFile(File file)
	{
		try
		{
			String[] iconExtensions = new String[] { "png", "svg", "ico", "gif", "jpg" };
			// The extension keeps its dot and is compared ignoring case, so "Logo.PNG" matches. A
			// name with no dot makes substring start at -1 and throw, which returns false.
			int tmpposition = file.getName().lastIndexOf(".");
			String Extensions = file.getName().substring(tmpposition, file.getName().length());
			boolean result = false;
			for (String tmp : iconExtensions)
			{
				if (("." + tmp).equalsIgnoreCase(Extensions))
				{
					result = true;
				LogUtils.info("CheckW3CFormat", "legal icon file postfix");
					break;
				}
			}
			if (!result)
			{
				return result;

			}

		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

}
