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

public class b
{
  private static final String a = b.class.getSimpleName();
  private boolean i = false;
  private HandlerThread g = null;
  private a h = null;

  private static volatile b e;
  private static final Object b_3 = new Object();
  private static g d = null;
  private static Map<com.inmobi.commons.core.configs.a, ArrayList<WeakReference<b_2>>> c_3;
  private static c f;

  public interface b_2
  {
    void a(com.inmobi.commons.core.configs.a config);
  }

  private b() 
  {
    c_3 = new HashMap<com.inmobi.commons.core.configs.a, ArrayList<WeakReference<b_2>>>();

    g = new HandlerThread(NativeBridge.spu(""));
    g.start();
    h = new a(g.getLooper());
    d = new g();
  }

  public static b a()
  {
    b inst = e;
    if(inst == null) 
    {
      synchronized(b_3) 
      {
        inst = e;
        if(inst == null)
          e = inst = new b();
      }
    }
    return inst;
  }

  public synchronized void b()
  {
    if(! i)
    {
      Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu(""));

      i = true;
      com.inmobi.commons.core.d.c.a().a(NativeBridge.spu(""), d.j());
      
      if(f == null)
      {
        f = new c();
        a(d, f);
      }

      g();
    }
  }

  public synchronized void c()
  {
    if(i)
    {
      Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu(""));

      i = false;
      h.sendEmptyMessage(5);
    }
  }

  private void b(com.inmobi.commons.core.configs.a config, b_2 listener) {
    ArrayList<WeakReference<b_2>> listens = c_3.get(config);
    if(listens == null)
      listens = new ArrayList<WeakReference<b_2>>();

    listens.add((listener == null)? null : new WeakReference<b_2>(listener));
    c_3.put(config, listens);
  }

  private void g() {
    for(Map.Entry<com.inmobi.commons.core.configs.a, ArrayList<WeakReference<b_2>>> entry : c_3.entrySet()) {
      com.inmobi.commons.core.configs.a key = entry.getKey();
      c(key);
      b(key);
    }
  }

  private static void b(com.inmobi.commons.core.configs.a config) {
    ArrayList<WeakReference<b_2>> listens = c_3.get(config);
    if(listens != null) {
      for(int i=0; i< listens.size(); i++)
        if(listens.get(i) != null && listens.get(i).get() != null)
          listens.get(i).get().a(config);
    }
  }

  public final synchronized void a(com.inmobi.commons.core.configs.a config, b_2 listener)
  {
    if(! i)
      Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.a());
    else
    {
      b(config, listener);
      c(config);
    }
  }

  public final void d()
  {
    final String version = d.i().a();
    final String seed = d.i().b();

    if(version.trim().length() != 0 && a(com.inmobi.commons.a.b.c(), version.trim()))
      Logger.a(Logger.InternalLogLevel.DEBUG, a, NativeBridge.spu("")+version+NativeBridge.spu("")+NativeBridge.spu("")+com.inmobi.commons.a.b.c()+NativeBridge.spu("")+seed);        
  }

  private final synchronized void c(com.inmobi.commons.core.configs.a config) {
    boolean downloadRemote = false;
    boolean downloadConfig = false;

    com.inmobi.commons.core.configs.c store = new com.inmobi.commons.core.configs.c();
    if(! store.a(d.a()))
    {
      Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.a());
      downloadRemote = true;
    }
    else
    {
      store.b(d);
      if(a(store.b(d.a()), d.a(d.a())))
      {
        Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu(""));
        downloadRemote = true;
      }

      if(! store.a(config.a()))
      {
        Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.a());
        downloadConfig = true;
      }
      else
      {
        store.b(config);
        if(a(store.b(config.a()), d.a(config.a())))
        {
          Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.a());        
          downloadConfig = true;
        }
        else
          Logger.a(Logger.InternalLogLevel.INTERNAL, a, NativeBridge.spu("")+config.a());        
      }
    }

    if(downloadRemote)
      d(d.d());
    
    if(downloadConfig)
      d(config.d());
  }
  
  private boolean a(long timeStamp, long ttlSeconds) {
    return ((System.currentTimeMillis() - timeStamp) > ttlSeconds * 1000);
  }

  private void d(com.inmobi.commons.core.configs.a config) {
    Message msg = h.obtainMessage();
    msg.what = 1;
    msg.obj = config;
    h.sendMessage(msg);
  }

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
      if (!newVerArr[index].equals(oldVerArr[index]))
      {
        isOlder = ((Integer.valueOf(newVerArr[index])< Integer.valueOf(oldVerArr[index])) ? true : false);
        return isOlder;
      }  
    }

    return (newVerArr.length < oldVerArr.length) ? true : false;
  }

  //Handler that checks for refresh and processes config responses
  static final class a extends Handler implements d.a
  {
    private ExecutorService d;
    private List<com.inmobi.commons.core.configs.a> a = new ArrayList<com.inmobi.commons.core.configs.a>();
    private Map<String, Map<String, com.inmobi.commons.core.configs.a>> b_3 = new HashMap<String, Map<String, com.inmobi.commons.core.configs.a>>();
    private Map<String, com.inmobi.commons.core.configs.a> c_3 = new HashMap<String, com.inmobi.commons.core.configs.a>();
    a(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what)
      {
        // config queued for download
        case 1:
          com.inmobi.commons.core.configs.a config = ((com.inmobi.commons.core.configs.a) msg.obj);
          Logger.a(Logger.InternalLogLevel.INTERNAL, b.a, NativeBridge.spu("")+config.a()+NativeBridge.spu("")+a(config.a()));
          if(! a(config.a()))
          {
            a.add(config);
            if(! hasMessages(2))
              sendEmptyMessage(2);
          }                   
          else
            Logger.a(Logger.InternalLogLevel.INTERNAL, b.a, NativeBridge.spu("")+config.a());
          break;

        // schedule the fetch after the refresh delay
        case 2:
          sendEmptyMessageDelayed(3, b.d.g() * 1000);
          break;

        // group pending configs and start the fetcher
        case 3:
          a(a);
          a.clear();
          if(d == null || d.isShutdown())
          {
            d = Executors.newFixedThreadPool(1);
            sendEmptyMessage(4);
          }
          break;

        // fetch the next group, or stop when none is left
        case 4:
          Map.Entry<String, Map<String, com.inmobi.commons.core.configs.a>> entry = null;
          if(! b_3.isEmpty())
          {
            entry = b_3.entrySet().iterator().next();
          }

          if(entry != null)
          {
            c_3 = entry.getValue();
            b_3.remove(entry.getKey());
            a(entry.getKey(), c_3);
          }
          else
          {
            Logger.a(Logger.InternalLogLevel.INTERNAL, b.a, NativeBridge.spu(""));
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

    public void a() {
      if(d != null && ! d.isShutdown()) {
        c_3 = null;
        b_3.clear();

        removeMessages(3);
        d.shutdownNow();
      }
    }

    private boolean a(String name) {
      boolean inPending = (b_3.get(b.d.b(name)) == null)? false : b_3.get(b.d.b(name)).containsKey(name);
      if(c_3 == null)
        return inPending;
      else
        return (c_3.containsKey(name))? true : inPending;
    }

    private void a(String group, Map<String, com.inmobi.commons.core.configs.a> configs)
    {
      int timeout = b.d.f();
      int retries = b.d.e();
      com.inmobi.commons.core.utilities.uid.d identity = new com.inmobi.commons.core.utilities.uid.d(b.d.r().a()); 

      e request = new e(configs, identity, group, retries, timeout);
      d task = new d(this, request);
      d.execute(task);
    }

    private void a(List<com.inmobi.commons.core.configs.a> configs)
    {
      for(int i=0; i<configs.size(); i++)
      {
        com.inmobi.commons.core.configs.a cycle = configs.get(i);
        HashMap<String, com.inmobi.commons.core.configs.a> grouping = (HashMap<String, com.inmobi.commons.core.configs.a>) b_3.get(b.d.b(cycle.a()));

        if(grouping == null)
          grouping = new HashMap<String, com.inmobi.commons.core.configs.a>();

        grouping.put(cycle.a(), cycle);
        b_3.put(b.d.b(cycle.a()), grouping);
      }
    }

    @Override
    public void a(ConfigNetworkResponse.ConfigResponse response)
    {
      com.inmobi.commons.core.configs.c store = new com.inmobi.commons.core.configs.c();
      if(! response.d())
      {
        if(response.b() == ConfigNetworkResponse.ConfigResponse.ConfigResponseStatus.NOT_MODIFIED)
        {
          Logger.a(Logger.InternalLogLevel.INTERNAL, b.a, NativeBridge.spu("")+response.a().a());        
          store.a(response.a().a(), System.currentTimeMillis());
        }
        else
        {
          store.a(response.a());
          
          try
          {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(NativeBridge.spu(""), response.a().a());
            map.put(NativeBridge.spu(""), String.valueOf(Integer.MAX_VALUE));
            com.inmobi.commons.core.d.c.a().a(NativeBridge.spu(""), NativeBridge.spu(""), map);
          }
          catch(Exception e)
          {
            Logger.a(Logger.InternalLogLevel.INTERNAL, b.a, NativeBridge.spu("")+e.getMessage()+NativeBridge.spu(""));
          }

          try 
          {
            Logger.a(Logger.InternalLogLevel.INTERNAL, b.a, NativeBridge.spu("")+response.a().a());        
            Logger.a(Logger.InternalLogLevel.INTERNAL, b.a, NativeBridge.spu("")+response.a().b().toString());
            b.b(response.a());          
          }
          catch (JSONException e) {
            return;
          }
        }
      }
      else
        Logger.a(Logger.InternalLogLevel.INTERNAL, b.a, NativeBridge.spu("")+response.a().a()+NativeBridge.spu("")+response.c().a());        
    }

    @Override
    public void b()
    {
      sendEmptyMessage(4);        
    }
  }

  static class c implements b_2
  {
    @Override
    public void a(com.inmobi.commons.core.configs.a config) {
      b.d = (g) config;
    }
  }
}
