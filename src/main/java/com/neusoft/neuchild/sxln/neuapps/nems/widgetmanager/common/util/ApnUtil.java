/*
 * Reads APN rows from the telephony carriers content provider and wraps each row in an ApnInfo.
 * The list query builds a where clause from the current flag and the numeric code, then reads up
 * to a requested number of rows. The two single-result queries build on it: one takes the lone row
 * of the preferred-APN URI, and the other scans the current rows for a numeric and returns the
 * first one that isTypeMode accepts for wap or net mode. Every query uses the context saved by
 * initalize, so initalize must run first. getOperator maps a five-character numeric to a code, and
 * the SIM-based ApnInfo constructor switches on that code to fill in a default profile.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;

public class ApnUtil
{
    private static final boolean C_NET_USE_SETTING = true;
    
    private static final boolean C_NET_USE_WAP_MODE = true;
    
    private static final Uri C_URI_APN_PREFER = Uri.parse("content://telephony/carriers/preferapn");
    
    private static final Uri C_URI_APN_DEFINE = Uri.parse("content://telephony/carriers");
    
    /**
     * Columns requested from the provider. queryApn looks each column up by name, so the order of
     * this array does not affect how rows are read.
     */
    private static final String[] C_APN_PROJECTION = { "_id", "name", "apn", "type", "current", "proxy", "port", "user", "password",
            "numeric", "mcc", "mnc" };
    
    private static final String C_APN_ID = "_id";
    
    private static final String C_APN_NAME = "name";
    
    private static final String C_APN_APN = "apn";
    
    private static final String C_APN_TYPE = "type";
    
    private static final String C_APN_CURRENT = "current";
    
    private static final String C_APN_PROXY = "proxy";
    
    private static final String C_APN_PORT = "port";
    
    private static final String C_APN_USER = "user";
    
    private static final String C_APN_PASSWORD = "password";
    
    private static final String C_APN_NUMERIC = "numeric";
    
    private static final String C_APN_MCC = "mcc";
    
    private static final String C_APN_MNC = "mnc";
    
    private static final String TAG = "ApnUtil";
    
    private static final boolean LOG = false;
    
    /**
     * Set by initalize. Each query uses it in place of the caller's context, and it stays null
     * until initalize has run.
     */
    private static Context m_oContext = null;
    
    private static int m_iAddedApnID = -1;
    
    private static int m_iOldPreferApnID = -1;
    
    private static int m_iNewPreferApnID = -1;
    
    /**
     * Saves the context for the later queries. It always returns true and stores a null argument
     * as given.
     */
    public static boolean initalize(Context oContext)
    {
        m_oContext = oContext;
        
        return true;
    }
    
    public static boolean uninitalize(Context oContext)
    {
        return false;
    }
    
    public static boolean restoreMode(Context oContext)
    {
        return false;
    }
    
    public static boolean changeMode(Context oContext, boolean bWapMode)
    {
        return false;
    }
    
    /**
     * Returns the one row of the preferred-APN URI, or null. Only one row is asked for and no
     * where clause is built, because bCurrent is false and the numeric is null.
     */
    public static ApnInfo queryPreferApn(Context oContext)
    {
        // Initial.
        ApnInfo oPreferApn = null;
        
        // Check parameter.
        if (oContext != null)
        {
            // The query runs on the context stored by initalize, so the argument and the stored
            // context must both be non-null, or null is returned.
            oContext = m_oContext;
        }
        if (oContext != null)
        {
            LogUtils.debug(TAG, "getPreferApn Debug|");
            
            // Query prefer APN.
            ArrayList<ApnInfo> oArrayList = queryApn(oContext, C_URI_APN_PREFER, null, false, 1);
            // queryApn returns null rather than an empty list, so this test treats "no row" and
            // "failed query" the same way.
            if ((oArrayList != null) && (1 == oArrayList.size()))
            {
                oPreferApn = oArrayList.get(0);
            }
        }
        
        return oPreferApn;
    }
    
    public static boolean updatePreferApn(Context oContext, int iPreferApnID)
    {
        return false;
    }
    
    public static boolean deleteApn(Context oContext, int iApnID)
    {
        return false;
    }
    
    public static int insertApn(Context oContext, SimUtil.SimInfo oTeleInfo, boolean bWapMode)
    {
        return -1;
    }
    
    /**
     * Finds the first current APN row for a five-character numeric that matches the wanted mode.
     * It asks for up to 1000 rows, filtered by current='1' and the numeric, then applies
     * isTypeMode to each row.
     */
    public static ApnInfo queryApn(Context oContext, String sNumeric, boolean bWapMode)
    {
        // Initial.
        ArrayList<ApnInfo> oArrayList = null;
        
        // Check parameter.
        if (oContext != null)
        {
            oContext = m_oContext;
        }
        if (oContext != null)
        {
            // A numeric of any length other than five, or a null numeric, skips the query and
            // gives null. For example "12345" is queried, while "1234" is not.
            if ((sNumeric != null) && (5 == sNumeric.length()))
            {
                LogUtils.debug(TAG, "queryApn Debug|");
                
                // Query current APNs with this numeric.
                oArrayList = queryApn(oContext, C_URI_APN_DEFINE, sNumeric, true, 1000);
            }
        }
        if ((oArrayList != null) && (oArrayList.size() > 0))
        {
            for (int i = 0; i < oArrayList.size(); i++)
            {
                ApnInfo oApnInfo = oArrayList.get(i);
                // Rows are checked in the order the provider returns them, and the first accepted
                // row wins. isTypeMode also checks the proxy and type, which the where clause does
                // not filter.
                if ((oApnInfo != null) && (oApnInfo.isTypeMode(sNumeric, bWapMode) != false))
                {
                    return oApnInfo;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Runs a provider query on oReqUri and turns at most iReqCount rows into ApnInfo objects. It
     * returns null when nothing is read, when a parameter is rejected, or when an exception
     * occurs.
     */
    public static ArrayList<ApnInfo> queryApn(Context oContext, Uri oReqUri, String sNumeric, boolean bCurrent, int iReqCount)
    {
        // Initial.
        ApnInfo oApnInfo = null;
        ArrayList<ApnInfo> oArrayList = null;
        
        // Check parameters.
        if (oContext != null)
        {
            oContext = m_oContext;
        }
        // A null URI, a missing context, or a count of zero or less skips the query, and the
        // method returns null.
        if ((oContext != null) && (oReqUri != null) && (iReqCount > 0))
        {
            LogUtils.debug(TAG, "queryApn Debug|");
            
            // Build the where clause.
            String sWhere = null;
            if (bCurrent != false)
            {
                // The clause pieces are joined with " and ". For example, bCurrent true with
                // numeric "12345" gives current='1' and numeric='12345'. When bCurrent is false
                // and the numeric is empty, sWhere stays null and every row of the URI is
                // returned.
                sWhere = ((sWhere != null) && (sWhere.length() > 0)) ? (sWhere + " and " + C_APN_CURRENT + "='1'") : (C_APN_CURRENT + "='1'");
            }
            if ((sNumeric != null) && (sNumeric.length() > 0))
            {
                sWhere = ((sWhere != null) && (sWhere.length() > 0)) ? (sWhere + " and " + C_APN_NUMERIC + "='" + sNumeric + "'")
                        : (C_APN_NUMERIC + "='" + sNumeric + "'");
            }
            LogUtils.debug(TAG, "queryApn Debug|sWhere=" + sWhere);
            Cursor oCursor = null;
            try
            {
                // Query APN.
                oCursor = oContext.getContentResolver().query(oReqUri, C_APN_PROJECTION, sWhere, null, null);
                
                // Fill APN list.
                if (oCursor != null)
                {
                    // Column indices are looked up once per cursor instead of once per row.
                    int iColum_id = oCursor.getColumnIndex(C_APN_ID);
                    int iColum_name = oCursor.getColumnIndex(C_APN_NAME);
                    int iColum_apn = oCursor.getColumnIndex(C_APN_APN);
                    int iColum_type = oCursor.getColumnIndex(C_APN_TYPE);
                    int iColum_current = oCursor.getColumnIndex(C_APN_CURRENT);
                    int iColum_proxy = oCursor.getColumnIndex(C_APN_PROXY);
                    int iColum_port = oCursor.getColumnIndex(C_APN_PORT);
                    int iColum_user = oCursor.getColumnIndex(C_APN_USER);
                    int iColum_password = oCursor.getColumnIndex(C_APN_PASSWORD);
                    int iColum_numeric = oCursor.getColumnIndex(C_APN_NUMERIC);
                    int iColum_mcc = oCursor.getColumnIndex(C_APN_MCC);
                    int iColum_mnc = oCursor.getColumnIndex(C_APN_MNC);
                    
                    // New APN list.
                    oArrayList = new ArrayList<ApnInfo>();
                    
                    // Read rows.
                    for (int i = 0; (i < iReqCount) && (oCursor.moveToNext() != false); i++)
                    {
                        // Every column is read as a string. ApnInfo's init turns the id and the
                        // port back into ints, using -1 when a value does not parse.
                        String sId = oCursor.getString(iColum_id);
                        String sName = oCursor.getString(iColum_name);
                        String sApn = oCursor.getString(iColum_apn);
                        String sType = oCursor.getString(iColum_type);
                        String sCurrent = oCursor.getString(iColum_current);
                        String sProxy = oCursor.getString(iColum_proxy);
                        String sPort = oCursor.getString(iColum_port);
                        String sUser = oCursor.getString(iColum_user);
                        String sPassword = oCursor.getString(iColum_password);
                        String sNumeric2 = oCursor.getString(iColum_numeric);
                        String sMcc = oCursor.getString(iColum_mcc);
                        String sMnc = oCursor.getString(iColum_mnc);
                        oApnInfo = new ApnInfo(sId, sName, sApn, sType, sCurrent, sProxy, sPort, sUser, sPassword, sNumeric2, sMcc, sMnc);
                        oArrayList.add(oApnInfo);
                    }
                    
                    // An empty cursor yields null instead of an empty list, which is why callers
                    // only need a null check and a size check.
                    if ((oArrayList == null) || (oArrayList.size() <= 0))
                    {
                        oArrayList = null;
                    }
                }
            }
            catch (Exception oException)
            {
                // Print error.
                LogUtils.error(TAG, "queryApn Error|Exception=" + oException);
                
                // Set return.
                oApnInfo = null;
                // Any exception while querying or reading drops the rows already read, so a
                // partial list is never returned.
                oArrayList = null;
            }
            // The close runs after the normal path and after the catch path alike. An exception
            // thrown by close is swallowed.
            if (oCursor != null)
            {
                try
                {
                    oCursor.close();
                }
                catch (Exception oException)
                {
                }
            }
        }
        return oArrayList;
    }
    
    /**
     * Searches for the five-character numeric as a substring of each literal in turn and returns
     * 200, 300 or 400 for the first literal that contains it. Otherwise it returns -1. For example
     * "46002" is found at index 6 of the first literal, giving 200. A null numeric, or one of
     * another length, gives -1 at once.
     */
    public static int getOperator(String sNumeric)
    {
        // Initial.
        int iOperator = -1;
        
        if ((sNumeric != null) && (5 == sNumeric.length()))
        {
            String sCMCC = "46000#46002#46007";
            if (-1 < sCMCC.indexOf(sNumeric))
            {
                iOperator = 200;
            }
            else
            {
                String sCTCC = "46003";
                if (-1 < sCTCC.indexOf(sNumeric))
                {
                    iOperator = 300;
                }
                else
                {
                    String sCUCC = "46001";
                    if (-1 < sCUCC.indexOf(sNumeric))
                    {
                        iOperator = 400;
                    }
                }
            }
        }
        
        return iOperator;
    }
    
    /**
     * One APN row held as trimmed strings plus two parsed ints. It is built either from a cursor
     * row or from SIM details for a chosen mode.
     */
    public static class ApnInfo
    {
        private static final boolean ILOG = false;
        
        private static final String ITAG = "ApnUtil.ApnInfo";
        
        /**
         * -1 when the id was null or did not parse as a base-10 int, as happens for profiles built
         * from a SIM.
         */
        private int mId = -1;
        
        private String mName = null;
        
        private String mApn = null;
        
        private String mType = null;
        
        private String mCurrent = null;
        
        private String mProxy = null;
        
        /**
         * -1 when no port was given or the port did not parse. Net-mode profiles built from a SIM
         * always end up with -1.
         */
        private int mPort = -1;
        
        private String mUser = null;
        
        private String mPassword = null;
        
        private String mNumeric = null;
        
        private String mMcc = null;
        
        private String mMnc = null;
        
        /**
         * Builds a profile for the SIM's operator in wap or net mode. A null SIM leaves every
         * field at its default: -1 for the ints and null for the strings.
         */
        public ApnInfo(SimUtil.SimInfo oSimInfo, boolean bWapMode)
        {
            if (oSimInfo != null)
            {
                // Initial.
                int iPort = -1;
                String sName = (bWapMode != false) ? "widgetmanagewap" : "widgetmanagenet";
                String sApn = null;
                String sProxy = null;
                String sUser = null;
                String sPassword = null;
                String sNumeric = oSimInfo.getNumeric();
                String sMcc = oSimInfo.getMcc();
                String sMnc = oSimInfo.getMnc();
                // When the operator code is -1, no case matches. The name and SIM codes are still
                // set, but apn, proxy, user and password stay null and the port stays -1.
                switch (getOperator(sNumeric))
                {
                case 200:
                    sApn = (bWapMode != false) ? "cmwap" : "cmnet";
                    sProxy = (bWapMode != false) ? "10.0.0.172" : Constants.C_NET_CONNECT_CMNET_PROXY;
                    // For net mode the port -1 is passed on as the string "-1", and init parses it
                    // back to -1.
                    iPort = (bWapMode != false) ? 80 : -1;
                    sUser = (bWapMode != false) ? Constants.C_NET_CONNECT_CMWAP_USER : Constants.C_NET_CONNECT_CMNET_USER;
                    sPassword = (bWapMode != false) ? Constants.C_NET_CONNECT_CMWAP_PASSWD : Constants.C_NET_CONNECT_CMNET_PASSWD;
                    break;
                
                case 300:
                    sApn = (bWapMode != false) ? "ctwap" : "ctnet";
                    sProxy = (bWapMode != false) ? "10.0.0.200" : Constants.C_NET_CONNECT_CTNET_PROXY;
                    iPort = (bWapMode != false) ? 80 : -1;
                    sUser = (bWapMode != false) ? "ctwap@mycdma" : "ctnet@mycdma";
                    // For this operator the same password is used in both modes, while the other
                    // operators take separate wap and net values from Constants.
                    sPassword = "vnet.mobi";
                    break;
                
                case 400:
                    sApn = (bWapMode != false) ? "uniwap" : "uninet";
                    sProxy = (bWapMode != false) ? "10.0.0.172" : Constants.C_NET_CONNECT_UNINET_PROXY;
                    iPort = (bWapMode != false) ? 80 : -1;
                    sUser = (bWapMode != false) ? Constants.C_NET_CONNECT_UNIWAP_USER : Constants.C_NET_CONNECT_UNINET_USER;
                    sPassword = (bWapMode != false) ? Constants.C_NET_CONNECT_UNIWAP_PASSWD : Constants.C_NET_CONNECT_UNINET_PASSWD;
                    
                    break;
                default:
                    break;
                }
                // The id is passed as null, so it becomes -1. The type string contains "default"
                // and current is "1", so these two checks in isTypeMode pass for every profile
                // built here.
                init(null, sName, sApn, "default,mms,httpproxy", "1", sProxy, "" + iPort, sUser, sPassword, sNumeric, sMcc, sMnc);
            }
        }
        
        public ApnInfo(String sId, String sName, String sApn, String sType, String sCurrent, String sProxy, String sPort, String sUser,
                String sPassword, String sNumeric, String sMcc, String sMnc)
        {
            init(sId, sName, sApn, sType, sCurrent, sProxy, sPort, sUser, sPassword, sNumeric, sMcc, sMnc);
        }
        
        /**
         * Shared by both constructors. Each string is trimmed and null stays null, and the id and
         * port are parsed by toInt.
         */
        private void init(String sId, String sName, String sApn, String sType, String sCurrent, String sProxy, String sPort, String sUser,
                String sPassword, String sNumeric, String sMcc, String sMnc)
        {
            mId = toInt(sId);
            mName = (sName != null) ? sName.trim() : null;
            mApn = (sApn != null) ? sApn.trim() : null;
            mType = (sType != null) ? sType.trim() : null;
            mCurrent = (sCurrent != null) ? sCurrent.trim() : null;
            mProxy = (sProxy != null) ? sProxy.trim() : null;
            mPort = toInt(sPort);
            mUser = (sUser != null) ? sUser.trim() : null;
            mPassword = (sPassword != null) ? sPassword.trim() : null;
            mNumeric = (sNumeric != null) ? sNumeric.trim() : null;
            mMcc = (sMcc != null) ? sMcc.trim() : null;
            mMnc = (sMnc != null) ? sMnc.trim() : null;
        }
        
        public int getId()
        {
            return mId;
        }
        
        /**
         * The string getters return "" instead of null, so callers can compare without a null
         * check. The int getters return -1 for a missing value.
         */
        public String getName()
        {
            return ((mName != null) ? mName : "");
        }
        
        public String getApn()
        {
            return ((mApn != null) ? mApn : "");
        }
        
        public String getType()
        {
            return ((mType != null) ? mType : "");
        }
        
        public String getCurrent()
        {
            return ((mCurrent != null) ? mCurrent : "");
        }
        
        public String getProxy()
        {
            return ((mProxy != null) ? mProxy : "");
        }
        
        public int getPort()
        {
            return mPort;
        }
        
        public String getUser()
        {
            return ((mUser != null) ? mUser : "");
        }
        
        public String getPassword()
        {
            return ((mPassword != null) ? mPassword : "");
        }
        
        public String getNumeric()
        {
            return ((mNumeric != null) ? mNumeric : "");
        }
        
        public String getMcc()
        {
            return ((mMcc != null) ? mMcc : "");
        }
        
        public String getMnc()
        {
            return ((mMnc != null) ? mMnc : "");
        }
        
        /**
         * Accepts the row only when all four conditions hold. The proxy must be non-null, with a
         * non-empty proxy meaning wap and an empty proxy meaning net. current must equal "1". The
         * numeric must equal sNumeric exactly. The type must contain "default". For example, a row
         * with proxy "", current "1", a matching numeric and type "default,mms" passes for
         * bWapMode false and fails for true.
         */
        public boolean isTypeMode(String sNumeric, boolean bWapMode)
        {
            if ((mProxy != null) && ((mProxy.length() > 0) == bWapMode) == true && (mCurrent != null) && (mCurrent.equals("1") != false)
                    && (mNumeric != null) && (sNumeric != null) && (mNumeric.equals(sNumeric) != false) && (mType != null) && (-1 < mType.indexOf("default")))
            {
                return true;
            }
            
            return false;
        }
        
        /**
         * Parses the string as base 10. It returns -1 for null and for any text that makes
         * parseInt throw, such as "" or "abc".
         */
        private static int toInt(String sValue)
        {
            // Initial.
            int iValue = -1;
            
            if (sValue != null)
            {
                try
                {
                    iValue = Integer.parseInt(sValue, 10);
                }
                catch (Exception oException)
                {
                }
            }
            
            return iValue;
        }
    }
}
