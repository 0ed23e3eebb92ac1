/*
 * Keeps remote configuration sections current and tells registered listeners when a section
 * changes. A lazily built singleton owns a handler thread. Once started with b(), registering a
 * section with a(config, listener) stores a weak reference to the listener, checks the local store
 * for a missing or stale copy, and queues a download on that thread. The handler batches queued
 * sections, groups them by entry URL, and runs one fetch task at a time on a one-thread executor.
 * Responses are saved and broadcast to listeners. The RemoteConfig section itself is held in a
 * static field that listener c replaces, so its TTLs, URLs and timeouts follow the latest fetch.
 */
package com.inmobi.commons.core.configs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class ConfigManager
{
  private static final String a = ConfigManager.class.getSimpleName();
  /**
   * Gate for registration: a(config, listener) only logs while this is false.
   */
  private boolean started = false;
  private HandlerThread handlerThread = null;
  private a handler = null;

  private static volatile ConfigManager instance;
  private static final Object instanceLock = new Object();
  /**
   * Current RemoteConfig, read by both the caller threads and the handler thread. It supplies the
   * store name, per-entry TTLs, entry URLs, the refresh interval, the timeout and the maximum
   * attempts.
   */
  private static RemoteConfig d = null;
  /**
   * Listeners per section, held weakly so registering does not keep them alive. An entry can be
   * null when a null listener was registered; notification skips such entries.
   */
  private static Map<ConfigSection, ArrayList<WeakReference<ConfigListener>>> listeners;
  private static c remoteConfigListener;

  public interface ConfigListener
  {
    void onConfigUpdated(ConfigSection config);
  }

  private ConfigManager()
  {
    listeners = new HashMap<ConfigSection, ArrayList<WeakReference<ConfigListener>>>();

    handlerThread = new HandlerThread(NativeBridge.spu(""));
    handlerThread.start();
    handler = new a(handlerThread.getLooper());
    d = new RemoteConfig();
  }

  /**
   * Double-checked locking: the volatile field lets the unlocked first read see a fully built
   * instance, and the locked second read stops two threads from both constructing one.
   */
  public static ConfigManager a()
  {
    ConfigManager inst = instance;
    if(inst == null) 
    {
      synchronized(instanceLock) 
      {
        inst = instance;
        if(inst == null)
          instance = inst = new ConfigManager();
      }
    }
    return inst;
  }

  /**
   * Starting twice has no effect. On a restart, every section registered earlier is checked again
   * by g().
   */
  public synchronized void b()
  {
    if(! started)
    {
      Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu(""));

      started = true;
      com.inmobi.commons.core.storage.EventDispatcher.getInstance().loadConfig(NativeBridge.spu(""), d.getExtras());
      
      // The field is static and never cleared, so listener c is registered for the RemoteConfig
      // section only once, even across stop and start.
      if(remoteConfigListener == null)
      {
        remoteConfigListener = new c();
        a(d, remoteConfigListener);
      }

      g();
    }
  }

  public synchronized void c()
  {
    if(started)
    {
      Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu(""));

      started = false;
      // Message 5 shuts the executor down and drops the pending groups, but sections already
      // registered stay in listeners for the next start.
      handler.sendEmptyMessage(5);
    }
  }

  private void b(ConfigSection config, ConfigListener listener) {
    ArrayList<WeakReference<ConfigListener>> listens = listeners.get(config);
    if(listens == null)
      listens = new ArrayList<WeakReference<ConfigListener>>();

    // Each call appends, so registering the same listener twice makes it receive every update
    // twice.
    listens.add((listener == null)? null : new WeakReference<ConfigListener>(listener));
    listeners.put(config, listens);
  }

  private void g() {
    for(Map.Entry<ConfigSection, ArrayList<WeakReference<ConfigListener>>> entry : listeners.entrySet()) {
      ConfigSection key = entry.getKey();
      c(key);
      b(key);
    }
  }

  /**
   * Calls every listener of the section whose weak reference is still live, in registration order,
   * on the caller's thread, which is the fetch callback's thread when reached from
   * onConfigReceived.
   */
  private static void b(ConfigSection config) {
    ArrayList<WeakReference<ConfigListener>> listens = listeners.get(config);
    if(listens != null) {
      for(int i=0; i< listens.size(); i++)
        if(listens.get(i) != null && listens.get(i).get() != null)
          listens.get(i).get().onConfigUpdated(config);
    }
  }

  /**
   * Listener registration must follow b(). If it is called earlier, the listener is not stored and
   * no download is checked.
   */
  public final synchronized void a(ConfigSection config, ConfigListener listener)
  {
    if(! started)
      Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.getName());
    else
    {
      b(config, listener);
      c(config);
    }
  }

  public final void d()
  {
    final String version = d.getIdentity().getAppVersion();
    final String seed = d.getIdentity().getDeviceId();

    // SdkInfo.c() is passed as the "new" side, so the message is logged only when that value is a
    // lower version than the app version in the identity.
    if(version.trim().length() != 0 && a(com.inmobi.commons.a.SdkInfo.c(), version.trim()))
      Logger.a(Logger.InternalLogLevel.DEBUG, a, NativeBridge.spu("")+version+NativeBridge.spu("")+NativeBridge.spu("")+com.inmobi.commons.a.SdkInfo.c()+NativeBridge.spu("")+seed);        
  }

  /**
   * When the RemoteConfig section itself is missing from the store, the requested section is not
   * examined and only RemoteConfig is queued; the section is checked again at the next
   * registration or start.
   */
  private final synchronized void c(ConfigSection config) {
    boolean downloadRemote = false;
    boolean downloadConfig = false;

    ConfigStore store = new ConfigStore();
    if(! store.hasConfig(d.getName()))
    {
      Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.getName());
      downloadRemote = true;
    }
    else
    {
      store.loadConfig(d);
      // RemoteConfig is loaded before the section's own check, so the section's TTL comes from the
      // stored values rather than the defaults.
      if(a(store.getTimestamp(d.getName()), d.getEntryTtlSeconds(d.getName())))
      {
        Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu(""));
        downloadRemote = true;
      }

      if(! store.hasConfig(config.getName()))
      {
        Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.getName());
        downloadConfig = true;
      }
      else
      {
        store.loadConfig(config);
        if(a(store.getTimestamp(config.getName()), d.getEntryTtlSeconds(config.getName())))
        {
          Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.getName());        
          downloadConfig = true;
        }
        else
          Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.getName());        
      }
    }

    // Copies are queued, not the registered section objects themselves.
    if(downloadRemote)
      d(d.copy());
    
    if(downloadConfig)
      d(config.copy());
  }
  
  /**
   * True when the stored entry is older than its TTL. For example, with a TTL of 60, an entry
   * saved 61000 ms ago gives 61000 > 60000, so it is stale; at exactly 60000 ms it is still fresh.
   */
  private boolean a(long timeStamp, long ttlSeconds) {
    return ((System.currentTimeMillis() - timeStamp) > ttlSeconds * 1000);
  }

  private void d(ConfigSection config) {
    Message msg = handler.obtainMessage();
    msg.what = 1;
    msg.obj = config;
    handler.sendMessage(msg);
  }

  /**
   * True when newVer is a lower version than oldVer, comparing the parts produced by the
   * separator. [1,2] against [1,10] gives true at the second part because 2 < 10. [1,2] against
   * [1,2,0] gives true because the shorter version counts as older. Equal versions give false, and
   * so does any part that is negative or not an integer.
   */
  public static boolean a(final String newVer, final String oldVer) 
  {
    boolean isOlder = true;
    String[] newVerArr = newVer.split(NativeBridge.spu(""));
    String[] oldVerArr = oldVer.split(NativeBridge.spu(""));    

    try 
    {
      for (int nIndex = 0; nIndex < newVerArr.length; nIndex++) 
      {
        if (Integer.valueOf(newVerArr[nIndex]) < 0) 
          return false;
      }

      for (int oIndex = 0; oIndex < oldVerArr.length; oIndex++) 
      {
        if (Integer.valueOf(oldVerArr[oIndex]) < 0) 
          return false;
      }

    } catch (NumberFormatException e) {
        return false;
    }

    int len = (newVerArr.length < oldVerArr.length) ? newVerArr.length : oldVerArr.length;
    for (int index = 0; index < len; index++) 
    {
      // Parts are matched as strings but ordered as integers, so "01" against "1" returns false at
      // once instead of reading on.
      if (!newVerArr[index].equals(oldVerArr[index]))
      {
        isOlder = ((Integer.valueOf(newVerArr[index])< Integer.valueOf(oldVerArr[index])) ? true : false);
        return isOlder;
      }  
    }

    return (newVerArr.length < oldVerArr.length) ? true : false;
  }

  //Handler that checks for refresh and processes config responses
  static final class a extends Handler implements ConfigFetchTask.ConfigFetchListener
  {
    /**
     * Single-thread executor that runs fetch tasks. Null or shut down means no fetch cycle is
     * active.
     */
    private ExecutorService d;
    /**
     * Sections queued by message 1 and waiting for message 3 to group them.
     */
    private List<ConfigSection> a = new ArrayList<ConfigSection>();
    /**
     * Sections waiting to be fetched, keyed by entry URL and then by section name, so one request
     * carries every section that shares a URL.
     */
    private Map<String, Map<String, ConfigSection>> pendingGroups = new HashMap<String, Map<String, ConfigSection>>();
    /**
     * Group being fetched at the moment. a() sets it to null when fetching stops.
     */
    private Map<String, ConfigSection> currentGroup = new HashMap<String, ConfigSection>();
    a(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what)
      {
        // config queued for download
        case 1:
          ConfigSection config = ((ConfigSection) msg.obj);
          Logger.a(Logger.InternalLogLevel.INTERNAL, ConfigManager.a, NativeBridge.spu("")+config.getName()+NativeBridge.spu("")+a(config.getName()));
          // Skips a section whose name is already pending or already being fetched, so repeated
          // registrations do not fetch it again.
          if(! a(config.getName()))
          {
            a.add(config);
            // Only one message 2 is queued at a time, so a burst of sections shares one delayed
            // fetch.
            if(! hasMessages(2))
              sendEmptyMessage(2);
          }                   
          else
            Logger.a(Logger.InternalLogLevel.INTERNAL, ConfigManager.a, NativeBridge.spu("")+config.getName());
          break;

        // schedule the fetch after the refresh delay
        case 2:
          sendEmptyMessageDelayed(3, ConfigManager.d.getRefreshIntervalMinutes() * 1000);
          break;

        // group pending configs and start the fetcher
        case 3:
          a(a);
          a.clear();
          // If fetching is already running, the new groups just wait in pendingGroups; message 4
          // from onFetchComplete picks them up after the current group.
          if(d == null || d.isShutdown())
          {
            d = Executors.newFixedThreadPool(1);
            sendEmptyMessage(4);
          }
          break;

        // fetch the next group, or stop when none is left
        case 4:
          Map.Entry<String, Map<String, ConfigSection>> entry = null;
          if(! pendingGroups.isEmpty())
          {
            // Takes whatever entry the HashMap iterates first, so the order of groups is not
            // defined.
            entry = pendingGroups.entrySet().iterator().next();
          }

          if(entry != null)
          {
            currentGroup = entry.getValue();
            pendingGroups.remove(entry.getKey());
            a(entry.getKey(), currentGroup);
          }
          else
          {
            Logger.a(Logger.InternalLogLevel.INTERNAL, ConfigManager.a, NativeBridge.spu(""));
            sendEmptyMessage(5);
          }
          break;

        // stop fetching
        case 5:
          a();
          break;

        default:
          break;
      }
    }

    /**
     * Pending and current groups are cleared only while an executor is running; with no executor,
     * this does nothing.
     */
    public void a() {
      if(d != null && ! d.isShutdown()) {
        currentGroup = null;
        pendingGroups.clear();

        removeMessages(3);
        d.shutdownNow();
      }
    }

    private boolean a(String name) {
      // Looks up the pending group by the section's entry URL, so a URL change in RemoteConfig can
      // hide a pending entry from this check.
      boolean inPending = (pendingGroups.get(ConfigManager.d.getEntryUrl(name)) == null)? false : pendingGroups.get(ConfigManager.d.getEntryUrl(name)).containsKey(name);
      if(currentGroup == null)
        return inPending;
      else
        return (currentGroup.containsKey(name))? true : inPending;
    }

    private void a(String group, Map<String, ConfigSection> configs)
    {
      int timeout = ConfigManager.d.getTimeoutSeconds();
      int retries = ConfigManager.d.getMaxAttempts();
      com.inmobi.commons.core.utilities.uid.IdConfig identity = new com.inmobi.commons.core.utilities.uid.IdConfig(ConfigManager.d.getSettings().getFlags()); 

      ConfigRequest request = new ConfigRequest(configs, identity, group, retries, timeout);
      ConfigFetchTask task = new ConfigFetchTask(this, request);
      d.execute(task);
    }

    /**
     * Merges the batch into pendingGroups by entry URL. A section with the same name replaces the
     * earlier one in its group.
     */
    private void a(List<ConfigSection> configs)
    {
      for(int i=0; i<configs.size(); i++)
      {
        ConfigSection cycle = configs.get(i);
        HashMap<String, ConfigSection> grouping = (HashMap<String, ConfigSection>) pendingGroups.get(ConfigManager.d.getEntryUrl(cycle.getName()));

        if(grouping == null)
          grouping = new HashMap<String, ConfigSection>();

        grouping.put(cycle.getName(), cycle);
        pendingGroups.put(ConfigManager.d.getEntryUrl(cycle.getName()), grouping);
      }
    }

    @Override
    public void onConfigReceived(ConfigNetworkResponse.ConfigResponse response)
    {
      ConfigStore store = new ConfigStore();
      if(! response.isError())
      {
        if(response.getStatus() == ConfigNetworkResponse.ConfigResponse.ConfigResponseStatus.NOT_MODIFIED)
        {
          Logger.a(Logger.InternalLogLevel.INTERNAL, ConfigManager.a, NativeBridge.spu("")+response.getConfig().getName());        
          // Not-modified responses only refresh the timestamp, which restarts the TTL without
          // rewriting the stored section or notifying listeners.
          store.recordTimestamp(response.getConfig().getName(), System.currentTimeMillis());
        }
        else
        {
          store.saveConfig(response.getConfig());
          
          try
          {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(NativeBridge.spu(""), response.getConfig().getName());
            map.put(NativeBridge.spu(""), String.valueOf(Integer.MAX_VALUE));
            com.inmobi.commons.core.storage.EventDispatcher.getInstance().trackEvent(NativeBridge.spu(""), NativeBridge.spu(""), map);
          }
          catch(Exception e)
          {
            Logger.a(Logger.InternalLogLevel.INTERNAL, ConfigManager.a, NativeBridge.spu("")+e.getMessage()+NativeBridge.spu(""));
          }

          try 
          {
            Logger.a(Logger.InternalLogLevel.INTERNAL, ConfigManager.a, NativeBridge.spu("")+response.getConfig().getName());        
            Logger.a(Logger.InternalLogLevel.INTERNAL, ConfigManager.a, NativeBridge.spu("")+response.getConfig().toJson().toString());
            // A JSONException from building the log text skips this notification, although the
            // section has already been saved.
            ConfigManager.b(response.getConfig());          
          }
          catch (JSONException e) {
            return;
          }
        }
      }
      else
        Logger.a(Logger.InternalLogLevel.INTERNAL, ConfigManager.a, NativeBridge.spu("")+response.getConfig().getName()+NativeBridge.spu("")+response.getError().getErrorMessage());        
    }

    @Override
    public void onFetchComplete()
    {
      // Posting message 4 moves selection of the next group back onto the handler thread; when
      // nothing is pending, message 4 stops the executor through message 5.
      sendEmptyMessage(4);        
    }
  }

  static class c implements ConfigListener
  {
    @Override
    public void onConfigUpdated(ConfigSection config) {
      // Replaces the shared RemoteConfig, so later TTL checks, URL grouping and request settings
      // use the newly fetched values.
      ConfigManager.d = (RemoteConfig) config;
    }
  }
}
