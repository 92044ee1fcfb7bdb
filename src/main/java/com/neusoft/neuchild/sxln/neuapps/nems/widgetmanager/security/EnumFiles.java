/*
 * Walks a file tree depth-first and reports each entry to the subclass through onFind, visiting a
 * directory's contents before the directory itself. The public doEnum clamps the depth limit into
 * 0 to 20 and starts at depth 0. The recursive doEnum stops at the first non-zero onFind result
 * and passes it back up.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security;

import java.io.File;

/**
 * 枚举特定目录内的文件
 *
 */
public abstract class EnumFiles
{
  private static final String TAG = "EnumFiles";
  private static final boolean LOG = false;

  private int mDeepMax = 0;

  /* API */
  public int doEnum(/* nullable */ String dir, int max)
  {
    int iRet = -1;

    do
    {
      if (null != dir)
      {
        dir = dir.trim();
      }
      if ((null == dir) || ((1 > dir.length())))
      {
        break;
      }

      File oDir;

      try
      {
        oDir = new File(dir);
        if (null == oDir)
        {
          break;
        }

        setDeepMax(max);

        iRet = doEnum(oDir, 0);
      }
      catch (Exception e)
      {
        break;
      }
    }
    while (false);

    return (iRet);
  }

  /* Abstract methods */
  /* state: 0 - success; type: 48 - file, 49 - directory */
  public abstract int onFind(int state, int type, String path);

  /* private methods */
  private int doEnum(File dir, int deep)
  {
    // A directory reached at depth d has its children listed only when d+1 is within the limit.
    // For example, with limit 20 a directory at depth 20 is reported but not opened, and with
    // limit 0 only the starting entry is reported. A path that is neither a file nor a directory
    // returns -1.
    int iRet = -1;

    int iDeepMax = getDeepMax();
    do
    {
      if (iDeepMax < deep)
      {
        break;
      }

      deep++;
      if (!dir.isFile())
      {
        if (!dir.isDirectory())
        {
          break;
        }

        /* 检测目录内的文件以及目录 */
        if (iDeepMax >= deep)
        {
          File[] oDirs = dir.listFiles();
          iRet = 0;
          for (int iCnt = 0; (null != oDirs) && (iCnt < oDirs.length); iCnt++)
          {
            iRet = doEnum(oDirs[iCnt], deep);
            if (0 != iRet)
            {
              break;
            }
          }
        }
        else
        {
          iRet = 0;
        }

        if (0 == iRet)
        {
          iRet = onFind(0, 49, dir.getAbsolutePath());
        }

        break;
      }

      iRet = onFind(0, 48, dir.getAbsolutePath());
    }
    while (false);

    return (iRet);
  }

  /* others */
  private int getDeepMax()
  {
    return (mDeepMax);
  }

  private void setDeepMax(int deep)
  {
    // Clamps the limit; for example, -5 becomes 0 and 30 becomes 20.
    mDeepMax = (0 > deep) ? 0 : deep;
    mDeepMax = (20 >= mDeepMax) ? mDeepMax : 20;
  }
}
