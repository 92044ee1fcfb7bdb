/*
 * Holds process-wide application state and controls how the app process exits. initalize succeeds
 * only while no context is saved. It records the pid, package name and ActivityManager, creates an
 * event queue bound to an instance of this class, registers a receiver for exit broadcasts, and
 * installs a default uncaught-exception handler that ends the process. uninitalize removes the
 * receiver and handler, disables the event queue and clears the context, so initalize can run
 * again. notifyExit asks every other process of the package to exit and can queue a delayed
 * restart of this one, while postExit queues a plain exit. The process queries report this
 * package's child processes, whose names have a ':' suffix.
 */
package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.common.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationUtil implements CEventUtil.IEvent
{
    private static final boolean LOG = false;
    
    private static final String TAG = "ApplicationUtil";
    
    /**
     * The default handler that was in place before initalize. The installed handler forwards to
     * it, and uninitalize puts it back.
     */
    static Thread.UncaughtExceptionHandler m_oKeepedHanler = null;
    
    private static Thread.UncaughtExceptionHandler m_oCurrentHanler = null;
    
    /**
     * Null until initalize succeeds and null again after uninitalize. initalize refuses to run
     * while it is set, so a second call changes nothing.
     */
    static Context m_oContext = null;
    
    private static LayoutInflater m_oLayoutInflater = null;
    
    private static ApplicationUtil m_oApplicationUtil = null;
    
    private static CEventUtil m_oEventUtil = null;
    
    /**
     * Pid of this process. It is sent in exit broadcasts so the receiver can tell its own
     * broadcast from one sent by another process.
     */
    static int m_iProcessID = -1;
    
    private static String m_sApplicationName = null;
    
    private static BroadcastReceiver m_oMessageReceiver = null;
    
    private static ActivityManager m_oActivityManager = null;
    
    /**
     * Broadcasts an exit request within this package and, when bImmediate is set, also queues an
     * exit with restart for this process. It returns false only when no context is saved.
     */
    public static boolean notifyExit(boolean bImmediate)
    {
        // Initial.
        boolean bResult = true;
        
        // Get the local context.
        final Context oContext = m_oContext;
        if (oContext != null)
        {
            // Send broadcast message.
            Bundle oBundle = new Bundle();
            oBundle.putInt("MessageTarget", 10000);
            oBundle.putInt("MessageSource", -1);
            oBundle.putInt("MessageAction", 10001);
            // The receiver compares this pid with its own, so the sending process does not exit
            // because of its own broadcast.
            oBundle.putInt("ProcessID", m_iProcessID);
            Intent oIntent = new Intent(Constants.MESSAGENODE_APPLICATIONNAME);
            if (oIntent != null)
            {
                // Setting the package limits delivery to receivers in this app's own processes.
                oIntent.setPackage(oContext.getPackageName());
                oIntent.putExtras(oBundle);
                oContext.sendBroadcast(oIntent);
            }
            
            // Post Message.
            if (bImmediate != false)
            {
                // onEvent handles type 1, code 10001 by calling exit with restart. The fifth
                // argument is the delay, named iDelayMs in IEvent: here 300 ms.
                m_oEventUtil.putEvent(1, 10001, 0, 0, 300);
            }
        }
        else
        {
            bResult = false;
        }
        
        return bResult;
    }
    
    /**
     * Queues type 1, code 10002 with a 10 ms delay, which onEvent turns into exit without restart.
     * The return value is false in every case.
     */
    public static boolean postExit()
    {
        // Initial.
        boolean bResult = false;
        
        // Post Message.
        m_oEventUtil.putEvent(1, 10002, 0, 0, 10);
        
        return bResult;
    }
    
    /**
     * Loads a string resource through the saved context. It returns "" when no context is saved.
     */
    public static String getResString(int iId)
    {
        // Initial.
        String sString = null;
        
        // Check parameter.
        Context oContext = m_oContext;
        if (oContext != null)
        {
            // Load string.
            Resources oResources = oContext.getResources();
            if (oResources != null)
            {
                sString = oResources.getString(iId);
            }
        }
        
        return ((sString != null) ? sString : "");
    }
    
    /**
     * Sets up the shared state described above. It returns true only when no context was saved and
     * the argument is non-null, and every setup step is skipped otherwise.
     */
    public static boolean initalize(Context oContext)
    {
        // Initial.
        boolean bResult = false;
        
        if (m_oContext == null)
        {
            if (oContext != null)
            {
                bResult = true;
            }
        }
        if (bResult != false)
        {
            m_iProcessID = android.os.Process.myPid();
            m_sApplicationName = oContext.getPackageName();
            m_oActivityManager = (ActivityManager)oContext.getSystemService(Context.ACTIVITY_SERVICE);
            
            // Get the EventUtil instance.
            if ((m_oApplicationUtil == null) || (m_oEventUtil == null))
            {
                ApplicationUtil oEvent = new ApplicationUtil();
                if (oEvent != null)
                {
                    CEventUtil oEventUtil = new CEventUtil(oEvent);
                    if (oEventUtil != null)
                    {
                        oEventUtil.enableEvent(true);
                        m_oApplicationUtil = oEvent;
                        m_oEventUtil = oEventUtil;
                    }
                }
            }
            
            // Runs in each process of the package that has called initalize. A message with target
            // 10000 and action 10001 from a different pid makes this process exit without restart.
            // These are the values notifyExit puts in the bundle.
            BroadcastReceiver oMessageReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context oContext, Intent oIntent)
                {
                    // Get the local context.
                    final Context oLocalContext = m_oContext;
                    
                    String sIntentAction = oIntent.getAction();
                    if ((sIntentAction != null) && (oLocalContext != null)
                            && (sIntentAction.equals(Constants.MESSAGENODE_APPLICATIONNAME) != false))
                    {
                        // Dispatch broadcast message.
                        Bundle oBundle = oIntent.getExtras();
                        // Missing keys default to -1, which fails the test below, so broadcasts
                        // without these extras are ignored.
                        int iMsgTarget = oBundle.getInt("MessageTarget", -1);
                        int iMsgSource = oBundle.getInt("MessageSource", -1);
                        int iMsgAction = oBundle.getInt("MessageAction", -1);
                        int iProcessID = oBundle.getInt("ProcessID", -1);
                        if ((10000 == iMsgTarget) && (10001 == iMsgAction) && (iProcessID != m_iProcessID))
                        {
                            exit(oLocalContext, false);
                        }
                    }
                }
            };
            IntentFilter oIntentFilter = new IntentFilter();
            if ((oIntentFilter != null) && (oMessageReceiver != null))
            {
                oIntentFilter.addAction(Constants.MESSAGENODE_APPLICATIONNAME);
                // From API 33 the receiver is registered as not exported; below it, a sender needs
                // the app's signature permission. Either way only this app's broadcasts reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    oContext.registerReceiver(oMessageReceiver, oIntentFilter, Context.RECEIVER_NOT_EXPORTED);
                }
                else
                {
                    oContext.registerReceiver(oMessageReceiver, oIntentFilter, Constants.MESSAGENODE_PERMISSION, null);
                }
                m_oMessageReceiver = oMessageReceiver;
            }
            // Prints the throwable and calls exit without restart. The previous default handler is
            // called afterward only if exit returns.
            m_oCurrentHanler = new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(Thread oFailThread, Throwable oFailThrowable)
                {// Print exception info
                    oFailThrowable.printStackTrace();
                    
                    // Exit actively.
                    exit(m_oContext, false);
                    LogUtils.error(TAG, "uncaughtException Debug|can't run here.");
                    
                    // Pass on to the previous exception handler.
                    if (m_oKeepedHanler != null)
                    {
                        m_oKeepedHanler.uncaughtException(oFailThread, oFailThrowable);
                    }
                }
            };
            if (m_oCurrentHanler != null)
            {
                // The old handler is saved before it is replaced, so it can be chained from the
                // new handler and restored by uninitalize.
                m_oKeepedHanler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(m_oCurrentHanler);
            }
            // The inflater is created once and is kept across uninitalize.
            if (m_oLayoutInflater == null)
            {
                // Create inflater.
                m_oLayoutInflater = (LayoutInflater)oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            
            // Save the context.
            m_oContext = oContext;
        }
        
        return bResult;
    }
    
    public static Context getContext()
    {
        return m_oContext;
    }
    
    public static LayoutInflater getLayoutInflater()
    {
        return m_oLayoutInflater;
    }
    
    /**
     * Undoes initalize's receiver registration, handler installation and event queue, then clears
     * the context. It always returns true.
     */
    public static boolean uninitalize()
    {
        // Initial.
        boolean bResult = true;
        
        final Context oContext = m_oContext;
        final BroadcastReceiver oMessageReceiver = m_oMessageReceiver;
        if ((oContext != null) && (oMessageReceiver != null))
        {
            oContext.unregisterReceiver(oMessageReceiver);
        }
        if (m_oKeepedHanler != null)
        {
            // Restore the exception processor.
            Thread.setDefaultUncaughtExceptionHandler(m_oKeepedHanler);
        }
        if (m_oEventUtil != null)
        {
            m_oEventUtil.enableEvent(false);
        }
        m_oEventUtil = null;
        m_oKeepedHanler = null;
        m_oMessageReceiver = null;
        // Clearing the context is what lets a later initalize call succeed.
        m_oContext = null;
        
        return bResult;
    }
    
    /**
     * Ends this process, first destroying every activity tracked by ActivityUtil. A null context
     * falls back to the saved one. With bRestart set and a context available, the package's launch
     * activity is started before the kill calls.
     */
    public static boolean exit(Context oContext, boolean bRestart)
    {
        if (oContext == null)
        {
            oContext = m_oContext;
        }
        ActivityUtil.destroyAll();
        
        if ((bRestart != false) && (oContext != null))
        {
            LogUtils.debug(TAG, "exit|restartPackage");
            
            Intent oLaunchIntent = oContext.getPackageManager().getLaunchIntentForPackage(oContext.getPackageName());
            if (oLaunchIntent != null)
            {
                // NEW_TASK lets the launch activity start from a non-activity context, and
                // CLEAR_TASK removes any existing task of the app so the launch activity starts a
                // fresh one.
                oLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                oContext.startActivity(oLaunchIntent);
            }
        }
        
        // Try everything to make sure this process goes away.
        LogUtils.debug(TAG, "exit|Try everything to make sure this process goes away.");
        
        // Normal kill.
        android.os.Process.killProcess(android.os.Process.myPid());
        
        // Force exit.
        System.exit(10);
        
        // If exit failed.
        LogUtils.error(TAG, "exit|try kill process again.");
        
        // Ask the kernel to kill this process.
        android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
        android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
        
        return true;
    }
    
    /**
     * Returns the ActivityManager's list of running processes. It returns null before initalize,
     * or once the package name or manager is missing.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getProcessInfos()
    {
        // Initial.
        List<ActivityManager.RunningAppProcessInfo> oArray = null;
        
        // check parameters.
        String sAppName = m_sApplicationName;
        ActivityManager oActMgr = m_oActivityManager;
        if ((sAppName != null) && (oActMgr != null))
        {
            oArray = oActMgr.getRunningAppProcesses(); // Get running application process.
        }
        
        return oArray;
    }
    
    /**
     * Collects the part after ':' of each running process name whose part before ':' is this
     * package. For example "pkg:remote" adds "remote". The main process "pkg" splits into one part
     * and is skipped, and so is any name with two or more colons. The result is empty, never null,
     * when no process matches.
     */
    public static ArrayList<String> getChildNames()
    {
        // Initial.
        ArrayList<String> oArray = new ArrayList<String>();
        
        // check parameters.
        List<ActivityManager.RunningAppProcessInfo> oInfoList = getProcessInfos();
        if (oInfoList != null)
        {
            for (int i = 0; i < oInfoList.size(); i++)
            {
                // Get current process info.
                ActivityManager.RunningAppProcessInfo oProcessInfo = oInfoList.get(i);
                if ((oProcessInfo != null) && (oProcessInfo.processName != null))
                {
                    // Get application info from its name, such as "package:child".
                    String[] sInfoArray = oProcessInfo.processName.split(":");
                    if ((sInfoArray != null) && (2 == sInfoArray.length) && (sInfoArray[0] != null) && (sInfoArray[1] != null)
                            && (m_sApplicationName.equals(sInfoArray[0]) != false))
                    {
                        // Save the application child name.
                        oArray.add(sInfoArray[1]);
                    }
                }
            }
        }
        
        return oArray;
    }
    
    /**
     * True when sChildName exactly equals one of the child names; false for null or when no
     * process matches.
     */
    public static boolean checkChildAlive(String sChildName)
    {
        // Initial.
        boolean bAlive = false;
        
        // Check parameters.
        if (sChildName != null)
        {
            // Get the all child names.
            ArrayList<String> oChildNames = getChildNames();
            if (oChildNames != null)
            {
                for (int i = 0; i < oChildNames.size(); i++)
                {
                    if (sChildName.equals(oChildNames.get(i)) != false)
                    {
                        bAlive = true;
                        break;
                    }
                }
            }
        }
        
        return bAlive;
    }
    
    /**
     * Exact, case-sensitive match against Constants.PREINSTALL_WIDGET. Null entries are skipped,
     * and a null name gives false.
     */
    public static boolean isPreInstallWidget(String sWidgetName)
    {
        // Initial.
        boolean bPreInstall = false;
        
        // Check parameters.
        if (sWidgetName != null)
        {
            for (int i = 0; i < Constants.PREINSTALL_WIDGET.length; i++)
            {
                if ((Constants.PREINSTALL_WIDGET[i] != null) && (Constants.PREINSTALL_WIDGET[i].equals(sWidgetName)))
                {
                    bPreInstall = true;
                    break;
                }
            }
        }
        
        return bPreInstall;
    }
    
    /**
     * Private, so the only instance is the one initalize creates for the event queue.
     */
    private ApplicationUtil()
    {
    }
    
    /**
     * In this class only onEvent does work for IEvent; events are posted through m_oEventUtil
     * instead.
     */
    @Override
    public final boolean enableEvent(boolean bEnable)
    {
        return false;
    }
    
    // Message Interface.
    @Override
    public final boolean putEvent(int iMessageType, int iMessageCode, int iParam, Object oParam, int iDelayMs)
    {
        return false;
    }
    
    /**
     * Handles the exit events that notifyExit and postExit queue. Code 10001 exits with restart
     * and code 10002 exits without it. It returns false for any other type or code, and for a
     * known code when no context is saved.
     */
    @Override
    public boolean onEvent(int iMessageType, int iMessageCode, int iParam, Object oParam)
    {
        // Initial.
        boolean bResult = true;
        
        // Dispatch message.
        switch (iMessageType)
        {
        case 1:
            switch (iMessageCode)
            {
            case 10001: // Do post exit.
                // Do exit.
                final Context oLocalContext = m_oContext;
                if (oLocalContext != null)
                {
                    // Exit application.
                    exit(oLocalContext, true);
                }
                else
                {
                    bResult = false;
                }
                break;
            
            case 10002: // Do post exit.
                // Do exit.
                final Context oLocalContext2 = m_oContext;
                if (oLocalContext2 != null)
                {
                    // Exit application.
                    exit(oLocalContext2, false);
                }
                else
                {
                    bResult = false;
                }
                break;
            
            default:
                bResult = false;
                break;
            }
            break;
        
        default:
            bResult = false;
            break;
        }
        
        return bResult;
    }
}
