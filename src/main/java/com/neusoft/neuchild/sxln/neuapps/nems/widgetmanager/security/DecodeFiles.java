/*
 * Finds encoded files under a directory, writes a decoded copy of each one beside it, and records
 * the decoded paths in a control file so they can be deleted later. decode checks its arguments
 * and loads the codec through CodecLoader. It then runs search to fill the paired encoded and
 * decoded path lists, saves the decoded list to a control file named after the directory plus
 * ".ctl", and decodes the files pair by pair. delFilesByCtlsInPath and delFiles use such control
 * files to remove the decoded output.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.Constants;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.StringUtils;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security.codec.CodecLoader;
import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.security.codec.ICodec;

import java.io.File;
import java.util.ArrayList;

public class DecodeFiles
{
  private static final String TAG = "DecodeFiles";
  private static final boolean LOG = false;

  /**
   * Encoded paths. Entry i pairs with entry i of mDecFiles, because onFind in search adds to both
   * lists together. Neither list is cleared, so repeated decode calls append to them.
   */
  private ArrayList<String> mEncFiles = new ArrayList<String>();
  /**
   * Default suffix of encoded files; decode replaces it when given a non-empty extension.
   */
  private String mEncFilesExt = ".nems";
  private ArrayList<String> mDecFiles = new ArrayList<String>();
  /**
   * Control file that lists mDecFiles; it stays null until saveArrayToFile or loadArrayFromFile
   * records one.
   */
  private String mDecCtlFile = null;

  /* API - GET */
  public static String getListStr(ArrayList<String> list, String sep)
  {
    return (StringUtils.convertArrayToStr(list, sep));
  }

  public static ArrayList<String> loadArrayFromFile(String path, String sep)
  {
    return (StringUtils.convertStrToArray(FileUtils.loadStrFromFile(path), sep));
  }

  public static boolean saveArrayToFile(String path, ArrayList<String> array, String sep)
  {
    return (FileUtils.saveStrToFile(path, getListStr(array, sep)));
  }

  /**
   * 删除目录内各控制文件中记载的相关文件，并删除控制文件自己
   *
   * @param dir: 必须是一个目录
   * @return true - Success; false - Failure
   */
  public static boolean delFilesByCtlsInPath(String dir)
  {
    // Only the direct entries of dir are examined, not subdirectories. The result is true once the
    // loop completes, whatever the individual deletions return. It is false for a blank path, a
    // non-directory, an empty directory, or any exception.
    boolean bRet = false;

    do
    {
      if (null != dir)
      {
        dir = dir.trim();
      }

      File oNode;
      File[] oDirs = null;

      try
      {
        if ((null != dir) && (0 < dir.length()))
        {
          oNode = new File(dir);
          if ((null != oNode) && (oNode.isDirectory()))
          {
            oDirs = oNode.listFiles();
          }
        }
        else
        {
          break;
        }

        if ((null == oDirs) || (0 >= oDirs.length))
        {
          break;
        }

        /* 检测目录内的文件以及目录 */
        for (int iCnt = 0; iCnt < oDirs.length; iCnt++)
        {
          /* 排除非控制文件 */
          String sAbsPath = oDirs[iCnt].getAbsolutePath();

          if ((null == sAbsPath) || (Constants.C_CODEC_CONTROL_FILE_EXT_LEN >= sAbsPath.length()))
          {
            continue;
          }

          // Compares the last C_CODEC_CONTROL_FILE_EXT_LEN characters with ".ctl"; the length
          // check above keeps the start offset positive.
          if (!sAbsPath.regionMatches(sAbsPath.length() - Constants.C_CODEC_CONTROL_FILE_EXT_LEN, ".ctl", 0, Constants.C_CODEC_CONTROL_FILE_EXT_LEN))
          {
            continue;
          }

          /* 删除其它相关文件 */
          FileUtils.deleteFiles(FileUtils.loadStrFromFile(sAbsPath), null);

          /* 删除控制文件自己 */
          FileUtils.deleteFile(oDirs[iCnt]);
        }

        bRet = true;
      }
      catch (Exception e)
      {
        break;
      }
    }
    while (false);

    return (bRet);
  }

  /* API - INSTANCE */
  public ArrayList<String> getList()
  {
    return (getDecFiles());
  }

  public String getListStr(String sep)
  {
    return (getListStr(getDecFiles(), sep));
  }

  public boolean saveArrayToFile(/* nullable */ String path)
  {
    // The given path is used only when no control file is recorded yet. Once one is set, later
    // calls write to it and ignore path. A blank path with nothing recorded returns false.
    boolean bRet = false;

    do
    {
      String sDecCtlFile = getDecCtlFile();

      if (((null == sDecCtlFile) || (1 > sDecCtlFile.length())) && (null != path))
      {
        path = (null == path) ? "" : path.trim();
        if (0 < path.length())
        {
          setDecCtlFile(path);
        }
      }

      sDecCtlFile = getDecCtlFile();
      if ((null == sDecCtlFile) || (1 > sDecCtlFile.length()))
      {
        break;
      }

      ArrayList<String> arrayList = getDecFiles();
      if (!saveArrayToFile(sDecCtlFile, arrayList, null))
      {
        break;
      }

      bRet = true;
    }
    while (false);

    return (bRet);
  }

  public boolean loadArrayFromFile(/* nullable */ String path)
  {
    // A null path falls back to the recorded control file. If the loaded list is null or empty,
    // the result is false and the state is unchanged. On success the decoded list is replaced and
    // path becomes the control file, while mEncFiles stays as it was.
    boolean bRet = false;

    do
    {
      if (null != path)
      {
        path = path.trim();
      }
      else
      {
        path = getDecCtlFile();
      }

      if ((null == path) || (1 > path.length()))
      {
        break;
      }

      ArrayList<String> arrayList = loadArrayFromFile(path, null);
      if ((null == arrayList) || (1 > arrayList.size()))
      {
        break;
      }

      setDecFiles(arrayList);
      setDecCtlFile(path);

      bRet = true;
    }
    while (false);

    return (bRet);
  }

  public boolean delFiles()
  {
    // The control file is deleted only after the decoded files were, so after a failure the
    // control file still exists.
    boolean bRet = false;

    do
    {
      if (!FileUtils.deleteFiles(getDecFiles()))
      {
        break;
      }

      if (!FileUtils.deleteFile(getDecCtlFile()))
      {
        break;
      }

      bRet = true;
    }
    while (false);

    return (bRet);
  }

  /* 现实中，解压后的文件名称格式可能为 'xxx.png.nems' */
  public int decode(String path, /* nullable */ String codecName, /* nullable */ String encFilesExt)
  {
    // The codec is loaded before searching, so a missing codec leaves the lists untouched. The
    // control file is saved before any file is decoded, so it lists every target even if decoding
    // stops partway. Returns -1 for bad arguments or a missing codec, search's non-zero result if
    // it fails, or else the static decode's count.
    int iRet = -1;

    do
    {
      if ((null == path) || (1 > path.length()))
      {
        break;
      }

      /* 加密文件扩展名称 */
      if ((null != encFilesExt) && (0 < encFilesExt.length()))
      {
        setEncFilesExt(encFilesExt);
      }

      encFilesExt = getEncFilesExt();
      if ((null == encFilesExt) || (0 >= encFilesExt.length()))
      {
        break;
      }

      /* Codec 名字 */
      if ((null == codecName) || (1 > codecName.length()))
      {
        break;
      }

      /* 加载 Codec */
      ICodec oCodec = CodecLoader.load(codecName);
      if (null == oCodec)
      {
        break;
      }

      /* Search */
      iRet = search(path);
      if (0 != iRet)
      {
        break;
      }

      /* Create control file */
      if (!saveArrayToFile(FileUtils.removeLastDirSeparator(path) + ".ctl"))
      {
        break;
      }

      ArrayList<String> oDecFiles = getDecFiles();
      ArrayList<String> oEncFiles = getEncFiles();

      /* Decode files */
      iRet = decode(oCodec, oDecFiles, oEncFiles);
    }
    while (false);

    return (iRet);
  }

  /* private methods */
  /* 在目录内查找加密文件 */
  private int search(String dir)
  {
    /* Enum encoded files */
    return (new EnumFiles()
        {
          /* NOTE: Encoded files' extension */
          private final String mExt = getEncFilesExt();

          @Override
          public int onFind(int state, int type, String path)
          {
            do
            {
              // Only files (type 48) found with state 0 and longer than the extension are used;
              // directories (type 49) are skipped. Returning 0 in every case keeps the enumeration
              // going.
              if ((0 != state) || (48 != type) || (null == path)
                  || (mExt.length() >= path.length()))
              {
                break;
              }

              // Splits the path at the extension length. For example, with ".nems" the path
              // "/w/img/a.png.NEMS" gives decoded "/w/img/a.png" and suffix ".NEMS", which matches
              // case-insensitively below.
              String sDecFile = path.substring(0, path.length() - mExt.length());
              String sEncFile = path.substring(path.length() - mExt.length());
              if ((null == sDecFile) || (null == sEncFile) || (1 > sDecFile.length()) || (1 > sEncFile.length()))
              {
                break;
              }

              /* Check */
              if (!sEncFile.equalsIgnoreCase(mExt))
              {
                break;
              }

              addDecFile(sDecFile);
              addEncFile(path);
            }
            while (false);

            return (0);
          }
        }
    ).doEnum(dir, 20);
  }

  /* 解密全部加密文件，返回已解密的文件数，失败返回 -1 */
  private static int decode(ICodec oCodec, ArrayList<String> oDecFiles, ArrayList<String> oEncFiles)
  {
    // Pairs the lists by index and writes the codec output for each encoded path to its decoded
    // path, counting successes; for example, three good writes return 3. The first failed write
    // returns -1, and files already written stay on disk.
    int iRet = 0;
    int iCnt;

    do
    {
      for (iCnt = 0; iCnt < oEncFiles.size(); iCnt++)
      {
        if (!FileUtils.writeFile(oDecFiles.get(iCnt), oCodec.decode(oEncFiles.get(iCnt)), true))
        {
          iRet = -1;
          break;
        }

        iRet++;
      }
    }
    while (false);

    return (iRet);
  }

  private ArrayList<String> getEncFiles()
  {
    return (mEncFiles);
  }

  /* Use final to disallow rewrite the api. */
  final void addEncFile(String path)
  {
    if (null != mEncFiles)
    {
      mEncFiles.add(path);
    }
  }

  /**
   * Gives the trimmed value, or "" when unset, so callers can test the length without a null
   * check.
   */
  final String getEncFilesExt()
  {
    return ((null == mEncFilesExt) ? "" : mEncFilesExt.trim());
  }

  private void setEncFilesExt(String encFilesExt)
  {
    mEncFilesExt = encFilesExt;
  }

  private ArrayList<String> getDecFiles()
  {
    return (mDecFiles);
  }

  private void setDecFiles(ArrayList<String> decFiles)
  {
    mDecFiles = decFiles;
  }

  /* Use final to disallow rewrite the api. */
  final void addDecFile(String path)
  {
    if (null != mDecFiles)
    {
      mDecFiles.add(path);
    }
  }

  private String getDecCtlFile()
  {
    // Returns "" instead of null, which the length checks in saveArrayToFile and loadArrayFromFile
    // rely on.
    return ((null == mDecCtlFile) ? "" : mDecCtlFile.trim());
  }

  private void setDecCtlFile(String decCtlFile)
  {
    mDecCtlFile = decCtlFile;
  }
}
