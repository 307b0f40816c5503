/*
 * Keeps one process-wide table of Flutter method and event channels, keyed by channel name. Until
 * a messenger is set, registrations are queued by name and handlers are held in side maps.
 * setMessenger with a non-null value then creates the queued channels and attaches the held
 * handlers. Once a channel exists, a handler set for it goes straight onto the channel.
 * invokeMethod only reaches channels that have already been created.
 */
package flutter.channel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FlutterChannelRegistry {

  /**
   * Created eagerly; the private constructor makes getInstance the only way to reach it.
   */
  private static FlutterChannelRegistry instance = new FlutterChannelRegistry();
  private BinaryMessenger messenger;
  private Map<String, MethodChannel> methodChannels = new HashMap<>();
  private Map<String, EventChannel> eventChannels = new HashMap<>();
  private Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
  private Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
  /**
   * Name maps to itself, so these act as sets and a repeated name is queued once.
   */
  private Map<String, String> pendingEventChannels = new HashMap<>();
  private Map<String, String> pendingMethodChannels = new HashMap<>();

  private FlutterChannelRegistry() {
  }

  private EventChannel findEventChannel(String eventChannel) {
    if (eventChannel == null) {
      return null;
    }
    return eventChannels.get(eventChannel);
  }

  private void flushPendingChannels() {
    // Registering comes before setting the handler so that the handler call finds the new channel
    // and attaches to it instead of storing the handler again.
    for (String methodChannelName : pendingMethodChannels.keySet()) {
      registerMethodChannel(methodChannelName);
      if (methodHandlers.get(methodChannelName) != null) {
        setMethodCallHandler(methodHandlers.get(methodChannelName), methodChannelName);
      }
    }
    for (String eventChannelName : pendingEventChannels.keySet()) {
      registerEventChannel(eventChannelName);
      if (streamHandlers.get(eventChannelName) != null) {
        setStreamHandler(streamHandlers.get(eventChannelName), eventChannelName);
      }
    }
    pendingMethodChannels.clear(); //清除pending
    pendingEventChannels.clear(); //清除pending

    // Handlers held for names that were never queued are dropped here too.
    streamHandlers.clear();
    methodHandlers.clear();
  }

  private MethodChannel findMethodChannel(String methodChannel) {
    if (methodChannel == null) {
      return null;
    }
    return methodChannels.get(methodChannel);
  }

  public static FlutterChannelRegistry getInstance() {
    return instance;
  }

  /**
   * HashMap.values() is a live view, so later registrations show up in it.
   */
  public Collection<EventChannel> getEventChannels() {
    return eventChannels.values();
  }

  public Collection<MethodChannel> getMethodChannels() {
    return methodChannels.values();
  }

  public BinaryMessenger getMessenger() {
    return messenger;
  }

  public void registerEventChannel(String eventChannelName) {
    // With no messenger the name is only queued; a second call with the same name reuses the
    // existing channel.
    if (this.messenger == null) {
      pendingEventChannels.put(eventChannelName, eventChannelName);
      return;
    }
    //空校验
    EventChannel eventChannel = eventChannels.get(eventChannelName);
    if (eventChannel == null) {
      eventChannel = new EventChannel(this.messenger, eventChannelName);
      eventChannels.put(eventChannelName, eventChannel);
    }
  }

  public void registerMethodChannel(String methodChannelName) {
    if (methodChannelName == null) {
      return;
    }
    // A null name is ignored before queuing, so it never reaches the pending map.
    if (this.messenger == null) {
      pendingMethodChannels.put(methodChannelName, methodChannelName);
      return;
    }
    MethodChannel methodChannel = methodChannels.get(methodChannelName);
    if (methodChannel == null) {
      methodChannel = new MethodChannel(this.messenger, methodChannelName);
      methodChannels.put(methodChannelName, methodChannel);
    }
  }

  public void invokeMethod(String method, Object argument, String methodChannelName,
      MethodChannel.Result callback) {
    // A null method or a name with no created channel (including one still pending) returns
    // without calling the callback.
    if (method == null) {
      return;
    }
    MethodChannel method_channel = findMethodChannel(methodChannelName);
    if (method_channel == null) {
      return;
    }
    method_channel.invokeMethod(method, argument, callback);
  }

  public void setMessenger(BinaryMessenger messenger) {
    this.messenger = messenger;

    // Passing null keeps the existing channels but makes later registrations queue again.
    if (messenger != null) {
      flushPendingChannels();
    }
  }

  public void setMethodCallHandler(MethodChannel.MethodCallHandler handler, String methodChannelName) {
    // A null handler removes the channel from this registry; it does not call setMethodCallHandler
    // on the channel.
    if (handler == null && methodChannelName != null) {
      methodChannels.remove(methodChannelName);
      return;
    }

    if (methodChannelName == null) {
      return;
    }

    MethodChannel methodChannel = findMethodChannel(methodChannelName);
    // If the channel does not exist yet, the handler is held until flushPendingChannels runs.
    if (methodChannel == null) {
      methodHandlers.put(methodChannelName, handler);
    } else {
      methodChannel.setMethodCallHandler(handler);
    }
  }

  public void setStreamHandler(EventChannel.StreamHandler handler, String eventChannelName) {
    // Works like setMethodCallHandler: a null handler removes the event channel from the registry.
    if (handler == null && eventChannelName != null) {
      eventChannels.remove(eventChannelName);
      return;
    }

    if (eventChannelName == null) {
      return;
    }

    EventChannel eventChannel = findEventChannel(eventChannelName);
    // If the event channel does not exist yet, the handler is kept for the flush.
    if (eventChannel == null) {
      streamHandlers.put(eventChannelName, handler);
    } else {
      eventChannel.setStreamHandler(handler);
    }
  }
}
