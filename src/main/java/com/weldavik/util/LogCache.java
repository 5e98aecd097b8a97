/*
 * Keeps the 30 newest log entries published by UtilsLog in memory, together with the tags seen and
 * a tag-to-types map, for screens that display logs. After init subscribes, each entry is added on
 * the main thread, the derived collections are rebuilt, and the one registered listener is told to
 * refresh.
 */
package com.weldavik.util;

import com.zenmenix.lib.utils.UtilsLog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class LogCache
{
    /**
     * Cap on retained entries; adding the 31st drops the oldest.
     */
    private final int maxSize = 30 ;
    private ArrayList<UtilsLog.LogInfo> logs = new ArrayList<>();
    private LogChangeListener listener;
    private ArrayList<String> tags = new ArrayList<>();
    private HashMap<String, ArrayList<String>> tagTypes;
    private Disposable disposable;

    private static LogCache instance;

    public static LogCache getInstance()
    {
        if (instance == null){
            instance = new LogCache();
        }
        return instance;
    }

    /**
     * Calling again while subscribed does nothing; after the subscription is disposed it
     * subscribes anew.
     */
    public void init(){
        // Every app log entry from now on (UtilsLog) is added here, on the main thread.
        if (disposable == null || disposable.isDisposed()) {
            disposable = UtilsLog.observeLogs()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::addLogAndNotify);
        }
    }



    /**
     * Trims to the cap, then adds any new tags and rebuilds tagTypes from the retained entries.
     * tags only grows until clearLogs, so a tag whose entries were all evicted stays listed and
     * maps to an empty list.
     */
    private void addLog(UtilsLog.LogInfo logInfo){
        logs.add(logInfo);
        while (logs.size() > maxSize){
            logs.remove(0);
        }

        for (UtilsLog.LogInfo logInfo1:logs)
        {
           if(logInfo1.tag != null && !tags.contains(logInfo1.tag)){
               tags.add(logInfo1.tag);
           }
        }

        tagTypes = new HashMap<>();
        for (String tag:tags){
            ArrayList<String> types = new ArrayList<>();
            for (UtilsLog.LogInfo logInfo1:logs)
            {
                if(tag.equals(logInfo1.tag)  && !types.contains(logInfo1.type)){
                    types.add(logInfo1.type);
                }
            }
            tagTypes.put(tag, types);
        }

    }

    private void addLogAndNotify(UtilsLog.LogInfo logInfo){
        addLog(logInfo);
        if(listener != null){
            listener.onLogChanged();
        }
    }

    public void clearLogs(){
        logs.clear();
        tags.clear();
        tagTypes = new HashMap<>();
    }

    public void clearListener(){
        listener=null;
    }

    public void setListener(LogChangeListener listener){
        this.listener = listener;
    }

    public void releaseListener(){
        listener=null;
    }

    public interface LogChangeListener{
        void onLogChanged();
    }

    /**
     * Returns the live internal list, so callers see later additions and trimming.
     */
    public ArrayList<UtilsLog.LogInfo> getLogs()
    {
        return logs;
    }

    /**
     * type must be non-null, since it is the receiver of equals.
     */
    public ArrayList<UtilsLog.LogInfo> getLogsByType(String type){
        ArrayList<UtilsLog.LogInfo> result = new ArrayList<>();
        for (UtilsLog.LogInfo logInfo:logs){
            if(type.equals(logInfo.type)){
                result.add(logInfo);
            }
        }
        return result;
    }

    public ArrayList<String> getTags()
    {
        return tags;
    }

    /**
     * Computed from logs on each call; a tag with no entries gives an empty list.
     */
    public ArrayList<String> getTypesByTag(String tag){
        ArrayList<String> result = new ArrayList<>();
        for (UtilsLog.LogInfo logInfo:logs){
            if(tag.equals(logInfo.tag) && !result.contains(logInfo.type)){
                result.add(logInfo.type);
            }
        }
        return result;
    }

    /**
     * Null until the first entry arrives or clearLogs runs.
     */
    public HashMap<String, ArrayList<String>> getTagTypes()
    {
        return tagTypes;
    }

}
