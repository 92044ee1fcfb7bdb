package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.javajs;

import android.webkit.WebView;

import com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util.ScreenUtil;

/**
 * Java与Js通信桥梁
 */
public abstract class JavaJsBridge {
    private static final String TAG = "JavaJsBridge";
    private static final boolean LOG = false;

    private boolean m_bIsNeedInit = true;
    private String m_sJsThisName = "";
    private WebView m_oWebView = null;

    public JavaJsBridge(WebView oWebView, String sThisName) {
        m_bIsNeedInit = true;
        m_sJsThisName = (null == sThisName) ? "" : sThisName.trim();
        m_oWebView = oWebView;
    }

    public boolean init() {
        return (initWebView());
    }

    /** 新页面加载完成后再次加载桥接脚本 */
    public void loadJavaScript() {
        WebView oWebView = m_oWebView;
        if (null != oWebView) {
            oWebView.loadUrl(makeInitStr());
        }
    }

    public boolean close() {
        m_bIsNeedInit = true;
        m_sJsThisName = "";
        m_oWebView = null;
        return (true);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /* 以下实现 JS/Java 桥梁 */
    /**
     * 由 JS 层通过 NemsJsJavaBridge 调用。
     * 参数依次为对象 id、对象名、对象动作，以及三个可为 null 的字符串参数。
     */
    public abstract String doJsAction(final int iObjId, final int iObjNam, final int iObjAct,
                                      /* nullable */final String sActArg1, /* nullable */final String sActArg2, /* nullable */final String sActArg3);

    public boolean callJs(final int iObjId, final int iObjNam, final int iObjAct,
                          /* nullable */final String sActArg1, /* nullable */final String sActArg2, /* nullable */final String sActArg3) {
        boolean bRet = false;
        switch (iObjAct) {
            /* Call Js: 下载进度/完成/失败 */
            case 20004:
            case 20005:
            case 20006:
            /* Call Js: 上传进度/完成/失败 */
            case 30004:
            case 30005:
            case 30006:
                /*
             *func: NemsJavaJsBridge(objId,objNam,objAct,actArg1,actArg2,actArg3) from: Java
             * 	objId,integer, object id
			 * 	objNam,integer, object name
			 * 	objAct,integer, object action
			 * 	actArg1,string, object action argument 1
			 * 	actArg2,string, object action argument 2
			 * 	actArg3,string, object action argument 3
			 * Return,void
             * */
                String sA1 = (null == sActArg1) ? "null" : ("'" + escapeJsStr(sActArg1) + "'");
                String sA2 = (null == sActArg2) ? "null" : ("'" + escapeJsStr(sActArg2) + "'");
                String sA3 = (null == sActArg3) ? "null" : ("'" + escapeJsStr(sActArg3) + "'");
                String sUrl = "javascript:" + "NemsJavaJsBridge" + "(" + iObjId + "," + iObjNam + "," + iObjAct + "," + sA1 + "," + sA2 + ","
                        + sA3 + ");";
                if (null != m_oWebView)
                    m_oWebView.loadUrl(sUrl);
                bRet = true;
                break;

            default:
                break;
        }
        return (bRet);
    }

    /** 转义单引号 JS 字符串中的特殊字符 */
    private static String escapeJsStr(String sValue) {
        return sValue.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
    }

    /** 初始化 WebView，添加 Java/Js 桥接功能 */
    private boolean initWebView() {
        boolean bRet = false;

        do {
            if (!m_bIsNeedInit) {
                break;
            }

            m_bIsNeedInit = false;

            /* Make a local copy */
            String sThisName = m_sJsThisName;
            WebView oWebView = m_oWebView;

            if ((null == oWebView) || (null == sThisName) || (1 > sThisName.length())) {
                break;
            }

            oWebView.addJavascriptInterface(this, sThisName);

            String sBridgeStr = makeInitStr();
            if ((null == sBridgeStr) || (1 > sBridgeStr.length())) {
                break;
            }

            oWebView.loadUrl(sBridgeStr);

            bRet = true;
        } while (false);

        return (bRet);
    }

    /**
     * 构建 WebView 桥接字符串
     */
    private String makeInitStr() {
        String sRet = "";
        String sThisName = m_sJsThisName;

        do {
            if ((null == sThisName) || (1 > sThisName.length()))
                break;

            sRet = "javascript:";

            sRet += "var NemsObjectId=100;var NemsObjectManager=[];";
            sRet += "function NemsJavaJsBridge(objId,objNam,objAct,actArg1,actArg2,actArg3){var curId=objId-100;" + "if((0>curId)||(curId>=NemsObjectManager.length))"
                    + "return;" + "NemsObjectManager[curId].onCallback(objId,objNam,objAct,actArg1,actArg2,actArg3);" + "}";

            /* function who is called by Js code */
            /**
             *func: NemsJsJavaBridge(objId,objNam,objAct,actArg1,actArg2,actArg3) from: JS
             * 	objId,integer, object id
             * 	objNam,integer, object name
             * 	objAct,integer, object action
             * 	actArg1,string, object action argument 1
             * 	actArg2,string, object action argument 2
             * 	actArg3,string, object action argument 3
             * 	Return,string
             */
            sRet += "function NemsJsJavaBridge(objId,objNam,objAct,actArg1,actArg2,actArg3){return " + sThisName
                    + ".doJsAction(objId,objNam,objAct,actArg1,actArg2,actArg3);}";

            /* Check java data type */
            sRet += "function NemsJsCvParseInt(v)" + "{var t=parseInt(v,10);return (isNaN(t))?" + -1 + ":t;}";
            /* Convert java data type */
            sRet += "function NemsJsCvSplitStr(v)" + "{var t=(null==v)?'':''+v;return t.split('*');}";

            /* Widget HttpFileDownload functions */
            /**
             *func: HttpFileDownload to: JS
             *			.onCallback:
             *				func:onCallback(objId,objNam,objAct,actArg1,actArg2,actArg3)
             *					objId,integer, object id
             * 					objNam,integer, object name
             * 					objAct,integer, object action
             * 					actArg1,string, object action argument 1
             * 					actArg2,string, object action argument 2
             * 					actArg3,string, object action argument 3
             *				Return,void
             *			.onProgress:
             *				func:onProgress(percent)
             *					percent,integer
             *			.onComplete:
             *				func:onComplete(saveFile)
             * 					saveFile,string
             * 			.onFailed:
             *				func:onFailed(error)
             * 					error,string
             *			.downloadFile:
             *				func:downloadFile(url,loc)
             *					url,string, full http
             *					loc,string, file name
             *				Return,integer
             *			.cancel:
             *				func:cancel
             *				Return,integer
             */
            sRet += "function NemsHttpFileDownload()";
            sRet += "{";
            sRet += "var isCanceled=false;var thisId=NemsObjectId++;NemsObjectManager.push(this);";
            sRet += "this.onProgress=function(percent){};this.onComplete=function(saveFile){};this.onFailed=function(error){};";
            sRet += "this.onCallback=function(objId,objNam,objAct,actArg1,actArg2,actArg3)";
            sRet += "{if((objId!=thisId)||("
                    + 20001
                    + "!=objNam))return;"
                    + "if((!isCanceled)&&("
                    + 20004
                    + "==objAct)){this.onProgress(NemsJsCvParseInt(actArg1));}"
                    + "else if("
                    + 20005
                    + "==objAct){this.onComplete(actArg1);}"
                    + "else if((!isCanceled)&&("
                    + 20006
                    + "==objAct)){this.onFailed(actArg1);}else{}};";
            sRet += "this.downloadFile=function(url,loc){" + "isCanceled=false;return NemsJsCvParseInt(NemsJsJavaBridge(thisId,"
                    + 20001 + "," + 20002 + ",url,loc,null));};";
            sRet += "this.cancel=function(){" + "isCanceled=true;return NemsJsCvParseInt(NemsJsJavaBridge(thisId,"
                    + 20001 + "," + 20003 + ",null,null,null));};";
            sRet += "}";

            /* Widget HttpFileUpload functions */
            /**
             *func: HttpFileUpload to: JS
             *			.onCallback:
             *				func:onCallback(objId,objNam,objAct,actArg1,actArg2,actArg3)
             *					objId,integer, object id
             * 					objNam,integer, object name
             * 					objAct,integer, object action
             * 					actArg1,string, object action argument 1
             * 					actArg2,string, object action argument 2
             * 					actArg3,string, object action argument 3
             *					Return,void
             *			.onProgress:
             *				func:onProgress(percent)
             *					percent,integer
             *			.onComplete:
             *				func:onComplete(response)
             *					response, string
             *			.onFailed:
             *				func:onFailed(error)
             * 					error,string
             *			.uploadFile:
             *				func:uploadFile(url,loc,typ)
             *					url,string, full http
             *					loc,string, file name
             *					typ,string
             *				Return,integer
             *			.cancel:
             *				func: cancel
             *				Return,integer
             */
            sRet += "function NemsHttpFileUpload()";
            sRet += "{";
            sRet += "var isCanceled=false;var thisId=NemsObjectId++;NemsObjectManager.push(this);";
            sRet += "this.onProgress=function(percent){};this.onComplete=function(response){};this.onFailed=function(error){};";
            sRet += "this.onCallback=function(objId,objNam,objAct,actArg1,actArg2,actArg3)";
            sRet += "{if((objId!=thisId)||(" + 30001 + "!=objNam))return;" + "if((!isCanceled)&&("
                    + 30004 + "==objAct))" + "{this.onProgress(NemsJsCvParseInt(actArg1));}"
                    + "else if(" + 30005 + "==objAct){this.onComplete(actArg1);}" + "else if((!isCanceled)&&("
                    + 30006 + "==objAct)){this.onFailed(actArg1);}else{}};";
            sRet += "this.uploadFile=function(url,loc,typ){isCanceled=false;return NemsJsCvParseInt(NemsJsJavaBridge(thisId,"
                    + 30001 + "," + 30002 + ",url,loc,typ));};";
            sRet += "this.cancel=function(){" + "isCanceled=true;return NemsJsCvParseInt(NemsJsJavaBridge(thisId," + 30001 + ","
                    + 30003 + ",null,null,null));};";
            sRet += "}";

            /* Widget platform NEMS functions */
            /**
             * func: NEMS to: JS
             * Widget NEMS
             * 	.onCallback:
             *		func:onCallback(objId,objNam,objAct,actArg1,actArg2,actArg3)
             * 			Return,void
             *			objId,integer, object id
             * 			objNam,integer, object name
             * 			objAct,integer, object action
             * 			actArg1,string, object action argument 1
             * 			actArg2,string, object action argument 2
             * 			actArg3,string, object action argument 3
             *	.installWidget:
             *		func: installWidget(loc);
             *			loc,string
             *			Return,integer
             *	.getFolderFileNames:
             *		func: getFolderFileNames(url);
             *			url,string
             * 			Return,以'*'分隔的文件名拆分后的 array
             *	.quitWidget:
             *			func: quitWidget();
             * 			Return,integer
             *	.exec:
             * 		func: exec(cmd);
             * 			cmd,string
             * 			Return,integer
             *	.getValue:
             *		func: getValue(url,key);
             *			Return,string
             *	.setValue:
             *		func: setValue(url,key,val);
             *			Return,integer
             *	.getScreenHeight / .getScreenWidth:
             *			Return,integer
             */
            sRet += "function NemsNems()";
            sRet += "{";
            sRet += "var isCanceled=false;var thisId=NemsObjectId++;NemsObjectManager.push(this);";
            sRet += "this.HttpFileUpload=new NemsHttpFileUpload();this.HttpFileDownload=new NemsHttpFileDownload();";
            sRet += "this.onCallback=function(objId,objNam,objAct,actArg1,actArg2,actArg3){};";
            sRet += "this.installWidget=function(loc){return NemsJsCvParseInt(NemsJsJavaBridge(thisId,"
                    + 10001 + "," + 10002 + ",loc,null,null));};";
            sRet += "this.getFolderFileNames=function(url){return NemsJsCvSplitStr(NemsJsJavaBridge(thisId,"
                    + 10001 + "," + 10003 + ",url,null,null));};";
            sRet += "this.quitWidget=function(){return NemsJsCvParseInt(NemsJsJavaBridge(thisId," + 10001 + ","
                    + 10004 + ",null,null,null));};";
            sRet += "this.exec=function(cmd){return NemsJsCvParseInt(NemsJsJavaBridge(thisId," + 10001 + ","
                    + 10005 + ",cmd,null,null));};";
            sRet += "this.getValue=function(url,key){return NemsJsJavaBridge(thisId," + 10001 + ","
                    + 10006 + ",url,key,null);};";
            sRet += "this.setValue=function(url,key,val){return NemsJsCvParseInt(NemsJsJavaBridge(thisId," + 10001 + ","
                    + 10007 + ",url,key,val));};";
            sRet += "this.getScreenHeight=function(){return " + ScreenUtil.getScreenHeight() + ";};";
            sRet += "this.getScreenWidth=function(){return " + ScreenUtil.getScreenWidth() + ";};";
            sRet += "}";

            /* New NEMS object */
            sRet += "var NEMS=new NemsNems();";

        } while (false);

        return (sRet);
    }
}
