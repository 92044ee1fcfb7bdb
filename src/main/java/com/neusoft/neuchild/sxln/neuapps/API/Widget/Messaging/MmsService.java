package com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MmsService {
  private static final String TAG = "MmsServiceJS";
  /**
   * Created lazily by getInstance; the context given when it is first created is used for every
   * later content-provider call.
   */
  private static MmsService mInstance = null;
  private Context mContext;
  /**
   * Must be assigned by outside code before findMessages passes its argument check, because
   * findMessages ends by calling loadUrl on it to notify the page.
   */
  public static WebView webview = null;
  public static ArrayList mSendingIdList = null;
  public static final String MMS_RECEIVED_MIMETYPE = "vnd.android/mms";
  public static final String MMS_RECEIVED_ACTION = "android.intent.action.MMS_RECEIVED_ACTION";
  public static String[] MmsProjection = new String[] { "_id", "date", "rev_date", "msg_box",
      "m_id", "read", "ct_t", "ct_l", "security", "m_cls", "sub", "sub_cs", "pri", "m_size",
      "m_type", "folder_id" };
  public static String[] MmsPartProjection = new String[] { "_id", "mid", "seq", "ct", "cid",
      "chset", "cl", "_data", };
  public static String[] MmsAddrProjection = new String[] { "address", "contact_id", "msg_id",
      "charset", "type", };
  /**
   * Holds the serialized MMS strings from the last findMessages call that passed its argument
   * check; null until then.
   */
  ArrayList list = null;

  private MmsService(Context mContext) {
    this.mContext = mContext;
  }

  /**
   * Creates the instance on the first call only; later calls return it unchanged and ignore their
   * context argument.
   */
  public static MmsService getInstance(Context mContext) {
    if (mInstance == null) {
      mInstance = new MmsService(mContext);
    }
    return mInstance;
  }

  /**
   * Wraps the current results as an array for the JavaScript bridge; list is null until
   * findMessages has passed its argument check, so an earlier call throws NullPointerException.
   */
  public JavaArrayJSWrapper onCallRecordsFound1() {
    return new JavaArrayJSWrapper(list.toArray());
  }

  /**
   * Removes repeats in place, keeping the first occurrence of each element in its original order
   * because LinkedHashSet preserves insertion order; e.g. [7, 3, 7, 5] becomes [7, 3, 5].
   */
  public static void removeDuplicate(ArrayList list) {
    HashSet h = new LinkedHashSet(list);
    list.clear();
    list.addAll(h);
  }

  public void copyToFolder(String fromFolder, Message MsgeBox) {

  }

  public boolean createFolder(String name) {
    return false;

  }

  /**
   * Maps a folder name, ignoring case, to the code the callers switch on: inbox 1, outbox 2,
   * sentbox 3, draft 4, all 5. Any other name gives 0, which every caller handles in its default
   * branch. A null argument throws NullPointerException, so callers check for null first.
   */
  private int getIntType(String fType) {
    int nType = 0;
    if (fType.equalsIgnoreCase("inbox")) {
      nType = 1;
    }
    if (fType.equalsIgnoreCase("outbox")) {
      nType = 2;
    }
    if (fType.equalsIgnoreCase("sentbox")) {
      nType = 3;
    }
    if (fType.equalsIgnoreCase("draft")) {
      nType = 4;
    }
    if (fType.equalsIgnoreCase("all")) {
      nType = 5;
    }
    return nType;
  }

  // 删除name指定的folder中的所有消息。
  public void deleteAllMessage(String Foldername) {
    int nType = 0;
    Uri uri = null;
    // A null or empty name is only logged here; the next condition then skips all work, so nothing
    // is deleted.
    if (Foldername == null || Foldername.length() == 0)

    {
      LogUtils.warn(TAG, "folderName is null");

    }
    if (Foldername != null && Foldername.length() != 0) {
      nType = this.getIntType(Foldername);
      switch (nType) {
      case 1:
        uri = Uri.parse("content://mms/inbox");

        break;
      case 2:
        uri = Uri.parse("content://mms/outbox");
        break;
      case 3:
        uri = Uri.parse("content://mms/sent/");
        break;
      case 4:
        uri = Uri.parse("content://mms/drafts");
        break;
      case 5:
        uri = Uri.parse("content://mms");
        break;
      default:
        LogUtils.info(TAG, "folder type not found");
        return;
      }
      Cursor csr = mContext.getContentResolver().query(uri, null, null, null, null);
      String sId = new String();
      ArrayList<String> iUThreadIdList = new ArrayList<String>();
      ArrayList<String> iUIdList = new ArrayList<String>();
      // An empty folder only closes the cursor. Otherwise only thread_id and _id are read from
      // each row; row ids keep cursor order and thread ids are deduplicated afterwards.
      if (csr.getCount() != 0) {
        csr.moveToFirst();
        do {
          int cUThRID_ind = csr.getColumnIndex("thread_id");
          int cUId_ind = csr.getColumnIndex("_id");
          sId = csr.getString(cUThRID_ind);
          // 将Id存入到数组中
          iUThreadIdList.add(sId);
          sId = csr.getString(cUId_ind);
          iUIdList.add(sId);
        } while (csr.moveToNext());
        // 去重
        removeDuplicate(iUThreadIdList);
        csr.close();

        // 删除指定文件夹中的所有消息
        for (int i1 = 0; i1 < iUThreadIdList.size(); i1++) {
          Uri uri2 = Uri.parse("content://mms/");
          for (int i2 = 0; i2 < iUIdList.size(); i2++) {
            // 执行删除
            mContext.getContentResolver().delete(uri2,
                "_id like ? and thread_id like ?",
                new String[] { iUIdList.get(i2), iUThreadIdList.get(i1) });

            Cursor csr3 = mContext.getContentResolver().query(uri2, null, null, null, null);
            if (csr3 != null) {
              csr3.close();
            }
          }
        }
      }
      else {
        csr.close();
      }
    }
  }

  public void deleteFolder(String name) {

  }

  /**
   * The id is matched with LIKE against _id inside the chosen folder; null or empty arguments and
   * unknown folder names are only logged.
   */
  public void deleteMessage(String folderName, String id) {
    String sId = new String();
    int nType = 0;
    Uri uri = null;
    Uri uri2 = null;
    if (folderName == null || folderName.length() == 0 || id == null || id.length() == 0) {
      LogUtils.info(TAG, "folderName or id is null");
    }
    else {
      nType = this.getIntType(folderName);
      switch (nType) {
      case 1:
        uri = Uri.parse("content://mms/inbox");

        break;
      case 2:
        uri = Uri.parse("content://mms/outbox");
        break;
      case 3:
        uri = Uri.parse("content://mms/sent");
        break;
      case 4:
        uri = Uri.parse("content://mms/drafts");
        break;
      case 5:
        uri = Uri.parse("content://mms");
        break;
      default:
        LogUtils.info(TAG, "FolderType not found, aborting delete message");
        return;
      }
      Cursor csr = mContext.getContentResolver().query(uri, null, "_id like ?",
          new String[] { id }, null);
      if (csr.getCount() == 0) {
        LogUtils.info(TAG, "id is not found");
        csr.close();
      }
      else {

        csr.moveToFirst();

        int cUThRID_ind = csr.getColumnIndex("thread_id");
        sId = csr.getString(cUThRID_ind);

        uri2 = Uri.parse("content://mms/" + id);
        mContext.getContentResolver().delete(uri2, "thread_id like ?", new String[] { sId });

        csr.close();
      }
    }
  }

  public ArrayList<String> getFolderNames() {

    return null;
  }

  /* LongTODate() 将毫秒转换成日期的格式 */
  @SuppressLint("SimpleDateFormat")
  public static Date LongTODate(long nTime) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-DD hh:mm:ss");
    Date d1 = new Date();
    d1.setTime(nTime);
    System.out.println(sdf.format(d1));
    return d1;
  }

  /**
   * Accepts strings made only of ASCII digits; because the pattern uses *, an empty string also
   * matches and returns true. Null input throws NullPointerException from the matcher.
   */
  public boolean isNumberic(String inputData) {
    Pattern pattern = Pattern.compile("[0-9]*");
    Matcher isNum = pattern.matcher(inputData);
    if (isNum.matches()) {
      return true;
    }
    else {

      return false;
    }
  }

  // 此函数的作用是获取某一条信息的所有内容并且把全部内容形成一个MMS格式的字符串返回回去
  public Message getMessageData(Cursor cUMms) {
    Message msg = new Message();
    msg.setMessageType("mms");
    int nType = 0;
    try {
      // 获取_id字段
      String sExtended = cUMms.getString(cUMms.getColumnIndexOrThrow("_id"));
      msg.setMessageId(sExtended);
      msg.setSubject(cUMms.getString(cUMms.getColumnIndexOrThrow("sub")));
      long date = cUMms.getLong(cUMms.getColumnIndexOrThrow("date"));
      // The same millisecond value is stored twice: as a Date through LongTODate and as the raw
      // long.
      msg.setTime(MmsService.LongTODate(date));
      msg.setDate(date);

      // 查询addr表中对应的字段
      Uri uriAddr = Uri.parse("content://mms/" + sExtended + "/addr");
      Cursor cAddr = mContext.getContentResolver().query(uriAddr, null, null, null, null);
      if (cAddr.moveToFirst()) {
      do {
        String sAddr = cAddr.getString(cAddr.getColumnIndexOrThrow("address"));
        // Only addresses that are all digits after removing one leading plus sign are kept; e.g.
        // "+123" is checked as "123" and kept, while "abc" is skipped. The type column then picks
        // the role: 137 from, 151 destination, 129 bcc, 130 cc, 5 callback; other types are
        // dropped.
        if (isNumberic(sAddr.replaceFirst("^\\+", ""))) {
          nType = cAddr.getInt(cAddr.getColumnIndexOrThrow("type"));
          if (nType == 137) {
            msg.addAddress("from", sAddr);
          }
          if (nType == 151) {
            msg.addAddress("destination", sAddr);
          }
          if (nType == 129) {
            msg.addAddress("bcc", sAddr);
          }
          if (nType == 130) {
            msg.addAddress("cc", sAddr);
          }
          if (nType == 5) {
            msg.addAddress("callback", sAddr);
          }
        }
      }
      while (cAddr.moveToNext());
      }
      cAddr.close();
      // Only a read value of exactly 1 marks the message read; 0 or any other value leaves it
      // unread.
      if (cUMms.getInt(cUMms.getColumnIndexOrThrow("read")) == 1) {
        msg.setIsRead(true);
      }
      else {
        msg.setIsRead(false);
      }
      int exp = cUMms.getInt(cUMms.getColumnIndexOrThrow("exp"));
      msg.setValidityPeriodHours(exp);

      // 获取_data字段
      Uri uri1 = Uri.parse("content://mms/part");
      Cursor cIdPart = mContext.getContentResolver().query(uri1, null, "mid like ?",
          new String[] { sExtended }, null);
      if (cIdPart.moveToFirst()) {
      String cata = new String();
      do {
        cata = cIdPart.getString(cIdPart.getColumnIndexOrThrow("_data"));
        // 添加path字符串
        msg.addAttachment(cata);
      }
      while (cIdPart.moveToNext());
      }
      cIdPart.close();

    }
    catch (IllegalArgumentException exp) {
      LogUtils.warn(TAG, exp.toString() + "Column does not exist!");
    }
    return msg;
  }

  /**
   * index is a zero-based position in the folder's unsorted query result. An unknown folder name
   * returns null, while a null or empty name, an empty folder or an out-of-range index returns a
   * new empty Message.
   */
  public Message getMessage(String folderName, int index) {
    Message msg = new Message();
    Cursor csr = null;
    int nType = 0;
    Uri uri1;
    if (folderName == null || folderName.length() == 0) {
      LogUtils.warn(TAG, "folderName is null");
    }
    if (folderName != null && folderName.length() != 0) {
      nType = this.getIntType(folderName);
      switch (nType) {
      case 1:
        uri1 = Uri.parse("content://mms/inbox");
        csr = mContext.getContentResolver().query(uri1, null, null, null, null);
        break;
      case 2:
        uri1 = Uri.parse("content://mms/outbox");
        csr = mContext.getContentResolver().query(uri1, null, null, null, null);
        break;
      case 3:
        uri1 = Uri.parse("content://mms/sent");
        csr = mContext.getContentResolver().query(uri1, null, null, null, null);
        break;
      case 4:
        uri1 = Uri.parse("content://mms/drafts");
        csr = mContext.getContentResolver().query(uri1, null, null, null, null);
        break;
      case 5:
        uri1 = Uri.parse("content://mms");
        csr = mContext.getContentResolver().query(uri1, null, null, null, null);
        break;
      default:
        LogUtils.info(TAG, "folder type not found");
        return null;
      }

      // 若结果集为空，则返回
      if (csr.getCount() == 0) {
        LogUtils.info(TAG, "the folder is null");
        csr.close();
      }
      else {
        // 把查询定位到指定的行
        if (csr.moveToPosition(index)) {
          msg = getMessageData(csr);
        }
        else {
          LogUtils.info(TAG, "Do not find the message");
        }
        csr.close();
      }
    }
    return msg;

  }

  // 根据给出的name值来遍历对应文件夹
  public MessageQuantities getMessageQuantities(String folderName) {
    String sId = new String();
    MessageQuantities msgQuantities = new MessageQuantities();
    int nType = 0;
    Cursor csr = null;
    Uri uri1;
    if (folderName != null && folderName.length() != 0) {

      if (folderName == null || folderName.length() == 0) {
        return null;
      }
      else {
        nType = this.getIntType(folderName);
        switch (nType) {
        case 1:
          uri1 = Uri.parse("content://mms/inbox");
          csr = mContext.getContentResolver().query(uri1, null, null, null, null);
          break;
        case 2:
          uri1 = Uri.parse("content://mms/outbox");
          csr = mContext.getContentResolver().query(uri1, null, null, null, null);
          break;
        case 3:
          uri1 = Uri.parse("content://mms/sent");
          csr = mContext.getContentResolver().query(uri1, null, null, null, null);
          break;
        case 4:
          uri1 = Uri.parse("content://mms/drafts");
          csr = mContext.getContentResolver().query(uri1, null, null, null, null);
          break;
        case 5:
          uri1 = Uri.parse("content://mms");
          csr = mContext.getContentResolver().query(uri1, null, null, null, null);
          break;
        default:
          LogUtils.info(TAG, "folder type not found");
          return msgQuantities;
        }
        if (csr.getCount() != 0) {
          // 当查询到相对应的文件过程,首先要得到短信条数
          msgQuantities.setTotalMessageCnt(csr.getCount());
          int i1 = 0;
          int i2 = 0;
          csr.moveToFirst();
          do {
            int nread = csr.getColumnIndex("read");
            // The read column is compared as text; rows with any other value add to the total but
            // to neither count, e.g. values 0, 1, 1 give total 3, read 2, unread 1.
            sId = csr.getString(nread);
            if (sId.equals("0")) {
              i1 += 1;
            }
            if (sId.equals("1")) {
              i2 += 1;
            }
          }
          while (csr.moveToNext());
          msgQuantities.setTotalMessageReadCnt(i2);
          msgQuantities.setTotalMessageUnreadCnt(i1);
          csr.close();
        }
        else {
          LogUtils.info(TAG, "the folder is null");
          csr.close();
        }
      }
    }
    else {
      LogUtils.warn(TAG, "Unknown folderName");
      return null;
    }
    return msgQuantities;
  }

  public void moveToFolder(String inFolder, Message msg) {

  }

  // 根据给出的参数值来遍历对应文件夹
  @SuppressWarnings("deprecation")
  public void findMessages(Message msg, String folderName, int startIndex, int numberToFind,
      String filterType) {
    int nType = 0;
    // Only this order check and the name check are applied; a rejected call logs and returns
    // without notifying the page and keeps the previous results.
    if (folderName == null || folderName.length() == 0 || startIndex > numberToFind)

    {
      LogUtils.info(TAG, "folderName or index is not right");

    }
    else {
      // The field is reset before the folder is known, so an unknown folder name leaves it empty
      // when the page is notified.
      if (list == null) {
        list = new ArrayList();
      }
      else {
        list.clear();
      }
      Uri uri1 = null;
      // This local list shadows the field; it collects the new results and replaces the field only
      // after all queries have run.
      ArrayList<String> list = new ArrayList<String>();
      String sId = new String();
      ArrayList<Attachment> attachmentsTest = msg.getAttachments();
      String sourceAddress = msg.getSourceAddress();
      ArrayList<String> destinationAddress = msg.getDestinationAddress();
      String callbackAddress = msg.getCallbackAddress();
      String subject = msg.getSubject();
      boolean b = msg.getIsRead();
      // readOrNot is always "1" or "0" from msg.getIsRead(), so whether the read filter applies
      // depends only on filterType.
      String readOrNot = new String();
      if (b == true) {
        readOrNot = "1";
      }
      else {
        readOrNot = "0";
      }
      String msgId = msg.getMessageId();
      Integer exp = msg.getValidityPeriodHours();
      String time = msg.getTime();
      if (time == null) {

      }
      ArrayList<String> list2 = new ArrayList<String>();

      // 是否包含附加信息的标志:true--包含，false--不包含
      boolean bAttachmentsFlag = false;
      boolean bAddressFlag = false;
      nType = this.getIntType(folderName);
      switch (nType) {
      case 1:
        uri1 = Uri.parse("content://mms/inbox");

        break;
      case 2:
        uri1 = Uri.parse("content://mms/outbox");
        break;
      case 3:
        uri1 = Uri.parse("content://mms/sent");
        break;
      case 4:
        uri1 = Uri.parse("content://mms/drafts");
        break;
      case 5:
        uri1 = Uri.parse("content://mms");
        break;
      default:
        LogUtils.info(TAG, "folder type not found");
        break;
      }
      if (uri1 != null) {
        // 将遍历的数据全部存放wherePartAttachment作为一个查询的条件
        String wherePartAttachment = new String("1 = 1");// 恒成立
        String imid = new String();
        ArrayList<String> list1 = new ArrayList<String>();
        ArrayList<String> partArgs = new ArrayList<String>();
        boolean bAttachment = false;
        // 当有附加信息的时候才走此循环，若没有附加条件则不用遍历
        if (attachmentsTest != null && attachmentsTest.size() != 0) {
          for (int i = 0; i < attachmentsTest.size(); i++) {
            if (attachmentsTest.get(i).getFileName() != null
                && attachmentsTest.get(i).getFileName().trim().length() > 0) {
              wherePartAttachment = wherePartAttachment + " and fn like ?";
              partArgs.add("%" + attachmentsTest.get(i).getFileName() + "%");
              bAttachment = true;
            }
            if (attachmentsTest.get(i).getFilePath() != null
                && attachmentsTest.get(i).getFilePath().trim().length() > 0) {
              wherePartAttachment += " and cl like ?";
              partArgs.add("%" + attachmentsTest.get(i).getFilePath() + "%");
              bAttachment = true;
            }
            if (attachmentsTest.get(i).getMIMEType() != null
                && attachmentsTest.get(i).getMIMEType().trim().length() > 0) {
              wherePartAttachment += " and ct like ?";
              partArgs.add("%" + attachmentsTest.get(i).getMIMEType() + "%");
              bAttachment = true;
            }
            if (bAttachment) {
              // 得到附加信息的前提,才可以查询含有附加信息的消息
              bAttachmentsFlag = true;
              Uri uriPart = Uri.parse("content://mms/part");
              Cursor csr = mContext.getContentResolver().query(uriPart, null, wherePartAttachment,
                  partArgs.toArray(new String[partArgs.size()]), null);
              if (csr.getCount() != 0) {
                csr.moveToFirst();
                do {
                  imid = csr.getString(csr.getColumnIndex("mid"));
                  list1.add(imid);
                }
                while (csr.moveToNext());
              }
              csr.close();
            }
          }
          removeDuplicate(list1);
        }

        String sql2 = "1 = 1";// 查找addr辅助语句
        String sourceSql = new String();
        ArrayList<String> listSource = new ArrayList<String>();// 在没有相对于source附加条件的情况下,要做取交集操作
        // 用来装载addr中表的id
        ArrayList<String> listDestination = new ArrayList<String>();// 在没有相对于destination附加条件的情况下,要做取交集操作
        // 用来装载addr中表的id
        ArrayList<String> listCallBack = new ArrayList<String>();// 在没有相对于callBack附加条件的情况下,要做取交集操作
        // 用来装载addr中表的id
        ArrayList<String> listDes = new ArrayList<String>();// 最终得到的destination
        ArrayList<String> listCall = new ArrayList<String>();

        Cursor csr = mContext.getContentResolver().query(uri1, null, null, null, null);
        if (csr.getCount() != 0) {
          // 如果有source 条件的过滤
          if (sourceAddress != null && sourceAddress.trim().length() > 0) {
            // address可以模糊查询 但是type查询不可以
            if (sourceAddress.indexOf("*") >= 0) {
              sourceAddress = sourceAddress.replace("*", "%");
            }
            bAddressFlag = true;
            sourceSql = sql2 + " and type like 137 and address like ?";
            // type类型 137
            csr.moveToFirst();
            // One addr query runs per message in the folder; an id is kept when its addr rows
            // include type 137 with a matching address.
            do {
              int id_ind = csr.getColumnIndex("_id");
              sId = csr.getString(id_ind);
              // 查询结果存入list中
              Uri iUri = Uri.parse("content://mms/" + sId + "/addr");
              Cursor csr2 = mContext.getContentResolver().query(iUri, null, sourceSql,
                  new String[] { sourceAddress }, null);
              if (csr2.getCount() != 0) {
                listSource.add(sId);
              }
              csr2.close();
            }
            while (csr.moveToNext());
            removeDuplicate(listSource);
          }

          // 如果有callBack 条件的过滤
          if (callbackAddress != null && callbackAddress.trim().length() > 0) {
            // address可以模糊查询 但是type查询不可以
            if (callbackAddress.indexOf("*") >= 0) {
              callbackAddress = callbackAddress.replace("*", "%");
            }
            String callBackSql = sql2 + " and type like 5 and address like ?";
            // type类型 5
            csr.moveToFirst();
            do {
              int id_ind = csr.getColumnIndex("_id");
              sId = csr.getString(id_ind);
              // 查询结果存入list中
              Uri iUri = Uri.parse("content://mms/" + sId + "/addr");
              Cursor csr2 = mContext.getContentResolver().query(iUri, null, callBackSql,
                  new String[] { callbackAddress }, null);
              if (csr2.getCount() != 0) {
                listCallBack.add(sId);
              }
              csr2.close();
            }
            while (csr.moveToNext());
            removeDuplicate(listCallBack);

            // With both source and callback filters an id must be in both lists; if either list is
            // empty, listCall stays empty and no message can match. Without a source filter the
            // callback list is used alone.
            if (bAddressFlag) {
              if (listSource != null && listSource.size() != 0 && listCallBack != null
                  && listCallBack.size() != 0) {
                for (int i2 = 0; i2 < listCallBack.size(); i2++) {
                  if (listSource.contains(listCallBack.get(i2))) {
                    listCall.add(listCallBack.get(i2));
                  }
                }
              }

            }
            else {
              // 此循环的意义是假如有callback的条件过滤, 但不含有source的过滤, 那么完全可以把callback的条件算上
              bAddressFlag = true;
              listCall = listCallBack;
            }

          }
          else {
            // With no callback filter listCall is the source result, which is empty when no source
            // filter was given either.
            listCall = listSource;
          }
          String sql3 = "1 = 1";// 查找addr辅助语句
          ArrayList<String> destArgs = new ArrayList<String>();
          if (destinationAddress != null && destinationAddress.size() != 0) {
            // 对destination中的address做出模糊查询
            ArrayList<String> listDestAddress = new ArrayList<String>();
            // Each destination pattern is checked against every message and an id matching any
            // pattern is kept, so patterns combine as OR; the result is then intersected with
            // listCall when an earlier address filter exists.
            for (int i1 = 0; i1 < destinationAddress.size(); i1++) {
              if (destinationAddress.get(i1).indexOf("*") >= 0) {
                // i1 always equals the current size here, so these calls append.
                listDestAddress.add(i1, destinationAddress.get(i1).replace("*", "%"));
              }
              else {
                listDestAddress.add(i1, destinationAddress.get(i1));
              }

              String destSql = sql3 + " and type like 151 and address like ?";
              destArgs.add(listDestAddress.get(i1));
              // type类型 151
              csr.moveToFirst();
              do {
                int id_ind = csr.getColumnIndex("_id");
                sId = csr.getString(id_ind);
                // 查询结果存入list中
                Uri iUri = Uri.parse("content://mms/" + sId + "/addr");
                Cursor csr2 = mContext.getContentResolver().query(iUri, null, destSql,
                    new String[] { listDestAddress.get(i1) }, null);
                if (csr2.getCount() != 0) {
                  // 遍历地址 当符合条件的address值得type 表内id 与条件id交集
                  listDestination.add(sId);
                }
                csr2.close();
              }
              while (csr.moveToNext());

            }
            removeDuplicate(listDestination);

            // 已经有过条件过滤
            if (bAddressFlag) {
              if (listCall != null && listCall.size() != 0 && listDestination != null
                  && listDestination.size() != 0) {

                for (int i2 = 0; i2 < listDestination.size(); i2++) {
                  if (listCall.contains(listDestination.get(i2))) {
                    listDes.add(listDestination.get(i2));
                  }
                }
              }

            }
            else {
              // 此循环的意义是假如上述都没有过滤, 但有Destination的过滤, 那么完全可以把Destination的条件给算上
              bAddressFlag = true;
              listDes = listDestination;
            }

          }
          else {
            listDes = listCall;
          }
        }
        csr.close();

        // Atta 和 address进行取交集操作
        // list1 存放的为attachments过滤后的值, listDes 存放的是address过滤后的值
        ArrayList<String> listA = new ArrayList<String>();
        // 当既有Attachments的过滤,又有address的过滤 那么就既要求AttachMentswhere又要求address的交集
        if (!bAttachmentsFlag && !bAddressFlag) {
          listA = list2;
        }
        else if (!bAddressFlag) {
          listA = list1;
        }
        else if (!bAttachmentsFlag) {
          listA = listDes;
        }
        else {
          listA = mixArraryList(listDes, list1);
        }

        // 拼凑每个子的sql语句时注意一个问题：
        // 表头部分& part部分 分开拼凑
        String sql = "1 = 1";// 恒成立,接下来的语句全部为过滤条件
        ArrayList<String> msgArgs = new ArrayList<String>();
        // 消息的第一个字段_id
        ArrayList<String> listO = new ArrayList<String>();
        // 是否有消息字段过滤的标志
        boolean bFlag = false;
        // The id filter is wrapped in % on both sides, so "12" also matches 112 or 120; the
        // subject filter below gets no % and must match the whole text unless it contains an
        // asterisk.
        if (msgId != null && msgId.trim().length() > 0) {
          if (msgId.indexOf("*") >= 0) {
            msgId = msgId.replace("*", "%");
          }
          sql += " and _id like ?";
          msgArgs.add("%" + msgId + "%");
          bFlag = true;
        }
        if (subject != null && subject.trim().length() > 0) {
          if (subject.indexOf("*") >= 0) {
            subject = subject.replace("*", "%");
          }
          sql += " and sub like ?";
          msgArgs.add(subject);
          bFlag = true;
        }
        // The read filter is added only when filterType is non-blank, as LIKE "%1%" or "%0%".
        if (filterType.trim().length() > 0) {
          // 只比对read这一个值
          if (readOrNot != null && readOrNot.trim().length() > 0) {
            sql += " and read like ?";
            msgArgs.add("%" + readOrNot + "%");
            bFlag = true;
          }
        }
        if (exp != null) {
          sql += " and exp like ?";
          msgArgs.add("%" + exp + "%");
          bFlag = true;
        }
        if (0 != 0) {
          sql += " and date like '%" + 0 + "%'";
          bFlag = true;
        }
        // The message table is queried when a field filter exists or when no other filter exists;
        // with no filters at all, "1 = 1" returns every id in the folder.
        if (bFlag || (!bAttachmentsFlag && !bAddressFlag)) {
          Cursor csr2 = mContext.getContentResolver().query(uri1, null, sql,
              msgArgs.toArray(new String[msgArgs.size()]), null);
          if (csr2.getCount() != 0) {
            csr2.moveToFirst();
            do {
              int cId = csr2.getColumnIndex("_id");
              sId = csr2.getString(cId);
              listO.add(sId);
            }
            while (csr2.moveToNext());
          }
          csr2.close();
        }

        ArrayList<String> listM = new ArrayList<String>();

        // The final id set is the message-table ids alone, the attachment/address ids alone, or
        // their intersection when both kinds of filter were given.
        if (!bAttachmentsFlag && !bAddressFlag) {
          listM = listO;
        }
        else if (!bFlag) {
          listM = listA;
        }
        else {
          listM = mixArraryList(listA, listO);
        }
        // 最后如果得到的交集是0或者NULl 那么都不必要打印了
        if (listM.size() != 0 && listM != null) {
          // Each id is looked up again in the folder and its first row serialized, so results
          // follow the order of the combined id list.
          for (int i1 = 0; i1 < listM.size(); i1++) {
            Cursor csr2 = mContext.getContentResolver().query(uri1, null, "_id like ?",
                new String[] { listM.get(i1) }, null);
            csr2.moveToFirst();
            Message newMsg = new Message();
            newMsg = getMessageData(csr2);
            String sMms = MessageToString(newMsg);
            list.add(sMms);

            csr2.close();
          }
        }
        this.list = list;
      }
      // Notifies the page with the message type "mms" and the folder name as the two string
      // arguments.
      webview.loadUrl("javascript:Messaging_onMessagesFound('" + "mms" + "','" + folderName + "')");

    }

  }

  // 此函数的作用是把getMessageData()的所得到的message对象进行转化成string字符串
  private String MessageToString(Message msg) {
    String sMessage = new String();
    String testAttactments = null;
    String testBccAddress = null;
    String testBody = null;
    String testCcAddress = null;
    String testDestinationAddress = null;
    ArrayList<String> testarray = new ArrayList<String>();
    int i = 0;
    // for ATTACHMENT...
    if (msg.getAttachments().size() > 0) {
      for (i = 0; i < msg.getAttachments().size(); i++) {
        testAttactments = testAttactments + "," + msg.getAttachments().get(i).getFileName() + "?"
            + msg.getAttachments().get(i).getMIMEType() + "?" + msg.getAttachments().get(i).getSize();
      }
      testAttactments = testAttactments.substring(5);
    }
    else {
      testAttactments = null;
    }
    // for bcc_address...
    int length = 0;
    // Bcc, cc and destination lists use the same null-prefixed join; e.g. destinations 123 and 456
    // build "null,123,456" and end as "123,456". An empty list yields null.
    testarray = msg.getBccAddress();
    length = testarray.size();
    if (length > 0) {
      for (i = 0; i < length; i++) {
        testBccAddress += "," + testarray.get(i);
      }
      testBccAddress = testBccAddress.substring(5);
    }
    else {
      testBccAddress = null;
    }
    // for Body...
    testBody = msg.getBody();
    // Semicolons in the body become %*% so the body cannot add field separators. A null body
    // throws NullPointerException here.
    testBody = testBody.replace(";", "%*%");
    // for callbackaddress
    String testCallBackAddress = msg.getCallbackAddress();
    testarray.clear();
    // for testCcAddress ...
    length = 0;
    testarray = msg.getCcAddress();
    length = testarray.size();
    if (length > 0) {
      for (i = 0; i < length; i++) {
        testCcAddress += "," + testarray.get(i);
      }
      testCcAddress = testCcAddress.substring(5);
    }
    else {
      testCcAddress = null;
    }

    testarray.clear();

    // for destination_address
    length = 0;
    testarray = msg.getDestinationAddress();
    length = testarray.size();
    LogUtils.info(TAG, "addresslength = " + length);
    if (length > 0) {
      LogUtils.info(TAG, "in ");
      for (i = 0; i < length; i++) {
        LogUtils.info(TAG, "before " + testDestinationAddress);
        testDestinationAddress += "," + testarray.get(i);
        LogUtils.info(TAG, "after " + testDestinationAddress);

      }
      testDestinationAddress = testDestinationAddress.substring(5);
      LogUtils.info(TAG, "5 " + testDestinationAddress);

    }
    else {
      testDestinationAddress = null;
    }

    // for isRead...
    boolean b = msg.getIsRead();
    int testIsRead = 0;
    // The read and priority booleans are written as 1 or 0.
    if (b) {
      testIsRead = 1;
    }
    else {
      testIsRead = 0;
    }
    String testMessageId = msg.getMessageId();
    String testMessageType = msg.getMessageType();
    boolean bl = msg.getMessagePriority();
    int testMessagePriority = 0;
    if (bl) {
      testMessagePriority = 1;
    }
    else {
      testMessagePriority = 0;
    }
    String testOwn = msg.getSourceAddress();
    String testSubject = msg.getSubject();
    String testTime = msg.getTime();
    Integer testExp = msg.getValidityPeriodHours();

    sMessage = testAttactments + ";" + testBccAddress + ";" + testBody + ";" + testCallBackAddress
        + ";" + testCcAddress + ";" + testDestinationAddress + ";" + testIsRead + ";"
        + testMessageId + ";" + testMessageType + ";" + testMessagePriority + ";" + testOwn + ";"
        + testSubject + ";" + testTime + ";" + testExp;
    return sMessage;

  }

  /**
   * Returns the results of the last findMessages call that passed its argument check, or null
   * before the first.
   */
  public ArrayList onMessageFound2() {

    return list;
  }

  // 对mms的两个id列表取交集
  public static ArrayList<String> mixArraryList(ArrayList<String> a, ArrayList<String> b) {
    ArrayList<String> list = new ArrayList<String>();
    int i2;
    i2 = 0;
    if (a != null && a.size() != 0 && b != null && b.size() != 0) {
      for (i2 = 0; i2 < a.size(); i2++) {
        if (b.contains(a.get(i2))) {
          list.add(a.get(i2));
        }
      }
    }

    return list;
  }

  @SuppressLint("SdCardPath")
  public void sendMessage(Message message) {
    Intent i = new Intent(android.content.Intent.ACTION_SEND);
    i.putExtra("sms_body", "some text");
    i.putExtra(Intent.EXTRA_STREAM, "file:///sdcard/test.jpeg");
    i.setType("image/png"); // 设置数据类型
    Dummy.context.startActivity(i);
  }

}
